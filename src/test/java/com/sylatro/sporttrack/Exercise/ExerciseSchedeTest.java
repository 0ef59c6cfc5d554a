/*
 * Robolectric tests that drive the workout-card screens through clicks and dialogs, then check
 * both what the screens show and what is read back from the database under the signed-up user's
 * exercise path. Each test signs up anew in setUp, so the uid-based prefix in user is rebuilt
 * every time, and seedCard writes a three-entry card for the tests that need one. Local helpers
 * reach into the latest dialog to fill its fields and press its positive button. Navigation
 * helpers come from ExerciseMyTest and pager-page lookup from ExerciseStandardTest. The flows
 * cover building a card, editing and deleting its entries, running a workout, and saving its
 * summary to the daily log and a calendar event.
 */
package com.sylatro.sporttrack.Exercise;

import static com.sylatro.sporttrack.Exercise.ExerciseMyTest.click;
import static com.sylatro.sporttrack.Exercise.ExerciseMyTest.clickDialog;
import static com.sylatro.sporttrack.Exercise.ExerciseMyTest.follow;
import static com.sylatro.sporttrack.Exercise.ExerciseMyTest.next;
import static com.sylatro.sporttrack.Exercise.ExerciseMyTest.row;
import static com.sylatro.sporttrack.Exercise.ExerciseMyTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.Calendar.CalendarActivity;
import com.sylatro.sporttrack.Daily.DailyActivity;
import com.sylatro.sporttrack.Exercise.MyExercise.ExerciseMyActivity;
import com.sylatro.sporttrack.Exercise.MyExercise.ExerciseMyActivityList;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseMySchedeDetail;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseSchedeActivity;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseSchedeAdd;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseSchedeAddChoose;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseSchedeDetail;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseSummary;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseWorkoutStart;
import com.sylatro.sporttrack.Exercise.Standard.ExerciseActivity;
import com.sylatro.sporttrack.Exercise.Standard.ExerciseSpecificActivity;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Jobs 6 to 8: workout cards, running a workout and its summary. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseSchedeTest {

    /**
     * User id from sign-up, used both in the per-user exercises prefix and in the user-daily path
     * walked by dailyEntry.
     */
    private String uid;
    /**
     * Prefix ending in a slash, so set and read calls can append relative paths such as
     * "scheduled/card-1/title".
     */
    private String user;

    /**
     * Runs before every test: resets, then signs up, so uid and user belong to that test's
     * account.
     */
    @Before
    public void setUp() {
        TestSupport.reset();
        uid = TestSupport.signUp("ann@example.com", "ann");
        user = "Exercises/user_exercises/" + uid + "/";
    }

    /**
     * Builds one card entry as stored under scheduled/<card>/content; order sets display order,
     * type picks "standard" or "personal", std_type names the catalogue group, and the string
     * "null" passed for a personal entry is a value distinct from a Java null given for an absent
     * sets or weight.
     */
    private static Map<String, Object> entry(int order, String type, String id, String stdType, String sets, String reps, String weight) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("order", order);
        entry.put("type", type);
        entry.put("exercise_id", id);
        entry.put("std_type", stdType);
        entry.put("sets", sets);
        entry.put("reps", reps);
        entry.put("weight", weight);
        return entry;
    }

    /** Card "card-1" titled Monday: Crunch 3x10, my Burpee x12, Cat and cow (5kg). */
    private void seedCard() {
        set("my-exercise/exercises/my-1/title", "Burpee");
        set("my-exercise/exercises/my-1/category", "none");
        set("scheduled/card-1/title", "Monday");
        set("scheduled/card-1/content/e1", entry(1, "standard", "abs-001", "abdominal", "3", "10", null));
        set("scheduled/card-1/content/e2", entry(2, "personal", "my-1", "null", null, "12", null));
        set("scheduled/card-1/content/e3", entry(3, "standard", "str-003", "streching", null, null, "5kg"));
        // Idles after the writes so they have been processed before a test starts an activity that
        // reads the card.
        TestSupport.idle();
    }

    /**
     * Writes at user + path from the root reference; passing null removes the node, which the
     * tests use to delete my-1 or just its title.
     */
    private void set(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(user + path).setValue(value);
    }

    /**
     * Returns the decor view of whichever dialog was shown last, so fill and confirm act on the
     * dialog the previous click opened; with no dialog shown the chained getWindow call throws.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void fill(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    /**
     * Presses the add dialog's positive button, then idles so the resulting writes and launches
     * settle before assertions.
     */
    private static void confirm() {
        dialog().findViewById(R.id.exercise_schede_add_positive).performClick();
        TestSupport.idle();
    }

    /**
     * Looks up the view of a workout page by its pager position through the shared catalogue
     * helper.
     */
    private static View page(ExerciseWorkoutStart run, int position) {
        return ExerciseStandardTest.page(run, position);
    }

    /**
     * Reports the resource id the start/stop image's drawable was created from, which tells the
     * play icon (paused) from the pause icon (running).
     */
    private static int pauseIcon(ExerciseWorkoutStart run) {
        return shadowOf(((ImageView) run.findViewById(R.id.exercise_card_start_stop)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Adds one entry by each of the four routes (recovery pause, written exercise, standard
     * catalogue, my exercises), checks field errors block empty input, reorders by editing an
     * order field, and saves the card under its title.
     */
    @Test
    public void cardIsBuiltFromAllFourSourcesReorderedAndSaved() {
        ExerciseSchedeActivity cards = TestSupport.start(ExerciseSchedeActivity.class, new Intent());
        assertEquals(View.VISIBLE, cards.findViewById(R.id.body_general_retro_layout).getVisibility());
        click(cards, "New workout card");
        ExerciseSchedeAdd add = follow(cards);
        click(add, "Save");
        // Saving with an empty title sets an error on the title field and writes no scheduled node
        // at all.
        assertEquals(add.getString(R.string.add_field), ((EditText) add.findViewById(R.id.exercise_schede_add_title_edt)).getError());
        assertNull(TestSupport.read(user + "scheduled"));

        click(add, add.getString(R.string.exercise_schede_add_entry));
        ExerciseSchedeAddChoose choose = follow(add);
        // The card key comes from the choose screen's extra, so later reads target the card being
        // built even before it has a title.
        String card = choose.getIntent().getStringExtra(ExerciseSchedeAddChoose.SCHEDULED_REF);

        click(choose, "Add a recovery pause");
        confirm();
        assertEquals(choose.getString(R.string.exercise_insert_recovery),
                ((EditText) dialog().findViewById(R.id.exercise_schede_add_recovery)).getError());
        // An empty recovery field only raises an error; nothing is written under the card yet.
        assertNull(TestSupport.read(user + "scheduled/" + card));
        fill(R.id.exercise_schede_add_recovery, "90");
        confirm();
        // A valid recovery pause returns to the card editor.
        assertEquals(ExerciseSchedeAdd.class.getName(), next(choose).getComponent().getClassName());

        click(choose, "Write an exercise");
        fill(R.id.exercise_schede_add_title, "Burpee");
        fill(R.id.exercise_schede_add_reps, "12");
        confirm();
        // Writing an exercise by hand also creates the "none" category titled "automatic_title",
        // which is why Burpee is later found under the automatic-category row.
        assertEquals("automatic_title", TestSupport.read(user + "my-exercise/category/none/title"));
        next(choose);

        click(choose, "From the standard exercises");
        ExerciseActivity catalogue = follow(choose);
        ExerciseStandardTest.page(catalogue, 0).findViewById(R.id.esexise_all_abdominal).performClick();
        ExerciseSpecificActivity abdominal = follow(catalogue);
        ExerciseStandardTest.row(ExerciseStandardTest.page(abdominal, 0), R.id.exercise_recycler, "Crunch")
                .findViewById(R.id.exercise_add_to).performClick();
        fill(R.id.exercise_schede_add_series, "3");
        fill(R.id.exercise_schede_add_reps, "10");
        confirm();

        click(choose, "From my exercises");
        ExerciseMyActivity my = follow(choose);
        row(my, my.getString(R.string.exercise_category_automatic_title)).performClick();
        ExerciseMyActivityList list = follow(my);
        View burpee = row(list, "Burpee").findViewById(R.id.exercise_add_to);
        // Opened from a card, each row of my exercises shows the add button.
        assertEquals(View.VISIBLE, burpee.getVisibility());
        burpee.performClick();
        fill(R.id.exercise_schede_add_weight, "10kg");
        confirm();

        // Four rows: the recovery pause, the written Burpee, Crunch, and the Burpee added from my
        // exercises with 10kg.
        assertEquals(4, ((ViewGroup) add.findViewById(R.id.exercise_recycler)).getChildCount());
        assertNotNull(TestSupport.findText(row(add, "Crunch"), "3 sets x 10 reps"));
        assertNotNull(TestSupport.findText(row(add, "10kg"), "Burpee"));
        ((EditText) row(add, "Recovery time").findViewById(R.id.exercise_ex_order_edt)).setText("5");
        // Setting the recovery row's order to 5 moves it down, after which the first row is a
        // Burpee.
        TestSupport.idle();
        View first = ((ViewGroup) add.findViewById(R.id.exercise_recycler)).getChildAt(0);
        assertEquals("Burpee", ((TextView) first.findViewById(R.id.exercise_ex_title)).getText().toString());

        ((EditText) add.findViewById(R.id.exercise_schede_add_title_edt)).setText("Monday");
        click(add, "Save");
        // Saving writes the title under the same card key, closes the editor, and the card list
        // then shows the card with its four entries.
        assertEquals("Monday", TestSupport.read(user + "scheduled/" + card + "/title"));
        assertTrue(add.isFinishing());
        TestSupport.idle();
        assertNotNull(TestSupport.findText(row(cards, "Monday"), "4 Exercise"));
    }

    /**
     * Opens a seeded card, edits an entry once without and once with the premium flag, deletes
     * that entry, then deletes the whole card.
     */
    @Test
    public void cardEntryIsViewedEditedForPremiumAndDeletedThenCardDeleted() {
        seedCard();
        ExerciseSchedeActivity cards = TestSupport.start(ExerciseSchedeActivity.class, new Intent());
        row(cards, "Monday").performClick();
        ExerciseSchedeDetail detail = follow(cards);
        assertEquals("Monday", detail.getActionBar().getTitle());
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.exercise_recycler)).getChildCount());
        set("my-exercise/exercises/my-1", null); // deleted from my exercises, still on the card
        TestSupport.idle();
        // With the personal exercise deleted the row has no title to match, so it is found by its
        // reps text and still opens the entry screen.
        row(detail, "12 reps").performClick();
        assertEquals(ExerciseMySchedeDetail.class.getName(), next(detail).getComponent().getClassName());

        row(detail, "Crunch").performClick();
        ExerciseMySchedeDetail entry = follow(detail);
        assertNotNull(TestSupport.findText(entry, "3 sets x 10 reps"));
        click(entry, "Edit sets and reps");
        fill(R.id.exercise_schede_add_reps, "15");
        confirm();
        // Without premium, confirming the edit shows the pro-required dialog instead.
        assertEquals(entry.getString(R.string.dialog_pro_required_title), TestSupport.findText(dialog(), "Premium").getText().toString());
        // The stored reps stay "10", so the refused edit wrote nothing.
        assertEquals("10", TestSupport.read(user + "scheduled/card-1/content/e1/reps"));

        // commit writes synchronously, so the freshly started screen already sees the premium
        // flag.
        entry.getSharedPreferences("PRO_VERSION", 0).edit().putString("pros", "true").commit();
        // A new screen on the same entry intent, now with the flag set.
        ExerciseMySchedeDetail premium = TestSupport.start(ExerciseMySchedeDetail.class, entry.getIntent());
        click(premium, "Edit sets and reps");
        fill(R.id.exercise_schede_add_reps, "15");
        fill(R.id.exercise_schede_add_note, "Slow down");
        confirm();
        // With premium the new reps are written and both reps and note appear on the screen.
        assertEquals("15", TestSupport.read(user + "scheduled/card-1/content/e1/reps"));
        assertNotNull(TestSupport.findText(premium, "3 sets x 15 reps"));
        assertNotNull(TestSupport.findText(premium, "Slow down"));

        click(premium, "Delete from workout");
        clickDialog(premium.getString(R.string.yes));
        assertNull(TestSupport.read(user + "scheduled/card-1/content/e1"));
        TestSupport.idle();
        // The detail screen opened earlier still follows the database and drops from three rows to
        // two.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.exercise_recycler)).getChildCount());

        // Triggers the delete action by menu id directly, without inflating the options menu.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        clickDialog(detail.getString(R.string.yes));
        assertNull(TestSupport.read(user + "scheduled/card-1"));
        assertTrue(detail.isFinishing());
    }

    /**
     * Starts the seeded card from its start button, marks pages done while moving through the
     * pager, pauses and resumes, finishes, and checks the saved workout and daily entry.
     */
    @Test
    public void workoutRunsPageByPageAndItsSummaryIsSaved() {
        seedCard();
        ExerciseSchedeActivity cards = TestSupport.start(ExerciseSchedeActivity.class, new Intent());
        row(cards, "Monday").findViewById(R.id.exercise_s_i_start).performClick();
        ExerciseWorkoutStart run = follow(cards);
        View first = page(run, 0);
        assertEquals("Crunch", ((TextView) first.findViewById(R.id.exercise_work_start_title)).getText().toString());

        first.findViewById(R.id.exercise_work_frag_done).performClick();
        TestSupport.idle();
        // Marking a page done moves the pager forward by one.
        assertEquals(1, currentItem(run));
        // The next page's progress label starts with one of three completed.
        assertTrue(((TextView) page(run, 1).findViewById(R.id.exercise_workout_next_completed)).getText().toString().startsWith("1/3"));
        click(run, "Next");
        assertEquals(2, currentItem(run));
        assertEquals("Cat and cow", ((TextView) page(run, 2).findViewById(R.id.exercise_work_start_title)).getText().toString());
        // On the last page the next-title reads "Finish" instead of an exercise name.
        assertEquals("Finish", ((TextView) page(run, 2).findViewById(R.id.exercise_workout_next_title)).getText().toString());
        page(run, 2).findViewById(R.id.exercise_work_frag_done).performClick();
        TestSupport.idle();
        click(run, "Previous");
        // Previous goes back one page after the last page was marked done.
        assertEquals(1, currentItem(run));

        click(run, "Pause");
        // Pause swaps to the play icon.
        assertEquals(R.drawable.ic_play_arrow_white_24dp, pauseIcon(run));
        click(run, "Finish");
        clickDialog(run.getString(R.string.annulla));
        // Cancelling the finish dialog leaves the workout paused.
        assertEquals(R.drawable.ic_play_arrow_white_24dp, pauseIcon(run));
        click(run, "Pause");
        assertEquals(R.drawable.ic_pause_white_24dp, pauseIcon(run));
        // Kept to compare its text with the summary time after the screen changes.
        TextView clock = run.findViewById(R.id.simpleChronometer);

        click(run, "Finish");
        clickDialog(run.getString(R.string.yes));
        ExerciseSummary summary = follow(run);
        String time = ((EditText) summary.findViewById(R.id.exercise_summary_time)).getText().toString();
        // The summary's time field starts with the chronometer's text.
        assertEquals(clock.getText().toString(), time);
        // Two pages were marked done out of the card's three entries.
        assertEquals("2/3 Exercise", ((TextView) summary.findViewById(R.id.exercise_summary_number)).getText().toString());
        ((EditText) summary.findViewById(R.id.exercise_summary_calories)).setText("250");
        ((EditText) summary.findViewById(R.id.exercise_summary_note)).setText("Good");
        click(summary, "Save");

        // Workout node path built from the key the summary screen received.
        String workout = user + "workouts/" + summary.getIntent().getStringExtra(ExerciseSummary.WORKOUTKEY) + "/";
        // Stored values come back as strings, so the count is compared as "2".
        assertEquals("2", TestSupport.read(workout + "completedCount"));
        assertEquals("250", TestSupport.read(workout + "calorie"));
        Map<?, ?> daily = dailyEntry();
        assertEquals(time + " minutes", daily.get("training"));
        assertEquals("2/3 Completed", daily.get("result"));
        // The undone Burpee between the two done entries leaves both of them in the detail.
        assertEquals("Crunch\n   3 sets x 10 reps\nCat and cow\n   5kg", daily.get("box3"));
        // Saving the summary opens the daily screen.
        assertEquals(DailyActivity.class.getName(), next(summary).getComponent().getClassName());
    }

    /**
     * Leaves a running workout screen and then changes its card, checking nothing breaks
     * afterwards.
     */
    @Test
    public void aLeftWorkoutOutlivesAChangeToItsCard() {
        seedCard();
        // setup runs the screen through create, start and resume on card-1.
        ActivityController<ExerciseWorkoutStart> run = Robolectric.buildActivity(ExerciseWorkoutStart.class,
                new Intent().putExtra(ExerciseWorkoutStart.POSTKEY, "card-1")).setup();
        TestSupport.idle();
        // Takes the screen through its full teardown before the card changes.
        run.pause().stop().destroy();
        set("scheduled/card-1/content/e1/reps", "15");
        // No assertion follows: the test passes if delivering the change after destroy throws
        // nothing.
        TestSupport.idle();
    }

    /**
     * Walks user-daily/<uid> taking the first value at each level down to the first content entry;
     * it is only meaningful when each level holds one child, as after a single saved summary.
     */
    @SuppressWarnings("unchecked")
    private Map<?, ?> dailyEntry() {
        Map<String, Object> years = (Map<String, Object>) TestSupport.read("user-daily/" + uid);
        Map<String, Object> months = (Map<String, Object>) years.values().iterator().next();
        Map<String, Object> month = (Map<String, Object>) months.values().iterator().next();
        Map<String, Object> day = (Map<String, Object>) ((Map<String, Object>) month.get("giorni")).values().iterator().next();
        return (Map<?, ?>) ((Map<String, Object>) day.get("content")).values().iterator().next();
    }

    /**
     * Index of the page the workout's ViewPager is showing.
     */
    private static int currentItem(ExerciseWorkoutStart run) {
        return ((androidx.viewpager.widget.ViewPager) run.findViewById(R.id.viewpager)).getCurrentItem();
    }

    /**
     * Marks every entry of a card done at once, checks later card changes leave the recorded
     * workout alone, and saves a summary that also marks a calendar event.
     */
    @Test
    public void didItAllCountsEachEntryOnceAndMarksTheCalendarEvent() {
        seedCard();
        set("my-exercise/exercises/my-1/title", null); // written on the spot with an empty title
        ExerciseSchedeDetail detail = TestSupport.start(ExerciseSchedeDetail.class, new Intent()
                .putExtra(ExerciseSchedeDetail.POSTKEY, "card-1").putExtra(ExerciseSchedeDetail.TITLE, "Monday"));
        click(detail, "Did it all");
        Intent summaryIntent = next(detail);
        String workoutKey = summaryIntent.getStringExtra(ExerciseSummary.WORKOUTKEY);
        // Each of the three seeded entries is recorded once.
        assertEquals(3, ((Map<?, ?>) TestSupport.read(user + "workouts/" + workoutKey + "/exercise")).size());

        // A later change to the card neither marks the new entry nor raises the count.
        set("scheduled/card-1/content/e4", entry(4, "standard", "abs-002", "abdominal", null, "8", null));
        TestSupport.idle();
        // Adding e4 afterwards leaves the recorded workout at three entries.
        assertEquals(3, ((Map<?, ?>) TestSupport.read(user + "workouts/" + workoutKey + "/exercise")).size());

        set("calendar-event/done", "false");
        // The calendar extra is the path of the event node whose done flag the save sets.
        ExerciseSummary summary = TestSupport.start(ExerciseSummary.class, summaryIntent.putExtra(ExerciseSummary.CALENDAR, user + "calendar-event"));
        // Three recorded as done out of four, so the total counts the card as it now stands, e4
        // included.
        assertEquals("3/4 Exercise", ((TextView) summary.findViewById(R.id.exercise_summary_number)).getText().toString());
        ((EditText) summary.findViewById(R.id.exercise_summary_time)).setText("45");
        click(summary, "Save");
        assertEquals("45 minutes", dailyEntry().get("training"));
        // The titleless entry yields an empty title line before its "   12 reps" detail.
        assertEquals("Crunch\n   3 sets x 10 reps\n\n   12 reps\nCat and cow\n   5kg", dailyEntry().get("box3"));
        assertEquals("true", TestSupport.read(user + "calendar-event/done"));
        assertEquals(DailyActivity.class.getName(), next(summary).getComponent().getClassName());
        // Saving with a calendar event opens the daily screen and then the calendar.
        assertEquals(CalendarActivity.class.getName(), next(summary).getComponent().getClassName());
    }
}
