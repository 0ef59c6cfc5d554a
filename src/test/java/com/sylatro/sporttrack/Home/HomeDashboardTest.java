/*
 * Robolectric tests for HomeActivity as the dashboard. They cover what its first start writes for
 * a new user, where each card and drawer row leads, how sign-out is handled, and how the news
 * panel is shown and dismissed. Each test resets TestSupport and signs up Ann. Most assertions
 * read the database, SharedPreferences, or the class name of the next started activity through
 * Ui.next.
 */
package com.sylatro.sporttrack.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.Auth.LoginActivity;
import com.sylatro.sporttrack.Body.BodyActivity;
import com.sylatro.sporttrack.Calendar.CalendarActivity;
import com.sylatro.sporttrack.Community.CommunityActivity;
import com.sylatro.sporttrack.Daily.DailyActivity;
import com.sylatro.sporttrack.Exercise.ExerciseGeneralActivity;
import com.sylatro.sporttrack.Purchase.PurchaseActivity;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.Record.RecordActivity;
import com.sylatro.sporttrack.ReferalActivity;
import com.sylatro.sporttrack.Setting;
import com.sylatro.sporttrack.SpecResult.SpecialitaActivity;
import com.sylatro.sporttrack.SupportActivity;
import com.sylatro.sporttrack.TestSupport;
import com.sylatro.sporttrack.Weight.WeightActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String uid;

    @Before
    public void setUp() {
        TestSupport.reset();
        uid = TestSupport.signUp("ann@mail.example", "Ann");
    }

    /**
     * Preferences are keyed by name, so these are the same files the app writes under that name.
     */
    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private HomeActivity home() {
        return TestSupport.start(HomeActivity.class, new Intent());
    }

    @Test
    public void dashboardShowsUserSeedsFirstRunAndOpensEachArea() {
        HomeActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        View nav = home.findViewById(R.id.nav_view);
        // The drawer is opened before its header is searched for the user's email and name.
        drawer.openDrawer(Gravity.START);
        assertNotNull(TestSupport.findText(nav, "ann@mail.example"));
        assertNotNull(TestSupport.findText(nav, "Ann"));
        // A first start seeds the profile settings: permission flags as the string "true", a cover
        // color, notification defaults (hour "20" and the dom flag set to true), and a token under
        // Tokens/<uid>.
        Map<?, ?> permission = (Map<?, ?>) TestSupport.read("user-profile/" + uid + "/Setting/Profile-Permission");
        assertEquals("true", permission.get("weight"));
        assertEquals("true", permission.get("follow_friend"));
        assertEquals("#c012ac65", TestSupport.read("user-profile/" + uid + "/Setting/Profile-Color/cover_color"));
        assertEquals("20", prefs("SETTING_NOTIFICATION").getString("hour", null));
        assertTrue(prefs("SETTING_NOTIFICATION").getBoolean("dom", false));
        assertNotNull(((Map<?, ?>) TestSupport.read("Tokens/" + uid)).get("token"));
        assertTrue(((TextView) home.findViewById(R.id.home_content_know_txt)).getText().length() > 0);

        // cards and opens are parallel arrays: the card at index i must start opens[i], so both
        // must keep the same length and order.
        int[] cards = {R.id.home_card_day, R.id.home_card_weight, R.id.home_card_body, R.id.home_card_plan,
                R.id.home_card_record, R.id.home_card_spec, R.id.home_card_community, R.id.home_card_exercise,
                R.id.home_card_setting, R.id.home_card_support, R.id.home_buy_button};
        Class<?>[] opens = {DailyActivity.class, WeightActivity.class, BodyActivity.class, CalendarActivity.class,
                RecordActivity.class, SpecialitaActivity.class, CommunityActivity.class, ExerciseGeneralActivity.class,
                Setting.class, SupportActivity.class, PurchaseActivity.class};
        for (int i = 0; i < cards.length; i++) {
            Ui.click(home, cards[i]);
            // Each Ui.next call takes the next started activity, so an extra start from one click
            // would shift the comparison for every following card.
            assertEquals(opens[i].getName(), Ui.next(home));
        }
        String[] rows = {"Diary", "Exercises", "Weekly plan", "Weight", "Body measures", "Records", "Results", "Partners", "Support"};
        Class<?>[] rowOpens = {DailyActivity.class, ExerciseGeneralActivity.class, CalendarActivity.class, WeightActivity.class,
                BodyActivity.class, RecordActivity.class, SpecialitaActivity.class, ReferalActivity.class, SupportActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // The drawer is reopened before every row so each row is clicked with the drawer open,
            // whatever the previous click did to it.
            drawer.openDrawer(Gravity.START);
            Ui.click(TestSupport.findText(nav, rows[i]));
            // The row name is passed as the message so a failure names the drawer row.
            assertEquals(rows[i], rowOpens[i].getName(), Ui.next(home));
        }
    }

    @Test
    public void onlyALiveHomeOpensLoginOnSignOut() {
        // A HomeActivity is fully set up and destroyed first, so after sign-out only the live one
        // may open Login; the second Ui.next returning null shows that exactly one start was
        // recorded.
        Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().destroy();
        HomeActivity home = home();
        FirebaseAuth.getInstance().signOut();
        TestSupport.idle();
        assertEquals(LoginActivity.class.getName(), Ui.next(home));
        assertNull(Ui.next(home));
    }

    @Test
    public void newsPanelShowsOnceAndABoughtOneStaysAway() {
        // The first start is not checked; the news panel is expected on the second start, with the
        // "Welcome" title.
        home();
        HomeActivity second = home();
        assertEquals(View.VISIBLE, second.findViewById(R.id.account_ripple_news).getVisibility());
        assertEquals("Welcome", ((TextView) second.findViewById(R.id.home_new_title)).getText().toString());
        // OK hides the panel, and a later start keeps it hidden, so the dismissal is remembered.
        Ui.click(second, R.id.account_news_ok_btn);
        assertEquals(View.GONE, second.findViewById(R.id.account_ripple_news).getVisibility());
        assertEquals(View.GONE, home().findViewById(R.id.account_ripple_news).getVisibility());

        // buy is set to "true" with a new key, news-2. OK now opens PurchaseActivity instead of
        // only hiding the panel, and the next start shows no panel for this key either.
        FirebaseDatabase.getInstance().getReference().child("GeneralSetting/News/buy").setValue("true");
        FirebaseDatabase.getInstance().getReference().child("GeneralSetting/News/key").setValue("news-2");
        HomeActivity bought = home();
        Ui.click(bought, R.id.account_news_ok_btn);
        assertEquals(PurchaseActivity.class.getName(), Ui.next(bought));
        assertEquals(View.GONE, home().findViewById(R.id.account_ripple_news).getVisibility());
    }
}
