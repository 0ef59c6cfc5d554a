/*
 * Splash screen that applies any saved language override before inflating its layout, bumps a
 * launch counter, starts the mobile ads SDK and asynchronously checks one-time purchases to store
 * a string pro flag. onStart records mStartTime and posts a delayed message. That message, or a
 * logo touch after the minimum delay, calls goAhead to open LoginActivity, and mIsDone lets only
 * the first caller through. The billing callback writes its result whenever it arrives,
 * independent of navigation.
 */
package com.sylatro.sporttrack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.sylatro.sporttrack.Auth.LoginActivity;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class SplashActivity extends Activity {

    private static final String TAG_LOG = SplashActivity.class.getName();
    /**
     * Touches on the logo sooner than this many milliseconds after onStart are ignored; the
     * handler applies the same floor.
     */
    private static final long MIN_WAIT_INTERVAL = 50L;
    /**
     * Delay after onStart at which the posted message advances on its own, so a touch only
     * advances early between 50 and 100 ms.
     */
    private static final long MAX_WAIT_INTERVAL = 100L;
    private static final int GO_AHEAD_WHAT = 1;
    private long mStartTime;
    /**
     * Set by whichever of the touch listener or the handler reaches goAhead first; both run on the
     * main thread and check it, so login starts once.
     */
    private boolean mIsDone;
    public static final String PRODUCT_ID = "com.sport.proversion";
    public static final String PRODUCT_ID_2 = "discount_40";
    BillingClient billingClient;
    /**
     * Editor for the PRO_VERSION preferences, assigned in onCreate before checkSubscription starts
     * the billing callback that writes through it.
     */
    SharedPreferences.Editor sharedPurchase;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);


        SharedPreferences s = getSharedPreferences("SETTING_LANGUAGE", Context.MODE_PRIVATE);

        String t = s.getString("language", "default");
        // "default", which is also the fallback when nothing is saved, keeps the system locale;
        // any other stored code replaces the configuration locale before setContentView, so the
        // layout's strings resolve in that language.
        if (!t.equals("default")) {
            Locale locale2 = new Locale(t);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            android.content.res.Configuration conf = res.getConfiguration();
            conf.locale = locale2;
            res.updateConfiguration(conf, dm);
        }

        setContentView(R.layout.splash_activity);
        //nasconde la barra di navigazione
        final View decorView1 = getWindow().getDecorView();
        int uiOptions1 = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView1.setSystemUiVisibility(uiOptions1);


        //logo splash
        ImageView logo = (ImageView) findViewById(R.id.splash_imageview);
        Picasso.with(getApplicationContext()).load(R.drawable.iconaappsport).placeholder(R.drawable.iconaappsport).into(logo);


        logo.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // mStartTime comes from onStart; a touch at 30 ms logs "Too early", while one at
                // 60 ms with mIsDone still false advances.
                if (SystemClock.uptimeMillis() - mStartTime < MIN_WAIT_INTERVAL
                        || mIsDone) {
                    Log.d(TAG_LOG, "Too early");
                } else {
                    mIsDone = true;
                    goAhead();
                }
                return false;
            }
        });

        SharedPreferences pref = getSharedPreferences("Rate", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Counts launches in CheckInt. On the first launch the NuovoDaToglieree flag defaults to
        // "true", so the 1 just written is reset to 0 and the flag becomes "false"; later launches
        // store 1, 2 and so on.
        int app_rate = pref.getInt("CheckInt", 0);
        app_rate = app_rate + 1;
        editor.putInt("CheckInt", app_rate);
        editor.apply();
        if (pref.getString("NuovoDaToglieree", "true").toString().equals("true")) {
            pref.edit().putInt("CheckInt", 0).apply();
            pref.edit().putString("NuovoDaToglieree", "false").apply();
        }



        //ADS
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d("TAG-ADS", "INITILIZED IN SPLASH");
            }
        });


        sharedPurchase = getSharedPreferences("PRO_VERSION", MODE_PRIVATE).edit();
        checkSubscription();


    }


    /**
     * Created while the activity is constructed, this handler uses the main thread's looper, the
     * same thread as the touch listener.
     */
    private Handler mHalndler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GO_AHEAD_WHAT:

                    long diff = SystemClock.uptimeMillis() - mStartTime;
                    // The message arrives at mStartTime + 100, so diff normally passes the 50 ms
                    // floor; mIsDone skips the jump if a touch already advanced.
                    if (diff >= MIN_WAIT_INTERVAL && !mIsDone) {
                        mIsDone = true;
                        goAhead();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Each start resets the timer and posts a new message; sendMessageAtTime takes an
        // uptimeMillis-based time, matching mStartTime.
        mStartTime = SystemClock.uptimeMillis();
        final Message goAheadMessage = mHalndler.obtainMessage(GO_AHEAD_WHAT);
        mHalndler.sendMessageAtTime(goAheadMessage, mStartTime + MAX_WAIT_INTERVAL);
        Log.d(TAG_LOG, "Handelr message sent!");
    }


    private void goAhead() {

        final Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /////////////subscription
    void checkSubscription() {

        Log.d("TAGG", "sub: ");
        // The purchases-updated listener does nothing; only purchases already owned are read,
        // through queryPurchasesAsync below.
        final BillingClient finalBillingClient =
                BillingClient.newBuilder(this)
                        .enablePendingPurchases()
                        .setListener(
                                (billingResult, list) -> {
                                }
                        )
                        .build();
        billingClient = finalBillingClient;


        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // If setup fails or the service disconnects, no query runs and any "pros" value
                // stored earlier stays.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    finalBillingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build(),
                            (billingResult1, list) -> {

                                // A failed query also writes nothing; a successful one stores
                                // "true" or "false" as a string.
                                if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if (hasProPurchase(list)) {
                                        savePurchaseValueToPrefNormal(true, "true");
                                    } else {
                                        savePurchaseValueToPrefNormal(true, "false");
                                    }
                                }
                            }
                    );
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });


    }

    /**
     * Returns true when any purchase in the PURCHASED state lists either product ID; pending and
     * other states are skipped, and an empty list gives false.
     */
    private boolean hasProPurchase(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            List<String> products = purchase.getProducts();
            if (products.contains(PRODUCT_ID) || products.contains(PRODUCT_ID_2)) {
                return true;
            }
        }
        return false;
    }

    private void savePurchaseValueToPrefNormal(boolean purchase, String value) {
        sharedPurchase.putString("pros", value).apply();
        Log.d("TAGG", "YUPPI: ");

    }

}
