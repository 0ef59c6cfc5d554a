/*
 * Robolectric tests that drive the community screens from feed to comment, push notification,
 * awards and settings against the database that TestSupport resets before each test. Helpers write
 * posts and comments straight into the database paths the screens read. Screens are opened either
 * through HomeActivity or from hand-built intents. The tests then check views, dialogs, toasts,
 * notifications and the values written back. The two uids set in setUp are shared by every test,
 * and the assertions treat the last user signed up, bruno, as signed in unless signIn switches
 * users. Nearly every write or click is followed by idle() so that listeners have delivered before
 * anything is asserted.
 */
package com.sylatro.sporttrack.Community;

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

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sylatro.sporttrack.AccountPubblic;
import com.sylatro.sporttrack.FirebaseNotificationActivity;
import com.sylatro.sporttrack.Home.HomeActivity;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * Uid of the first user signed up, used as the author of most seeded posts so that bruno sees
     * them as someone else's.
     */
    private String anna;
    /**
     * Uid of the second user; because it is signed up last, the assertions on userkey, postCount,
     * commentCount and the History tab treat it as the signed-in user.
     */
    private String bruno;

    @Before
    public void setUp() {
        // Each test starts from the state TestSupport.reset() leaves, so counters such as a post's
        // view value start unset and reach "1" on the first open.
        TestSupport.reset();
        // This device's messaging, which HomeActivity starts before any community screen.
        FirebaseMessaging.getInstance();
        // The order of these two calls matters: bruno is signed up after anna, and the later
        // assertions expect bruno to be the current user.
        anna = signUp("anna@example.com", "Anna");
        bruno = signUp("bruno@example.com", "Bruno");
    }

    private static void signIn(String email) {
        // The sign-in only works if signUp registered this same password; idle lets the sign-in
        // finish before the next screen reads the current user.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret123");
        idle();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with the class name that was actually started, instead of silently starting the
        // wrong screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private static CommunityActivity hub() {
        // Reaches the hub through HomeActivity's community card rather than starting it directly,
        // so the home screen's start-up runs first; the push test depends on that path.
        HomeActivity home = start(HomeActivity.class, new Intent());
        home.findViewById(R.id.home_card_community).performClick();
        return next(home, CommunityActivity.class);
    }

    /** A post as CommunityAdd writes it. */
    private static String post(String user, String title, String category, String language) {
        // push() yields a new unique key, and the same key is also stored as postkey inside the
        // value so the app can recover it from the post itself.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("Community/user-post/content").push();
        Map<String, Object> post = new HashMap<>();
        post.put("title", title);
        // The description is always the title plus " text", which the feed test and open() both
        // rely on.
        post.put("description", title + " text");
        post.put("date", "2026/12/01");
        post.put("userkey", user);
        post.put("postkey", ref.getKey());
        post.put("category", category);
        post.put("language", language);
        ref.setValue(post);
        // Idles before returning so that any screen started afterwards already sees the post.
        idle();
        return ref.getKey();
    }

    private static String comment(String postKey, String user, String text) {
        // Comments live in a separate tree keyed by the post key, which is why the delete test
        // checks both this tree and the post content.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("Community/user-comment/" + postKey + "/comments").push();
        Map<String, Object> comment = new HashMap<>();
        comment.put("commentTitle", text);
        comment.put("userkey", user);
        comment.put("date", "2026/12/02");
        ref.setValue(comment);
        idle();
        return ref.getKey();
    }

    /**
     * Opens the detail screen directly with the extras a feed click would pass; the category extra
     * is fixed at "1" whatever the seeded post says.
     */
    private static CommunityDetails open(String postKey, String user, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityDetails.class);
        intent.putExtra("post_key", postKey);
        intent.putExtra("title", title);
        intent.putExtra("des", title + " text");
        intent.putExtra("date", "2026/12/01");
        intent.putExtra("user_key", user);
        intent.putExtra("category", "1");
        return start(CommunityDetails.class, intent);
    }

    private static View feed(Activity hub) {
        return hub.findViewById(R.id.community_recycler);
    }

    private static View row(View root, String title) {
        // Assumes the title TextView is a direct child of its row; returns that row so the row's
        // counters and click can be reached.
        return (View) findText(root, title).getParent();
    }

    private static View dialogRoot() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static EditText editText(View view) {
        // Depth-first search that returns the first EditText in child order, or null if the tree
        // has none; used for dialogs whose input has no known id.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds or about five seconds have passed. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms. When the condition never holds the loop just ends without
        // failing, so callers assert afterwards, and some use it to wait out something that must
        // not happen.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static int tooltips(Activity activity) {
        int count = 0;
        // Every window added through the activity's window manager that contains the tooltip text
        // counts once, so a duplicated tooltip would give 2.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (findText(view, "Tap here to write a new post") != null) count++;
        }
        return count;
    }

    @Test
    public void hubShowsTabsTooltipOnceAndMenu() {
        CommunityActivity hub = hub();
        assertNotNull(findText(hub, "General"));
        assertNotNull(findText(hub, "History"));
        assertEquals(1, tooltips(hub));
        hub.findViewById(R.id.community_add).performClick();
        // Each menu action starts its own screen. The filter action instead opens a dialog whose
        // count field starts at 30.
        assertEquals(CommunityAdd.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals(CommunitySettings.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.onOptionsItemSelected(new RoboMenuItem(R.id.action_premium));
        assertEquals(CommunityAwards.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        assertEquals("30", ((EditText) dialogRoot().findViewById(R.id.community_filter_show_edt)).getText().toString());

        // A second launch of the hub must still report a single tooltip window, so reopening does
        // not add another one.
        CommunityActivity again = start(CommunityActivity.class, new Intent());
        assertEquals(1, tooltips(again));
    }

    @Test
    public void feedShowsNewestPostsWithAuthorCountsAndLinks() {
        post(anna, "Old post", "1", "English");
        String newer = post(bruno, "New post", "2", "English");
        comment(newer, anna, "Nice");
        CommunityActivity hub = start(CommunityActivity.class, new Intent());
        ViewGroup list = hub.findViewById(R.id.community_recycler);
        // Child 0 holds the post pushed last, so the feed lists newest first.
        View first = list.getChildAt(0);
        assertEquals("New post", ((TextView) first.findViewById(R.id.community_post_title)).getText().toString());
        assertEquals("New post text", ((TextView) first.findViewById(R.id.community_post_des)).getText().toString());
        // The author line is the profile name followed by the post date, with its slashes turned
        // into dashes.
        assertEquals("Bruno / 2026-12-01", ((TextView) first.findViewById(R.id.community_post_data)).getText().toString());
        // num2 counts comments (one was seeded on this post) and num1 counts views, still 0
        // because nobody has opened it.
        assertEquals("1", ((TextView) first.findViewById(R.id.community_post_num2)).getText().toString());
        assertEquals("0", ((TextView) first.findViewById(R.id.community_post_num1)).getText().toString());
        assertEquals("Old post", ((TextView) list.getChildAt(1).findViewById(R.id.community_post_title)).getText().toString());

        // The avatar opens the author's public profile and passes the author's uid as
        // "account_uid".
        first.findViewById(R.id.community_post_img).performClick();
        Intent profile = shadowOf(hub).getNextStartedActivity();
        assertEquals(AccountPubblic.class.getName(), profile.getComponent().getClassName());
        assertEquals(bruno, profile.getStringExtra("account_uid"));
        first.performClick();
        CommunityDetails details = next(hub, CommunityDetails.class);
        assertEquals("New post", ((TextView) details.findViewById(R.id.community_detail_title)).getText().toString());
        // The seeded category "2" appears on the detail screen as its label, not as the raw value.
        assertEquals("Nutrition", ((TextView) details.findViewById(R.id.community_detail_cat)).getText().toString());
    }

    @Test
    public void commentCountStaysRightWhenTheFeedRebinds() {
        String key = post(anna, "Squat", "1", "English");
        comment(key, bruno, "Deep");
        CommunityActivity hub = start(CommunityActivity.class, new Intent());
        // Opening details while the hub is live raises the view count to 1. The row already bound
        // in the feed must then show 1 view and still 1 comment, so the rebind caused by the view
        // change must not overwrite the comment count.
        open(key, anna, "Squat");
        assertEquals("1", read("Community/user-post/content/" + key + "/view"));
        View row = row(feed(hub), "Squat");
        assertEquals("1", ((TextView) row.findViewById(R.id.community_post_num2)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.community_post_num1)).getText().toString());
    }

    @Test
    public void historyTabShowsOnlyMyPosts() {
        post(anna, "Anna's post", "1", "English");
        post(bruno, "Bruno's post", "1", "English");
        CommunityActivity hub = start(CommunityActivity.class, new Intent());
        findText(hub, "History").performClick();
        idle();
        // Page 1 of the view pager is the History tab, which must list bruno's post and leave out
        // anna's.
        View page = ((ViewGroup) hub.findViewById(R.id.viewpager)).getChildAt(1);
        assertNotNull(findText(page, "Bruno's post"));
        assertNull(findText(page, "Anna's post"));
    }

    @Test
    public void filterLimitsCountCategoryAndLanguage() {
        post(anna, "First", "1", "English");
        post(bruno, "Second", "2", "italiano");
        post(anna, "Third", "2", "English");
        CommunityActivity hub = start(CommunityActivity.class, new Intent());

        hub.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        ((EditText) dialogRoot().findViewById(R.id.community_filter_show_edt)).setText("2");
        dialogRoot().findViewById(R.id.setting_filter_ok).performClick();
        // Confirming the filter starts a fresh hub, so the test carries on with the new instance.
        hub = next(hub, CommunityActivity.class);
        assertNotNull(findText(feed(hub), "Third"));
        assertNotNull(findText(feed(hub), "Second"));
        assertNull(findText(feed(hub), "First"));

        hub.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        ((Spinner) dialogRoot().findViewById(R.id.community_spinner_category)).setSelection(1);
        idle();
        dialogRoot().findViewById(R.id.setting_filter_ok).performClick();
        hub = next(hub, CommunityActivity.class);
        assertNotNull(findText(feed(hub), "First"));
        assertNull(findText(feed(hub), "Third"));

        hub.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        // Switching on the language filter while a category filter is set shows a toast. After OK
        // both English posts are listed whatever their category, and the "italiano" one is not, so
        // the language filter replaces the category one.
        dialogRoot().findViewById(R.id.community_filter_language_switch).performClick();
        assertEquals("It's not possible add 2 filter", ShadowToast.getTextOfLatestToast());
        dialogRoot().findViewById(R.id.setting_filter_ok).performClick();
        hub = next(hub, CommunityActivity.class);
        assertNotNull(findText(feed(hub), "Third"));
        assertNotNull(findText(feed(hub), "First"));
        assertNull(findText(feed(hub), "Second"));
    }

    @Test
    public void writePostNeedsTitleDescriptionAndCategory() {
        CommunityActivity hub = start(CommunityActivity.class, new Intent());
        hub.findViewById(R.id.community_add).performClick();
        CommunityAdd add = next(hub, CommunityAdd.class);
        // The checks run in the order title, description, category, and each save click reports
        // only the first field still missing.
        add.findViewById(R.id.community_add_save).performClick();
        assertEquals("Write a title", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.community_add_edt_title)).setText("Squat depth");
        add.findViewById(R.id.community_add_save).performClick();
        assertEquals("Write a description", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.community_add_edt_des)).setText("How low?");
        add.findViewById(R.id.community_add_save).performClick();
        assertEquals("Choose a category", ShadowToast.getTextOfLatestToast());
        // No post is written while any field is missing.
        assertNull(read("Community/user-post"));

        ((Spinner) add.findViewById(R.id.community_spinner_category)).setSelection(3);
        add.findViewById(R.id.community_add_save).performClick();
        idle();
        // A valid save finishes the screen and stores the post under bruno's uid. It also raises
        // bruno's postCount from unset to "1".
        assertTrue(add.isFinishing());
        Map<?, ?> posts = (Map<?, ?>) read("Community/user-post/content");
        Map<?, ?> saved = (Map<?, ?>) posts.values().iterator().next();
        assertEquals("Squat depth", saved.get("title"));
        assertEquals("3", saved.get("category"));
        assertEquals(bruno, saved.get("userkey"));
        assertEquals("1", read("user-profile/" + bruno + "/community/postCount"));
    }

    @Test
    public void readPostCountsViewsAndExpandsComments() {
        String key = post(anna, "Squat", "1", "English");
        comment(key, anna, "First!");
        CommunityDetails details = open(key, anna, "Squat");
        // The author's name is resolved from the userkey, the header shows one comment, and that
        // comment appears in the list.
        assertEquals("Anna", ((TextView) details.findViewById(R.id.community_detail_name)).getText().toString());
        assertEquals("1", ((TextView) details.findViewById(R.id.community_post_num)).getText().toString());
        assertNotNull(findText(details.findViewById(R.id.community_comment_recycler), "First!"));
        // Each open writes the view count plus one: "1" after the first open and "2" after the
        // second.
        assertEquals("1", read("Community/user-post/content/" + key + "/view"));
        open(key, anna, "Squat");
        assertEquals("2", read("Community/user-post/content/" + key + "/view"));

        View card = details.findViewById(R.id.community_detail_comment_layout);
        // Tapping the arrow must make the comment card taller than its collapsed height.
        int collapsed = card.getLayoutParams().height;
        details.findViewById(R.id.community_detail_comment_arrow).performClick();
        assertTrue(card.getLayoutParams().height > collapsed);
    }

    @Test
    public void onlyTheAuthorDeletesAPost() {
        String key = post(anna, "Squat", "1", "English");
        comment(key, bruno, "Deep");
        // bruno is signed in here, so the delete control on anna's post is hidden.
        assertEquals(View.GONE, open(key, anna, "Squat").findViewById(R.id.community_delete).getVisibility());
        signIn("anna@example.com");
        CommunityDetails details = open(key, anna, "Squat");
        details.findViewById(R.id.community_delete).performClick();
        // After signing in as anna, confirming with Yes removes the post and its whole comment
        // subtree, then finishes the details screen.
        findText(dialogRoot(), "Yes").performClick();
        idle();
        assertTrue(details.isFinishing());
        assertNull(read("Community/user-post/content/" + key));
        assertNull(read("Community/user-comment/" + key));
    }

    @Test
    public void commentIsRequiredSavedAndCounted() {
        String key = post(anna, "Squat", "1", "English");
        CommunityDetails details = open(key, anna, "Squat");
        details.findViewById(R.id.community_detail_add_comment).performClick();
        // The add-comment button starts CommunityCommentAdd for a result; the test starts that
        // screen itself from the captured intent.
        Intent intent = shadowOf(details).getNextStartedActivityForResult().intent;
        CommunityCommentAdd add = start(CommunityCommentAdd.class, intent);
        assertEquals("Squat", ((TextView) add.findViewById(R.id.community_comment_title)).getText().toString());
        findText(add, "Send").performClick();
        // Sending an empty comment sets the "REQUIRED" error on the field and writes nothing.
        assertEquals("REQUIRED", ((EditText) add.findViewById(R.id.community_comment_edt)).getError().toString());
        assertNull(read("Community/user-comment"));

        ((EditText) add.findViewById(R.id.community_comment_edt)).setText("Go deep");
        findText(add, "Send").performClick();
        idle();
        // A valid send finishes the screen, stores the comment under bruno's uid and raises
        // bruno's commentCount to "1".
        assertTrue(add.isFinishing());
        Map<?, ?> comments = (Map<?, ?>) read("Community/user-comment/" + key + "/comments");
        Map<?, ?> saved = (Map<?, ?>) comments.values().iterator().next();
        assertEquals("Go deep", saved.get("commentTitle"));
        assertEquals(bruno, saved.get("userkey"));
        assertEquals("1", read("user-profile/" + bruno + "/community/commentCount"));
        // Hands the add screen's result back to details by hand; on RESULT_OK details refreshes
        // its comment count to 1.
        shadowOf(details).receiveResult(intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals("1", ((TextView) details.findViewById(R.id.community_post_num)).getText().toString());
    }

    @Test
    public void commentPushReachesTheAuthorsDevice() throws Exception {
        // anna signs in and passes through the home screen first, then bruno takes over and
        // comments on anna's post from this same device.
        signIn("anna@example.com");
        hub();
        signIn("bruno@example.com");
        String key = post(anna, "Squat", "1", "English");
        CommunityActivity hub = hub();
        row(feed(hub), "Squat").performClick();
        CommunityDetails details = next(hub, CommunityDetails.class);
        details.findViewById(R.id.community_detail_add_comment).performClick();
        CommunityCommentAdd add = start(CommunityCommentAdd.class, shadowOf(details).getNextStartedActivityForResult().intent);
        ((EditText) add.findViewById(R.id.community_comment_edt)).setText("Go deep");
        findText(add, "Send").performClick();
        idle();

        // Delivery is asynchronous, so the test polls until a notification appears and then
        // expects exactly one, naming the commenter.
        await(() -> !notifications().isEmpty());
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("New comment: Bruno commented on your post", shadowOf(shown.get(0)).getContentText().toString());
        // Tapping the notification opens FirebaseNotificationActivity with the same message, and
        // its OK button leads on to HomeActivity.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        FirebaseNotificationActivity screen = start(FirebaseNotificationActivity.class, tap);
        assertNotNull(findText(screen, "New comment: Bruno commented on your post"));
        screen.findViewById(R.id.firebase_notification_ok_button).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // a second push while the first is untapped: its tap carries its own message
        signUp("carla@example.com", "Carla");
        // The new sign-up leaves carla as the current user, so this comment and its notification
        // name her; "userid" carries the post author's uid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityCommentAdd.class);
        intent.putExtra("post_key", key);
        intent.putExtra("userid", anna);
        add = start(CommunityCommentAdd.class, intent);
        ((EditText) add.findViewById(R.id.community_comment_edt)).setText("Too deep");
        findText(add, "Send").performClick();
        // The notification at index 0 is polled until it names carla, and its tap intent must
        // carry carla's message, not the first one.
        await(() -> shadowOf(notifications().get(0)).getContentText().toString().contains("Carla"));
        tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals("New comment: Carla commented on your post", tap.getStringExtra("message"));

        // the author's token changes (a new phone): no finished comment screen sends again
        int toasts = ShadowToast.shownToastCount();
        FirebaseDatabase.getInstance().getReference().child("Tokens/" + anna + "/token").setValue("new-phone");
        // Here await acts as a timeout: it spends the full five seconds when no toast arrives, and
        // the next assert confirms that the toast count did not change.
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void noPushForACommentOnOwnPostOrAnotherDevice() throws Exception {
        String own = post(bruno, "Mine", "1", "English");
        String other = post(anna, "Hers", "1", "English");
        // bruno's token is set to this device's own messaging token, and anna's to a value that is
        // not this device.
        FirebaseDatabase.getInstance().getReference().child("Tokens/" + bruno + "/token").setValue(FirebaseMessaging.getInstance().getToken().getResult());
        FirebaseDatabase.getInstance().getReference().child("Tokens/" + anna + "/token").setValue("other-device");
        // bruno comments once on his own post and once on anna's; "userid" is always the post
        // author's uid.
        for (String key : new String[]{own, other}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityCommentAdd.class);
            intent.putExtra("post_key", key);
            intent.putExtra("userid", key.equals(own) ? bruno : anna);
            CommunityCommentAdd add = start(CommunityCommentAdd.class, intent);
            ((EditText) add.findViewById(R.id.community_comment_edt)).setText("Hello");
            findText(add, "Send").performClick();
            idle();
        }
        // Waits for the "Failed" toast; after it, neither comment may have put a notification on
        // this device.
        await(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void deleteOwnCommentAndLikeOthers() {
        String key = post(anna, "Squat", "1", "English");
        String mine = comment(key, bruno, "Mine");
        String hers = comment(key, anna, "Hers");
        CommunityDetails details = open(key, anna, "Squat");
        ViewGroup list = details.findViewById(R.id.community_comment_recycler);
        // Comments are listed in push order, so row 0 is bruno's "Mine" and row 1 is anna's
        // "Hers", on which bruno gets no delete control.
        View herRow = list.getChildAt(1);
        assertEquals(View.GONE, herRow.findViewById(R.id.community_delete).getVisibility());
        // The like toggle writes the comment's like count as "1", and a second click sets it back
        // to "0".
        herRow.findViewById(R.id.comment_like_toggle).performClick();
        idle();
        assertEquals("1", read("Community/user-comment/" + key + "/comments/" + hers + "/like"));
        herRow.findViewById(R.id.comment_like_toggle).performClick();
        idle();
        assertEquals("0", read("Community/user-comment/" + key + "/comments/" + hers + "/like"));

        // a liked row that then shows another comment starts unliked
        list.getChildAt(0).findViewById(R.id.comment_like_toggle).performClick();
        idle();
        list.getChildAt(0).findViewById(R.id.community_delete).performClick();
        // Yes removes only bruno's comment from the database and from the list.
        findText(dialogRoot(), "Yes").performClick();
        idle();
        assertNull(read("Community/user-comment/" + key + "/comments/" + mine));
        assertEquals(1, list.getChildCount());
        assertEquals("Hers", ((TextView) list.getChildAt(0).findViewById(R.id.community_post_title)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.community_delete).getVisibility());
        // "Hers" was left at "0" likes, so this single click must give "1"; a like state carried
        // over from the deleted row would make it "0" instead.
        list.getChildAt(0).findViewById(R.id.comment_like_toggle).performClick();
        idle();
        assertEquals("1", read("Community/user-comment/" + key + "/comments/" + hers + "/like"));
    }

    @Test
    public void developerCodeSharesPostAndCommentKeys() {
        String key = post(anna, "Squat", "1", "English");
        comment(key, bruno, "Deep");
        CommunityDetails details = open(key, anna, "Squat");
        // The same check runs on the post title and on the first comment's author name.
        for (View pressed : new View[]{details.findViewById(R.id.community_detail_title),
                ((ViewGroup) details.findViewById(R.id.community_comment_recycler)).getChildAt(0).findViewById(R.id.community_comment_name)}) {
            // A long press opens a code dialog. The first code entered starts no activity.
            pressed.performLongClick();
            editText(dialogRoot()).setText("1234");
            findText(dialogRoot(), "Confirm").performClick();
            assertNull(shadowOf(details).getNextStartedActivity());
            pressed.performLongClick();
            editText(dialogRoot()).setText("2988");
            findText(dialogRoot(), "Confirm").performClick();
            // The second code starts a chooser wrapping an ACTION_SEND. Its text is the post key,
            // eight spaces, and the uid of whoever wrote the pressed item: anna for the title,
            // bruno for his comment.
            Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            String user = pressed.getId() == R.id.community_detail_title ? anna : bruno;
            assertEquals("Post Key: " + key + "        User Key: " + user, share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void awardsCountCommentsAndOpenTheMailAtTen() {
        // commentCount is seeded as the string "9". The awards screen shows it out of 10 and keeps
        // the button disabled below ten.
        FirebaseDatabase.getInstance().getReference().child("user-profile/" + bruno + "/community/commentCount").setValue("9");
        CommunityAwards awards = start(CommunityAwards.class, new Intent());
        assertEquals("9/10", ((TextView) awards.findViewById(R.id.community_award_comment)).getText().toString());
        assertTrue(!awards.findViewById(R.id.community_awards_button).isEnabled());

        String key = post(anna, "Squat", "1", "English");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityCommentAdd.class);
        intent.putExtra("post_key", key);
        intent.putExtra("userid", bruno);
        // One more comment from bruno raises his count to ten.
        CommunityCommentAdd add = start(CommunityCommentAdd.class, intent);
        ((EditText) add.findViewById(R.id.community_comment_edt)).setText("Tenth");
        findText(add, "Send").performClick();
        idle();
        awards = start(CommunityAwards.class, new Intent());
        assertEquals("10/10", ((TextView) awards.findViewById(R.id.community_award_comment)).getText().toString());
        // At 10/10 the second text is shown and the button starts a chooser for a message/rfc822
        // mail whose body is the user's uid.
        assertEquals(View.VISIBLE, awards.findViewById(R.id.community_award_txt2).getVisibility());
        awards.findViewById(R.id.community_awards_button).performClick();
        Intent mail = shadowOf(awards).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("uid: " + bruno, mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settingsShowRulesSavePrivacyAndOpenFeedback() {
        CommunitySettings settings = start(CommunitySettings.class, new Intent());
        settings.findViewById(R.id.community_setting_rules).performClick();
        assertNotNull(findText(dialogRoot(), "Community rules"));

        settings.findViewById(R.id.community_setting_privacy).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.Switch) dialog.findViewById(R.id.setting_permission_weight_switch)).setChecked(false);
        ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button saves both switches as strings: weight, switched off, becomes
        // "false", and height, left untouched, stays "true".
        assertEquals("false", read("user-profile/" + bruno + "/Setting/Profile-Permission/weight"));
        assertEquals("true", read("user-profile/" + bruno + "/Setting/Profile-Permission/height"));

        settings.findViewById(R.id.community_setting_feedback).performClick();
        assertEquals(com.sylatro.sporttrack.SupportActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyDialogReadsTheSavedPermissionsNotOtherSettings() {
        DatabaseReference setting = FirebaseDatabase.getInstance().getReference().child("user-profile/" + bruno + "/Setting");
        setting.child("Profile-Permission/weight").setValue("true");
        setting.child("Profile-Permission/height").setValue("false");
        // A Unit/weight value sits next to the permission values, so the dialog would show a wrong
        // state if it read the wrong child.
        setting.child("Unit/weight").setValue("kg");
        idle();
        CommunitySettings settings = start(CommunitySettings.class, new Intent());
        // The first click plus idle lets the saved values load. The dialog opened by the second
        // click must then show weight on and height off.
        settings.findViewById(R.id.community_setting_privacy).performClick();
        idle();
        settings.findViewById(R.id.community_setting_privacy).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.Switch) dialog.findViewById(R.id.setting_permission_weight_switch)).isChecked());
        assertTrue(!((android.widget.Switch) dialog.findViewById(R.id.setting_permission_height_switch)).isChecked());
    }
}
