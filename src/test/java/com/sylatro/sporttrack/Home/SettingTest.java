/*
 * Robolectric tests of the settings screen: language choice and restart, weekly reminder alarms
 * with their notification and reboot restore, the free and pro cover colours, units, home cards
 * and switches, and the rows that open links, mail, share and other screens. Every test resets
 * state and signs a user up first. It then checks results in private preference files, under
 * "user-profile/<uid>/Setting" in the database, in the alarms kept by ShadowAlarmManager, and in
 * the next activity the screen starts. Later steps in a test depend on the state earlier steps
 * left, so their order matters.
 */
package com.sylatro.sporttrack.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.widget.Spinner;

import com.sylatro.sporttrack.AlarmReceiver;
import com.sylatro.sporttrack.NotificationReceiver;
import com.sylatro.sporttrack.Purchase.PurchaseActivity;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.ReferalActivity;
import com.sylatro.sporttrack.Setting;
import com.sylatro.sporttrack.SplashActivity;
import com.sylatro.sporttrack.SupportActivity;
import com.sylatro.sporttrack.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by setUp and used to build the profile paths the settings write to.
     */
    private String uid;

    @Before
    public void setUp() {
        TestSupport.reset();
        uid = TestSupport.signUp("ann@mail.example", "Ann");
    }

    private SharedPreferences prefs(String name) {
        // MODE_PRIVATE matches the mode the app's own preference files are read with here.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private Setting setting() {
        // Starts a fresh Setting screen with an empty intent; each call gives a new activity.
        return TestSupport.start(Setting.class, new Intent());
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        // ShadowAlarmManager keeps every alarm that was set and not cancelled; tests read its size
        // and its first entry.
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void languageChosenOnlyWhenPickedThenAppRestarts() {
        HomeActivity home = TestSupport.start(HomeActivity.class, new Intent());
        Ui.click(home, R.id.home_card_setting);
        // The settings card on home must open Setting.
        assertEquals(Setting.class.getName(), Ui.next(home));
        Setting setting = setting();
        Ui.click(setting, R.id.setting_language);
        View dialog = Ui.dialog();
        TestSupport.idle();
        // Only opening the language dialog must not store any language; the value stays null until
        // the spinner changes.
        assertNull(prefs("SETTING_LANGUAGE").getString("language", null));
        ((Spinner) dialog.findViewById(R.id.setting_spinner_lang)).setSelection(2);
        TestSupport.idle();
        // Selecting spinner position 2 stores "it" at once, before the positive button is pressed.
        assertEquals("it", prefs("SETTING_LANGUAGE").getString("language", null));
        Ui.click(dialog.findViewById(R.id.setting_language_positive));
        // The positive button restarts through SplashActivity, which applies the stored language.
        assertEquals(SplashActivity.class.getName(), Ui.next(setting));
    }

    @Test
    public void remindersScheduleWeeklyAlarmsThatShowAndComeBackAtBoot() {
        TestSupport.start(HomeActivity.class, new Intent());
        Setting setting = setting();
        Ui.click(setting, R.id.setting_notification);
        View dialog = Ui.dialog();
        // The set_notif_mer option is ticked before the hour is chosen.
        Ui.click(dialog.findViewById(R.id.set_notif_mer));
        Ui.click(dialog.findViewById(R.id.setting_noti_hour));
        // The hour row opens a TimePickerDialog; updateTime and a direct positive onClick hand
        // 07:05 back as if the user had confirmed it.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        Ui.click(dialog.findViewById(R.id.setting_notification_save));
        // Saving with this choice is expected to schedule six alarms; only the first is checked
        // for its time and repeat.
        assertEquals(6, alarms().size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().get(0).triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // The repeat interval is seven days, so each alarm fires once a week.
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarms().get(0).interval);

        // Firing the receiver directly must post exactly one notification whose tap opens
        // HomeActivity.
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals(HomeActivity.class.getName(), shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getComponent().getClassName());

        // Clearing the shadow's list stands for alarms lost on reboot; the boot broadcast must
        // rebuild all six from the stored settings.
        shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().clear();
        new NotificationReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(6, alarms().size());
        // With "notifi" stored as "false", saving the dialog again cancels every alarm, leaving
        // none.
        prefs("SETTING_NOTIFICATION").edit().putString("notifi", "false").commit();
        Ui.click(setting, R.id.setting_notification);
        Ui.click(Ui.dialog().findViewById(R.id.setting_notification_save));
        assertEquals(0, alarms().size());
    }

    @Test
    public void coverColourFreeOnlyRedAndGreenProGetsAmber() {
        Setting setting = setting();
        Ui.click(setting, R.id.setting_profile_color);
        AlertDialog colours = (AlertDialog) ShadowDialog.getLatestDialog();
        // Amber is a pro colour: on the free version it opens a dialog whose OK leads to
        // PurchaseActivity instead of selecting it.
        Ui.click(colours.findViewById(R.id.calendar_img_amber));
        Ui.click(TestSupport.findText(Ui.dialog(), context.getString(android.R.string.ok)));
        assertEquals(PurchaseActivity.class.getName(), Ui.next(setting));
        Ui.click(colours.findViewById(R.id.calendar_img_green));
        Ui.click(colours.getButton(AlertDialog.BUTTON_POSITIVE));
        // Green is free, so the positive button writes it to the user's profile and then asks for
        // a restart.
        assertEquals("#be4caf50", TestSupport.read("user-profile/" + uid + "/Setting/Profile-Color/cover_color"));
        assertNotNull(TestSupport.findText(Ui.dialog(), context.getString(R.string.restartapp)));
        Ui.click(setting, R.id.setting_profile_color);
        // Confirming again without a new pick must leave the stored colour as it was.
        Ui.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("#be4caf50", TestSupport.read("user-profile/" + uid + "/Setting/Profile-Color/cover_color"));

        // Forcing the pro flag unlocks amber; this time the test checks the local PROFILE_SETTING
        // copy.
        prefs("PRO_VERSION").edit().putString("pros", "true").commit();
        Ui.click(setting, R.id.setting_profile_color);
        colours = (AlertDialog) ShadowDialog.getLatestDialog();
        Ui.click(colours.findViewById(R.id.calendar_img_amber));
        Ui.click(colours.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("#beffc107", prefs("PROFILE_SETTING").getString("cover_color", null));
        TypedValue primary = new TypedValue();
        // A newly started HomeActivity must resolve colorPrimary to amber, so the theme follows
        // the stored cover colour.
        TestSupport.start(HomeActivity.class, new Intent()).getTheme().resolveAttribute(android.R.attr.colorPrimary, primary, true);
        assertEquals(context.getColor(R.color.amber_500), primary.data);
    }

    @Test
    public void unitsCardsAdviceAndLastSwitchesAreKept() {
        Setting setting = setting();
        Ui.click(setting, R.id.setting_unit);
        ((Spinner) Ui.dialog().findViewById(R.id.setting_unit_weight_spinner)).setSelection(1);
        TestSupport.idle();
        // Spinner position 1 stores "lb" locally and in the profile as soon as it is selected,
        // before OK is pressed.
        assertEquals("lb", prefs("UNIT").getString("unitWeight", null));
        assertEquals("lb", TestSupport.read("user-profile/" + uid + "/Setting/Unit/weight"));
        Ui.click(Ui.dialog().findViewById(R.id.setting_unit_ok));

        Ui.click(setting, R.id.setting_card_home);
        // Clicking the weight option hides the weight card on home, while the body card stays
        // visible.
        Ui.click(Ui.dialog().findViewById(R.id.setting_card_home_weight));
        Ui.click(Ui.dialog().findViewById(R.id.setting_card_ok));
        // Flipping the advice switch hides the advice card on home.
        Ui.click(setting, R.id.setting_advice_switch);
        Ui.click(setting, R.id.setting_last_switch);
        // Flipping the last switch stores "false" and hides the four views of the last-activity
        // section checked below.
        assertEquals("false", prefs("SETTING_LAST").getString("last", null));
        HomeActivity home = TestSupport.start(HomeActivity.class, new Intent());
        assertEquals(View.GONE, home.findViewById(R.id.home_card_weight).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_account_know_card).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_card_body).getVisibility());
        for (int id : new int[]{R.id.home_last_refresh, R.id.home_last_layout, R.id.home_last_show_other, R.id.home_content_last_retro_layout}) {
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
        }
    }

    @Test
    public void linksShareFeedbackAndOtherScreens() {
        Setting setting = setting();
        Ui.click(setting, R.id.setting_changelog);
        // The changelog row only has to show a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Ui.click(setting, R.id.setting_share);
        // Share and feedback go through a chooser, so the intent being checked is the EXTRA_INTENT
        // of the started one.
        Intent share = shadowOf(setting).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.sylatro.sporttrack", share.getStringExtra(Intent.EXTRA_TEXT));
        Ui.click(setting, R.id.setting_dev);
        Intent mail = shadowOf(setting).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@app-support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Ui.click(setting, R.id.setting_follow);
        // The follow row starts an intent whose data is the page address.
        assertEquals("https://social.example/page", shadowOf(setting).getNextStartedActivity().getDataString());
        Ui.click(setting, R.id.setting_version);
        // The version row reports the version name in a toast.
        assertEquals("App Version: 4.2.0-2", ShadowToast.getTextOfLatestToast());
        // The two arrays are matched by index: each row must open the class at the same position.
        int[] rows = {R.id.setting_github, R.id.setting_support_offer, R.id.setting_buy};
        Class<?>[] opens = {SupportActivity.class, ReferalActivity.class, PurchaseActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Ui.click(setting, rows[i]);
            assertEquals(opens[i].getName(), Ui.next(setting));
        }
    }
}
