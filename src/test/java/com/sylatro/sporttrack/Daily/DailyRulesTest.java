/*
 * Robolectric tests of rules the diary relies on, built from DailyTest's helpers for opening
 * screens, typing, picking dates and finding rows. Each test signs up one user after a reset and
 * checks database paths under that uid with TestSupport.read. The tests cover the year spinner and
 * the day strip's February length, the colour and tag copies left by a duplicate, and the
 * long-press path that deletes a tag.
 */
package com.sylatro.sporttrack.Daily;

import static com.sylatro.sporttrack.Daily.DailyTest.click;
import static com.sylatro.sporttrack.Daily.DailyTest.dialogClick;
import static com.sylatro.sporttrack.Daily.DailyTest.dialogView;
import static com.sylatro.sporttrack.Daily.DailyTest.duplicateTo10Feb2025;
import static com.sylatro.sporttrack.Daily.DailyTest.next;
import static com.sylatro.sporttrack.Daily.DailyTest.only;
import static com.sylatro.sporttrack.Daily.DailyTest.openDetail;
import static com.sylatro.sporttrack.Daily.DailyTest.openDiary;
import static com.sylatro.sporttrack.Daily.DailyTest.pickDate;
import static com.sylatro.sporttrack.Daily.DailyTest.row;
import static com.sylatro.sporttrack.Daily.DailyTest.today;
import static com.sylatro.sporttrack.Daily.DailyTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Rules and faults the diary's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DailyRulesTest {

    /**
     * Uid of the only user, used to build the user-last and user-daily-tag paths that are checked.
     */
    private String uid;

    @Before
    public void setUp() {
        TestSupport.reset();
        uid = TestSupport.signUp("ann@example.com", "ann");
    }

    /**
     * Saves one entry with the given date and typology through the general-menu form; February is
     * passed as month 2.
     */
    private void addOn(DailyActivity diary, int year, int month, int day, String typology) {
        click(diary, R.id.daily_menu_general);
        DailyNewActivity form = next(DailyNewActivity.class);
        pickDate(form, R.id.daily_day_new_date, year, month, day);
        type(form, R.id.daily_day_new_typology, typology);
        click(form, R.id.daily_new_btn_save);
    }

    private static int dayCount(DailyActivity diary, String year) {
        Spinner years = diary.findViewById(R.id.daily_spinner_year);
        for (int i = 0; i < years.getCount(); i++) {
            // Selects the matching year if it exists. When the year is absent nothing changes, and
            // the assert below fails, showing the selection that was current.
            if (years.getItemAtPosition(i).equals(year)) years.setSelection(i);
        }
        TestSupport.idle();
        assertEquals(year, years.getSelectedItem());
        RecyclerView strip = diary.findViewById(R.id.daily_fragment_prova_recycler3);
        // Returns how many items the day strip holds once the chosen year has been applied.
        return strip.getChildCount();
    }

    @Test
    public void currentYearIsTheDefaultAndFebruaryFollowsLeapYears() {
        DailyActivity diary = openDiary();
        Spinner years = diary.findViewById(R.id.daily_spinner_year);
        assertEquals(today("yyyy"), years.getSelectedItem());
        // The current year is also stored in the "YEAR" preferences, wrapped as "-yyyy-Year".
        assertEquals("-" + today("yyyy") + "-Year",
                diary.getSharedPreferences("YEAR", 0).getString("year", null));

        // Adds entries in a non-leap and a leap year. The strip must then hold 28 days for the
        // first and 29 for the second, with the February label shown.
        addOn(diary, 2025, 2, 10, "Swim");
        addOn(diary, 2024, 2, 12, "Bike");
        assertEquals(28, dayCount(diary, "2025"));
        assertNotNull(TestSupport.findText(diary, diary.getString(R.string.febbraio)));
        assertEquals(29, dayCount(diary, "2024"));
    }

    @Test
    public void duplicateKeepsColourAndFilesTagCopiesUnderTheNewMonth() {
        // Turns on the paid state before the tag steps.
        DailyTest.setPaid(true);
        DailyActivity diary = openDiary();
        click(diary, R.id.daily_menu_general);
        DailyNewActivity form = next(DailyNewActivity.class);
        DailyTest.newTag(form, "legs");
        click(form, R.id.daily_add_tag_btn);
        // Picks the new tag from row 0 so the saved entry carries "legs".
        row(form.getWindow().getDecorView(), R.id.daily_search_recycler_tag, 0).performClick();
        type(form, R.id.daily_day_new_typology, "Squats");
        type(form, R.id.daily_day_new_calorie_edt, "300");
        click(form, R.id.daily_new_btn_save);
        diary = openDiary();

        DailyDetail detail = openDetail(diary);
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.daily_duplicate));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The helper duplicates the entry into month "02".
        duplicateTo10Feb2025(dialog);

        // The last-activity colour stays "#4CAF50" after the duplicate.
        assertEquals("#4CAF50", TestSupport.read("user-last/" + uid + "/last_activity/daily_color"));
        Map<?, ?> copies = (Map<?, ?>) TestSupport.read("user-daily-tag/" + uid + "/tag-content/legs");
        assertEquals(2, copies.size());
        java.util.List<Object> months = new java.util.ArrayList<>();
        for (Object copy : copies.values()) months.add(((Map<?, ?>) copy).get("month"));
        // There are two tag copies: the original, in the current month, and the duplicate, filed
        // under "02". The failure message lists the months found.
        assertTrue(months.toString(), months.contains("02") && months.contains(today("MM")));
    }

    @Test
    public void longPressOnATagOnlyAsksToDeleteIt() {
        DailyTest.setPaid(true);
        DailyActivity diary = openDiary();
        click(diary, R.id.daily_menu_general);
        DailyNewActivity form = next(DailyNewActivity.class);
        DailyTest.newTag(form, "legs");
        type(form, R.id.daily_day_new_typology, "Swim");
        click(form, R.id.daily_new_btn_save);
        diary = openDiary();

        DailyDetail detail = openDetail(diary);
        // Long press reports handled, leaves the tag slot text empty instead of applying the tag,
        // and only opens the delete-tag dialog.
        assertTrue(row(detail.getWindow().getDecorView(), R.id.daily_search_recycler_tag, 0).performLongClick());
        TestSupport.idle();
        assertEquals("", ((android.widget.TextView) detail.findViewById(R.id.daily_tag_1_txt)).getText().toString());
        assertNotNull(TestSupport.findText(dialogView(), detail.getString(R.string.daily_delete_tag)));

        DailyUpdateActivity update = DailyTest.openUpdate(openDiary());
        click(update, R.id.daily_update_tag_layout);
        // In the update screen's tag dialog, a long press followed by Yes deletes the only tag, so
        // the whole tag-list node is gone.
        assertTrue(row(dialogView(), R.id.daily_search_recycler_tag, 0).performLongClick());
        TestSupport.idle();
        dialogClick(update.getString(R.string.yes));
        assertEquals(null, TestSupport.read("user-daily-tag/" + uid + "/tag-list"));
    }
}
