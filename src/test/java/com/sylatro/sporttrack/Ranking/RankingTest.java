/*
 * Robolectric tests of the monthly ranking screen: picking a month through the menu dialog,
 * ordering users by points with a trophy image, live reordering when points change, and the intro
 * panel that is dismissed once and shows again for a month with no entries. Entries live under
 * "ranking/user-ranking/<year>-<month>/<key>" with a uid and a point value; the screen shows the
 * names of those uids. Rows are found by a user's name and read for their rank number, points and
 * trophy image.
 */
package com.sylatro.sporttrack.Ranking;

import static com.sylatro.sporttrack.TestSupport.findText;
import static com.sylatro.sporttrack.TestSupport.idle;
import static com.sylatro.sporttrack.TestSupport.signUp;
import static com.sylatro.sporttrack.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        // A signed-in user is needed before the ranking screen is opened.
        signUp("me@example.com", "Carla");
    }

    private static View row(RankingActivity activity, String name) {
        // The name text view is taken as a direct child of the row, so its parent is the whole
        // row.
        return (View) findText(activity.findViewById(R.id.ranking_list), name).getParent();
    }

    private static String rank(RankingActivity activity, String name) {
        return ((TextView) row(activity, name).findViewById(R.id.ranking_txt_number)).getText().toString();
    }

    private static void pickMonth(RankingActivity activity, int month, int year) {
        // The month menu item is passed straight to onOptionsItemSelected, so no inflated menu is
        // needed.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.ranking_month));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.ranking_picker_month)).setValue(month);
        ((NumberPicker) dialog.findViewById(R.id.ranking_picker_year)).setValue(year);
        // Both pickers are set first, then the positive button loads the chosen month and idle
        // delivers the data.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void pickedMonthShowsUsersByPointWithTrophies() {
        RankingActivity activity = start(RankingActivity.class, new Intent());
        pickMonth(activity, 1, 2025);

        // The action bar title shows the name of the chosen month.
        assertEquals("January", activity.getActionBar().getTitle());
        assertEquals("1", rank(activity, "Anna"));
        assertEquals("2", rank(activity, "Marco"));
        assertEquals("3", rank(activity, "Luca"));
        ImageView trophy = row(activity, "Anna").findViewById(R.id.ranking_img);
        // The top entry shows the trofeo drawable, checked by the resource it was created from.
        assertEquals(R.drawable.trofeo, shadowOf(trophy.getDrawable()).getCreatedFromResId());
        assertEquals("120", ((TextView) row(activity, "Anna").findViewById(R.id.ranking_point)).getText().toString());
    }

    @Test
    public void rankFollowsPointsNotKeysAndUpdatesLive() {
        // Rank follows points, not keys: key b has 300 and comes first, c with 50 is second, and a
        // with 10 is last, even though a sorts first by key.
        String[][] rows = {{"a", "rankuser1", "10"}, {"b", "rankuser2", "300"}, {"c", "rankuser3", "50"}};
        for (String[] r : rows) {
            FirebaseDatabase.getInstance().getReference().child("ranking/user-ranking/2025-2/" + r[0] + "/uid").setValue(r[1]);
            FirebaseDatabase.getInstance().getReference().child("ranking/user-ranking/2025-2/" + r[0] + "/point").setValue(Long.parseLong(r[2]));
        }
        RankingActivity activity = start(RankingActivity.class, new Intent());
        pickMonth(activity, 2, 2025);
        assertEquals("1", rank(activity, "Marco"));
        assertEquals("2", rank(activity, "Luca"));
        assertEquals("3", rank(activity, "Anna"));

        // Raising key a to 500 while the screen is open must move it to first place and update its
        // shown points without reopening.
        FirebaseDatabase.getInstance().getReference().child("ranking/user-ranking/2025-2/a/point").setValue(500L);
        idle();
        assertEquals("1", rank(activity, "Anna"));
        assertEquals("500", ((TextView) row(activity, "Anna").findViewById(R.id.ranking_point)).getText().toString());
    }

    @Test
    public void introPanelHidesOnOkAndReturnsForEmptyMonth() {
        RankingActivity activity = start(RankingActivity.class, new Intent());
        View intro = activity.findViewById(R.id.ranking_layout_intro);
        assertEquals(View.VISIBLE, intro.getVisibility());
        activity.findViewById(R.id.ranking_ok_button).performClick();
        // The OK button hides the intro panel.
        assertEquals(View.GONE, intro.getVisibility());

        pickMonth(activity, 1, 2025);
        RankingActivity again = start(RankingActivity.class, new Intent());
        // A second screen starts with the intro still hidden, so the dismissal is kept across
        // activities.
        assertEquals(View.GONE, again.findViewById(R.id.ranking_layout_intro).getVisibility());
        assertEquals("1", rank(again, "Anna"));

        pickMonth(again, 3, 2025);
        // A month with no entries brings the intro back, still sets the title and lists no users.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ranking_layout_intro).getVisibility());
        assertEquals("March", again.getActionBar().getTitle());
        assertNull(findText(again.findViewById(R.id.ranking_list), "Anna"));
    }
}
