/*
 * Schedules weekly reminder alarms from the user's saved settings. onReceive reads the
 * "SETTING_NOTIFICATION" preferences and, when "notifi" holds the string "true", calls forday for
 * each weekday whose flag is on; the flags default to on. forday sets a repeating alarm that fires
 * AlarmReceiver every seven days at the stored hour and minute. It uses the day number as the
 * request code, so each weekday keeps its own alarm and rescheduling a day replaces it.
 */
package com.sylatro.sporttrack;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

public class NotificationReceiver extends BroadcastReceiver {
    Calendar calendar;
    SharedPreferences sharedPrefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("SETTING_NOTIFICATION", Context.MODE_PRIVATE);
        // The switch is stored as a string, not a boolean. The default "null", or any text other
        // than "true", schedules nothing.
        String yesOrNo = sharedPrefs.getString("notifi", "null");
        boolean isNotLun = sharedPrefs.getBoolean("lun", true);
        boolean isNotMar = sharedPrefs.getBoolean("mar", true);
        boolean isNotMer = sharedPrefs.getBoolean("mer", true);
        boolean isNotGio = sharedPrefs.getBoolean("gio", true);
        boolean isNotVen = sharedPrefs.getBoolean("ven", true);
        boolean isNotSab = sharedPrefs.getBoolean("sab", true);
        boolean isNotDom = sharedPrefs.getBoolean("dom", true);


        // A day whose flag is off is only skipped; nothing here cancels an alarm set for it
        // earlier.
        if (isNotLun && yesOrNo.equals("true")) {
            // Calendar numbers weekdays from Sunday = 1 to Saturday = 7, which is why Monday is 2
            // here and Sunday is 1 at the end.
            forday(2, context);//Calendar day 2 "lunedi"
        }

        if (isNotMar && yesOrNo.equals("true")) {
            forday(3, context);
        }

        if (isNotMer && yesOrNo.equals("true")) {
            forday(4, context);
        }

        if (isNotGio && yesOrNo.equals("true")) {
            forday(5, context);
        }

        if (isNotVen && yesOrNo.equals("true")) {
            forday(6, context);
        }

        if (isNotSab && yesOrNo.equals("true")) {
            forday(7, context);
        }

        if (isNotDom && yesOrNo.equals("true")) {
            forday(1, context);
        }


    }

    public void forday(int intday, Context context) {

        SharedPreferences sharedPrefs = context.getSharedPreferences("SETTING_NOTIFICATION", Context.MODE_PRIVATE);
        // Hour and minute are stored as strings, defaulting to 20 and 30. A non-numeric stored
        // value makes parseInt throw.
        String hour = sharedPrefs.getString("hour", "20");
        String minutes = sharedPrefs.getString("minutes", "30");

        Calendar calendar = Calendar.getInstance();
        // Setting DAY_OF_WEEK moves to that day within the current week. Seconds and milliseconds
        // keep their current values.
        calendar.set(Calendar.DAY_OF_WEEK, intday);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        calendar.set(Calendar.MINUTE, Integer.parseInt(minutes));

        // If that moment has already passed this week, the alarm moves a week ahead. On a
        // Wednesday evening, the Monday 20:30 alarm goes to next Monday instead of firing at once.
        if(calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 7);
        }

        Intent reminderIntent = new Intent(context, AlarmReceiver.class);
        // Request codes 1 to 7 keep one pending intent per weekday. FLAG_UPDATE_CURRENT reuses an
        // existing one, so setRepeating replaces that day's earlier alarm rather than adding a
        // second.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, intday,
                reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);

    }

    /**
     * Sets a daily alarm at 20:15:00 to AlarmReceiver under request code 0, which does not clash
     * with the weekday codes 1 to 7.
     */
    private void Notification(Context context) {
        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 15);
        calendar.set(Calendar.SECOND,00);

        Intent reminderIntent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

    }
}
