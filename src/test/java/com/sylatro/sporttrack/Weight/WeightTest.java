/*
 * Robolectric tests for the weight screens (WeightActivity, WeightNew, WeightSetting), driven
 * through a signed-up user's database subtree. Each test resets the database and sign-in, seeds
 * values under the per-user prefix `w` and the first-run preference flags, then opens an activity.
 * It works the dialogs, pickers and menu items by hand, calling TestSupport.idle after each step
 * so that queued writes and listener callbacks have run. Finally it checks both the database paths
 * and the texts on screen. Weights are stored as strings with a dot decimal, and chart points as
 * tenths of the shown unit.
 */
package com.sylatro.sporttrack.Weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.Entry;
import com.google.firebase.database.FirebaseDatabase;
import com.shawnlin.numberpicker.NumberPicker;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pl.pawelkleczkowski.customgauge.CustomGauge;

@RunWith(RobolectricTestRunner.class)
public class WeightTest {

    /**
     * The test application context; the SharedPreferences files the screens read and write are
     * reached through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Uid of the user signed up in setUp; every path written or read hangs under it.
     */
    private String uid;
    /**
     * Prefix of the user's weight subtree, ending in a slash so that relative keys can be appended
     * directly.
     */
    private String w;

    /**
     * Runs before every test: the reset comes first, so the sign-up lands on an empty database
     * with no current user.
     */
    @Before
    public void setUp() {
        TestSupport.reset();
        uid = TestSupport.signUp("anna@example.com", "anna");
        w = "user-weight/" + uid + "/";
    }

    /**
     * Writes one value at a path relative to the database root; passing null, as
     * progressFromOldDataIsConvertedOnce does, removes that node in Firebase.
     */
    private static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
    }

    /** A user past the first run: initial 80 kg, goal 70 kg, 175 cm, weights 80.0 and 77.0. */
    private void seed() {
        // All stored numbers are strings with a dot decimal, matching what the screens themselves
        // are expected to write back.
        put(w + "0000-initial/initial", "80.0");
        put(w + "0000-initial/initial_unit", "kg");
        put(w + "0000-target/target", "70.0");
        put(w + "0000-target/target_unit", "kg");
        put(w + "0000-height/height", "175");
        put(w + "0000-height/height_unit", "cm");
        // Item keys are "9-" plus the date as yyyyMMdd, the same key form the tests expect the app
        // to write for today's entry.
        item("9-20260301", "80.0", "01/03/26");
        item("9-20260310", "77.0", "10/03/26");
        put(w + "0000-last/weight_last", "77.0");
        put(w + "0000-last/weight_last_unit", "kg");
        put(w + "0000-weight-progres/weight-progres", "80.0");
        put(w + "0000-weight-progres/weight-progres_unit", "kg");
        // Without these flags the screen would open its first-run setup dialog over the overview.
        pastFirstRun();
    }

    /**
     * Writes one weight entry as three separate sibling values under weight-item/key, each in
     * kilograms.
     */
    private void item(String key, String weight, String date) {
        put(w + "weight-item/" + key + "/weight", weight);
        put(w + "weight-item/" + key + "/date", date);
        put(w + "weight-item/" + key + "/unit", "kg");
    }

    /**
     * Clears the first-run flags in all three preference files the weight screens use; any one
     * left true would bring back a first-run path.
     */
    private void pastFirstRun() {
        app.getSharedPreferences("MyPrefs_wei", 0).edit().putBoolean("firstInitial", false).putBoolean("my_first_time_wei", false).commit();
        app.getSharedPreferences("MyPrefs_weight", 0).edit().putBoolean("my_first_time_weight", false).commit();
        app.getSharedPreferences("MyPrefs_wei_new", 0).edit().putBoolean("my_first_time_wei_new", false).commit();
    }

    /**
     * Idling first lets seeded writes settle before the activity attaches its listeners, so the
     * first read already sees them.
     */
    private WeightActivity open() {
        TestSupport.idle();
        return TestSupport.start(WeightActivity.class, new Intent(app, WeightActivity.class));
    }

    /**
     * Reads a TextView by id from the activity's layout as a plain String, so that it compares
     * directly with expected literals.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown dialog holding the given view id. */
    private static Dialog dialogWith(int id) {
        // The last matching dialog wins when several are shown, and null comes back when none
        // holds the id.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) found = dialog;
        }
        return found;
    }

    private static void type(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    /**
     * Depth-first search that returns the first EditText under a view, or null; used for a dialog
     * whose input has no id known to the test.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Today's date in the Italian locale, giving the key and date text that a save made today is
     * expected to use, e.g. "20260310" and "10/03/26".
     */
    private static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ITALY).format(new Date());
    }

    /**
     * Collects the y values of the chart's first data set; entries are tenths, so 77.0 kg reads as
     * 770f.
     */
    private static List<Float> values(LineChart chart) {
        List<Float> values = new ArrayList<>();
        for (Entry entry : chart.getData().getDataSetByIndex(0).getYVals()) values.add(entry.getVal());
        return values;
    }

    /**
     * Without a seed the first-run setup dialog opens. A decimal comma ("72,5") is expected to be
     * stored as "72.5". The goal remaining is 80 − 72.5 = 7.5 kg and the BMI is 80 / 1.75² ≈
     * 26.12, shown as 26.1.
     */
    @Test
    public void firstSetupRefusesEmptyHeightThenWritesProfile() {
        WeightActivity activity = open();
        Dialog setup = dialogWith(R.id.weight_sd_initial);
        type(setup, R.id.weight_sd_initial, "80");
        type(setup, R.id.weight_sd_goal, "72,5");
        setup.findViewById(R.id.weight_initial_save).performClick();
        TestSupport.idle();
        // With the height empty, saving must leave the dialog open, set the error text and write
        // nothing under 0000-height.
        assertTrue(setup.isShowing());
        assertEquals("REQUIRED", ((EditText) setup.findViewById(R.id.weight_sd_height)).getError().toString());
        assertNull(TestSupport.read(w + "0000-height"));

        type(setup, R.id.weight_sd_height, "175");
        setup.findViewById(R.id.weight_initial_save).performClick();
        TestSupport.idle();
        assertFalse(setup.isShowing());
        assertEquals("80.0", TestSupport.read(w + "0000-initial/initial"));
        assertEquals("72.5", TestSupport.read(w + "0000-target/target"));
        assertEquals("175", TestSupport.read(w + "0000-height/height"));
        // The initial weight also becomes the first item, keyed by today's date.
        Map<?, ?> first = (Map<?, ?>) TestSupport.read(w + "weight-item/9-" + today("yyyyMMdd"));
        assertEquals("80.0", first.get("weight"));
        assertEquals(today("dd/MM/yy"), first.get("date"));
        assertEquals("80.0", TestSupport.read(w + "0000-last/weight_last"));
        assertEquals("80.0", TestSupport.read("user-last/" + uid + "/last_activity/weight_weight"));
        assertEquals("72.5 kg", text(activity, R.id.weight_goal_txt));
        assertEquals("80.0 kg", text(activity, R.id.weight_current_txt));
        assertEquals("7.5 kg", text(activity, R.id.weight_graph_seekvalue));
        assertEquals("26.1", text(activity, R.id.weight_bmi));
        // the first run seeds the chart switch under the name WeightSetting reads
        assertEquals(true, app.getSharedPreferences("SETTING_WEIGHT_PREFERENCES", 0).getAll().get("curvedON"));
    }

    /**
     * From the seed: progress 80 − 77 = 3.0, goal remaining 77 − 70 = 7.0, and BMI 77 / 1.75² ≈
     * 25.14, shown as 25.1 (overweight band). The gauge reads 3 of the 10 kg to lose as 30, and
     * the average is (80 + 77) / 2 = 78.5.
     */
    @Test
    public void overviewShowsWeightsBmiGoalAndChart() {
        seed();
        WeightActivity activity = open();
        assertEquals("80.0 kg", text(activity, R.id.weight_initial_txt));
        assertEquals("77.0 kg", text(activity, R.id.weight_current_txt));
        assertEquals("70.0 kg", text(activity, R.id.weight_goal_txt));
        assertEquals("3.0 kg", text(activity, R.id.weight_progress));
        assertEquals("7.0 kg", text(activity, R.id.weight_graph_seekvalue));
        assertEquals("25.1", text(activity, R.id.weight_bmi));
        assertEquals(activity.getString(R.string.weight_tipologia_sovrappeso), text(activity, R.id.weight_type));
        assertEquals(25, ((CustomSeekBar) activity.findViewById(R.id.seekBar0)).getProgress());
        assertEquals(30, ((CustomGauge) activity.findViewById(R.id.weight_seek_rounded)).getValue());
        LineChart chart = activity.findViewById(R.id.chart);
        // Chart points are tenths in date order; the x labels drop the year.
        assertEquals(List.of(800f, 770f), values(chart));
        assertEquals(List.of("01/03", "10/03"), chart.getData().getXVals());
        assertEquals("78.5 kg", text(activity, R.id.weight_graph_average));
        LimitLine goal = chart.getAxisLeft().getLimitLines().get(0);
        // The goal is drawn as the first limit line, at 70 × 10.
        assertEquals(700f, goal.getLimit(), 0.01f);
        assertEquals("25.1", TestSupport.read("user-last/" + uid + "/last_activity/weight_bmi"));
        // The recycler shows one row per seeded item.
        assertEquals(2, ((android.view.ViewGroup) activity.findViewById(R.id.weight_recycler)).getChildCount());
    }

    /**
     * The progress node has no unit, and the unit preference is pounds. The current 77 kg ×
     * 2.20462 ≈ 169.76 is shown as 169.8 lb, and the 3 kg progress as 6.6 lb, i.e. converted a
     * single time.
     */
    @Test
    public void progressFromOldDataIsConvertedOnce() {
        seed();
        put(w + "0000-weight-progres/weight-progres_unit", null);
        app.getSharedPreferences("UNIT", 0).edit().putString("unitWeight", "lb").commit();
        WeightActivity activity = open();
        assertEquals("169.8 lb", text(activity, R.id.weight_current_txt));
        assertEquals("6.6 lb", text(activity, R.id.weight_progress));
    }

    /**
     * At a height of 100 cm the BMI equals the weight itself, so each case writes a last weight
     * just beside a band edge and checks the band name shown. The value doubles as the failure
     * message.
     */
    @Test
    public void bmiBandsLeaveNoGap() {
        seed();
        put(w + "0000-height/height", "100");
        String[][] cases = {
                {"16.45", app.getString(R.string.weight_tipologia_sottopeso_grave)},
                {"18.45", app.getString(R.string.weight_tipologia_sottopeso)},
                {"24.95", app.getString(R.string.weight_tipologia_normopeso)},
                {"30.05", app.getString(R.string.weight_tipologia_obeso_1)},
                {"34.95", app.getString(R.string.weight_tipologia_obeso_1)},
        };
        for (String[] c : cases) {
            put(w + "0000-last/weight_last", c[0]);
            // A new activity is opened for each case, so every band is computed from a fresh read.
            assertEquals(c[0], c[1], text(open(), R.id.weight_type));
        }
    }

    /**
     * Saving 76 + 4 tenths = 76.4 must move the previous last weight, 77.0, into the progress node
     * together with its unit. It must also write a today-keyed item and update the home summary.
     */
    @Test
    public void addWeightMovesLastToProgress() {
        seed();
        WeightActivity activity = open();
        activity.findViewById(R.id.weight_add).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeightNew.class.getName(), next.getComponent().getClassName());
        WeightNew add = TestSupport.start(WeightNew.class, next);
        NumberPicker whole = add.findViewById(R.id.numberPicker1);
        NumberPicker tenth = add.findViewById(R.id.numberPicker2);
        assertEquals(77, whole.getValue());
        whole.setValue(76);
        tenth.setValue(4);
        add.findViewById(R.id.weight_new_save).performClick();
        TestSupport.idle();
        assertTrue(add.isFinishing());
        assertEquals("77.0", TestSupport.read(w + "0000-weight-progres/weight-progres"));
        assertEquals("kg", TestSupport.read(w + "0000-weight-progres/weight-progres_unit"));
        Map<?, ?> added = (Map<?, ?>) TestSupport.read(w + "weight-item/9-" + today("yyyyMMdd"));
        assertEquals("76.4", added.get("weight"));
        assertEquals(today("dd/MM/yy"), added.get("date"));
        assertEquals("76.4", TestSupport.read(w + "0000-last/weight_last"));
        assertEquals("76.4", TestSupport.read("user-last/" + uid + "/last_activity/weight_weight"));

        // the open overview shows the saved weight, and the next WeightNew starts from it
        assertEquals("76.4 kg", text(activity, R.id.weight_current_txt));
        // The already open overview must refresh: 77.0 − 76.4 = 0.6 progress, BMI 76.4 / 3.0625 ≈
        // 24.95 shown as 24.9. There must still be only one goal line, so a refresh must not add a
        // second one.
        assertEquals("0.6 kg", text(activity, R.id.weight_progress));
        assertEquals(1, ((LineChart) activity.findViewById(R.id.chart)).getAxisLeft().getLimitLines().size());
        assertEquals("24.9", text(activity, R.id.weight_bmi));
        activity.findViewById(R.id.weight_add).performClick();
        add = TestSupport.start(WeightNew.class, shadowOf(activity).getNextStartedActivity());
        // The next WeightNew opens its whole-kilo picker at the new last weight, 76.
        assertEquals(76, ((NumberPicker) add.findViewById(R.id.numberPicker1)).getValue());
    }

    /**
     * The row is found by its date text, and its delete button is a sibling inside the row's
     * parent. Confirming means clicking the dialog view whose text is the "yes" string.
     */
    @Test
    public void deleteNewestRebuildsLastWeightOnce() {
        seed();
        WeightActivity activity = open();
        View row = TestSupport.findText(activity.findViewById(R.id.weight_recycler), "10/03/26");
        ((View) row.getParent()).findViewById(R.id.weight_item_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        TestSupport.findText(confirm.getWindow().getDecorView(), app.getString(R.string.yes)).performClick();
        TestSupport.idle();
        assertNull(TestSupport.read(w + "weight-item/9-20260310"));
        // After the newest item is removed, the last weight and its date fall back to the
        // remaining 01/03 entry.
        assertEquals("80.0", TestSupport.read(w + "0000-last/weight_last"));
        assertEquals("80.0", TestSupport.read("user-last/" + uid + "/last_activity/weight_weight"));
        assertEquals("01/03/26", TestSupport.read("user-last/" + uid + "/last_activity/weight_date"));
        // a later weight written to the home summary stays
        put("user-last/" + uid + "/last_activity/weight_weight", "79.0");
        TestSupport.idle();
        // A value written afterwards must survive idling, which shows the rebuild ran once and did
        // not stay attached to the summary.
        assertEquals("79.0", TestSupport.read("user-last/" + uid + "/last_activity/weight_weight"));
    }

    /**
     * Units are changed from inside the first-run setup dialog. Spinner position 1 is expected to
     * mean lb and height position 2 to mean in, saved both in the UNIT preferences and in the
     * profile's Setting/Unit node.
     */
    @Test
    public void unitsFromFirstSetupDialog() {
        WeightActivity activity = open();
        dialogWith(R.id.weight_sd_unit).findViewById(R.id.weight_sd_unit).performClick();
        Dialog units = dialogWith(R.id.setting_unit_ok);
        ((Spinner) units.findViewById(R.id.setting_unit_weight_spinner)).setSelection(1);
        ((Spinner) units.findViewById(R.id.setting_unit_height_spinner)).setSelection(2);
        TestSupport.idle();
        units.findViewById(R.id.setting_unit_ok).performClick();
        TestSupport.idle();
        assertEquals("lb", app.getSharedPreferences("UNIT", 0).getString("unitWeight", ""));
        assertEquals("in", app.getSharedPreferences("UNIT", 0).getString("unitHeight", ""));
        assertEquals("lb", TestSupport.read("user-profile/" + uid + "/Setting/Unit/weight"));
        assertEquals("in", TestSupport.read("user-profile/" + uid + "/Setting/Unit/height"));
        // The setup dialog must come back showing the new units, and exactly one copy of it,
        // counted across all shown dialogs.
        Dialog setup = dialogWith(R.id.weight_sd_initial);
        assertEquals("lb", ((TextView) setup.findViewById(R.id.weight_sd_initial_unit)).getText().toString());
        assertEquals("in", ((TextView) setup.findViewById(R.id.weight_sd_height_unit)).getText().toString());
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.weight_sd_initial) != null) shown++;
        }
        assertEquals(1, shown);

        // saved in the units just chosen, the height typed with a decimal comma
        type(setup, R.id.weight_sd_initial, "180");
        type(setup, R.id.weight_sd_goal, "160");
        type(setup, R.id.weight_sd_height, "70,5");
        setup.findViewById(R.id.weight_initial_save).performClick();
        TestSupport.idle();
        // "70,5" is expected to be stored as "70.5"; the initial 180 is shown as 180.0 lb.
        assertEquals("70.5", TestSupport.read(w + "0000-height/height"));
        assertEquals("180.0 lb", text(activity, R.id.weight_current_txt));
    }

    /**
     * The unit change starts in WeightSetting, which reports RESULT_OK. The overview receiving
     * that result is expected to finish and to start itself again.
     */
    @Test
    public void unitsFromSettingsReopenOverviewInPounds() {
        seed();
        WeightActivity activity = open();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent toSettings = shadowOf(activity).getNextStartedActivityForResult().intent;
        WeightSetting setting = TestSupport.start(WeightSetting.class, toSettings);
        setting.findViewById(R.id.weight_setting_unit_layout).performClick();
        Dialog units = dialogWith(R.id.setting_unit_ok);
        ((Spinner) units.findViewById(R.id.setting_unit_weight_spinner)).setSelection(1);
        TestSupport.idle();
        units.findViewById(R.id.setting_unit_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        // the goal field still reads "70.0 kg"; its picker opens in pounds
        setting.findViewById(R.id.weight_setting_target_layout).performClick();
        // The goal field keeps its kilogram text, but the picker opens at 70 kg × 2.20462 ≈ 154.3,
        // whole part 154.
        assertEquals(154, ((NumberPicker) dialogWith(R.id.weight_setting_target_save).findViewById(R.id.weight_picker_target)).getValue());
        shadowOf(activity).receiveResult(toSettings, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
        assertTrue(activity.isFinishing());
        // The restart intent is taken from the finished activity and launched by hand.
        WeightActivity reopened = TestSupport.start(WeightActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals("169.8 lb", text(reopened, R.id.weight_current_txt));
        assertEquals("154.3 lb", text(reopened, R.id.weight_goal_txt));
        assertTrue(TestSupport.findText(reopened.findViewById(R.id.weight_recycler), "176.4 lb") != null);
        // Conversions in the reopened overview: 80 kg ≈ 176.4 lb and 77 kg ≈ 169.8 lb, charted as
        // tenths 1764 and 1698.
        assertEquals(List.of(1764f, 1698f), values(reopened.findViewById(R.id.chart)));
    }

    /**
     * Each picker or dialog change is expected to be kept in memory and written only on back. The
     * switch is the exception: the test checks its preference at once.
     */
    @Test
    public void settingsSaveSwitchesLimitHeightGoalAndInitial() {
        seed();
        WeightSetting setting = TestSupport.start(WeightSetting.class, new Intent(app, WeightSetting.class));
        assertEquals("70.0 kg", text(setting, R.id.weight_setting_target));
        // Height is shown with two decimals, so the height decimal picker stands for hundredths:
        // 180 and 5 are expected to be stored as "180.05".
        assertEquals("175.00 cm", text(setting, R.id.weight_setting_height));
        Switch curved = setting.findViewById(R.id.weight_setting_curved);
        assertTrue(curved.isChecked());
        curved.performClick();
        assertFalse(app.getSharedPreferences("SETTING_WEIGHT_PREFERENCES", 0).getBoolean("curvedON", true));

        setting.findViewById(R.id.weight_setting_height_layout).performClick();
        TestSupport.idle();
        Dialog height = dialogWith(R.id.weight_setting_height_save);
        assertEquals(175, ((NumberPicker) height.findViewById(R.id.weight_picker_height)).getValue());
        ((NumberPicker) height.findViewById(R.id.weight_picker_height)).setValue(180);
        ((NumberPicker) height.findViewById(R.id.weight_picker_height_dec)).setValue(5);
        height.findViewById(R.id.weight_setting_height_save).performClick();

        setting.findViewById(R.id.weight_setting_target_layout).performClick();
        Dialog target = dialogWith(R.id.weight_setting_target_save);
        assertEquals(70, ((NumberPicker) target.findViewById(R.id.weight_picker_target)).getValue());
        ((NumberPicker) target.findViewById(R.id.weight_picker_target)).setValue(68);
        ((NumberPicker) target.findViewById(R.id.weight_picker_target_dec)).setValue(5);
        target.findViewById(R.id.weight_setting_target_save).performClick();

        setting.findViewById(R.id.weight_setting_initial_layout).performClick();
        // The initial-weight dialog is taken as the latest one and reached through its first
        // EditText and its "confirm" button text.
        Dialog initial = ShadowDialog.getLatestDialog();
        editText(initial.getWindow().getDecorView()).setText("81,5");
        TestSupport.findText(initial.getWindow().getDecorView(), app.getString(R.string.confirm)).performClick();

        ((EditText) setting.findViewById(R.id.weight_setting_limit)).setText("14");
        setting.onBackPressed();
        TestSupport.idle();
        // The limit is stored as a String preference, not an int.
        assertEquals("14", app.getSharedPreferences("SETTING_WEIGHT_PREFERENCES", 0).getString("limitDate", ""));
        assertEquals("180.05", TestSupport.read(w + "0000-height/height"));
        assertEquals("68.5", TestSupport.read(w + "0000-target/target"));
        assertEquals("81.5", TestSupport.read(w + "0000-initial/initial"));
        assertEquals("68.5 kg", text(setting, R.id.weight_setting_target));
    }

    /**
     * A goal typed without decimals ("72") must split into whole part 72 and decimal part 0 when
     * its picker opens.
     */
    @Test
    public void goalTypedWithoutDecimalsOpensPicker() {
        seed();
        WeightSetting setting = TestSupport.start(WeightSetting.class, new Intent(app, WeightSetting.class));
        ((EditText) setting.findViewById(R.id.weight_setting_target)).setText("72");
        setting.findViewById(R.id.weight_setting_target).performClick();
        Dialog target = dialogWith(R.id.weight_setting_target_save);
        assertEquals(72, ((NumberPicker) target.findViewById(R.id.weight_picker_target)).getValue());
        assertEquals(0, ((NumberPicker) target.findViewById(R.id.weight_picker_target_dec)).getValue());
    }

    /**
     * No initial node is seeded here. Opening the overview is expected to derive the initial
     * weight and its date from the earliest item, 01/03 at 80.0.
     */
    @Test
    public void firstItemDateBecomesInitialDate() {
        item("9-20260301", "80.0", "01/03/26");
        item("9-20260310", "77.0", "10/03/26");
        pastFirstRun();
        open();
        assertEquals("80.0", TestSupport.read(w + "0000-initial/initial"));
        assertEquals("01/03/26", TestSupport.read(w + "0000-initial/initial_date"));
    }
}
