/*
 * Robolectric tests that drive the diary screens through their views, dialogs and menus, then
 * check the values written under the user-daily, user-daily-tag, user-daily-model and user-last
 * paths keyed by the signed-up user's id. The static helpers chain one screen into the next: a
 * click records a started intent, next pops that intent and starts the activity it names, and
 * click and dialogClick run TestSupport.idle before the caller reads any state. Paid features
 * depend on the PRO_VERSION preference, which setPaid writes before the screen that reads it is
 * opened. Day paths come from the current clock, so they are rebuilt with today() rather than
 * fixed.
 */
package com.sylatro.sporttrack.Daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** The diary's jobs, from the diary screen that Home's card_day and drawer open. */
@RunWith(RobolectricTestRunner.class)
public class DailyTest {

    /**
     * Id returned by signUp in setUp; every store path these tests read begins with it, so it must
     * be set before any helper that reads the store runs.
     */
    String uid;

    /**
     * Runs before each test: reset is called first, then signUp, and the id that signUp returns is
     * kept in uid for building paths.
     */
    @Before
    public void setUp() {
        TestSupport.reset();
        uid = TestSupport.signUp("ann@example.com", "ann");
    }

    // ---- steps shared with DailyRulesTest ----

    static DailyActivity openDiary() {
        // Starts the diary with an explicit intent on the application context; the tests call it
        // again after saving entries so that they get a new instance to check, not the one that
        // opened the forms.
        return TestSupport.start(DailyActivity.class, new Intent(RuntimeEnvironment.getApplication(), DailyActivity.class));
    }

    /**
     * Formats the current date with an English locale, so day names match the English
     * abbreviations that appear in stored paths, for example Mon in -10-Mon-D.
     */
    static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /**
     * Builds today's day node, so for 4 March 2025 and user u it gives
     * user-daily/u/-2025-Year/-03-M/giorni/-04-Tue-D; the path segment uses dd-EE while the stored
     * days field checked later uses EE-dd.
     */
    String dayPath() {
        return "user-daily/" + uid + "/-" + today("yyyy") + "-Year/-" + today("MM") + "-M/giorni/-" + today("dd-EE") + "-D";
    }

    /**
     * Today's entries as a map keyed by entry id; the tests expect null here once every entry of
     * the day has been deleted or moved.
     */
    Map<?, ?> todayContent() {
        return (Map<?, ?>) TestSupport.read(dayPath() + "/content");
    }

    /**
     * Asserts that the map holds exactly one child and returns that child's value; a null map
     * makes content.size() throw NullPointerException instead of failing the assert.
     */
    static Map<?, ?> only(Map<?, ?> content) {
        assertEquals(1, content.size());
        return (Map<?, ?>) content.values().iterator().next();
    }

    /** Starts the activity that was last started, with its intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> type) {
        // Each call consumes one recorded start, so calls must follow the order in which screens
        // were started; the assert on the class name fails early if a different screen was
        // launched, and the same intent is reused so its extras reach the new activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return TestSupport.start(type, intent);
    }

    /**
     * Replaces the field's text in one step and does not idle, so work posted by text watchers
     * runs at the next click.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The idle after the click lets posted work, such as dialogs or started activities, run before
     * the caller asserts.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.idle();
    }

    /**
     * Root view of the most recent dialog only; once a newer dialog is shown, the helpers below
     * can no longer reach the older one.
     */
    static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Clicks the button or text of the latest dialog that shows the given text. */
    static void dialogClick(String text) {
        // The assert message is the searched text, so a failure names the label that was missing
        // from the dialog.
        TextView view = TestSupport.findText(dialogView(), text);
        assertNotNull(text, view);
        view.performClick();
        TestSupport.idle();
    }

    /**
     * Used for dialogs with a single text field, such as the new-tag and model-name prompts.
     */
    static EditText dialogInput() {
        return firstEdit(dialogView());
    }

    /**
     * Depth-first search that checks the view itself before its children, in child order, and
     * returns null when the tree has no EditText.
     */
    private static EditText firstEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** Opens the date picker of a field and sets a date; month is 1-based. */
    static void pickDate(Activity a, int fieldId, int year, int month, int day) {
        // Clicking the field must open a DatePickerDialog as the latest dialog; updateDate takes a
        // 0-based month, so month 3 becomes 2, which is March, and the positive button then
        // confirms it.
        click(a, fieldId);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, and this
     * helper then throws NullPointerException, so positions must already be bound.
     */
    static View row(View root, int recyclerId, int position) {
        RecyclerView r = root.findViewById(recyclerId);
        return r.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * An empty string marks the user as unpaid and "true" as paid; commit writes synchronously, so
     * the next screen opened reads the new value.
     */
    static void setPaid(boolean paid) {
        RuntimeEnvironment.getApplication().getSharedPreferences("PRO_VERSION", 0).edit()
                .putString("pros", paid ? "true" : "").commit();
    }

    /** Adds an entry through the FAB menu of the diary. */
    static void addEntry(DailyActivity diary, int buttonId, String typology, String training) {
        // A null typology leaves the field as the form set it, which is how the run button's form
        // is used; the final assert checks that the save was accepted, since a rejected save keeps
        // the form open.
        click(diary, buttonId);
        DailyNewActivity form = next(DailyNewActivity.class);
        if (typology != null) type(form, R.id.daily_day_new_typology, typology);
        type(form, R.id.daily_day_new_training, training);
        click(form, R.id.daily_new_btn_save);
        assertTrue(form.isFinishing());
    }

    /** Creates a tag through the new-tag dialog of a form. */
    static void newTag(Activity form, String name) {
        // Opens the new-tag dialog, enters the name in its only field and confirms; whether the
        // tag is stored depends on the name, as tagsCreatePickAndDelete shows for "my tag" and for
        // a repeated name.
        click(form, R.id.daily_new_tag_btn);
        dialogInput().setText(name);
        dialogClick(form.getString(R.string.confirm));
    }

    // ---- jobs ----

    @Test
    public void browseYearMonthAndDay() {
        // Two entries of different types are added for today, then the diary is reopened so that
        // the year spinner, month title, day strip marker and calendar all reflect the saved data.
        DailyActivity diary = openDiary();
        addEntry(diary, R.id.daily_menu_general, "Swim", "1500 m");
        addEntry(diary, R.id.daily_menu_run, null, "10 km");
        diary = openDiary();

        assertEquals(today("yyyy"), ((android.widget.Spinner) diary.findViewById(R.id.daily_spinner_year)).getSelectedItem());
        // Month names are string resources in calendar order, so the 1-based MM value minus one
        // indexes them, for example 03 gives index 2, marzo.
        int[] months = {R.string.gennaio, R.string.febbraio, R.string.marzo, R.string.aprile, R.string.maggio, R.string.giugno,
                R.string.luglio, R.string.agosto, R.string.settembre, R.string.ottobre, R.string.novembre, R.string.dicembre};
        assertNotNull(TestSupport.findText(diary, diary.getString(months[Integer.parseInt(today("MM")) - 1])));
        int day = Integer.parseInt(today("dd"));
        // The strip lists the days of the month from position 0, so today's row is at day - 1.
        View strip = row(diary.getWindow().getDecorView(), R.id.daily_fragment_prova_recycler3, day - 1);
        assertEquals(View.VISIBLE, strip.findViewById(R.id.daily_item_marker).getVisibility());
        CompactCalendarView calendar = diary.findViewById(R.id.compactcalendar_view);
        // Both of today's entries appear on the calendar, giving two events for the current date.
        assertEquals(2, calendar.getEvents(new Date()).size());
        assertNotNull(TestSupport.findText(diary, "Swim"));
        assertNotNull(TestSupport.findText(diary, "10 km"));
        assertEquals(View.GONE, diary.findViewById(R.id.daily_retro_layout).getVisibility());

        // another day of the strip: nothing saved there
        int other = day == 1 ? 1 : day - 2;
        // other is the position of the day before yesterday, day - 2, or position 1 when today is
        // the 1st, so it never equals today's row day - 1; for example day 5 gives row 3 against
        // today's row 4.
        row(diary.getWindow().getDecorView(), R.id.daily_fragment_prova_recycler3, other).performClick();
        TestSupport.idle();
        // The empty-day layout appears and today's entry text is no longer listed.
        assertEquals(View.VISIBLE, diary.findViewById(R.id.daily_retro_layout).getVisibility());
        assertNull(TestSupport.findText(diary, "Swim"));
    }

    @Test
    public void addGeneralGymRunEntries() {
        DailyActivity diary = openDiary();
        click(diary, R.id.daily_menu_general);
        DailyNewActivity form = next(DailyNewActivity.class);
        // Saving an empty form writes nothing and shows the required-field toast.
        click(form, R.id.daily_new_btn_save);
        assertNull(TestSupport.read(dayPath()));
        assertEquals(form.getString(R.string.add_field_required), ShadowToast.getTextOfLatestToast());

        type(form, R.id.daily_day_new_typology, "Swim");
        type(form, R.id.daily_day_new_training, "1500 m");
        type(form, R.id.daily_day_new_result, "32 min");
        type(form, R.id.daily_day_new_note, "easy");
        type(form, R.id.daily_day_new_calorie_edt, "400");
        // Picks a mood and opens the colour dialog; pink needs the paid version, so the unpaid
        // user gets the pro-required dialog, which is dismissed before red is picked from the same
        // colour dialog.
        click(form, R.id.daily_new_emo_bene);
        click(form, R.id.daily_day_new_color);
        Dialog colours = ShadowDialog.getLatestDialog();
        colours.findViewById(R.id.calendar_img_pink).performClick();
        TestSupport.idle();
        assertNotNull(TestSupport.findText(dialogView(), form.getString(R.string.dialog_pro_required_title)));
        ShadowDialog.getLatestDialog().dismiss();
        colours.findViewById(R.id.calendar_img_red).performClick();
        click(form, R.id.daily_new_btn_save);
        assertTrue(form.isFinishing());
        // The saved entry keeps its text fields, type GENERAL, red stored as #F44336 and the mood
        // by name.
        Map<?, ?> entry = only(todayContent());
        assertEquals("Swim", entry.get("typology"));
        assertEquals("GENERAL", entry.get("type"));
        assertEquals("#F44336", entry.get("color"));
        assertEquals("emo_bene", entry.get("emo"));
        assertEquals("400", entry.get("calorie"));
        // The save also writes the month node's mese value and the day's days label, and copies
        // the result into user-last for Home's card.
        assertEquals(today("MM"), TestSupport.read("user-daily/" + uid + "/-" + today("yyyy") + "-Year/-" + today("MM") + "-M/mese"));
        assertEquals(today("EE-dd"), TestSupport.read(dayPath() + "/days"));
        assertEquals("32 min", TestSupport.read("user-last/" + uid + "/last_activity/daily_result"));

        // The weight button opens the same form class with the typology already set to the gym
        // string; saving adds a second entry and sets the last type to GYM.
        click(diary, R.id.daily_menu_weight);
        DailyNewActivity gym = next(DailyNewActivity.class);
        assertEquals(gym.getString(R.string.gym), ((EditText) gym.findViewById(R.id.daily_day_new_typology)).getText().toString());
        type(gym, R.id.daily_day_new_training, "Squat");
        type(gym, R.id.daily_day_new_edt3, "5x5");
        click(gym, R.id.daily_new_btn_save);
        assertEquals(2, todayContent().size());
        assertEquals("GYM", TestSupport.read("user-last/" + uid + "/last_activity/daily_type"));
    }

    @Test
    public void addPersonalEntryIsPremium() {
        DailyActivity diary = openDiary();
        click(diary, R.id.daily_menu_personal);
        DailyNewPersonalActivity free = next(DailyNewPersonalActivity.class);
        // Unpaid, the personal form shows its pro layout, and saving opens the pro-required dialog
        // instead of writing.
        assertEquals(View.VISIBLE, free.findViewById(R.id.daily_new_personal_pro_lay).getVisibility());
        type(free, R.id.daily_day_new_typology, "Climb");
        type(free, R.id.daily_day_new_training_title, "Routes");
        click(free, R.id.daily_new_btn_save);
        assertNotNull(TestSupport.findText(dialogView(), free.getString(R.string.dialog_pro_required_title)));
        dialogClick(free.getString(R.string.watch_video));
        // Choosing the video when no ad is loaded only shows a toast, so the store stays empty.
        assertEquals("Sorry, now there isn't a video ad", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.read(dayPath()));

        // Once paid, the form validates its boxes: a training value without its title sets an
        // error on the title field, and a box4 value without its title stores nothing.
        setPaid(true);
        click(diary, R.id.daily_menu_personal);
        DailyNewPersonalActivity form = next(DailyNewPersonalActivity.class);
        type(form, R.id.daily_day_new_typology, "Climb");
        type(form, R.id.daily_day_new_training, "6");
        click(form, R.id.daily_new_btn_save);
        assertNotNull(((EditText) form.findViewById(R.id.daily_day_new_training_title)).getError());
        type(form, R.id.daily_day_new_training_title, "Routes");
        type(form, R.id.daily_day_new_edt4, "7a");
        click(form, R.id.daily_new_btn_save);
        assertNull(TestSupport.read(dayPath()));
        type(form, R.id.daily_day_new_edt4_title, "Hardest");
        click(form, R.id.daily_new_btn_save);
        assertTrue(form.isFinishing());
        // The entry stores box titles and values as title_boxN and boxN; user-last receives box4
        // but no box5, which was never filled.
        Map<?, ?> entry = only(todayContent());
        assertEquals("PERSONAL", entry.get("type"));
        assertEquals("Routes", entry.get("title_box1"));
        assertEquals("7a", entry.get("box4"));
        assertEquals("7a", TestSupport.read("user-last/" + uid + "/last_activity/daily_box4"));
        assertNull(TestSupport.read("user-last/" + uid + "/last_activity/daily_box5"));
    }

    @Test
    public void personalTemplatesSaveLoadDeleteClear() {
        setPaid(true);
        DailyActivity diary = openDiary();
        click(diary, R.id.daily_menu_personal);
        DailyNewPersonalActivity form = next(DailyNewPersonalActivity.class);
        type(form, R.id.daily_day_new_typology, "Climb");
        type(form, R.id.daily_day_new_training_title, "Routes");
        type(form, R.id.daily_day_new_result_title, "Grade");
        // Saving a model with an empty name only shows the add_field toast; a named save writes
        // one model under the user, with model_name and the box titles as m_boxN.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.daily_save_model));
        dialogClick(form.getString(R.string.confirm));
        assertEquals(form.getString(R.string.add_field), ShadowToast.getTextOfLatestToast());
        form.onOptionsItemSelected(new RoboMenuItem(R.id.daily_save_model));
        dialogInput().setText("Crag");
        dialogClick(form.getString(R.string.confirm));
        Map<?, ?> model = only((Map<?, ?>) TestSupport.read("user-daily-model/Model/" + uid));
        assertEquals("Crag", model.get("model_name"));
        assertEquals("Grade", model.get("m_box2"));

        // Clearing the form after confirmation empties both the box titles and the typology.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.daily_cancel_model));
        dialogClick(form.getString(android.R.string.yes));
        assertEquals("", ((EditText) form.findViewById(R.id.daily_day_new_training_title)).getText().toString());
        assertEquals("", ((EditText) form.findViewById(R.id.daily_day_new_typology)).getText().toString());

        // The load dialog lists the saved models, and the download button of row 0 fills the form
        // back from the model.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.daily_down_model));
        TestSupport.idle();
        View list = dialogView();
        assertNotNull(TestSupport.findText(list, "Crag"));
        row(list, R.id.daily_model_recycler, 0).findViewById(R.id.daily_model_download).performClick();
        TestSupport.idle();
        assertEquals("Routes", ((EditText) form.findViewById(R.id.daily_day_new_training_title)).getText().toString());
        assertEquals("Climb", ((EditText) form.findViewById(R.id.daily_day_new_typology)).getText().toString());

        // Deleting the only model after confirmation removes the user's model node entirely.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.daily_down_model));
        TestSupport.idle();
        row(dialogView(), R.id.daily_model_recycler, 0).findViewById(R.id.daily_model_delete).performClick();
        TestSupport.idle();
        dialogClick(form.getString(R.string.yes));
        assertNull(TestSupport.read("user-daily-model/Model/" + uid));
    }

    @Test
    public void tagsCreatePickAndDelete() {
        DailyActivity diary = openDiary();
        click(diary, R.id.daily_menu_general);
        DailyNewActivity form = next(DailyNewActivity.class);
        // "my tag" leaves the tag list unwritten; the latest dialog is dismissed by hand before
        // the next tag is tried.
        newTag(form, "my tag");
        assertNull(TestSupport.read("user-daily-tag/" + uid + "/tag-list"));
        ShadowDialog.getLatestDialog().dismiss();
        newTag(form, "legs");
        newTag(form, "core2");
        // A second "legs" adds no duplicate, so the list holds two tags.
        newTag(form, "legs");
        assertEquals(2, ((Map<?, ?>) TestSupport.read("user-daily-tag/" + uid + "/tag-list")).size());

        // Each add-tag click shows the tag list; picking rows 0 and then 1 fills tag slots 1 and 2
        // in that order, each shown with a leading #.
        click(form, R.id.daily_add_tag_btn);
        row(form.getWindow().getDecorView(), R.id.daily_search_recycler_tag, 0).performClick();
        click(form, R.id.daily_add_tag_btn);
        row(form.getWindow().getDecorView(), R.id.daily_search_recycler_tag, 1).performClick();
        assertEquals("#legs", ((TextView) form.findViewById(R.id.daily_tag_1_txt)).getText().toString());
        assertEquals("#core2", ((TextView) form.findViewById(R.id.daily_tag_2_txt)).getText().toString());
        type(form, R.id.daily_day_new_typology, "Gym");
        click(form, R.id.daily_new_btn_save);
        // The entry stores tag names without the #, and a copy of it, with the month added, is
        // filed under tag-content/legs.
        Map<?, ?> entry = only(todayContent());
        assertEquals("legs", entry.get("tag1"));
        assertEquals("core2", entry.get("tag2"));
        Map<?, ?> copy = only((Map<?, ?>) TestSupport.read("user-daily-tag/" + uid + "/tag-content/legs"));
        assertEquals("Gym", copy.get("typology"));
        assertEquals(today("MM"), copy.get("month"));

        // In search, a long press on the first tag, confirmed with yes, deletes its tag-content
        // copy and removes it from the list, leaving one tag.
        diary.onOptionsItemSelected(new RoboMenuItem(R.id.daily_search));
        DailySearchActivity search = next(DailySearchActivity.class);
        assertTrue(row(search.getWindow().getDecorView(), R.id.daily_search_recycler_tag, 0).performLongClick());
        dialogClick(search.getString(R.string.yes));
        assertNull(TestSupport.read("user-daily-tag/" + uid + "/tag-content/legs"));
        assertEquals(1, ((Map<?, ?>) TestSupport.read("user-daily-tag/" + uid + "/tag-list")).size());
    }

    @Test
    public void searchEntriesByTag() {
        DailyActivity diary = openDiary();
        click(diary, R.id.daily_menu_general);
        DailyNewActivity form = next(DailyNewActivity.class);
        newTag(form, "legs");
        click(form, R.id.daily_add_tag_btn);
        row(form.getWindow().getDecorView(), R.id.daily_search_recycler_tag, 0).performClick();
        type(form, R.id.daily_day_new_typology, "Squats");
        click(form, R.id.daily_new_btn_save);
        addEntry(diary, R.id.daily_menu_general, "Swim", "1500 m");

        diary.onOptionsItemSelected(new RoboMenuItem(R.id.daily_search));
        DailySearchActivity search = next(DailySearchActivity.class);
        // Tapping a tag shows only the entries carrying it and sets the title to #legs; pressing
        // back clears those results.
        row(search.getWindow().getDecorView(), R.id.daily_search_recycler_tag, 0).performClick();
        TestSupport.idle();
        assertEquals("#legs", search.getActionBar().getTitle().toString());
        assertNotNull(TestSupport.findText(search, "Squats"));
        assertNull(TestSupport.findText(search, "Swim"));
        search.onBackPressed();
        TestSupport.idle();
        assertNull(TestSupport.findText(search, "Squats"));

        // typing in the search view, with suggestions
        RoboMenu menu = new RoboMenu(search);
        // The options menu is built on a RoboMenu so the search item can be clicked and its text
        // field reached by a depth-first search.
        search.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.findItem(R.id.action_search)).click();
        EditText query = firstEdit(search.findViewById(R.id.search_view));
        query.setText("le");
        // The suggestion list is read as the second child of the text field's parent; the text
        // "le" matches only legs.
        ListView suggestions = (ListView) ((ViewGroup) query.getParent()).getChildAt(1);
        assertEquals(1, suggestions.getAdapter().getCount());
        assertEquals("legs", suggestions.getAdapter().getItem(0));
        query.setText("nothing");
        // A search with no match shows the empty layout; the item is clicked again before
        // searching for legs, which hides that layout and lists the tagged entry.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.daily_search_retro_layout_null).getVisibility());
        ((RoboMenuItem) menu.findItem(R.id.action_search)).click();
        query.setText("legs");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.idle();
        assertNotNull(TestSupport.findText(search, "Squats"));
        assertEquals(View.GONE, search.findViewById(R.id.daily_search_retro_layout_null).getVisibility());
    }

    /** Opens the first entry of today's list in DailyDetail, as a click on the row does. */
    static DailyDetail openDetail(DailyActivity diary) {
        // Row 0 is the first of today's entries; the tests reopen the diary before calling this so
        // the list holds the saved entries.
        row(diary.getWindow().getDecorView(), R.id.daily_fragment_prova_recycler2, 0).performClick();
        return next(DailyDetail.class);
    }

    @Test
    public void viewEntryAndAttachTags() {
        DailyActivity diary = openDiary();
        click(diary, R.id.daily_menu_general);
        DailyNewActivity form = next(DailyNewActivity.class);
        newTag(form, "legs");
        type(form, R.id.daily_day_new_typology, "Swim");
        type(form, R.id.daily_day_new_result, "32 min");
        click(form, R.id.daily_new_btn_save);
        diary = openDiary();

        DailyDetail detail = openDetail(diary);
        assertEquals("Swim", ((TextView) detail.findViewById(R.id.daily_detail_typology)).getText().toString());
        assertNotNull(TestSupport.findText(detail, "32 min"));
        // The tag area is visible even for an entry saved without tags.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.daily_detail_tag_include).getVisibility());
        // Saving tags in the detail without picking one writes no tag-content; after row 0 is
        // picked, the save sets tag1 on the entry and files a copy under tag-content/legs.
        newTag(detail, "legs");
        click(detail, R.id.daily_save_tag_btn);
        assertNull(TestSupport.read("user-daily-tag/" + uid + "/tag-content"));
        click(detail, R.id.daily_add_tag_btn);
        row(detail.getWindow().getDecorView(), R.id.daily_search_recycler_tag, 0).performClick();
        click(detail, R.id.daily_save_tag_btn);
        assertEquals("#legs", ((TextView) detail.findViewById(R.id.daily_detail_tag)).getText().toString());
        assertEquals("legs", only(todayContent()).get("tag1"));
        Map<?, ?> copy = only((Map<?, ?>) TestSupport.read("user-daily-tag/" + uid + "/tag-content/legs"));
        assertEquals("Swim", copy.get("typology"));

        // "legs", tried again in the detail above and in the edit screen, stays deleted
        DailyUpdateActivity update = openUpdate(openDiary());
        // The edit screen's tag layout opens a dialog with its own new-tag button, where "legs" is
        // entered again.
        click(update, R.id.daily_update_tag_layout);
        dialogView().findViewById(R.id.daily_new_tag_btn).performClick();
        dialogInput().setText("legs");
        dialogClick(update.getString(R.string.confirm));
        // The search is opened from the first diary instance; deleting its only tag there leaves
        // no tag-list node at all.
        diary.onOptionsItemSelected(new RoboMenuItem(R.id.daily_search));
        DailySearchActivity search = next(DailySearchActivity.class);
        row(search.getWindow().getDecorView(), R.id.daily_search_recycler_tag, 0).performLongClick();
        dialogClick(search.getString(R.string.yes));
        assertNull(TestSupport.read("user-daily-tag/" + uid + "/tag-list"));
    }

    @Test
    public void duplicateEntryIsPremium() {
        DailyActivity diary = openDiary();
        addEntry(diary, R.id.daily_menu_general, "Swim", "1500 m");
        diary = openDiary();
        DailyDetail detail = openDetail(diary);
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.daily_duplicate));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Unpaid, the duplicate dialog shows its pro layout and confirming opens the pro-required
        // dialog; the year node still has a single month child, so no copy was written.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.daily_d_duplicate_pro_lay).getVisibility());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertNotNull(TestSupport.findText(dialogView(), detail.getString(R.string.dialog_pro_required_title)));
        assertEquals(1, ((Map<?, ?>) TestSupport.read("user-daily/" + uid + "/-" + today("yyyy") + "-Year")).size());

        // Paid, the pro layout is hidden and the copy lands on 10 February 2025, a Monday, while
        // today's node keeps its one entry.
        setPaid(true);
        detail = openDetail(diary);
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.daily_duplicate));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.daily_d_duplicate_pro_lay).getVisibility());
        duplicateTo10Feb2025(dialog);
        Map<?, ?> copy = only((Map<?, ?>) TestSupport.read("user-daily/" + uid + "/-2025-Year/-02-M/giorni/-10-Mon-D/content"));
        assertEquals("Swim", copy.get("typology"));
        assertEquals("1500 m", copy.get("training"));
        assertEquals(1, todayContent().size());
    }

    @Test
    public void detailShowsAndDuplicatesItsEditedValues() {
        setPaid(true);
        addEntry(openDiary(), R.id.daily_menu_general, "Swim", "1500 m");
        DailyDetail detail = openDetail(openDiary());
        click(detail, R.id.daily_detail_update);
        // The edit intent is kept so that the edit screen's result intent can be handed to the
        // detail through receiveResult.
        Intent editIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DailyUpdateActivity edit = TestSupport.start(DailyUpdateActivity.class, editIntent);
        type(edit, R.id.daily_update_training, "2000 m");
        type(edit, R.id.daily_update_note, "easy");
        click(edit, R.id.daily_update_save);
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // After the result arrives the detail shows the note, and a duplicate made afterwards
        // carries the edited training and note rather than the values the detail first loaded.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.daily_detail_note_layout).getVisibility());

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.daily_duplicate));
        Dialog dialog = ShadowDialog.getLatestDialog();
        duplicateTo10Feb2025(dialog);
        Map<?, ?> copy = only((Map<?, ?>) TestSupport.read("user-daily/" + uid + "/-2025-Year/-02-M/giorni/-10-Mon-D/content"));
        assertEquals("2000 m", copy.get("training"));
        assertEquals("easy", copy.get("note"));
    }

    /** Picks 10 February 2025 in the detail's duplicate dialog and confirms it. */
    static void duplicateTo10Feb2025(Dialog dialog) {
        // The date field opens a DatePickerDialog; updateDate uses 0-based months, so 1 is
        // February. The picker is confirmed first, then the outer AlertDialog's positive button.
        dialog.findViewById(R.id.daily_d_duplicate_edt).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2025, 1, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /** Opens DailyUpdateActivity from the day list's long press and the bottom bar's edit. */
    static DailyUpdateActivity openUpdate(DailyActivity diary) {
        // The long press must be handled and must show the second toolbar, whose edit button then
        // starts the update screen.
        assertTrue(row(diary.getWindow().getDecorView(), R.id.daily_fragment_prova_recycler2, 0).performLongClick());
        assertEquals(View.VISIBLE, diary.toolbar_2.getVisibility());
        click(diary, R.id.daily_activity_edit);
        return next(DailyUpdateActivity.class);
    }

    @Test
    public void editAndMoveEntryIsPremium() {
        DailyActivity diary = openDiary();
        addEntry(diary, R.id.daily_menu_general, "Swim", "1500 m");
        diary = openDiary();
        DailyUpdateActivity free = openUpdate(diary);
        type(free, R.id.daily_update_training, "2000 m");
        click(free, R.id.daily_update_save);
        // Unpaid, saving opens the pro-required dialog and the stored training stays 1500 m.
        assertNotNull(TestSupport.findText(dialogView(), free.getString(R.string.dialog_pro_required_title)));
        assertEquals("1500 m", only(todayContent()).get("training"));

        setPaid(true);
        DailyUpdateActivity edit = openUpdate(diary);
        // Paid, the form opens pre-filled, and saving replaces the training in place and writes no
        // tag-content.
        assertEquals("1500 m", ((EditText) edit.findViewById(R.id.daily_update_training)).getText().toString());
        type(edit, R.id.daily_update_training, "2000 m");
        click(edit, R.id.daily_update_save);
        assertTrue(edit.isFinishing());
        assertEquals("2000 m", only(todayContent()).get("training"));
        assertNull(TestSupport.read("user-daily-tag/" + uid + "/tag-content"));

        // from DailyDetail's update button, to another date
        diary = openDiary();
        DailyDetail detail = openDetail(diary);
        click(detail, R.id.daily_detail_update);
        DailyUpdateActivity move = next(DailyUpdateActivity.class);
        // Picking 4 March 2025 moves the entry: today's content is gone, the entry sits under
        // -03-M/giorni/-04-Tue-D, and that month's mese is set to 03.
        pickDate(move, R.id.daily_update_date, 2025, 3, 4);
        click(move, R.id.daily_update_save);
        assertNull(todayContent());
        Map<?, ?> moved = only((Map<?, ?>) TestSupport.read("user-daily/" + uid + "/-2025-Year/-03-M/giorni/-04-Tue-D/content"));
        assertEquals("2000 m", moved.get("training"));
        assertEquals("03", TestSupport.read("user-daily/" + uid + "/-2025-Year/-03-M/mese"));
        assertNull(TestSupport.read("user-daily-tag/" + uid + "/tag-content"));

        // a later entry with the edited entry's old training keeps its own values on Home's card
        addEntry(openDiary(), R.id.daily_menu_general, "Pool", "1500 m");
        // The new entry's training equals the moved entry's old value, 1500 m, and user-last shows
        // the new entry's value.
        assertEquals("1500 m", TestSupport.read("user-last/" + uid + "/last_activity/daily_training"));
    }

    @Test
    public void deleteEntryClearsLastActivity() {
        DailyActivity diary = openDiary();
        addEntry(diary, R.id.daily_menu_general, "Swim", "1500 m");
        click(diary, R.id.daily_menu_general);
        DailyNewActivity form = next(DailyNewActivity.class);
        type(form, R.id.daily_day_new_typology, "Run");
        type(form, R.id.daily_day_new_result, "45 min");
        click(form, R.id.daily_new_btn_save);
        diary = openDiary();

        // the first entry is not the last activity: the card stays
        row(diary.getWindow().getDecorView(), R.id.daily_fragment_prova_recycler2, 0).performLongClick();
        // Deleting row 0, the first of two entries, leaves the later entry's result in user-last;
        // deleting the remaining one removes the content node and the last_activity result and
        // type.
        click(diary, R.id.daily_activity_delete);
        dialogClick(diary.getString(R.string.yes));
        assertEquals(1, todayContent().size());
        assertEquals("45 min", TestSupport.read("user-last/" + uid + "/last_activity/daily_result"));

        diary = openDiary();
        row(diary.getWindow().getDecorView(), R.id.daily_fragment_prova_recycler2, 0).performLongClick();
        click(diary, R.id.daily_activity_delete);
        dialogClick(diary.getString(R.string.yes));
        assertNull(todayContent());
        assertNull(TestSupport.read("user-last/" + uid + "/last_activity/daily_result"));
        assertNull(TestSupport.read("user-last/" + uid + "/last_activity/daily_type"));
    }

    @Test
    public void shareEntryAsText() {
        DailyActivity diary = openDiary();
        click(diary, R.id.daily_menu_general);
        DailyNewActivity form = next(DailyNewActivity.class);
        type(form, R.id.daily_day_new_typology, "Swim");
        type(form, R.id.daily_day_new_training, "1500 m");
        type(form, R.id.daily_day_new_note, "easy");
        click(form, R.id.daily_new_btn_save);
        diary = openDiary();
        // The row's share button starts a chooser that wraps an ACTION_SEND intent; its text holds
        // the typology, the training and a Note: line, and no literal null for the fields left
        // unset.
        row(diary.getWindow().getDecorView(), R.id.daily_fragment_prova_recycler2, 0).findViewById(R.id.daily_item_2_share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Swim") && text.contains("1500 m") && text.contains("Note: easy"));
        assertFalse(text.contains("null"));
    }
}
