/*
 * Robolectric tests for the exercise hub reached from Home, the user's own categories, and the
 * exercises filed under them. Controls are found by their visible label through view(), which
 * walks the whole view tree for a clickable view whose text or content description matches, and
 * follow() starts whichever activity the previous screen asked for. Stored data is checked under
 * Exercises/user_exercises/<uid>/my-exercise, where categories and exercises sit under generated
 * keys that keyOf recovers from their titles. Edit results are handed back by hand with
 * receiveResult, and the premium editor is unlocked by writing the PRO_VERSION preference.
 */
package com.sylatro.sporttrack.Exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.sylatro.sporttrack.Exercise.MyExercise.ExerciseMyActivity;
import com.sylatro.sporttrack.Exercise.MyExercise.ExerciseMyActivityList;
import com.sylatro.sporttrack.Exercise.MyExercise.ExerciseMyAddCategory;
import com.sylatro.sporttrack.Exercise.MyExercise.ExerciseMyAddExecise;
import com.sylatro.sporttrack.Exercise.MyExercise.ExerciseMyDetail;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseSchedeActivity;
import com.sylatro.sporttrack.Exercise.Standard.ExerciseActivity;
import com.sylatro.sporttrack.FullSizeImage;
import com.sylatro.sporttrack.Home.HomeActivity;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.TestSupport;
import com.sylatro.sporttrack.Trainer.TrainerIntroActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Jobs 1 to 3: the exercise hub, my categories and my exercises. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseMyTest {

    /**
     * Id returned by signUp; my() puts it into every stored path read here.
     */
    private String uid;

    @Before
    public void setUp() {
        TestSupport.reset();
        uid = TestSupport.signUp("ann@example.com", "ann");
    }

    static Intent next(Activity activity) {
        // Pops the next intent this activity started, or null if there is none; each call consumes
        // it, so a later call sees the following start.
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) {
        Intent intent = next(from);
        try {
            // Starts the class named by the intent's component with that intent, so its extras
            // reach the new screen; the caller's variable type fixes T, and a mismatch fails as
            // ClassCastException at the assignment.
            return TestSupport.start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A clickable view whose text or content description is the given one, shown or not. */
    static View view(View root, String label) {
        // Text is taken only from TextViews; String.valueOf turns a null text or description into
        // "null". The search is depth-first, checks a view before its children, ignores visibility
        // and returns the first match.
        CharSequence text = root instanceof android.widget.TextView ? ((android.widget.TextView) root).getText() : null;
        if (root.isClickable() && (label.contentEquals(String.valueOf(text)) || label.contentEquals(String.valueOf(root.getContentDescription())))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = view(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(Activity activity, String label) {
        view(activity.getWindow().getDecorView(), label).performClick();
        TestSupport.idle();
    }

    static void clickDialog(String label) {
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
        TestSupport.idle();
    }

    /** The row of a list that shows the given text. */
    static View row(Activity activity, String text) {
        // Only the rows the recycler holds as children are scanned, so a row that is not laid out
        // is not found and null is returned.
        ViewGroup list = activity.findViewById(R.id.exercise_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String my(String path) {
        // For example, my("category") gives Exercises/user_exercises/<uid>/my-exercise/category.
        return "Exercises/user_exercises/" + uid + "/my-exercise/" + path;
    }

    private String addCategory(ExerciseMyActivity my, String title, String des) {
        // The assert on isFinishing confirms the title passed validation, since a rejected save
        // keeps the screen open; the title is returned for use as a label.
        click(my, "Add category");
        ExerciseMyAddCategory add = follow(my);
        type(add, R.id.exercise_my_category_title, title);
        type(add, R.id.exercise_my_category_des, des);
        click(add, "Save");
        assertTrue(add.isFinishing());
        return title;
    }

    @SuppressWarnings("unchecked")
    private String keyOf(String path, String title) {
        // Returns the key of the first child whose title equals the given one, or null; a missing
        // node makes the cast map null and the loop throws NullPointerException.
        for (Map.Entry<String, Object> e : ((Map<String, Object>) TestSupport.read(path)).entrySet()) {
            if (title.equals(((Map<String, Object>) e.getValue()).get("title"))) return e.getKey();
        }
        return null;
    }

    @Test
    public void hubOpensEachPartFromHome() {
        // Home's exercise card opens the hub; each of its three image buttons is checked only by
        // the class name it starts, and the Trainer label opens the trainer intro with its title.
        HomeActivity home = TestSupport.start(HomeActivity.class, new Intent());
        home.findViewById(R.id.home_card_exercise).performClick();
        ExerciseGeneralActivity hub = follow(home);

        hub.findViewById(R.id.exercise_my_img).performClick();
        assertEquals(ExerciseMyActivity.class.getName(), next(hub).getComponent().getClassName());
        hub.findViewById(R.id.exercise_srd_img).performClick();
        assertEquals(ExerciseActivity.class.getName(), next(hub).getComponent().getClassName());
        hub.findViewById(R.id.exercise_sch_img).performClick();
        assertEquals(ExerciseSchedeActivity.class.getName(), next(hub).getComponent().getClassName());
        click(hub, "Trainer");
        TrainerIntroActivity trainer = follow(hub);
        assertEquals(hub.getString(R.string.trainer_intro_title), trainer.getActionBar().getTitle());
    }

    @Test
    public void categoriesAreAddedCountedEditedAndDeleted() {
        ExerciseMyActivity my = TestSupport.start(ExerciseMyActivity.class, new Intent());
        // With no categories the empty layout shows; saving a blank title sets REQUIRED on the
        // field, keeps the screen open and writes nothing.
        assertEquals(View.VISIBLE, my.findViewById(R.id.body_general_retro_layout).getVisibility());

        click(my, "Add category");
        ExerciseMyAddCategory empty = follow(my);
        click(empty, "Save");
        assertEquals("REQUIRED", ((EditText) empty.findViewById(R.id.exercise_my_category_title)).getError());
        assertFalse(empty.isFinishing());
        assertNull(TestSupport.read(my("category")));

        addCategory(my, "Legs", "Leg day");
        addCategory(my, "Core", "");
        String legs = keyOf(my("category"), "Legs");
        // Idle lets pending updates run before the rows are read; a new category shows a count of
        // 0 Exercise.
        TestSupport.idle();
        assertEquals(View.GONE, my.findViewById(R.id.body_general_retro_layout).getVisibility());
        assertNotNull(row(my, "Core"));
        assertNotNull(TestSupport.findText(row(my, "Legs"), "0 Exercise"));

        row(my, "Legs").performClick();
        ExerciseMyActivityList list = follow(my);
        assertEquals("Legs", list.getActionBar().getTitle());
        assertEquals(View.VISIBLE, list.findViewById(R.id.body_general_retro_layout).getVisibility());

        // Edit passes the category to the add screen, which loads its description; the result is
        // handed back so that the list's title follows the rename.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        Intent editIntent = next(list);
        ExerciseMyAddCategory edit = TestSupport.start(ExerciseMyAddCategory.class, editIntent);
        assertEquals("Leg day", ((EditText) edit.findViewById(R.id.exercise_my_category_des)).getText().toString());
        type(edit, R.id.exercise_my_category_title, "Legs and hips");
        click(edit, "Save");
        assertEquals("Legs and hips", TestSupport.read(my("category/" + legs + "/title")));
        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Legs and hips", list.getActionBar().getTitle());

        // Delete, once confirmed, removes the category node and closes the list, and the hub no
        // longer shows the renamed row.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        clickDialog(list.getString(R.string.yes));
        assertNull(TestSupport.read(my("category/" + legs)));
        assertTrue(list.isFinishing());
        TestSupport.idle();
        assertNull(row(my, "Legs and hips"));
    }

    @Test
    public void exerciseIsCreatedWithImageViewedEditedAndDeleted() throws Exception {
        ExerciseMyActivity my = TestSupport.start(ExerciseMyActivity.class, new Intent());
        addCategory(my, "Legs", "");
        addCategory(my, "Core", "");
        String core = keyOf(my("category"), "Core");

        click(my, "Add exercise");
        ExerciseMyAddExecise add = follow(my);
        Spinner spinner = add.findViewById(R.id.exercise_my_category_spinner);
        // With two categories added, the spinner holds four items.
        assertEquals(4, spinner.getCount());
        // Save asks first for a title and then for a chosen category, showing a toast, and writes
        // nothing until both are set.
        click(add, "Save");
        assertEquals("REQUIRED", ((EditText) add.findViewById(R.id.exercise_my_category_title)).getError());
        type(add, R.id.exercise_my_category_title, "Squat");
        click(add, "Save");
        assertEquals(add.getString(R.string.body_add_choose_category), ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.read(my("exercises")));

        // The image button sends an ACTION_PICK for images; returning a temporary file's Uri as
        // the result leads to the upload_done toast, and the stored link later points to an
        // existing file.
        add.findViewById(R.id.exercise_my_category_image).performClick();
        Intent pick = next(add);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        File photo = File.createTempFile("squat", ".png");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestSupport.idle();
        assertEquals(add.getString(R.string.upload_done), ShadowToast.getTextOfLatestToast());

        // Position 2 is stored as Core's key, the second category added.
        spinner.setSelection(2);
        type(add, R.id.exercise_my_category_des, "Deep squat");
        type(add, R.id.exercise_my_category_method, "Three slow sets");
        click(add, "Save");
        String squat = keyOf(my("exercises"), "Squat");
        Map<?, ?> stored = (Map<?, ?>) TestSupport.read(my("exercises/" + squat));
        assertEquals(core, stored.get("category"));
        assertEquals("Deep squat", stored.get("description"));
        String link = (String) stored.get("imageLink");
        assertTrue(link.startsWith("file:") && new File(Uri.parse(link).getPath()).isFile());
        TestSupport.idle();
        // Core's row count becomes 1 Exercise once idle has run.
        assertNotNull(TestSupport.findText(row(my, "Core"), "1 Exercise"));

        row(my, "Core").performClick();
        ExerciseMyActivityList list = follow(my);
        // The detail shows the method text, and its image opens full size with the stored link
        // passed as the LINK extra.
        row(list, "Squat").performClick();
        ExerciseMyDetail detail = follow(list);
        assertNotNull(TestSupport.findText(detail, "Three slow sets"));
        detail.findViewById(R.id.exercise_detail_img).performClick();
        assertEquals(link, next(detail).getStringExtra(FullSizeImage.LINK));

        // Editing is premium: unpaid, the editor offers the purchase and closes on "No".
        click(detail, "Edit");
        // The same edit intent is started twice: once unpaid, closed on No, and again after
        // PRO_VERSION is set, when the editor loads the saved category at spinner position 2.
        Intent editIntent = next(detail);
        ExerciseMyAddExecise locked = TestSupport.start(ExerciseMyAddExecise.class, editIntent);
        clickDialog(locked.getString(android.R.string.no));
        assertTrue(locked.isFinishing());

        detail.getSharedPreferences("PRO_VERSION", 0).edit().putString("pros", "true").commit();
        ExerciseMyAddExecise edit = TestSupport.start(ExerciseMyAddExecise.class, editIntent);
        assertEquals(2, ((Spinner) edit.findViewById(R.id.exercise_my_category_spinner)).getSelectedItemPosition());
        type(edit, R.id.exercise_my_category_title, "Front squat");
        click(edit, "Save");
        assertEquals("Front squat", TestSupport.read(my("exercises/" + squat + "/title")));
        shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertNotNull(TestSupport.findText(detail, "Front squat"));

        // Delete, once confirmed, removes the exercise node and closes the detail.
        click(detail, "Delete");
        clickDialog(detail.getString(R.string.yes));
        assertNull(TestSupport.read(my("exercises/" + squat)));
        assertTrue(detail.isFinishing());
    }
}
