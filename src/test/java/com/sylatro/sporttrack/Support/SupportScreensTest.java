/*
 * Robolectric tests of the settings, developer zone, support, support-developer, partner list,
 * collaboration and full-size image screens. Each test starts a screen directly, clicks through
 * the Dialogs helpers, and checks the intents it started, its toasts, the "pros" value in the
 * PRO_VERSION preferences and the ProVersionBuy/Register store path. When a screen only records
 * the next activity, the test checks that activity's class and then starts it itself. back presses
 * the toolbar's up button and expects the screen to finish.
 */
package com.sylatro.sporttrack.Support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylatro.sporttrack.CollaborationActivity;
import com.sylatro.sporttrack.DevelopmentZone;
import com.sylatro.sporttrack.FullSizeImage;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.ReferalActivity;
import com.sylatro.sporttrack.Setting;
import com.sylatro.sporttrack.SplashActivity;
import com.sylatro.sporttrack.SupportActivity;
import com.sylatro.sporttrack.SupportDev;
import com.sylatro.sporttrack.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SupportScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String uid;

    @Before
    public void setUp() {
        TestSupport.reset();
        uid = TestSupport.signUp("sam@mail.example", "Sam");
    }

    private <T extends Activity> T open(Class<T> type) {
        return TestSupport.start(type, new Intent(context, type));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so repeated calls walk through the
     * starts in order.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void back(Activity activity) {
        // The first visible ImageButton under the toolbar, found depth first, is taken as the up
        // button.
        Dialogs.click(Dialogs.find(activity.findViewById(R.id.toolbar), ImageButton.class));
        assertTrue(activity.isFinishing());
    }

    private String pros() {
        // Null when the pro flag was never written.
        return context.getSharedPreferences("PRO_VERSION", Context.MODE_PRIVATE).getString("pros", null);
    }

    @Test
    public void developerZoneOwnUidTurnsProAndResetUndoes() {
        Setting setting = open(Setting.class);
        Dialogs.click(setting.findViewById(R.id.setting_dev_zone));
        assertEquals(DevelopmentZone.class.getName(), next(setting).getComponent().getClassName());

        DevelopmentZone zone = open(DevelopmentZone.class);
        Dialogs.click(zone.findViewById(R.id.dev_zone_pro));
        Dialog code = Dialogs.withText("Enter code");
        // The only code accepted here is the signed-in user's own uid; it sets the licence in the
        // store and "true" in the preferences.
        Dialogs.find(code.getWindow().getDecorView(), EditText.class).setText(uid);
        Dialogs.click(Dialogs.button(code, "OK"));
        assertEquals("Success!", ShadowToast.getTextOfLatestToast());
        assertEquals("pro_true", TestSupport.read("ProVersionBuy/Register/" + uid + "/licence"));
        assertEquals("true", pros());
        Dialogs.click(Dialogs.button(Dialogs.withText("Restart the app to apply the change."), "OK"));
        // Confirming the restart dialog starts SplashActivity.
        assertEquals(SplashActivity.class.getName(), next(zone).getComponent().getClassName());

        // Reset shows a toast and writes "false" to the pro flag.
        Dialogs.click(zone.findViewById(R.id.dev_zone_cancel_pro));
        assertEquals("Reset", ShadowToast.getTextOfLatestToast());
        assertEquals("false", pros());
    }

    @Test
    public void developerZoneRefusesOtherCodes() {
        DevelopmentZone zone = open(DevelopmentZone.class);
        Dialogs.click(zone.findViewById(R.id.dev_zone_pro));
        Dialog code = Dialogs.withText("Enter code");
        EditText input = Dialogs.find(code.getWindow().getDecorView(), EditText.class);
        input.setText("not my-code");
        Dialogs.click(Dialogs.button(code, "OK"));
        // This code keeps the dialog open with an inline message.
        assertTrue(code.isShowing());
        assertNotNull(TestSupport.findText(code.getWindow().getDecorView(), "The code is not right"));
        input.setText("someoneElse");
        Dialogs.click(Dialogs.button(code, "OK"));
        // This code closes the dialog with an "error" toast; neither code writes a licence or a
        // pro flag.
        assertFalse(code.isShowing());
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.read("ProVersionBuy/Register/" + uid));
        assertNull(pros());
    }

    @Test
    public void supportOpensChatAndMailOrSaysNoMailApp() {
        SupportActivity support = open(SupportActivity.class);
        Dialogs.click(support.findViewById(R.id.support_chat_lay));
        Intent chat = next(support);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals(Uri.parse("http://chat-link.example/support"), chat.getData());

        Dialogs.click(support.findViewById(R.id.support_mail_lay));
        // The mail is sent through a chooser, and the real mail intent is the chooser's
        // EXTRA_INTENT.
        Intent mail = next(support).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@app-support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // With checkActivities on, starting an intent that no activity resolves fails, so the
        // screen shows its no-mail-client toast.
        shadowOf(support.getApplication()).checkActivities(true);
        Dialogs.click(support.findViewById(R.id.support_mail_lay));
        assertEquals("There are no email clients installed", ShadowToast.getTextOfLatestToast());
        back(support);
    }

    @Test
    public void supportDeveloperSaysThereIsNoVideo() {
        Setting setting = open(Setting.class);
        Dialogs.click(setting.findViewById(R.id.setting_support_dev));
        assertEquals(SupportDev.class.getName(), next(setting).getComponent().getClassName());
        SupportDev dev = open(SupportDev.class);
        Dialogs.click(dev.findViewById(R.id.support_dev_btn));
        assertEquals("Sorry, now there isn't a video ad", ShadowToast.getTextOfLatestToast());
        back(dev);
    }

    /** The whole row of the partner list that shows this title. */
    private static View row(Activity activity, String title) {
        View view = TestSupport.findText(activity, title);
        // Unlike the result-list helper, this returns null when the title is missing, so tests can
        // assert a partner is absent.
        if (view == null) return null;
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    @Test
    public void partnersListShownOnesAndOpenTheirLink() {
        ReferalActivity partners = open(ReferalActivity.class);
        assertNotNull(TestSupport.findText(partners, "Gear for your training."));
        // "Old offer" is not listed.
        assertNull(row(partners, "Old offer"));
        // the Italian partner shows in Italy alone
        assertNull(row(partners, "Biotech partner"));
        Dialogs.click(row(partners, "Sport shop"));
        Intent link = next(partners);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://shop.example/"), link.getData());
        back(partners);
    }

    @Test
    @Config(qualifiers = "it-rIT")
    public void italianPartnerOpensCollaborationAndItsMail() {
        ReferalActivity partners = open(ReferalActivity.class);
        Dialogs.click(row(partners, "Biotech partner"));
        assertEquals(CollaborationActivity.class.getName(), next(partners).getComponent().getClassName());

        CollaborationActivity collaboration = open(CollaborationActivity.class);
        Dialogs.click(collaboration.findViewById(R.id.collaboration_contact));
        Intent mail = next(collaboration).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"contact@devmail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("-25% Biotech Test per lo Sport", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        back(collaboration);
    }

    @Test
    public void fullSizeImageShowsTheLinkOrTheStandardImage() throws Exception {
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 40×30 PNG into the cache directory to serve as the image link.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FullSizeImage full = TestSupport.start(FullSizeImage.class,
                new Intent(context, FullSizeImage.class).putExtra("link", Uri.fromFile(file).toString()));
        ImageView image = full.findViewById(R.id.full_size_img);
        // The drawable appears later, so the loop sleeps and idles up to 50 times at 100 ms each,
        // about five seconds in total.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            Thread.sleep(100);
            TestSupport.idle();
        }
        // A width of 40 shows that the image came from the written file.
        assertEquals(40, image.getDrawable().getIntrinsicWidth());
        back(full);

        full = TestSupport.start(FullSizeImage.class, new Intent(context, FullSizeImage.class).putExtra("link", ""));
        image = full.findViewById(R.id.full_size_img);
        // An empty link falls back to the bundled drawable resource.
        assertEquals(R.drawable.vecchia_immagine_small, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
