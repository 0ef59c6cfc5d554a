/*
 * Robolectric tests that drive the social screens through their views and check the results in
 * database paths and started intents. Each test starts from TestSupport.reset and three sign-ups,
 * types queries into a search view, and calls idle so the resulting work runs. Rows are then found
 * by their visible names. Follow state is checked both under user-profile/<me>/Follower and in the
 * Amici list, so the search tab and the friend tab are expected to agree.
 */
package com.sylatro.sporttrack.Friend;

import static com.sylatro.sporttrack.TestSupport.findText;
import static com.sylatro.sporttrack.TestSupport.idle;
import static com.sylatro.sporttrack.TestSupport.read;
import static com.sylatro.sporttrack.TestSupport.signUp;
import static com.sylatro.sporttrack.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sylatro.sporttrack.AccountPubblic;
import com.sylatro.sporttrack.DevelopmentZone;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    private String giulia;
    /**
     * uid of the account signed up last; every Follower path the assertions read is under this
     * uid.
     */
    private String me;

    @Before
    public void setUp() {
        TestSupport.reset();
        giulia = signUp("giulia@example.com", "Giulia");
        signUp("giorgio@example.com", "Giorgio");
        me = signUp("me@example.com", "Carla");
    }

    @Test
    public void searchFollowAndOpenFriend() {
        // Reaches SocialActivity the way a user would: the dev zone button must start an intent
        // for SocialActivity, and that same intent then starts the activity.
        DevelopmentZone dev = start(DevelopmentZone.class, new Intent());
        dev.findViewById(R.id.dev_zone_social).performClick();
        Intent intent = shadowOf(dev).getNextStartedActivity();
        assertEquals(SocialActivity.class.getName(), intent.getComponent().getClassName());
        SocialActivity social = start(SocialActivity.class, intent);

        findText(social, "Cerca").performClick();
        // "gi" matches both Giulia and Giorgio. Narrowing to "giul" must leave Giorgio out, which
        // the null check below proves, so the row found belongs to Giulia alone.
        social.search.setQuery("gi", false);
        idle();
        social.search.setQuery("giul", false);
        idle();
        // The name text sits inside the row, so its parent holds both the follow toggle and the
        // row's click target.
        View row = (View) findText(social, "Giulia").getParent();
        assertNull(findText(social, "Giorgio"));
        ToggleButton follow = row.findViewById(R.id.follow_item_btn);
        follow.performClick();
        idle();
        assertEquals(giulia, read("user-profile/" + me + "/Follower/user/" + giulia));
        // The follower count is stored as a string, so one follow reads back as "1".
        assertEquals("1", read("user-profile/" + me + "/Follower/follower-number/number"));
        row.performClick();
        Intent profile = shadowOf(social).getNextStartedActivity();
        assertEquals(AccountPubblic.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives the followed user's uid under account_uid.
        assertEquals(giulia, profile.getStringExtra("account_uid"));

        findText(social, "Amici").performClick();
        idle();
        assertNotNull(findText(social.findViewById(R.id.friend_fragment_recycler), "Giulia"));
    }

    /**
     * Starts SocialActivity directly, without the dev zone, and moves to the Cerca tab; idle lets
     * the tab settle before a test types into social.search.
     */
    private SocialActivity searchTab() {
        SocialActivity social = start(SocialActivity.class, new Intent());
        findText(social, "Cerca").performClick();
        idle();
        return social;
    }

    @Test
    public void emptyQueryShowsNobodyViewAllEveryone() {
        SocialActivity social = searchTab();
        ViewGroup list = social.findViewById(R.id.follow_list);
        // "View All" acts as a query that lists every user, including Anna, who is not signed up
        // in setUp.
        social.search.setQuery("View All", false);
        idle();
        for (String name : new String[]{"Giulia", "Giorgio", "Carla", "Anna"}) {
            assertNotNull(name, findText(list, name));
        }
        ((View) findText(list, "Anna").getParent()).performClick();
        AccountPubblic anna = start(AccountPubblic.class, shadowOf(social).getNextStartedActivity());
        assertEquals("Anna", ((TextView) anna.findViewById(R.id.account_public_text_name)).getText().toString());
        social.search.setQuery("zzz", false);
        idle();
        assertEquals(0, list.getChildCount());
        social.search.setQuery("View All", false);
        // Both queries are set before a single idle, so the empty one is the last to count; an
        // empty query shows nobody even right after View All.
        social.search.setQuery("", false);
        idle();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void followedToggleShowsOnRebindAndSecondTapUnfollows() {
        SocialActivity social = searchTab();
        View list = social.findViewById(R.id.follow_list);
        social.search.setQuery("giul", false);
        idle();
        ((View) findText(list, "Giulia").getParent()).findViewById(R.id.follow_item_btn).performClick();
        idle();
        // Rebinding Giulia's row through View All checks that the toggle state comes from the
        // saved follow and not from the earlier click on a different row view.
        social.search.setQuery("View All", false);
        idle();
        ToggleButton follow = ((View) findText(list, "Giulia").getParent()).findViewById(R.id.follow_item_btn);
        assertTrue(follow.isChecked());

        // A second tap unfollows: the entry is removed, the count goes back to "0", and Giulia
        // leaves the friend list.
        follow.performClick();
        idle();
        assertNull(read("user-profile/" + me + "/Follower/user/" + giulia));
        assertEquals("0", read("user-profile/" + me + "/Follower/follower-number/number"));
        assertNull(findText(social.findViewById(R.id.friend_fragment_recycler), "Giulia"));
    }

    @Test
    public void userSearchScreenFiltersByName() {
        FriendActivity3 activity = start(FriendActivity3.class, new Intent());
        View list = activity.findViewById(R.id.friend_list2);
        // Before any query, the list does not show Giorgio.
        assertNull(findText(list, "Giorgio"));
        SearchView search = activity.findViewById(R.id.ciao);
        // Upper-case "GIO" finds Giorgio, so matching ignores case; Giulia has no "gio" in her
        // name and stays out.
        search.setQuery("GIO", false);
        idle();
        assertNotNull(findText(list, "Giorgio"));
        assertNull(findText(list, "Giulia"));
        search.setQuery("nobody", false);
        idle();
        assertNull(findText(list, "Giorgio"));
    }

    @Test
    public void plainListShowsEveryUser() {
        // Friend_prova lists users without any query, and the names include Marco, who is not
        // signed up in setUp.
        Friend_prova activity = start(Friend_prova.class, new Intent());
        for (String name : new String[]{"Giulia", "Giorgio", "Carla", "Marco"}) {
            assertNotNull(name, findText(activity, name));
        }
    }
}
