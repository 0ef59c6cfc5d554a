/*
 * Drives the calendar screens end to end under Robolectric against the backend that TestSupport
 * resets before each test, then checks both the records stored under user-calendar/<uid> and the
 * views rebuilt by opening a fresh CalendarActivity. The helpers chain in a fixed order: addMenu
 * clicks a labelled add-menu button and follow starts the activity that click queued; fill drives
 * the form, where one click on the hour field opens the from picker and confirming it brings up
 * the to picker; save commits and idles so writes land before they are read. Premium access is
 * switched on through a shared preference. Week index 0 is stored under calendar-A, index 2 under
 * calendar-C and index 6 under calendar-G.
 */
package com.sylatro.sporttrack.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseSummary;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseWorkoutStart;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * Application context shared by every screen in a test, so preferences written here are the
     * ones the activities read, and expected strings are resolved in the same locale.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp by signing up; every database path in these tests is built under it.
     */
    private String uid;

    @Before
    public void setUp() {
        // Reset comes first so each test starts from an empty store, and the account signed up
        // next is the only user in it.
        TestSupport.reset();
        uid = TestSupport.signUp("ann@example.com", "ann");
        // The first-start tours have been seen.
        app.getSharedPreferences("MyPrefs_cal", 0).edit().putBoolean("my_first_time_cal", false).commit();
        // commit writes synchronously, so both flags are in place before the first activity reads
        // them.
        app.getSharedPreferences("MyPrefs_cal_new", 0).edit().putBoolean("my_first_time_cal_new", false).commit();
    }

    /**
     * Stores the flag as the string "true". Tests call this and then open a fresh
     * CalendarActivity, so the new screen is the one that reads the flag.
     */
    private void premium() {
        app.getSharedPreferences("PRO_VERSION", 0).edit().putString("pros", "true").commit();
    }

    /**
     * Each call starts a new instance; tests reopen the calendar after saving so the grid is
     * rebuilt from stored data rather than from the screen that did the saving.
     */
    private CalendarActivity openCalendar() {
        return TestSupport.start(CalendarActivity.class, new Intent(app, CalendarActivity.class));
    }

    /** Clicks the add menu's item with the given label and starts the screen it opens. */
    private Activity addMenu(CalendarActivity calendar, String label) {
        // Clicks every FloatingActionButton whose label equals the text. If none matches, nothing
        // is clicked, follow finds no started intent, and the test fails there.
        FloatingActionMenu menu = calendar.findViewById(R.id.calendar_add_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof FloatingActionButton && label.equals(((FloatingActionButton) child).getLabelText())) {
                child.performClick();
            }
        }
        return follow(calendar);
    }

    private Activity follow(Activity from) {
        // getNextStartedActivity takes the oldest queued intent off the list, so repeated calls
        // follow the starts in order; starting with that same intent keeps its extras for the new
        // screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        return TestSupport.start(classOf(next), next);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The class is read from the intent's component name; a missing class becomes an
            // unchecked exception so callers need no throws clause.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setTime(int hour, int minute) {
        // Takes whichever dialog opened last and casts it, so this must run right after a time
        // picker is shown; any other dialog fails the cast.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Confirming is what makes the form take the time; idling then lets the next picker, or
        // the filled hour text, appear before the next step.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /** Fills the new-event form: title, day, the from and to pickers, place and note. */
    private static void fill(Activity form, String title, int day, int fromHour, int fromMinute, int toHour, int toMinute) {
        ((EditText) form.findViewById(R.id.calendar_new_activity)).setText(title);
        ((Spinner) form.findViewById(R.id.calendar_new_day)).setSelection(day);
        // A single click starts the chain: the first setTime answers the from picker and the
        // second answers the to picker that follows it, e.g. 9:00 then 10:30.
        form.findViewById(R.id.calendar_new_hour).performClick();
        setTime(fromHour, fromMinute);
        setTime(toHour, toMinute);
        ((EditText) form.findViewById(R.id.calendar_new_place)).setText("Park");
        ((EditText) form.findViewById(R.id.calendar_new_note)).setText("Bring water");
    }

    private static void save(Activity form) {
        // Idling after the click lets the database writes and the finish request complete before
        // the test reads them.
        form.findViewById(R.id.calendar_new_save).performClick();
        TestSupport.idle();
    }

    /** Adds a plain event through the calendar's add menu; returns its key. */
    private String addEvent(CalendarActivity calendar, String title, int day, int fromHour, int toHour, int toMinute) {
        // The start minute is always 0 here. For day 2 the key is read from the mercoledi node,
        // and onlyKey insists that day holds exactly one event, so a second event on the same day
        // in one test would fail this helper.
        Activity form = addMenu(calendar, "Event");
        fill(form, title, day, fromHour, 0, toHour, toMinute);
        save(form);
        assertTrue(form.isFinishing());
        return onlyKey("user-calendar/" + uid + "/calendar-A/" + DAYS[day]);
    }

    /**
     * Index matches the day spinner position; the tests place index 0 in the Monday column, 2 in
     * Wednesday, 3 in Thursday and 4 in Friday.
     */
    private static final String[] DAYS = {"lunedi", "martedi", "mercoledi", "giovedi", "venerdi", "sabato", "domenica"};

    private String onlyKey(String path) {
        // Fails if the node holds zero or several children; a missing node makes the cast value
        // null and the size call throws.
        Map<?, ?> events = (Map<?, ?>) TestSupport.read(path);
        assertEquals(1, events.size());
        return (String) events.keySet().iterator().next();
    }

    /** A saved workout card with two exercises, as the Exercise screens store it. */
    private void seedCard() {
        // Written straight to the database rather than through the Exercise screens, under
        // scheduled/card1 with title and content keys that the chooser and form read.
        Map<String, Object> card = new HashMap<>();
        card.put("title", "Leg day");
        Map<String, Object> content = new HashMap<>();
        content.put("ex1", exercise(1));
        content.put("ex2", exercise(2));
        card.put("content", content);
        // Idling after setValue lets the write complete before any screen queries the card.
        FirebaseDatabase.getInstance().getReference().child("Exercises/user_exercises/" + uid + "/scheduled/card1").setValue(card);
        TestSupport.idle();
    }

    /**
     * Both exercises share one id and type; only order differs, 1 or 2, and sets and reps are
     * strings.
     */
    private static Map<String, Object> exercise(int order) {
        Map<String, Object> exercise = new HashMap<>();
        exercise.put("exercise_id", "str-001");
        exercise.put("type", "standard");
        exercise.put("std_type", "streching");
        exercise.put("order", order);
        exercise.put("sets", "3");
        exercise.put("reps", "10");
        return exercise;
    }

    /** Adds the seeded card to Tuesday 17:00-18:00 through the calendar's add menu; returns the event key. */
    private String addWorkout(CalendarActivity calendar) {
        // Opening the workout form immediately shows a card chooser dialog, which is why the
        // latest dialog is read before anything else.
        Activity form = addMenu(calendar, "Workout");
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertNotNull(TestSupport.findText(chooser.getWindow().getDecorView(), "Leg day"));
        // Besides the title, the chooser is expected to show text for the card's two exercises.
        assertNotNull(TestSupport.findText(chooser.getWindow().getDecorView(), "2 "));
        // Choosing the card fills the form from it; idling lets that load finish before the day
        // and times are set.
        chooser.findViewById(R.id.calendar_workout_item_add).performClick();
        TestSupport.idle();
        ((Spinner) form.findViewById(R.id.calendar_new_day)).setSelection(1);
        form.findViewById(R.id.calendar_new_hour).performClick();
        // 17:00 start and 18:00 end, which later tests expect as minutes_top 1020 and hours "17:00
        // - 18:00".
        setTime(17, 0);
        setTime(18, 0);
        save(form);
        assertTrue(form.isFinishing());
        return onlyKey("user-calendar/" + uid + "/calendar-A/martedi");
    }

    private static TextView eventBox(CalendarActivity calendar, int column, String title) {
        // Searches only inside one day column; the tests rely on it returning null when no box
        // there has the title.
        return TestSupport.findText(calendar.findViewById(column), title);
    }

    /** Opens the event's detail dialog. */
    private static Dialog details(CalendarActivity calendar, int column, String title) {
        // Idling after the click lets the detail dialog build before it is returned as the latest
        // dialog.
        eventBox(calendar, column, title).performClick();
        TestSupport.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // Assumes the view with that id is a TextView and that the dialog contains it.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // Job 1 and 2: events added through the form are shown in their day column, placed by start and length.
    @Test
    public void weeklyPlanShowsAddedEventsByDayStartAndLength() {
        CalendarActivity calendar = openCalendar();
        // From 9:00 to 10:30 on Monday, no colour chosen.
        String run = addEvent(calendar, "Run", 0, 9, 10, 30);
        addEvent(calendar, "Swim", 2, 18, 19, 0);

        Map<?, ?> stored = (Map<?, ?>) TestSupport.read("user-calendar/" + uid + "/calendar-A/lunedi/" + run);
        assertEquals("Run", stored.get("activity"));
        // With no colour picked the event is stored with this default, which the colour test
        // treats as red.
        assertEquals("#F44336", stored.get("color"));
        // Minutes and duration are stored as strings: 9:00 is 9 × 60 = 540 minutes, and 10:30 is
        // 630, so the length is 630 − 540 = 90.
        assertEquals("540", stored.get("minutes_top"));
        assertEquals("90", stored.get("duration"));
        assertEquals("09:00 - 10:30", stored.get("hours"));
        assertEquals("0", stored.get("day"));
        assertEquals("Park", stored.get("place"));

        // A fresh screen draws boxes from the stored record, not from the form that saved it.
        calendar = openCalendar();
        float density = calendar.getResources().getDisplayMetrics().density;
        TextView box = eventBox(calendar, R.id.mondayRelativeLayout, "Run");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) box.getLayoutParams();
        // One minute maps to one dp, truncated to whole pixels: at density 1.5 the 540 minutes
        // become a 810 px top margin and the 90 minutes a 135 px height.
        assertEquals((int) (540 * density), params.topMargin);
        assertEquals((int) (90 * density), params.height);
        assertNotNull(eventBox(calendar, R.id.wednesdayRelativeLayout, "Swim"));
        // Each event appears only in its own day's column.
        assertNull(eventBox(calendar, R.id.mondayRelativeLayout, "Swim"));
    }

    @Test
    public void newEventRefusesMissingTitleAndEndNotAfterStart() {
        CalendarActivity calendar = openCalendar();
        Activity form = addMenu(calendar, "Event");
        // An empty title is refused with an error set on the title field, and the form stays open.
        fill(form, "", 0, 9, 0, 10, 0);
        save(form);
        // The expected text comes from the app's own string resource, so the check holds in any
        // locale.
        assertEquals(app.getString(R.string.calendar_new_required), ((EditText) form.findViewById(R.id.calendar_new_activity)).getError().toString());

        // The same form is refilled with a valid title but an end of 9:00 before the start of
        // 10:00.
        fill(form, "Run", 0, 10, 0, 9, 0);
        save(form);
        // A wrong time range is reported in an alert dialog rather than on a field.
        assertEquals(app.getString(R.string.calendar_new_error_hour), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(false, form.isFinishing());
        // Neither refused save wrote anything for the user.
        assertNull(TestSupport.read("user-calendar/" + uid));
    }

    @Test
    public void freeUserMayChooseOnlyRedAndGreen() {
        CalendarActivity calendar = openCalendar();
        Activity form = addMenu(calendar, "Event");
        form.findViewById(R.id.calendar_new_color).performClick();
        Dialog colors = ShadowDialog.getLatestDialog();
        // Pink is not open to a free user: choosing it brings up the premium-required dialog.
        colors.findViewById(R.id.calendar_img_pink).performClick();
        assertNotNull(TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.dialog_pro_required_title)));
        colors.findViewById(R.id.calendar_img_green).performClick();
        // The colour field shows the colour's name, not its code.
        assertEquals(app.getString(R.string.color_green), ((EditText) form.findViewById(R.id.calendar_new_color)).getText().toString());
        // reopening the colours and leaving with OK keeps green
        form.findViewById(R.id.calendar_new_color).performClick();
        // Leaving the chooser with OK and no new choice keeps the colour already set.
        TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();

        // fill does not touch the colour field, so green survives; day index 3 is Thursday.
        fill(form, "Yoga", 3, 7, 0, 8, 0);
        save(form);
        String key = onlyKey("user-calendar/" + uid + "/calendar-A/giovedi");
        // The stored value is the colour code for green.
        assertEquals("#4CAF50", TestSupport.read("user-calendar/" + uid + "/calendar-A/giovedi/" + key + "/color"));
        // This event picks no colour, so it takes the red default.
        addEvent(calendar, "Run", 0, 9, 10, 0);
        calendar = openCalendar();
        // Each box keeps its own colour: the red Run is not drawn in Yoga's green.
        assertEquals(Color.parseColor("#F44336"), ((GradientDrawable) eventBox(calendar, R.id.mondayRelativeLayout, "Run").getBackground()).getColor().getDefaultColor());
        assertEquals(Color.parseColor("#4CAF50"), ((GradientDrawable) eventBox(calendar, R.id.thursdayRelativeLayout, "Yoga").getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void weeksAfterTheFirstArePremium() {
        CalendarActivity calendar = openCalendar();
        Spinner weeks = calendar.findViewById(R.id.calendar_week_spinner);
        // Position 3 is a week after the first, which a free user may not open.
        weeks.setSelection(3);
        TestSupport.idle();
        assertNotNull(TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.dialog_pro_required_title)));
        // The spinner is set back to the first week and the stored selection stays 0; the default
        // of −1 shows the preference was written.
        assertEquals(0, weeks.getSelectedItemPosition());
        assertEquals(0, app.getSharedPreferences("CalendarShared", 0).getInt("WeekSelection", -1));

        // With premium set, a fresh screen accepts the same choice.
        premium();
        calendar = openCalendar();
        ((Spinner) calendar.findViewById(R.id.calendar_week_spinner)).setSelection(3);
        TestSupport.idle();
        // The choice is saved before the screen finishes and starts a new CalendarActivity, which
        // then reads it.
        assertEquals(3, app.getSharedPreferences("CalendarShared", 0).getInt("WeekSelection", -1));
        assertTrue(calendar.isFinishing());
        assertEquals(CalendarActivity.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 7 and the hour rows: the 12-hour switch relabels the grid and the times shown.
    @Test
    public void hourFormatFollowsTheSetting() {
        CalendarActivity calendar = openCalendar();
        // Monday 11:00 to 13:30.
        addEvent(calendar, "Swim", 0, 11, 13, 30);
        // 24-hour mode shows the stored times unchanged.
        assertEquals("11:00 - 13:30", text(details(openCalendar(), R.id.mondayRelativeLayout, "Swim"), R.id.calendar_dialog_exp_hour));

        CalendarSetting setting = TestSupport.start(CalendarSetting.class, new Intent(app, CalendarSetting.class));
        // One click on the switch turns the 12-hour setting on and stores it as Hour12.
        setting.findViewById(R.id.calendar_setting_hour_switch).performClick();
        assertTrue(app.getSharedPreferences("CalendarShared", 0).getBoolean("Hour12", false));

        calendar = openCalendar();
        // The row for 13:00 is relabelled 1, and the PM marker becomes visible.
        assertEquals("1", ((TextView) calendar.findViewById(R.id.calendar_13)).getText().toString());
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.calendar_pm).getVisibility());
        // Each end takes its own suffix.
        assertEquals("11:00 AM - 1:30 PM", text(details(calendar, R.id.mondayRelativeLayout, "Swim"), R.id.calendar_dialog_exp_hour));
        // Noon is PM and midnight 12 AM, in the event and in the workout form.
        for (String kind : new String[]{"Event", "Workout"}) {
            // kind doubles as the assertion message, so a failure names the form that produced it.
            Activity form = addMenu(calendar, kind);
            form.findViewById(R.id.calendar_new_hour).performClick();
            // 12:00 is shown as 12:00 PM and 0:30 as 12:30 AM, not as 0:30.
            setTime(12, 0);
            setTime(0, 30);
            assertEquals(kind, "12:00 PM - 12:30 AM", ((EditText) form.findViewById(R.id.calendar_new_hour)).getText().toString());
        }
    }

    // Job 3: a saved workout card put in the calendar.
    @Test
    public void workoutCardIsPutInTheCalendar() {
        seedCard();
        // the second exercise has a weight alone
        FirebaseDatabase.getInstance().getReference().child("Exercises/user_exercises/" + uid + "/scheduled/card1/content/ex2/sets").removeValue();
        FirebaseDatabase.getInstance().getReference().child("Exercises/user_exercises/" + uid + "/scheduled/card1/content/ex2/reps").removeValue();
        FirebaseDatabase.getInstance().getReference().child("Exercises/user_exercises/" + uid + "/scheduled/card1/content/ex2/weight").setValue("20kg");
        CalendarActivity calendar = openCalendar();
        Activity form = addMenu(calendar, "Workout");
        // Picking the card from the chooser copies its title into the form and lists its
        // exercises.
        ShadowDialog.getLatestDialog().findViewById(R.id.calendar_workout_item_add).performClick();
        TestSupport.idle();
        assertEquals("Leg day", ((EditText) form.findViewById(R.id.calendar_new_activity)).getText().toString());
        ViewGroup exercises = form.findViewById(R.id.calendar_new_exercise_recycler);
        assertEquals(2, exercises.getChildCount());
        // The row names the exercise, a name that is not part of the seeded data.
        assertNotNull(TestSupport.findText(exercises, "Hamstring stretch"));
        assertNotNull(TestSupport.findText(exercises, "20kg"));
        // The day spinner is left alone, so the event goes to the first day, Monday, under lunedi.
        form.findViewById(R.id.calendar_new_hour).performClick();
        setTime(7, 0);
        setTime(8, 0);
        save(form);

        String key = onlyKey("user-calendar/" + uid + "/calendar-A/lunedi");
        Map<?, ?> stored = (Map<?, ?>) TestSupport.read("user-calendar/" + uid + "/calendar-A/lunedi/" + key);
        // A workout event is tagged with type "workout" and keeps the card's key in workoutid.
        assertEquals("workout", stored.get("type"));
        assertEquals("card1", stored.get("workoutid"));
        assertEquals("Leg day", stored.get("activity"));
        assertNotNull(eventBox(openCalendar(), R.id.mondayRelativeLayout, "Leg day"));
    }

    // Job 4: the detail dialog shows the event and deletes it.
    @Test
    public void eventDetailShowsAndDeletes() {
        CalendarActivity calendar = openCalendar();
        // Day index 4 is Friday.
        addEvent(calendar, "Run", 4, 9, 10, 0);
        calendar = openCalendar();
        Dialog dialog = details(calendar, R.id.fridayRelativeLayout, "Run");
        assertEquals("Run", text(dialog, R.id.calendar_dialog_exp_title));
        // The day is shown through the app's resource for that day name.
        assertEquals(app.getString(R.string.venerdi), text(dialog, R.id.calendar_dialog_exp_day));
        assertEquals("09:00 - 10:00", text(dialog, R.id.calendar_dialog_exp_hour));
        assertEquals("Park", text(dialog, R.id.calendar_dialog_exp_place));
        assertEquals("Bring water", text(dialog, R.id.calendar_dialog_exp_note));

        // Delete asks for confirmation first; only the positive button removes the event.
        dialog.findViewById(R.id.calendar_dialog_expand_delete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // After confirming, the detail dialog is closed too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The day had only this event, so its whole node disappears.
        assertNull(TestSupport.read("user-calendar/" + uid + "/calendar-A/venerdi"));
        assertNull(eventBox(openCalendar(), R.id.fridayRelativeLayout, "Run"));
    }

    @Test
    public void editIsPremiumAndMovesTheEventToAnotherWeek() {
        CalendarActivity calendar = openCalendar();
        String key = addEvent(calendar, "Run", 0, 9, 10, 0);

        calendar = openCalendar();
        // The edit button opens the form even for a free user, and the form then shows the
        // premium-required dialog.
        details(calendar, R.id.mondayRelativeLayout, "Run").findViewById(R.id.calendar_edit_btn).performClick();
        Activity form = follow(calendar);
        assertTrue(form instanceof CalendarNewActivity);
        assertNotNull(TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.dialog_pro_required_title)));
        // Declining the premium offer closes the form.
        TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(android.R.string.no)).performClick();
        assertTrue(form.isFinishing());

        premium();
        calendar = openCalendar();
        details(calendar, R.id.mondayRelativeLayout, "Run").findViewById(R.id.calendar_edit_btn).performClick();
        form = follow(calendar);
        assertEquals("Run", ((EditText) form.findViewById(R.id.calendar_new_activity)).getText().toString());
        ((EditText) form.findViewById(R.id.calendar_new_activity)).setText("Long run");
        ((Spinner) form.findViewById(R.id.calendar_new_week)).setSelection(2);
        TestSupport.idle();
        save(form);
        // Saving into another week removes the event from the first week; since it was the only
        // event, calendar-A is gone entirely.
        assertNull(TestSupport.read("user-calendar/" + uid + "/calendar-A"));
        // The event keeps its key and day in the new week.
        Map<?, ?> moved = (Map<?, ?>) TestSupport.read("user-calendar/" + uid + "/calendar-C/lunedi/" + key);
        assertEquals("Long run", moved.get("activity"));
        // The times are carried over unchanged: 540 minutes for 9:00 and a 60-minute length.
        assertEquals("540", moved.get("minutes_top"));
        assertEquals("60", moved.get("duration"));
    }

    @Test
    public void editingAWorkoutKeepsItsTypeAndCardAndMovesIt() {
        premium();
        seedCard();
        CalendarActivity calendar = openCalendar();
        String key = addWorkout(calendar);

        calendar = openCalendar();
        // For a workout event the edit button opens the workout form instead of the plain event
        // form.
        details(calendar, R.id.tuesdayRelativeLayout, "Leg day").findViewById(R.id.calendar_edit_btn).performClick();
        Activity form = follow(calendar);
        assertTrue(form instanceof CalendarNewWorkout);
        // The card chooser appears again when editing; choosing the card leaves the stored hours
        // in place.
        ShadowDialog.getLatestDialog().findViewById(R.id.calendar_workout_item_add).performClick();
        TestSupport.idle();
        assertEquals("17:00 - 18:00", ((EditText) form.findViewById(R.id.calendar_new_hour)).getText().toString());
        ((EditText) form.findViewById(R.id.calendar_new_note)).setText("Heavy");
        ((Spinner) form.findViewById(R.id.calendar_new_week)).setSelection(2);
        TestSupport.idle();
        save(form);
        assertNull(TestSupport.read("user-calendar/" + uid + "/calendar-A"));
        Map<?, ?> stored = (Map<?, ?>) TestSupport.read("user-calendar/" + uid + "/calendar-C/martedi/" + key);
        assertEquals("workout", stored.get("type"));
        assertEquals("card1", stored.get("workoutid"));
        assertEquals("Heavy", stored.get("note"));
        // The start stays at 17 × 60 = 1020 minutes after the move.
        assertEquals("1020", stored.get("minutes_top"));
    }

    // Job 5: a plain event marked done writes today's diary entry; a second click un-marks it.
    @Test
    public void markingAPlainEventDoneWritesTheDiary() {
        CalendarActivity calendar = openCalendar();
        String key = addEvent(calendar, "Run", 0, 9, 10, 0);
        calendar = openCalendar();
        Dialog dialog = details(calendar, R.id.mondayRelativeLayout, "Run");
        // The done button writes "true" as a string, shows the completed toast and adds a diary
        // entry for today.
        dialog.findViewById(R.id.calendar_dialog_exp_done_fab).performClick();
        TestSupport.idle();
        String event = "user-calendar/" + uid + "/calendar-A/lunedi/" + key;
        assertEquals("true", TestSupport.read(event + "/done"));
        assertEquals(app.getString(R.string.completed), ShadowToast.getTextOfLatestToast());
        ViewGroup monday = calendar.findViewById(R.id.mondayRelativeLayout);
        // Marking done must not draw a second box for the event on the open screen.
        int boxes = 0;
        for (int i = 0; i < monday.getChildCount(); i++) {
            if (monday.getChildAt(i) instanceof TextView && "Run".contentEquals(((TextView) monday.getChildAt(i)).getText())) boxes++;
        }
        assertEquals(1, boxes);
        Date now = new Date();
        // The diary path is built from today's date: year and month formatted with the Italian
        // locale, then the day number and English short weekday with any dots removed, each part
        // wrapped as -…-Year, -…-M and -…-D.
        String day = "user-daily/" + uid + "/-" + new SimpleDateFormat("yyyy", Locale.ITALY).format(now) + "-Year/-"
                + new SimpleDateFormat("MM", Locale.ITALY).format(now) + "-M/giorni/-"
                + new SimpleDateFormat("dd-EE", Locale.ENGLISH).format(now).replaceAll("\\.", "") + "-D/content";
        // Takes the first entry under that day's content, the only one written in this test.
        Map<?, ?> entry = (Map<?, ?>) ((Map<?, ?>) TestSupport.read(day)).values().iterator().next();
        assertEquals("Run", entry.get("typology"));
        assertEquals("09:00 - 10:00", entry.get("training"));
        // A plain event is logged with the PERSONAL type, its title as typology and its hours as
        // training.
        assertEquals("PERSONAL", entry.get("type"));

        // A second click on the same button removes the done flag instead of writing false.
        dialog.findViewById(R.id.calendar_dialog_exp_done_fab).performClick();
        TestSupport.idle();
        assertNull(TestSupport.read(event + "/done"));
    }

    // Job 5: a workout event marked done marks its exercises once and opens the summary.
    @Test
    public void markingAWorkoutDoneMarksItsExercisesOnce() {
        seedCard();
        CalendarActivity calendar = openCalendar();
        String key = addWorkout(calendar);
        calendar = openCalendar();
        // For a workout, done marks its exercises under a new workout record and opens the summary
        // screen.
        details(calendar, R.id.tuesdayRelativeLayout, "Leg day").findViewById(R.id.calendar_dialog_exp_done_fab).performClick();
        TestSupport.idle();

        Intent summary = shadowOf(calendar).getNextStartedActivity();
        assertEquals(ExerciseSummary.class.getName(), summary.getComponent().getClassName());
        assertEquals("card1", summary.getStringExtra("postkey"));
        assertEquals("Leg day", summary.getStringExtra("title"));
        // The summary receives the event's full database path so it can find the event again.
        assertEquals("user-calendar/" + uid + "/calendar-A/martedi/" + key, summary.getStringExtra("calendar"));
        // The workout record's key is created during the done action and is known only through
        // this extra.
        String workout = summary.getStringExtra("workoutkey");
        Map<?, ?> marked = (Map<?, ?>) TestSupport.read("Exercises/user_exercises/" + uid + "/workouts/" + workout + "/exercise");
        assertEquals("true", marked.get("ex1"));
        assertEquals("true", marked.get("ex2"));
        // Each of the two exercises is counted once under the workout key plus "completedCount".
        assertEquals(2, app.getSharedPreferences("Exe_card", 0).getInt(workout + "completedCount", 0));

        // A later change to the card does not count the workout's exercises again.
        FirebaseDatabase.getInstance().getReference().child("Exercises/user_exercises/" + uid + "/scheduled/card1/content/ex3").setValue(exercise(3));
        TestSupport.idle();
        assertEquals(2, app.getSharedPreferences("Exe_card", 0).getInt(workout + "completedCount", 0));
    }

    // Job 6: starting a workout event opens the workout with the event's path.
    @Test
    public void startingAWorkoutEventOpensTheWorkout() {
        seedCard();
        CalendarActivity calendar = openCalendar();
        String key = addWorkout(calendar);
        calendar = openCalendar();
        Dialog dialog = details(calendar, R.id.tuesdayRelativeLayout, "Leg day");
        // The detail dialog lists the card's two exercises.
        assertEquals(2, ((ViewGroup) dialog.findViewById(R.id.calendar_new_exercise_recycler)).getChildCount());
        dialog.findViewById(R.id.calendar_dialog_exp_start_txt).performClick();

        // Starting passes the card key, title and event path, under upper-case extra names unlike
        // those given to the summary screen.
        Intent start = shadowOf(calendar).getNextStartedActivity();
        assertEquals(ExerciseWorkoutStart.class.getName(), start.getComponent().getClassName());
        assertEquals("card1", start.getStringExtra("POSTKEY"));
        assertEquals("Leg day", start.getStringExtra("TITLE"));
        assertEquals("user-calendar/" + uid + "/calendar-A/martedi/" + key, start.getStringExtra("CALENDAR"));
    }

    // Job 7: deleting the selected week removes that week only.
    @Test
    public void settingsDeleteTheSelectedWeekOnly() {
        CalendarActivity calendar = openCalendar();
        addEvent(calendar, "Run", 0, 9, 10, 0);
        // Index 6 is the seventh week, stored under calendar-G; setting the preference directly
        // skips the premium check done by the week spinner.
        app.getSharedPreferences("CalendarShared", 0).edit().putInt("WeekSelection", 6).commit();
        // One event is written straight into calendar-G so that week exists before the delete.
        FirebaseDatabase.getInstance().getReference().child("user-calendar/" + uid + "/calendar-G/lunedi/k/activity").setValue("Swim");
        TestSupport.idle();

        CalendarSetting setting = TestSupport.start(CalendarSetting.class, new Intent(app, CalendarSetting.class));
        setting.findViewById(R.id.calendar_setting_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation names the week with a 1-based number, so index 6 is shown as 7.
        assertNotNull(TestSupport.findText(confirm.getWindow().getDecorView(), app.getString(R.string.week) + "7"));
        TestSupport.findText(confirm.getWindow().getDecorView(), app.getString(android.R.string.yes)).performClick();
        TestSupport.idle();
        assertNull(TestSupport.read("user-calendar/" + uid + "/calendar-G"));
        // Only the selected week is deleted; the Monday event in calendar-A remains.
        assertNotNull(TestSupport.read("user-calendar/" + uid + "/calendar-A/lunedi"));
    }
}
