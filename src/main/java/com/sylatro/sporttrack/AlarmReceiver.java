/*
 * Posts a reminder notification each time this receiver gets a broadcast. It first applies the
 * language saved in preferences, so the notification text comes out in that language, then fills a
 * custom layout with a title and a description. From Android O onward it posts through a
 * high-importance channel created on first use; older versions build the notification with the
 * legacy constructor and fields. Tapping it opens HomeActivity, and every post uses the same
 * notification id.
 */
package com.sylatro.sporttrack;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.sylatro.sporttrack.Home.HomeActivity;

import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {

    private Notification summaryNotification;
    private PendingIntent pendingIntent;
    private NotificationManager notifManager;
    private Notification notification;
     @Override
    public void onReceive(Context context, Intent intent) {
         // set language
         SharedPreferences prefs = context.getSharedPreferences("SETTING_LANGUAGE",
                 Context.MODE_PRIVATE);
         // "default" means follow the device language; any other stored value, e.g. "it", is used
         // as a language code and applied to the context's resource configuration.
         String restoredText = prefs.getString("language", "default");
         if (!restoredText.equals("default")) {
             Locale myLocale = new Locale(restoredText);
             Resources res = context.getResources();
             DisplayMetrics dm = res.getDisplayMetrics();
             Configuration conf = res.getConfiguration();
             conf.locale = myLocale;
             // This must happen before the description string is loaded below, or the text would
             // resolve in the device language instead of the chosen one.
             res.updateConfiguration(conf, dm);
         }


         //creare notifica
        RemoteViews view = new RemoteViews(context.getPackageName(),
                R.layout.custom_notification);
        RemoteViews collapsedView = new RemoteViews(context.getPackageName(),
                R.layout.custom_notification);


         if(notifManager==null){
         notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);}
         // A fixed id means each new reminder replaces the one already shown instead of adding
         // another.
         int notificationId = 1;

         String id = "deafult_channel_id";
         String title =  "default_channel_title";
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
             // The channel is looked up first so it is created only once; later calls find it and
             // reuse it.
             NotificationChannel mChannel = notifManager.getNotificationChannel(id);
             if (mChannel == null) {
                 mChannel = new NotificationChannel(id, title, NotificationManager.IMPORTANCE_HIGH);

                 // Configure the notification channel.
                 mChannel.enableVibration(true);
                 // The pattern alternates off and on times in milliseconds, starting with the
                 // delay: wait 400 ms, then vibrate 400 ms.
                 mChannel.setVibrationPattern(new long[]{400, 400});
                 mChannel.setLightColor(4);
                 notifManager.createNotificationChannel(mChannel);
             }

             Intent intent2 = new Intent(context, HomeActivity.class);
             // Request code 0 and no flags; tapping the notification starts HomeActivity.
             PendingIntent notifyPIntent = PendingIntent.getActivity(context, 0, intent2, 0);

             RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
             notificationLayout.setTextViewText(R.id.title, "Training Diary");
             notificationLayout.setTextViewText(R.id.text, context.getResources().getString(R.string.notification_description));
             // setContent makes the custom layout the whole notification view, and setAutoCancel
             // removes the notification once it is tapped.
             notification = new NotificationCompat.Builder(context, id)
                     .setSmallIcon(R.drawable.icon_notifiche)
                     .setPriority(4)
                     .setAutoCancel(true)
                     .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                     .setContentIntent(notifyPIntent)
                     .setContent(notificationLayout)
                     .build();

             notifManager.notify(notificationId, notification);

         } else {
             // The legacy path builds the same layout and tap target by setting the Notification
             // fields directly, since channels do not exist here.
             long when = System.currentTimeMillis();
             Notification notification = new Notification(R.drawable.icon_notifiche, "Training Diary", when);
             NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

             RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
             notificationLayout.setTextViewText(R.id.title, "Training Diary");
             notificationLayout.setTextViewText(R.id.text,context.getResources().getString(R.string.notification_description));
             notification.contentView = notificationLayout;

             Intent intent2 = new Intent(context, HomeActivity.class);
             notification.contentIntent = PendingIntent.getActivity(context, 0, intent2, 0);
             notification.flags = 20;
             // OR-ing keeps the flag bits assigned on the line above and adds auto-cancel, so
             // tapping dismisses it here as well.
             notification.flags |= Notification.FLAG_AUTO_CANCEL;
             notificationManager.notify(notificationId, notification);


    }}

}
