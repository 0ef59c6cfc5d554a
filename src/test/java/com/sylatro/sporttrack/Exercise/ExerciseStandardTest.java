/*
 * Robolectric tests for the standard exercise catalogue: per-type counts, group filtering, entry
 * details in English and Italian, favourites per type and across types, adding a favourite to a
 * card, and the developer screen that writes a new catalogue entry. The static helpers page, row
 * and rows are shared with ExerciseSchedeTest for locating pager pages and list rows. The default
 * locale is saved when the test instance is created and restored after each test, since one test
 * switches it to Italian.
 */
package com.sylatro.sporttrack.Exercise;

import static com.sylatro.sporttrack.Exercise.ExerciseMyTest.follow;
import static com.sylatro.sporttrack.Exercise.ExerciseMyTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylatro.sporttrack.Exercise.Standard.ExerciseActivity;
import com.sylatro.sporttrack.Exercise.Standard.ExerciseDetail;
import com.sylatro.sporttrack.Exercise.Standard.ExerciseDeveloperArea;
import com.sylatro.sporttrack.Exercise.Standard.ExerciseSpecificActivity;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;
import java.util.Map;

/** Jobs 4, 5 and 9: the standard catalogue, its details, favourites and a new catalogue entry. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseStandardTest {

    private String uid;
    /**
     * Captured when JUnit creates the instance for a test, before any test body can change the
     * default.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        TestSupport.reset();
        uid = TestSupport.signUp("ann@example.com", "ann");
    }

    @After
    public void tearDown() {
        // Restores the locale so the Italian switch cannot reach later tests.
        Locale.setDefault(locale);
    }

    /** The view of a tab's fragment. */
    static View page(AppCompatActivity activity, int position) {
        // Finds a tab's fragment by the "android:switcher:<pager id>:<position>" tag a
        // FragmentPagerAdapter gives it; the tests use position 0 for the full list and 1 for
        // favourites, and getView fails with a null pointer if no such fragment exists.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    /** The rows of a page's list, by the title each shows. */
    static View row(View page, int listId, String text) {
        // Passes over children whose layout width is 0 and returns the first remaining child
        // containing the text, or null, which the tests use to assert a row is absent.
        ViewGroup list = page.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.getLayoutParams().width != 0) {
                if (TestSupport.findText(child, text) != null) return child;
            }
        }
        return null;
    }

    /**
     * Counts every child of the exercise list, including zero-width ones that row would skip.
     */
    static int rows(View page) {
        return ((ViewGroup) page.findViewById(R.id.exercise_recycler)).getChildCount();
    }

    /**
     * Starts the catalogue with the given intent, clicks a type button on its first tab, and
     * returns the type screen that click launched.
     */
    private ExerciseSpecificActivity openType(Intent hubIntent, int buttonId) {
        ExerciseActivity catalogue = TestSupport.start(ExerciseActivity.class, hubIntent);
        page(catalogue, 0).findViewById(buttonId).performClick();
        return follow(catalogue);
    }

    /**
     * Checks catalogue counts, filters stretching by a group and clears it, then opens one entry's
     * detail in English and in Italian from the same intent.
     */
    @Test
    public void catalogueShowsTypesGroupsAndDetailInTwoLanguages() {
        ExerciseActivity catalogue = TestSupport.start(ExerciseActivity.class, new Intent());
        View all = page(catalogue, 0);
        assertEquals("3 Exercise", ((TextView) all.findViewById(R.id.exercise_streching_count)).getText().toString());
        assertEquals("3 Exercise", ((TextView) all.findViewById(R.id.exercise_abdominal_count)).getText().toString());

        all.findViewById(R.id.esexise_all_streching).performClick();
        ExerciseSpecificActivity stretching = follow(catalogue);
        assertEquals(stretching.getString(R.string.exercise_specific_streching), stretching.getActionBar().getTitle());
        View list = page(stretching, 0);
        assertEquals(3, rows(list));
        assertNotNull(row(list, R.id.exercise_recycler, "Quad stretch"));

        row(list, R.id.exercise_recycler_category, "Back").performClick();
        TestSupport.idle();
        // Choosing a group shows its name and narrows the list from three rows to one.
        assertEquals("Back", ((TextView) list.findViewById(R.id.exercise_group_txt)).getText().toString());
        assertEquals(1, rows(list));
        assertNotNull(row(list, R.id.exercise_recycler, "Cat and cow"));
        list.findViewById(R.id.exercise_group_clear).performClick();
        TestSupport.idle();
        assertEquals(3, rows(list));

        row(list, R.id.exercise_recycler, "Quad stretch").performClick();
        Intent detailIntent = next(stretching);
        // The detail is started from the captured intent so the same intent can be reused for the
        // Italian screen.
        ExerciseDetail detail = TestSupport.start(ExerciseDetail.class, detailIntent);
        assertEquals("Quad stretch", ((TextView) detail.findViewById(R.id.exercise_detail_title)).getText().toString());
        assertNotNull(TestSupport.findText(detail, "Stretches the front of the thigh."));
        // Launched without card extras, the detail hides the add button.
        assertEquals(View.GONE, detail.findViewById(R.id.exercise_add_to).getVisibility());

        // Set before starting the second screen so it loads the Italian title and description.
        Locale.setDefault(Locale.ITALIAN);
        ExerciseDetail italian = TestSupport.start(ExerciseDetail.class, detailIntent);
        assertEquals("Allungamento quadricipiti", ((TextView) italian.findViewById(R.id.exercise_detail_title)).getText().toString());
        assertNotNull(TestSupport.findText(italian, "In piedi, tieni un piede"));
    }

    /**
     * Stars three abdominal exercises and one stretch, filters favourites by group and by type,
     * adds a favourite to a card from the card route, then unstars one.
     */
    @Test
    public void favouritesAreToggledListedByCategoryAndAddedToACard() {
        ExerciseSpecificActivity abdominal = openType(new Intent(), R.id.esexise_all_abdominal);
        View list = page(abdominal, 0);
        row(list, R.id.exercise_recycler, "Crunch").findViewById(R.id.exercise_item_toggle).performClick();
        row(list, R.id.exercise_recycler, "Leg raise").findViewById(R.id.exercise_item_toggle).performClick();
        row(list, R.id.exercise_recycler, "Plank").findViewById(R.id.exercise_item_toggle).performClick();
        TestSupport.idle();
        String favourites = "Exercises/user_exercises/" + uid + "/favorites/";
        // Each favourite is stored under the user's favorites node with the type it came from.
        assertEquals("abdominal", TestSupport.read(favourites + "abs-001/type"));
        View typeFavourites = page(abdominal, 1);
        assertEquals(3, rows(typeFavourites));
        row(typeFavourites, R.id.exercise_recycler_category, "Lower").performClick();
        TestSupport.idle();
        assertNotNull(row(typeFavourites, R.id.exercise_recycler, "Leg raise"));
        assertNull(row(typeFavourites, R.id.exercise_recycler, "Crunch"));
        ExerciseSpecificActivity stretching = openType(new Intent(), R.id.esexise_all_streching);
        row(page(stretching, 0), R.id.exercise_recycler, "Cat and cow").findViewById(R.id.exercise_item_toggle).performClick();
        TestSupport.idle();

        // From a card's "add" choice, the favourites tab offers the add button on each row.
        Intent fromCard = new Intent().putExtra(ExerciseActivity.SCHEDULED, "true").putExtra(ExerciseActivity.SCHEDULED_REF, "card-1");
        ExerciseActivity catalogue = TestSupport.start(ExerciseActivity.class, fromCard);
        View favs = page(catalogue, 1);
        // Four favourites across types: the three abdominal ones plus Cat and cow.
        assertEquals(4, rows(favs));
        row(favs, R.id.exercise_recycler_category, "Abdominal").performClick();
        TestSupport.idle();
        assertEquals(3, rows(favs));
        View plank = row(favs, R.id.exercise_recycler, "Plank");
        plank.performClick();
        Intent detail = next(catalogue);
        assertEquals("abdominal", detail.getStringExtra(ExerciseDetail.TYPE));
        // A row click carries the type and the card flag on to the detail intent.
        assertEquals("true", detail.getStringExtra(ExerciseDetail.SCHEDULED));

        View add = plank.findViewById(R.id.exercise_add_to);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.exercise_schede_add_reps)).setText("20");
        dialog.findViewById(R.id.exercise_schede_add_positive).performClick();
        TestSupport.idle();
        dialog.findViewById(R.id.exercise_schede_add_positive).performClick();
        TestSupport.idle();
        // Reads the first stored entry of the card's content.
        Map<?, ?> entry = (Map<?, ?>) ((Map<?, ?>) TestSupport.read("Exercises/user_exercises/" + uid + "/scheduled/card-1/content")).values().iterator().next();
        assertEquals("abs-003", entry.get("exercise_id"));
        assertEquals("abdominal", entry.get("std_type"));
        assertEquals("20", entry.get("reps"));
        // Read through Number so the check holds whatever integer type the database returns.
        assertEquals(1, ((Number) entry.get("order")).intValue());

        // Unstarred on the favourites tab, the favourite and its row go.
        ExerciseActivity plain = TestSupport.start(ExerciseActivity.class, new Intent());
        // Unstarring on the favourites tab of a plain catalogue.
        row(page(plain, 1), R.id.exercise_recycler, "Crunch").findViewById(R.id.exercise_item_toggle).performClick();
        TestSupport.idle();
        assertNull(TestSupport.read(favourites + "abs-001"));
        // The favourites tab drops from four rows to three.
        assertEquals(3, rows(page(plain, 1)));
    }

    /**
     * Fills the developer form, checks the English and Italian titles are written under the
     * catalogue node, and that the new entry counts and opens like the seeded ones.
     */
    @Test
    public void developerAreaWritesACatalogueEntry() {
        ExerciseDeveloperArea area = TestSupport.start(ExerciseDeveloperArea.class, new Intent());
        ((EditText) area.findViewById(R.id.exercise_developer_add_typr)).setText("abdominal");
        ((EditText) area.findViewById(R.id.exercise_developer_add_id)).setText("abs-004");
        ((EditText) area.findViewById(R.id.exercise_developer_add_title_en)).setText("Side plank");
        ((EditText) area.findViewById(R.id.exercise_developer_add_des_en)).setText("Works the obliques.");
        ((EditText) area.findViewById(R.id.exercise_developer_add_title_it)).setText("Plank laterale");
        ExerciseMyTest.click(area, "Add");
        assertEquals("Side plank", TestSupport.read("Exercises/all_exercise/abdominal/abs-004/title_en"));
        assertEquals("Plank laterale", TestSupport.read("Exercises/all_exercise/abdominal/abs-004/title_it"));

        ExerciseActivity catalogue = TestSupport.start(ExerciseActivity.class, new Intent());
        // The abdominal count rises from the seeded three to four.
        assertEquals("4 Exercise", ((TextView) page(catalogue, 0).findViewById(R.id.exercise_abdominal_count)).getText().toString());
        // Opened straight from its key and type extras, without going through a list row.
        ExerciseDetail detail = TestSupport.start(ExerciseDetail.class, new Intent()
                .putExtra(ExerciseDetail.POSTKEY, "abs-004").putExtra(ExerciseDetail.TYPE, "abdominal"));
        assertNotNull(TestSupport.findText(detail, "Works the obliques."));
    }
}
