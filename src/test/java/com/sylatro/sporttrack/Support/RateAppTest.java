/*
 * Robolectric tests of the rate-the-app prompt. Home shows the prompt by itself when the "Rate"
 * preferences hold CheckInt 3, and the drawer's "Rate the app" item also opens it. Five stars lead
 * to a thank-you dialog. A low rating leads to a comment dialog that stores the comment and uid
 * under ZZ_Feedback. Zero stars are refused. Answers are recorded as rate2 = "second" in separate
 * preference files whose names differ only in case ("Rate", "RATE", "EMPTY"), and once rate2 is
 * answered a third launch asks no more.
 */
package com.sylatro.sporttrack.Support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sylatro.sporttrack.Home.HomeActivity;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RateAppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String uid;

    @Before
    public void setUp() {
        TestSupport.reset();
        uid = TestSupport.signUp("rita@mail.example", "Rita");
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Home with its third counted launch shows the rate dialog by itself. */
    private AlertDialog rateDialogOnThirdLaunch() {
        // commit writes synchronously, so Home reads a count of 3 when it starts.
        prefs("Rate").edit().putInt("CheckInt", 3).commit();
        TestSupport.start(HomeActivity.class, new Intent());
        // The dialog is found by its rating bar, not by being the latest dialog.
        AlertDialog rate = (AlertDialog) Dialogs.withView(R.id.ratingBar_home);
        assertNotNull(rate);
        return rate;
    }

    private static void rateAndSend(AlertDialog rate, int stars) {
        ((RatingBar) rate.findViewById(R.id.ratingBar_home)).setRating(stars);
        // Dialogs.click idles after the click, so any follow-up dialog or toast is in place.
        Dialogs.click(rate.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void fiveStarsThankAndGoToReview() {
        AlertDialog rate = rateDialogOnThirdLaunch();
        rateAndSend(rate, 5);
        assertFalse(rate.isShowing());
        Dialog thanks = Dialogs.withText("Do you like the app?");
        assertNotNull(thanks);
        Dialogs.click(Dialogs.button(thanks, "OK"));
        assertFalse(thanks.isShowing());
        assertEquals("second", prefs("RATE").getString("rate2", null));
        // Answering resets the launch counter to 0; a five-star answer stores no feedback.
        assertEquals(0, prefs("Rate").getInt("CheckInt", -1));
        assertNull(TestSupport.read("ZZ_Feedback"));
    }

    @Test
    public void lowRatingFromDrawerSendsTheComment() {
        HomeActivity home = TestSupport.start(HomeActivity.class, new Intent());
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        Dialogs.click(TestSupport.findText(home.findViewById(R.id.nav_view), "Rate the app"));
        AlertDialog rate = (AlertDialog) Dialogs.withView(R.id.ratingBar_home);
        rateAndSend(rate, 2);
        Dialog comment = Dialogs.withText("Tell us what we can do better.");
        Dialogs.find(comment.getWindow().getDecorView(), EditText.class).setText("More charts please");
        Dialogs.click(Dialogs.button(comment, "Send"));
        assertEquals("Review sent, thank you.", ShadowToast.getTextOfLatestToast());
        Map<?, ?> feedback = (Map<?, ?>) TestSupport.read("ZZ_Feedback");
        assertEquals(1, feedback.size());
        Map<?, ?> entry = (Map<?, ?>) feedback.values().iterator().next();
        assertEquals("More charts please", entry.get("comment"));
        assertEquals(uid, entry.get("uid"));
        // the drawer's rating leaves the launch prompt's own flags alone
        assertNull(prefs("RATE").getString("rate2", null));
        // The drawer's path records its answer in the "EMPTY" file instead.
        assertEquals("second", prefs("EMPTY").getString("rate2", null));
    }

    @Test
    public void noStarEmptyCommentAndLaterSendNothing() {
        AlertDialog rate = rateDialogOnThirdLaunch();
        rateAndSend(rate, 0);
        // With zero stars the dialog stays open and shows a toast.
        assertTrue(rate.isShowing());
        assertEquals("Select a star rating", ShadowToast.getTextOfLatestToast());
        Dialogs.click(rate.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(rate.isShowing());
        // "Later" still resets the counter but leaves rate2 unset, so the prompt can return.
        assertEquals(0, prefs("Rate").getInt("CheckInt", -1));
        assertNull(prefs("RATE").getString("rate2", null));

        rate = rateDialogOnThirdLaunch();
        rateAndSend(rate, 1);
        // a low rating counts as answered as soon as the comment is asked for
        assertEquals("second", prefs("RATE").getString("rate2", null));
        Dialogs.click(Dialogs.button(Dialogs.withText("Tell us what we can do better."), "Send"));
        // An empty comment is refused with a toast, and nothing is stored.
        assertEquals("Please write a comment", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.read("ZZ_Feedback"));
        // with rate2 answered, a later third launch asks no more
        prefs("Rate").edit().putInt("CheckInt", 3).commit();
        TestSupport.start(HomeActivity.class, new Intent());
        assertNull(Dialogs.withView(R.id.ratingBar_home));
    }
}
