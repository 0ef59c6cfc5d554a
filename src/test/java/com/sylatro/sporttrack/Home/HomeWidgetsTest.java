/*
 * Robolectric tests for the Home widgets fed by the database: today's calendar events and their
 * expand dialog, the last-activity summary, and the list of scheduled workouts. setUp works out
 * today's node under user-calendar/<uid>/calendar-A and today's index. The event and workout
 * helpers write data there before HomeActivity starts, followed by idle so the screen reads it.
 * Assertions follow what the dialog buttons write to the diary, calendar, workouts and Exe_card
 * preferences, and which activity each button starts with which extras.
 */
package com.sylatro.sporttrack.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseSchedeActivity;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseSchedeDetail;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseSummary;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseWorkoutStart;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeWidgetsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseReference db;
    private String uid, dayPath, dayIndex;

    @Before
    public void setUp() {
        TestSupport.reset();
        uid = TestSupport.signUp("ann@mail.example", "Ann");
        db = FirebaseDatabase.getInstance().getReference();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so days[dow - 1] picks today's day
        // name.
        int dow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        String[] days = {"domenica", "lunedi", "martedi", "mercoledi", "giovedi", "venerdi", "sabato"};
        dayPath = "user-calendar/" + uid + "/calendar-A/" + days[dow - 1];
        // The event index counts from Monday: Monday (2) gives (2 + 5) % 7 = 0, and Sunday (1)
        // gives 6.
        dayIndex = String.valueOf((dow + 5) % 7);
    }

    /**
     * Writes one calendar event under today's node and returns it. type and workoutid are set only
     * for a non-null type, and workoutid is always w1, the workout that workout() creates.
     */
    private Map<String, Object> event(String key, String activity, String type) {
        Map<String, Object> e = new HashMap<>();
        e.put("key", key);
        e.put("activity", activity);
        e.put("color", "#F44336");
        e.put("hours", "07:00 - 08:00");
        e.put("place", "Park");
        e.put("exercise", "5 km");
        e.put("day", dayIndex);
        if (type != null) {
            e.put("type", type);
            e.put("workoutid", "w1");
        }
        db.child(dayPath).child(key).setValue(e);
        return e;
    }

    /**
     * Schedules workout w1, titled "Legs day", with two exercises, e1 and e2, which later
     * assertions count.
     */
    private void workout() {
        db.child("Exercises/user_exercises/" + uid + "/scheduled/w1/title").setValue("Legs day");
        db.child("Exercises/user_exercises/" + uid + "/scheduled/w1/content/e1/title").setValue("Squat");
        db.child("Exercises/user_exercises/" + uid + "/scheduled/w1/content/e2/title").setValue("Lunge");
    }

    /**
     * Clicks the calendar row that shows the title and returns the dialog it opens.
     */
    private View openEvent(HomeActivity home, String title) {
        Ui.click(Ui.row(home.findViewById(R.id.home_content_recycler_calendar), title));
        return Ui.dialog();
    }

    @Test
    public void todaysEventMarkedDoneWritesDiaryThenDeleted() {
        event("k1", "Run", null);
        TestSupport.idle();
        HomeActivity home = TestSupport.start(HomeActivity.class, new Intent());
        // The retro layout is hidden while today has an event and shows once that event is
        // deleted.
        assertEquals(View.GONE, home.findViewById(R.id.home_content_calendar_retro_layout).getVisibility());
        View dialog = openEvent(home, "Run");
        assertEquals("Park", ((TextView) dialog.findViewById(R.id.calendar_dialog_exp_place)).getText().toString());
        Ui.click(dialog.findViewById(R.id.calendar_dialog_exp_done_fab));
        TestSupport.idle();
        // Marking the event done stores the string "true" on it and shows the completed toast.
        assertEquals("true", TestSupport.read(dayPath + "/k1/done"));
        assertEquals(context.getString(R.string.completed), ShadowToast.getTextOfLatestToast());
        // Today's diary key uses the English short day name with any dot removed; for example,
        // "07-Mon" gives the key "-07-Mon-D".
        String today = new SimpleDateFormat("dd-EE", Locale.ENGLISH).format(new java.util.Date()).replace(".", "");
        Map<?, ?> year = (Map<?, ?>) TestSupport.read("user-daily/" + uid);
        // The test takes the first year node and the first month node, expecting the done event to
        // be the only diary data.
        Map<?, ?> month = (Map<?, ?>) year.values().iterator().next();
        Map<?, ?> day = (Map<?, ?>) ((Map<?, ?>) ((Map<?, ?>) month.values().iterator().next()).get("giorni")).get("-" + today + "-D");
        // The event becomes a diary entry whose typology is the activity, whose result is the
        // exercise text and whose type is PERSONAL.
        Map<?, ?> entry = (Map<?, ?>) ((Map<?, ?>) day.get("content")).values().iterator().next();
        assertEquals("Run", entry.get("typology"));
        assertEquals("5 km", entry.get("result"));
        assertEquals("PERSONAL", entry.get("type"));

        Ui.click(dialog.findViewById(R.id.calendar_dialog_expand_delete));
        // Delete asks for confirmation; here the yes text comes from android.R.string rather than
        // the app's strings.
        Ui.click(TestSupport.findText(Ui.dialog(), context.getString(android.R.string.yes)));
        TestSupport.idle();
        assertNull(TestSupport.read(dayPath + "/k1"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_content_calendar_retro_layout).getVisibility());
    }

    @Test
    public void deletingAnEventAlreadyGoneClosesTheDialogs() {
        event("k3", "Swim", null);
        TestSupport.idle();
        HomeActivity home = TestSupport.start(HomeActivity.class, new Intent());
        View dialog = openEvent(home, "Swim");
        // The event is removed after its dialog is open, so the delete below targets a node that
        // no longer exists; confirming it must still leave no dialog open.
        db.child(dayPath + "/k3").removeValue();
        TestSupport.idle();
        Ui.click(dialog.findViewById(R.id.calendar_dialog_expand_delete));
        Ui.click(TestSupport.findText(Ui.dialog(), context.getString(android.R.string.yes)));
        TestSupport.idle();
        assertNull(Ui.dialog());
    }

    @Test
    public void workoutEventStartsAndIsMarkedDoneOnce() {
        workout();
        event("k2", "Legs", "workout");
        TestSupport.idle();
        HomeActivity home = TestSupport.start(HomeActivity.class, new Intent());
        View dialog = openEvent(home, "Legs");
        Ui.click(dialog.findViewById(R.id.calendar_dialog_exp_start_txt));
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals(ExerciseWorkoutStart.class.getName(), start.getComponent().getClassName());
        assertEquals(dayPath + "/k2", start.getStringExtra("CALENDAR"));

        // The dialog is opened again before done is tapped.
        dialog = openEvent(home, "Legs");
        // Done on a workout event opens ExerciseSummary instead of only marking the event. It
        // passes the event path under the lower-case key calendar, plus a new workoutkey.
        Ui.click(dialog.findViewById(R.id.calendar_dialog_exp_done_fab));
        TestSupport.idle();
        Intent summary = shadowOf(home).getNextStartedActivity();
        assertEquals(ExerciseSummary.class.getName(), summary.getComponent().getClassName());
        assertEquals(dayPath + "/k2", summary.getStringExtra("calendar"));
        String workoutKey = summary.getStringExtra("workoutkey");
        // The saved workout copies the two scheduled exercises, e1 and e2.
        assertEquals(2, ((Map<?, ?>) TestSupport.read("Exercises/user_exercises/" + uid + "/workouts/" + workoutKey + "/exercise")).size());
        String count = workoutKey + "completedCount";
        // The Exe_card counter for this workout is stored under <workoutKey>completedCount and
        // holds 2, matching the two exercises.
        assertEquals(2, context.getSharedPreferences("Exe_card", 0).getInt(count, 0));
        // Adding a third exercise to the schedule afterwards leaves the counter at 2, so the
        // counter is written once when done is tapped and does not follow the schedule.
        db.child("Exercises/user_exercises/" + uid + "/scheduled/w1/content/e3/title").setValue("Calf raise");
        TestSupport.idle();
        assertEquals(2, context.getSharedPreferences("Exe_card", 0).getInt(count, 0));
    }

    @Test
    public void lastActivityAndNextWorkoutsShowAndOpen() {
        workout();
        // Dates are written as dd/MM/yy; the daily and weight entries are dated today.
        String today = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH).format(new java.util.Date());
        Calendar old = Calendar.getInstance();
        // The record is dated ten days back, and the record layout is expected to be hidden for
        // it.
        old.add(Calendar.DAY_OF_YEAR, -10);
        db.child("user-last/" + uid + "/last_activity/daily_training").setValue("Intervals");
        db.child("user-last/" + uid + "/last_activity/daily_result").setValue("8 x 400 m");
        db.child("user-last/" + uid + "/last_activity/daily_type").setValue("RUN");
        db.child("user-last/" + uid + "/last_activity/daily_date").setValue(today);
        db.child("user-last/" + uid + "/last_activity/weight_weight").setValue("70");
        db.child("user-last/" + uid + "/last_activity/weight_unit").setValue("kg");
        db.child("user-last/" + uid + "/last_activity/weight_date").setValue(today);
        db.child("user-last/" + uid + "/last_activity/record_title").setValue("Bench");
        db.child("user-last/" + uid + "/last_activity/record_date").setValue(new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH).format(old.getTime()));
        // With lb chosen, the stored 70 kg shows as "154.3 lb" (70 × 2.2046 ≈ 154.3).
        context.getSharedPreferences("UNIT", 0).edit().putString("unitWeight", "lb").commit();
        TestSupport.idle();
        HomeActivity home = TestSupport.start(HomeActivity.class, new Intent());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_last_daily_layout).getVisibility());
        assertEquals("Intervals", ((TextView) home.findViewById(R.id.home_last_daily_train)).getText().toString());
        assertEquals("154.3 lb", ((TextView) home.findViewById(R.id.home_last_weight_weight)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.home_last_record_layout).getVisibility());

        ViewGroup workouts = home.findViewById(R.id.home_content_recycler_workout);
        View row = Ui.row(workouts, "Legs day");
        // The row shows the workout's exercise count, 2, before the exercise label.
        assertNotNull(TestSupport.findText(row, "2 " + context.getString(R.string.exercise)));
        Ui.click(row);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ExerciseSchedeDetail.class.getName(), detail.getComponent().getClassName());
        // Clicking the row opens the workout detail with its key w1 as POSTKEY; the start button
        // inside the row opens the workout directly.
        assertEquals("w1", detail.getStringExtra("POSTKEY"));
        Ui.click(row.findViewById(R.id.exercise_schede_item_home_start));
        assertEquals(ExerciseWorkoutStart.class.getName(), Ui.next(home));
        Ui.click(home, R.id.home_content_workout_show_other);
        assertEquals(ExerciseSchedeActivity.class.getName(), Ui.next(home));
    }
}
