/*
 * Robolectric tests of the premium flow: reaching the purchase screen from home, the prices it
 * shows, the licence check against the database, an owned product turning the app pro, and a
 * review discount that swaps the price. Each test starts from TestSupport.reset and a freshly
 * signed-up user. It then reads the outcome from the "PRO_VERSION" preferences, the latest toast,
 * the open dialog and view visibility. Screens are started one after another with
 * TestSupport.start instead of through the intents the app fires; Ui.next only checks which
 * activity the app asked for.
 */
package com.sylatro.sporttrack.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.Purchase.PurchaseActivity;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.SplashActivity;
import com.sylatro.sporttrack.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /**
     * The application context opens the same preference files the activities write, so stored
     * flags can be checked without holding an activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private String uid;

    @Before
    public void setUp() {
        TestSupport.reset();
        // The returned uid builds the database path of the licence that the check button reads
        // later in the first test.
        uid = TestSupport.signUp("ann@mail.example", "Ann");
    }

    private String pros() {
        // Mode 0 is MODE_PRIVATE, the mode the other tests use for the same file; the result is
        // null when the flag was never written.
        return context.getSharedPreferences("PRO_VERSION", 0).getString("pros", null);
    }

    private static String text(PurchaseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void productsShownBuyingNeverCompletesAndCheckReadsTheLicence() {
        HomeActivity home = TestSupport.start(HomeActivity.class, new Intent());
        // The version button sits inside the navigation view, so it is looked up there before
        // being clicked.
        Ui.click(home.findViewById(R.id.nav_view).findViewById(R.id.home_version));
        assertEquals(PurchaseActivity.class.getName(), Ui.next(home));
        PurchaseActivity premium = TestSupport.start(PurchaseActivity.class, new Intent());
        assertEquals("€9.99", text(premium, R.id.billing_text_1));
        assertEquals("€5.99", text(premium, R.id.billing_text_1_dis));
        assertEquals("19.98", text(premium, R.id.billing_strighet_1));
        // Tapping a product card and running queued work must not mark the app as pro;
        // assertNotEquals accepts both null and "false" at this point.
        Ui.click(premium, R.id.billing_card_1);
        TestSupport.idle();
        assertNotEquals("true", pros());

        Ui.click(premium, R.id.billing_check_btn);
        TestSupport.idle();
        // With no licence in the database, the check shows this toast and also writes "false"
        // explicitly, which the next line relies on.
        assertEquals("You have not premium version", ShadowToast.getTextOfLatestToast());
        assertEquals("false", pros());
        // Writing "pro_true" under this user's licence path is what the second check must find to
        // store "true" and offer an app restart.
        FirebaseDatabase.getInstance().getReference().child("ProVersionBuy/Register/" + uid + "/licence").setValue("pro_true");
        Ui.click(premium, R.id.billing_check_btn);
        TestSupport.idle();
        assertEquals("true", pros());
        assertNotNull(TestSupport.findText(Ui.dialog(), context.getString(R.string.restartapp)));
    }

    @Test
    public void paidPurchaseTurnsProAndDropsAds() {
        // Seeded before the screen starts, because the assertions right after start expect the
        // owned product to be found while the screen starts up, with no tap.
        BillingClient.testOwnedProductIds.add("com.sport.proversion");
        TestSupport.start(PurchaseActivity.class, new Intent());
        assertEquals("true", pros());
        assertEquals("Subscription activated, Enjoy!", ShadowToast.getTextOfLatestToast());
        // Splash must keep the stored "true" here, whereas on a fresh install it writes "false".
        TestSupport.start(SplashActivity.class, new Intent());
        assertEquals("true", pros());
        HomeActivity home = TestSupport.start(HomeActivity.class, new Intent());
        // Once pro, both the ad card and the buy button on home are hidden.
        assertEquals(View.GONE, home.findViewById(R.id.home_card_ad).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_buy_button).getVisibility());
        assertEquals("Premium", ((Button) home.findViewById(R.id.nav_view).findViewById(R.id.home_version)).getText().toString());
        PurchaseActivity again = TestSupport.start(PurchaseActivity.class, new Intent());
        // A pro user sees the premium card on the purchase screen and the product choice is
        // hidden.
        assertEquals(View.VISIBLE, again.findViewById(R.id.billing_premium_card).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.billing_premium_choose).getVisibility());
    }

    @Test
    public void reviewDiscountSwapsThePrice() {
        // With this database flag on, the purchase screen shows a dialog whose OK button applies
        // the discount.
        FirebaseDatabase.getInstance().getReference().child("InAppBilling/discount_rate").setValue("true");
        PurchaseActivity premium = TestSupport.start(PurchaseActivity.class, new Intent());
        Ui.click(TestSupport.findText(Ui.dialog(), context.getString(android.R.string.ok)));
        TestSupport.idle();
        assertEquals(View.VISIBLE, premium.findViewById(R.id.billing_text_1_dis).getVisibility());
        assertEquals(View.GONE, premium.findViewById(R.id.billing_text_1).getVisibility());
        // Accepting also stores "premium_rate" as "true" in the same preference file, and the
        // discount card becomes visible.
        assertEquals("true", context.getSharedPreferences("PRO_VERSION", 0).getString("premium_rate", null));
        assertEquals(View.VISIBLE, premium.findViewById(R.id.billing_discount_card).getVisibility());
    }
}
