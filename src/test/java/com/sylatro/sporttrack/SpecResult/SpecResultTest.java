/*
 * Robolectric tests that drive the speciality list, result list, new-result form and chart
 * settings screens the way a user would. They check both the views and what TestSupport.read
 * returns under the user-specialita, user-last and user-record paths, each rooted at the uid from
 * a fresh sign-up. The helpers chain together: create adds a speciality through its dialog,
 * openResults taps that speciality's row and builds ResultActivity from the intent that was
 * started, and addResult fills and saves ResultNewActivity. addResult then passes the form's
 * result code and intent back to ResultActivity by hand with receiveResult. A speciality must
 * therefore exist before openResults can find its row, and keyOf finds nothing until the store
 * holds it.
 */
package com.sylatro.sporttrack.SpecResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.SpecResult.FormatterGraph.FormatterGraphSeconds;
import com.sylatro.sporttrack.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SpecResultTest {

    /**
     * Set by signUp in setUp; every store path these tests read begins with the user-specialita,
     * user-last or user-record prefix followed by this uid.
     */
    private String uid;

    @Before
    public void setUp() {
        // Reset runs before the sign-up, so the uid returned next belongs to the only user these
        // tests create.
        TestSupport.reset();
        uid = TestSupport.signUp("sara@example.com", "sara");
    }

    private SpecialitaActivity openSpecialities() {
        return TestSupport.start(SpecialitaActivity.class, new Intent(RuntimeEnvironment.getApplication(), SpecialitaActivity.class));
    }

    /** Creates a speciality through the add dialog; unit 0 is "Select Unit". */
    private static void create(SpecialitaActivity screen, String title, int unit) {
        screen.findViewById(R.id.specialita_add).performClick();
        // The add button shows an AlertDialog, and getLatestDialog picks it up so its fields and
        // positive button can be reached.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.specialita_new_title)).setText(title);
        ((Spinner) dialog.findViewById(R.id.specialita_new_unit_spinner)).setSelection(unit);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle lets pending work from the save run before callers read the store or the list.
        TestSupport.idle();
    }

    /** The list row that shows the text. */
    private static View row(View list, String text) {
        // findText returns the view holding the text; the loop below climbs to the RecyclerView's
        // direct child, the whole row that the tests click or long-press. The text must be on
        // screen, because a null view would make the getParent call throw.
        View view = TestSupport.findText(list, text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** Opens the results of a speciality by tapping its row. */
    private static ActivityController<ResultActivity> openResults(SpecialitaActivity list, String title) {
        row(list.findViewById(R.id.specialita_list), title).performClick();
        // The list only records the intent it started, so the test builds ResultActivity from that
        // intent itself; setup runs create, start and resume, and the controller is returned so a
        // test can drive the lifecycle later.
        ActivityController<ResultActivity> results = Robolectric.buildActivity(ResultActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        TestSupport.idle();
        return results;
    }

    /** Adds a result through the add button, the keypad and the save button; returns the new screen. */
    private static ResultNewActivity addResult(ResultActivity results, String keys, String place) {
        results.findViewById(R.id.result_add).performClick();
        // The recorded request intent is kept so the receiveResult call below can be matched to
        // it.
        Intent intent = shadowOf(results).getNextStartedActivityForResult().intent;
        ResultNewActivity screen = TestSupport.start(ResultNewActivity.class, intent);
        // Clicking the result field opens the keypad dialog instead of typing into the field.
        screen.findViewById(R.id.alpha_dialog_edt_result).performClick();
        Dialog keypad = ShadowDialog.getLatestDialog();
        // The ids are in the same order as the characters in "0123456789:,.", so indexOf maps each
        // typed character to its button: "9,5" presses btn_nine, btn_vir and btn_five. A character
        // outside that string gives -1 and the array lookup throws.
        int[] ids = {R.id.btn_zero, R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four, R.id.btn_five,
                R.id.btn_six, R.id.btn_seven, R.id.btn_eight, R.id.btn_nine, R.id.btn_two_dot, R.id.btn_vir, R.id.btn_dot};
        for (char key : keys.toCharArray()) {
            keypad.findViewById(ids["0123456789:,.".indexOf(key)]).performClick();
        }
        // btn_save copies the keypad's text back into the form's result field.
        keypad.findViewById(R.id.btn_save).performClick();
        ((EditText) screen.findViewById(R.id.alpha_dialog_edt_place)).setText(place);
        ((EditText) screen.findViewById(R.id.result_new_note)).setText("windy");
        // Picks the emotion that the store then shows as "emo_bene".
        screen.findViewById(R.id.result_new_emo_bene).performClick();
        screen.findViewById(R.id.result_new_save).performClick();
        TestSupport.idle();
        // The form's result code and data are handed to ResultActivity so that its result handling
        // runs, and the list and chart refresh.
        shadowOf(results).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        TestSupport.idle();
        return screen;
    }

    @SuppressWarnings("unchecked")
    private String keyOf(String title) {
        // Reads every speciality of the user as a map from key to child map.
        Map<String, Object> all = (Map<String, Object>) TestSupport.read("user-specialita/" + uid);
        for (Map.Entry<String, Object> entry : all.entrySet()) {
            // Returns the first key whose child has this title in map iteration order; with no
            // match the result is null.
            if (title.equals(((Map<String, Object>) entry.getValue()).get("title"))) return entry.getKey();
        }
        return null;
    }

    @Test
    public void createSpecialitiesWithAndWithoutUnit() {
        SpecialitaActivity screen = openSpecialities();
        // With no specialities the empty-list placeholder shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.specialita_retro_layout).getVisibility());
        // Unit position 4 stores "seconds (s)", while position 0 stores no unit child at all.
        create(screen, "Sprint", 4);
        create(screen, "Long jump", 0);
        // A blank title is refused: a toast shows and the dialog stays open, so only two
        // specialities are stored.
        create(screen, "  ", 1);
        assertEquals(screen.getString(R.string.add_field_required), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        assertEquals(2, ((Map<?, ?>) TestSupport.read("user-specialita/" + uid)).size());
        assertEquals("seconds (s)", TestSupport.read("user-specialita/" + uid + "/" + keyOf("Sprint") + "/unit"));
        assertNull(TestSupport.read("user-specialita/" + uid + "/" + keyOf("Long jump") + "/unit"));
        assertNotNull(TestSupport.findText(screen, "Long jump"));
        // The placeholder hides once the list has a row.
        assertEquals(View.GONE, screen.findViewById(R.id.specialita_retro_layout).getVisibility());
    }

    @Test
    public void addResultsChartStatisticRecordAndDelete() {
        SpecialitaActivity list = openSpecialities();
        create(list, "Sprint", 4);
        ResultActivity results = openResults(list, "Sprint").get();
        assertEquals(View.VISIBLE, results.findViewById(R.id.result_retro_layout).getVisibility());

        ResultNewActivity first = addResult(results, "10", "Milan");
        // Saving finishes the form, and the result list's placeholder hides.
        assertTrue(first.isFinishing());
        assertEquals(View.GONE, results.findViewById(R.id.result_retro_layout).getVisibility());
        addResult(results, "9", "Turin");

        String content = "user-specialita/" + uid + "/" + keyOf("Sprint") + "/content";
        Map<?, ?> stored = (Map<?, ?>) TestSupport.read(content);
        assertEquals(2, stored.size());
        // Both stored results share the unit, emotion and note, so it does not matter which entry
        // the iterator returns first.
        Map<?, ?> one = (Map<?, ?>) stored.values().iterator().next();
        assertEquals("seconds (s)", one.get("unit"));
        assertEquals("emo_bene", one.get("emo"));
        assertEquals("windy", one.get("note"));
        // user-last holds the most recent result, "9" from the second save, together with its
        // speciality's title.
        assertEquals("9", TestSupport.read("user-last/" + uid + "/last_activity/result_result"));
        assertEquals("Sprint", TestSupport.read("user-last/" + uid + "/last_activity/result_title"));
        assertNotNull(TestSupport.findText(results.findViewById(R.id.messages_list), "Turin"));

        LineChart chart = results.findViewById(R.id.chart);
        // One chart point per stored result; the value formatter is chosen from the seconds unit.
        assertEquals(2, chart.getData().getDataSetByIndex(0).getYVals().size());
        assertTrue(chart.getData().getValueFormatter() instanceof FormatterGraphSeconds);

        // For seconds the lowest is best: 9 beats 10.
        results.onOptionsItemSelected(new RoboMenuItem(R.id.action_statistic));
        TestSupport.idle();
        Dialog statistic = ShadowDialog.getLatestDialog();
        assertEquals("9", ((TextView) statistic.findViewById(R.id.result_dialog_stat_best)).getText().toString());
        assertEquals("10", ((TextView) statistic.findViewById(R.id.result_dialog_stat_worst)).getText().toString());
        statistic.findViewById(R.id.result_dialog_btn).performClick();

        // The best result becomes a record when the results are opened again.
        openResults(list, "Sprint");
        // The record path is keyed by the speciality title, not by its store key.
        assertEquals("9", TestSupport.read("user-record/" + uid + "/Sprint/body"));

        // Delete one result by long press.
        row(results.findViewById(R.id.messages_list), "Milan").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Confirming the long-press dialog deletes that result from both the store and the list.
        assertEquals(1, ((Map<?, ?>) TestSupport.read(content)).size());
        assertNull(TestSupport.findText(results.findViewById(R.id.messages_list), "Milan"));
        // A later result with the deleted value stays on Home's card.
        addResult(results, "10", "Rome");
        // The new "10" replaces "9" as the last result even though an earlier "10" was deleted.
        assertEquals("10", TestSupport.read("user-last/" + uid + "/last_activity/result_result"));
    }

    @Test
    public void bestAndWorstCompareAsNumbers() {
        SpecialitaActivity list = openSpecialities();
        // For this unit the highest value is best, as the asserts below show.
        create(list, "Shot put", 1);
        ResultActivity results = openResults(list, "Shot put").get();
        // "9,5" uses a comma; compared as numbers, 9.5 < 10.25 < 12, so 12 is best and "9,5"
        // worst. Compared as text, "9,5" would sort above both "12" and "10.25".
        addResult(results, "9,5", "Rome");
        addResult(results, "12", "Rome");
        addResult(results, "10.25", "Rome");
        results.onOptionsItemSelected(new RoboMenuItem(R.id.action_statistic));
        TestSupport.idle();
        Dialog statistic = ShadowDialog.getLatestDialog();
        assertEquals("12", ((TextView) statistic.findViewById(R.id.result_dialog_stat_best)).getText().toString());
        assertEquals("9,5", ((TextView) statistic.findViewById(R.id.result_dialog_stat_worst)).getText().toString());
        List<Entry> plotted = ((LineChart) results.findViewById(R.id.chart)).getData().getDataSetByIndex(0).getYVals();
        // Points keep the order in which the results were added; the comma value is plotted as
        // 9.5.
        assertEquals(9.5f, plotted.get(0).getVal(), 0.001f);
        assertEquals(10.25f, plotted.get(2).getVal(), 0.001f);
        openResults(list, "Shot put");
        // Reopening the results writes the best value, 12, as the record.
        assertEquals("12", TestSupport.read("user-record/" + uid + "/Shot put/body"));
    }

    @Test
    public void unitDialogWhenNoneIsSet() {
        SpecialitaActivity list = openSpecialities();
        create(list, "Javelin", 0);
        ResultActivity results = openResults(list, "Javelin").get();
        // A speciality without a unit makes the results screen ask for one as soon as it opens.
        AlertDialog unit = (AlertDialog) ShadowDialog.getLatestDialog();
        // OK with nothing chosen gives a toast and shows the dialog again, so the next
        // getLatestDialog call fetches the new one.
        unit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("Please select a unit", ShadowToast.getTextOfLatestToast());

        unit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) unit.findViewById(R.id.result_unit_spinner)).setSelection(1);
        unit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Unit spinner position 1 stores "meters (m)" on the speciality.
        assertEquals("meters (m)", TestSupport.read("user-specialita/" + uid + "/" + keyOf("Javelin") + "/unit"));

        // The first result is saved with the unit just chosen.
        addResult(results, "62", "Berlin");
        Map<?, ?> stored = (Map<?, ?>) TestSupport.read("user-specialita/" + uid + "/" + keyOf("Javelin") + "/content");
        assertEquals("meters (m)", ((Map<?, ?>) stored.values().iterator().next()).get("unit"));
    }

    @Test
    public void cancellingTheUnitDialogClosesTheResults() {
        SpecialitaActivity list = openSpecialities();
        create(list, "Discus", 0);
        ResultActivity results = openResults(list, "Discus").get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        // Cancelling the unit dialog finishes the results screen.
        assertTrue(results.isFinishing());
    }

    @Test
    public void resultMustBeGivenWithKeypadCharacters() {
        SpecialitaActivity list = openSpecialities();
        create(list, "Sprint", 4);
        ResultActivity results = openResults(list, "Sprint").get();
        results.findViewById(R.id.result_add).performClick();
        ResultNewActivity screen = TestSupport.start(ResultNewActivity.class, shadowOf(results).getNextStartedActivityForResult().intent);
        EditText result = screen.findViewById(R.id.alpha_dialog_edt_result);
        screen.findViewById(R.id.result_new_save).performClick();
        // An empty result is refused with a "REQUIRED" error on the field.
        assertEquals("REQUIRED", result.getError().toString());
        result.setText("12a");
        screen.findViewById(R.id.result_new_save).performClick();
        // A letter is outside the keypad's characters, so save is refused again, the screen stays
        // open and no content is stored.
        assertEquals("USE: NUMBER , . :", result.getError().toString());
        TestSupport.idle();
        assertFalse(screen.isFinishing());
        assertNull(TestSupport.read("user-specialita/" + uid + "/" + keyOf("Sprint") + "/content"));

        // Text typed straight into the keypad's field is what the form gets.
        result.performClick();
        Dialog keypad = ShadowDialog.getLatestDialog();
        ((EditText) keypad.findViewById(R.id.result_new_input)).setText("9.8");
        keypad.findViewById(R.id.btn_save).performClick();
        assertEquals("9.8", result.getText().toString());
    }

    @Test
    public void chartSettingsApplyWhenResultsComeBack() {
        SpecialitaActivity list = openSpecialities();
        create(list, "Sprint", 4);
        ActivityController<ResultActivity> controller = openResults(list, "Sprint");
        ResultActivity results = controller.get();
        addResult(results, "11", "Milan");
        SharedPreferences prefs = results.getSharedPreferences("SETTING_RESULT_PREFERENCES", Context.MODE_PRIVATE);
        // After the first chart load the settings file holds curvedON as true; the key's exact
        // case matters, as the next assert checks.
        assertTrue(prefs.getBoolean("curvedON", false));
        assertFalse(prefs.contains("curvedOn"));
        LineChart chart = results.findViewById(R.id.chart);
        // By default the line is drawn cubic and the X axis is shown.
        assertTrue(chart.getData().getDataSetByIndex(0).isDrawCubicEnabled());
        assertTrue(chart.getXAxis().isEnabled());

        results.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        SettingResult settings = TestSupport.start(SettingResult.class, shadowOf(results).getNextStartedActivity());
        int[] switches = {R.id.setting_result_record, R.id.setting_result_animation, R.id.setting_result_label,
                R.id.setting_result_curved, R.id.setting_result_limit, R.id.setting_result_label_date};
        // Each click flips one switch. Record, animation and curved go from on to off; label,
        // limit and date label go from off to on.
        for (int id : switches) settings.findViewById(id).performClick();
        assertFalse(prefs.getBoolean("recordON", true));
        assertFalse(prefs.getBoolean("animationON", true));
        assertTrue(prefs.getBoolean("labelON", false));
        assertFalse(prefs.getBoolean("curvedON", true));
        assertTrue(prefs.getBoolean("limitON", false));
        assertTrue(prefs.getBoolean("labelDateON", false));

        // Cycling the lifecycle makes ResultActivity redraw the chart with the changed settings.
        controller.pause().stop().restart().resume();
        TestSupport.idle();
        chart = results.findViewById(R.id.chart);
        assertFalse(chart.getData().getDataSetByIndex(0).isDrawCubicEnabled());
        assertFalse(chart.getXAxis().isEnabled());

        // With recordON off no best result is written.
        openResults(list, "Sprint");
        // With recordON off, reopening the results writes nothing under user-record.
        assertNull(TestSupport.read("user-record/" + uid));
    }
}
