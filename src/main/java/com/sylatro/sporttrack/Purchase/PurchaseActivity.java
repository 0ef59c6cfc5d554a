/*
 * Runs the premium upgrade screen: it loads two one-time Google Play products and their prices,
 * launches a purchase, and acknowledges purchases that have completed. The unlocked state is
 * stored as "true" strings in the "PRO_VERSION" preferences, and the user is then offered an app
 * restart. A second path reads a Firebase flag that offers a discount in return for an in-app
 * review. After the review flow, the screen shows the discounted price, and a tap on the main card
 * buys the second product instead of the first. The order of calls is: onCreate builds and
 * connects the billing client, a successful connection runs showProducts, which fills
 * productDetailsList two seconds later for card taps to read, and onResume acknowledges owned
 * purchases.
 */
package com.sylatro.sporttrack.Purchase;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.common.collect.ImmutableList;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.SupportActivity;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its screen state in fields that several callbacks share. The premium and premium_sub
 * strings and discountBolean decide what is shown and which product a tap buys.
 */
public class PurchaseActivity extends AppCompatActivity {

    /**
     * View references found once in onCreate; the billing and Firebase callbacks later change
     * their visibility and text.
     */
    LinearLayout contactCard, premiumCard, chooseCard, discountCard, card1;
    ProgressBar price_progress;
    TextView strike_1_txt, strike_2_txt, price1, price1_dis,
            fantasmaTxt, billi_txt_card_disc, billing_active,
            billing_discount_count, premiumTxt;

    /**
     * True once a review flow has finished in this session or an earlier one (restored from
     * "premium_rate"). It switches card1 to the second product and stops onCreate from offering
     * the discount again.
     */
    Boolean discountBolean = false;

    /**
     * Lifetime ("pros") and subscription ("pros_sub") flags, read from preferences in onCreate;
     * only the exact string "true" counts as active.
     */
    String premium_sub = "false";
    String premium = "false";
    BillingClient billingClient;
    /**
     * Filled by showProducts after the product query returns; card1 reads index 0 or 1 from it, so
     * it is empty until that delayed fill has run.
     */
    List<ProductDetails> productDetailsList;
    /**
     * Created in onCreate on the main thread, so the runnables posted to it touch views on the UI
     * thread.
     */
    Handler handler;
    String currentPurchase_id;
    public static final String PREF_FILE = "MyPref";

    /**
     * These match the literal product IDs queried in showProducts.
     */
    public static final String PRODUCT_ID = "com.sport.proversion";
    public static final String PRODUCT_ID_2 = "discount_40";


    /**
     * Mode 0 is MODE_PRIVATE, so the "MyPref" file is readable only by this app.
     */
    private SharedPreferences getPreferenceObject() {
        return getApplicationContext().getSharedPreferences(PREF_FILE, 0);
    }

    private SharedPreferences.Editor getPreferenceEditObject() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(PREF_FILE, 0);
        return pref.edit();
    }

    /**
     * Returns false when the key has never been written.
     */
    private boolean getPurchaseValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Only json is stored, under "pros" in "PRO_VERSION", which is the key onCreate reads to
     * decide whether the lifetime version is active.
     */
    private void savePurchaseValueToPref(boolean value, String json) {
        getSharedPreferences("PRO_VERSION", 0).edit().putString("pros", json).apply();
    }

    /**
     * Applies the review discount to the UI and persists it. It does nothing unless a review flow
     * has finished and no subscription is active.
     */
    private void postReview() {
        if (discountBolean && !premium_sub.equals("true")) {
            Toast.makeText(getApplicationContext(), "Thank you for review!", Toast.LENGTH_LONG).show();
            // Writing "premium_rate" as "true" lets the next onCreate set discountBolean and call
            // this method again, so the discount survives restarts.
            getSharedPreferences("PRO_VERSION", 0).edit().putString("pro_review", "false").apply();
            getSharedPreferences("PRO_VERSION", 0).edit().putString("premium_rate", "true").apply();
            // Hides the full-price views and shows the discounted ones; showProducts fills these
            // views with the two product prices.
            strike_1_txt.setVisibility(View.GONE);
            strike_2_txt.setVisibility(View.VISIBLE);
            price1_dis.setVisibility(View.VISIBLE);
            price1.setVisibility(View.GONE);
            billi_txt_card_disc.setText(getString(R.string.billing_discount_applicated));
        }
    }

    /**
     * Asks Play for review info and launches the in-app review flow. A failed request ends here
     * without granting the discount; a completed flow grants it.
     */
    private void review() {

        ReviewManager manager = ReviewManagerFactory.create(this);

        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(PurchaseActivity.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                    discountBolean = true;
                    postReview();

                });
            }
        });
    }

    /**
     * Reads InAppBilling/discount_rate from Firebase once. When the stored value equals the string
     * "true", it offers the review-for-discount deal in a dialog and reveals a card that reopens
     * the same offer.
     */
    private void Discount() {
        DatabaseReference discount = FirebaseDatabase.getInstance().getReference();

        discount.child("InAppBilling").child("discount_rate").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing node or any value other than the string "true" leaves the discount
                // card hidden.
                if (dataSnapshot.getValue() != null && dataSnapshot.getValue().equals("true")) {
                    LovelyStandardDialog popup = new LovelyStandardDialog(PurchaseActivity.this, R.style.TintTheme);
                    popup.setTopColorRes(R.color.colorPrimary);
                    popup.setButtonsColorRes(R.color.colorAccent);
                    popup.setIcon(R.drawable.ic_euro_symbol_white_48dp);
                    popup.setTitle(R.string.billing_discount_rate_title);
                    popup.setMessage(R.string.billing_discount_rate_title_des);
                    popup.setPositiveButton(android.R.string.ok, (View v) -> {
                        popup.dismiss();
                        review();
                    });
                    popup.setNegativeButton(android.R.string.no, null);
                    popup.setCancelable(true);
                    // show throws BadTokenException if the activity window is gone by the time the
                    // callback runs; swallowing it lets the discount card below still be set up.
                    try {
                        popup.show();
                    } catch (WindowManager.BadTokenException e) {
                    }
                    discountCard.setVisibility(View.VISIBLE);
                    // Each tap builds a fresh dialog with the same content as the first popup, so
                    // the offer can be reopened after being dismissed.
                    discountCard.setOnClickListener(v12 -> {
                        LovelyStandardDialog popup12 = new LovelyStandardDialog(PurchaseActivity.this, R.style.TintTheme);
                        popup12.setTopColorRes(R.color.colorPrimary);
                        popup12.setButtonsColorRes(R.color.colorAccent);
                        popup12.setIcon(R.drawable.ic_euro_symbol_white_48dp);
                        popup12.setTitle(R.string.billing_discount_rate_title);
                        popup12.setMessage(R.string.billing_discount_rate_title_des);
                        popup12.setPositiveButton(android.R.string.ok, v1 -> {
                            popup12.dismiss();
                            review();
                        });
                        popup12.setNegativeButton(android.R.string.no, null);
                        popup12.setCancelable(true);
                        popup12.show();
                    });

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Offers a restart after a purchase is acknowledged. The dialog cannot be cancelled, so the
     * only way out is OK or leaving the app.
     */
    private void successPurchase() {
        LovelyStandardDialog popup = new LovelyStandardDialog(PurchaseActivity.this, R.style.TintTheme);
        popup.setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorAccent)
                .setIcon(R.drawable.ic_done_white_24dp)
                .setTitle(R.string.restartapp)
                .setMessage(R.string.restartapp_description);
        popup.setPositiveButton(android.R.string.ok, v -> {
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            // NEW_TASK with CLEAR_TASK replaces the whole task, so every screen is rebuilt and
            // reads the new "pros" value.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }).setCancelable(false).show();
    }

    /**
     * Formats a duration as HH:MM:SS, with hours wrapping at 24. For example, 3,725,000 ms gives
     * 3725 s, so 5 s, 2 min and 1 h, which prints "01:02:05".
     */
    private String formatMilliSecondsToTime(long milliseconds) {
        int seconds = (int) (milliseconds / 1000) % 60;
        int minutes = (int) ((milliseconds / (1000 * 60)) % 60);
        int hours = (int) ((milliseconds / (1000 * 60 * 60)) % 24);
        return twoDigitString(hours) + ":" + twoDigitString(minutes) + ":" + twoDigitString(seconds);
    }

    /**
     * Pads to two digits: 0 gives "00", 7 gives "07", and 42 gives "42". Values of 100 or more
     * print in full.
     */
    private String twoDigitString(long number) {
        if (number == 0) {
            return "00";
        } else if (number / 10 == 0) {
            return "0" + number;
        } else {
            return String.valueOf(number);
        }
    }

    /**
     * Restores a lifetime licence recorded in Firebase under ProVersionBuy/Register/<uid>/licence,
     * behind a progress dialog. Only the string "pro_true" unlocks; any other value, or no node,
     * writes "pros" as "false".
     */
    private void checkpremiumBtn() {
        ProgressDialog progressDialog = ProgressDialog.show(PurchaseActivity.this, "", "Loading. Please wait...", true);
        progressDialog.show();
        // One editor is shared by every branch below; each branch applies it after setting "pros".
        SharedPreferences.Editor preferences = getSharedPreferences("PRO_VERSION", 0).edit();
        FirebaseDatabase.getInstance().getReference()
                .child("ProVersionBuy")
                .child("Register")
                .child(getUid())
                .child("licence")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        System.out.println(snapshot.getValue());
                        if (snapshot.getValue() != null) {
                            if (snapshot.getValue().equals("pro_true")) {
                                progressDialog.dismiss();
                                preferences.putString("pros", "true").apply();
                                LovelyStandardDialog popup = new LovelyStandardDialog(PurchaseActivity.this, R.style.TintTheme);
                                popup.setTopColorRes(R.color.colorPrimary)
                                        .setButtonsColorRes(R.color.colorAccent)
                                        .setIcon(R.drawable.ic_done_white_24dp)
                                        .setTitle(R.string.restartapp)
                                        .setMessage(R.string.restartapp_description);
                                popup.setPositiveButton(android.R.string.ok, v -> {
                                    Intent i = getBaseContext().getPackageManager()
                                            .getLaunchIntentForPackage(getBaseContext().getPackageName());
                                    // CLEAR_TOP here, unlike the NEW_TASK | CLEAR_TASK pair in
                                    // successPurchase.
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                }).setCancelable(false).show();
                            } else {
                                progressDialog.dismiss();
                                preferences.putString("pros", "false").apply();
                                Toast.makeText(PurchaseActivity.this, "You have not premium version", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            progressDialog.dismiss();
                            preferences.putString("pros", "false").apply();
                            Toast.makeText(PurchaseActivity.this, "You have not premium version", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Uses the signed-in Firebase user, so a user must be signed in before checkpremiumBtn runs.
     */
    public String getUid() {
        return (FirebaseAuth.getInstance().getCurrentUser()).getUid();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_activity);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(getResources().getColor(R.color.grey_800));
        toolbar.setSubtitleTextColor(Color.WHITE);

        Drawable d = getResources().getDrawable(R.mipmap.ic_back_grey);
        toolbar.setNavigationIcon(d);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        handler = new Handler();
        productDetailsList = new ArrayList<>();

        // Skips the Firebase lookup when either flag loaded from preferences is already "true".
        findViewById(R.id.billing_check_btn).setOnClickListener(view -> {
            if (premium_sub.equals("true") || premium.equals("true")) {
                Toast.makeText(PurchaseActivity.this, "You have already premium version activated", Toast.LENGTH_SHORT).show();
            } else {
                checkpremiumBtn();
            }
        });

        contactCard = (LinearLayout) findViewById(R.id.billing_contact_btn);
        contactCard.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), SupportActivity.class));
        });

        ImageView imageCard_1 = (ImageView) findViewById(R.id.billing_image_1);
        ImageView imageCard_2 = (ImageView) findViewById(R.id.billing_image_2);
        ImageView imageCard_3 = (ImageView) findViewById(R.id.billing_image_3);
        ImageView imageCard_4 = (ImageView) findViewById(R.id.billing_image_4);
        ImageView imageCard_5 = (ImageView) findViewById(R.id.billing_image_5);
        ImageView imageCard_6 = (ImageView) findViewById(R.id.billing_image_6);
        ImageView imageCard_7 = (ImageView) findViewById(R.id.billing_image_7);
        ImageView imageCard_8 = (ImageView) findViewById(R.id.billing_image_8);

        // billing_image_1 gets no image here, and modify_img is loaded into both card 3 and card
        // 8.
        Picasso.with(getApplicationContext())
                .load(R.drawable.no_ads)
                .into(imageCard_2);
        Picasso.with(getApplicationContext())
                .load(R.drawable.modify_img)
                .into(imageCard_3);
        Picasso.with(getApplicationContext())
                .load(R.drawable.palette_img)
                .into(imageCard_4);
        Picasso.with(getApplicationContext())
                .load(R.drawable.developer_icon)
                .into(imageCard_5);
        Picasso.with(getApplicationContext())
                .load(R.drawable.personalize_icon)
                .into(imageCard_6);
        Picasso.with(getApplicationContext())
                .load(R.drawable.copy_image)
                .into(imageCard_7);
        Picasso.with(getApplicationContext())
                .load(R.drawable.modify_img)
                .into(imageCard_8);

        price_progress = (ProgressBar) findViewById(R.id.billing_price_progress);

        discountCard = (LinearLayout) findViewById(R.id.billing_discount_card);

        price1 = (TextView) findViewById(R.id.billing_text_1);

        card1 = (LinearLayout) findViewById(R.id.billing_card_1);

        premiumCard = (LinearLayout) findViewById(R.id.billing_premium_card);
        chooseCard = (LinearLayout) findViewById(R.id.billing_premium_choose);

        strike_1_txt = (TextView) findViewById(R.id.billing_strighet_1);
        strike_2_txt = (TextView) findViewById(R.id.billing_strighet_2);

        price1_dis = (TextView) findViewById(R.id.billing_text_1_dis);

        fantasmaTxt = (TextView) findViewById(R.id.fantasma);

        billi_txt_card_disc = (TextView) findViewById(R.id.billing_card_discount_txt);

        billing_active = (TextView) findViewById(R.id.billing_active_text);

        billing_discount_count = (TextView) findViewById(R.id.billing_discount_count);
        // Counts down once per second, relabelling the discount banner with the remaining time in
        // formatMilliSecondsToTime's HH:MM:SS form; nothing happens when it finishes.
        CountDownTimer countDownTimer = new CountDownTimer(115565000L, 1000) {
            @Override
            public void onTick(long l) {
                billing_discount_count.setText("-50% " + getString(R.string.billing_countdown) + " " + formatMilliSecondsToTime(l));
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();


        // Pending purchases are enabled on the client. Purchases are processed in onResume through
        // queryPurchasesAsync rather than in this listener.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(
                        new PurchasesUpdatedListener() {
                            @Override
                            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

                                billingResult.getResponseCode();
                            }
                        }
                ).build();

        // Connects before preferences are read. The product query that connection triggers
        // finishes asynchronously and fills the price views later.
        establishConnection();

        // Restores the purchase state saved by checkpremiumBtn, verifySubPurchase and postReview;
        // absent keys read as "", which counts as not active.
        SharedPreferences preferences = getSharedPreferences("PRO_VERSION", 0);
        premium = preferences.getString("pros", "");
        premium_sub = preferences.getString("pros_sub", "");
        String premium_rate = preferences.getString("premium_rate", "");

        if (premium.equals("true")) {
            billing_active.setText(getString(R.string.forever));
            chooseCard.setVisibility(View.GONE);
            premiumCard.setVisibility(View.VISIBLE);
        }
        // Checked after the lifetime flag, so when both are "true" the subscription label is the
        // one left shown.
        if (premium_sub.equals("true")) {
            billing_active.setText(getString(R.string.subscribtion));
            chooseCard.setVisibility(View.GONE);
            premiumCard.setVisibility(View.VISIBLE);
        }

        if (premium_rate.equals("true")) {
            discountBolean = true;
            postReview();
        }

        // The Firebase discount offer is fetched only for users with no premium flag who have not
        // already earned the review discount.
        if ((!premium.equals("true")) && (!premium_sub.equals("true")) && discountBolean == false) {
            Discount();
        }

        // The discounted purchase uses the second entry of productDetailsList, and the normal one
        // uses the first.
        card1.setOnClickListener(view -> {
            if (discountBolean) {
                launchPurchaseFlow(productDetailsList.get(1)); //productDetails1
            } else {
                launchPurchaseFlow(productDetailsList.get(0)); //productDetails0
            }
        });
    }


    /**
     * Connects the billing client. On success it loads the products; on disconnect it calls itself
     * again to reconnect.
     */
    void establishConnection() {

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    showProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                establishConnection();
            }
        });

    }

    /**
     * Queries both one-time products, collects their formatted prices in result order, and two
     * seconds later writes prices and struck-through "original" prices into the views.
     */
    void showProducts() {
        ImmutableList<QueryProductDetailsParams.Product> productList =
                ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("com.sport.proversion")
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build(),
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("discount_40")
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()
                );

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        // Local list captured by the delayed runnable. It stays empty if the query fails, since
        // the runnable is posted either way.
        final List<String> productListArray = new ArrayList<>();
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, prodDetailsList) -> {
                    // check billingResult
                    // process returned productDetailsList
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && prodDetailsList != null) {
                        // getOneTimePurchaseOfferDetails applies to INAPP products, which are the
                        // only type queried here.
                        for (ProductDetails prod : prodDetailsList) {
                            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = prod.getOneTimePurchaseOfferDetails();
                            productListArray.add(oneTimePurchaseOfferDetails.getFormattedPrice());
                        }
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The first result is treated as the full price and the second as the
                            // discounted price; productDetailsList is refilled in the same order
                            // for card1.
                            String price1 = productListArray.get(0);
                            String price2 = productListArray.get(1);

                            productDetailsList.clear();
                            productDetailsList.addAll(prodDetailsList);


                            Log.d("TAGG", price1);
                            Log.d("TAGG", price2);
                            try {
                                // Keeps only digits, dots and commas, then turns commas into dots
                                // before doubling. For example, "€4,99" gives "4,99", then "4.99",
                                // then 9.98. "$1,299.00" becomes "1.299.00", which fails to parse
                                // and falls to the catch.
                                String stemp1 = price1.replaceAll("[^\\d.,]", "");
                                stemp1 = stemp1.replace(",", ".");
                                Double strike1 = (Double.parseDouble(stemp1)) * 2;

                                String stemp2 = price2.replaceAll("[^\\d.,]", "");
                                stemp2 = stemp2.replace(",", ".");
                                Double strike2 = (Double.parseDouble(stemp2)) * 2;

                                strike_1_txt.setText(strike1 + "");
                                strike_2_txt.setText(strike2 + "");

                                Log.d("TAGG", strike1 + "");
                                Log.d("TAGG", strike2 + "");
                            } catch (NumberFormatException e) {
                                // On a parse failure the strike-through view shows the raw first
                                // price instead of a doubled one.
                                strike_1_txt.setText(price1);
                                fantasmaTxt.setText(price1);
                            }
                            // Hides the loading spinner only once prices are in place.
                            price_progress.setVisibility(View.GONE);
                            PurchaseActivity.this.price1.setText(price1);
                            strike_1_txt.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            strike_2_txt.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                            // fantasmaTxt is set again here, so the second price replaces any
                            // value the catch wrote.
                            price1_dis.setText(price2);
                            fantasmaTxt.setText(price2);
                            fantasmaTxt.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            fantasmaTxt.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                    }, 2000);
                }
        );
    }

    /**
     * Opens Play's purchase sheet for one product. The result is not handled here; an owned
     * purchase is picked up by onResume's query.
     */
    void launchPurchaseFlow(ProductDetails product) {

        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(product)
                                .build()
                );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        billingClient.launchBillingFlow(this, billingFlowParams);
    }


    /**
     * Acknowledges one purchase and, on success, stores "pros" as "true" and offers a restart
     * after two seconds. Play refunds purchases that stay unacknowledged.
     */
    void verifySubPurchase(Purchase purchases) {
        Log.d("TAGG", "Verify started: ");

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchases.getPurchaseToken()).build();

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
            Log.d("TAGG", String.valueOf(billingResult.getResponseCode()));
            Log.d("TAGG", String.valueOf(BillingClient.BillingResponseCode.OK));
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d("TAGG", "same");

                // Posting to handler moves the preference write, toast and dialog onto the main
                // thread after the billing callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("TAGG", "Verify success: ");
                        savePurchaseValueToPref(true, "true");
                        Toast.makeText(PurchaseActivity.this, "Subscription activated, Enjoy!", Toast.LENGTH_SHORT).show();
                        successPurchase();
                    }
                }, 2000);

            }
        });

        // These logs run right away, before the asynchronous acknowledgement has answered.
        Log.d("TAGG", "Purchase Time: " + purchases.getPurchaseTime());
        Log.d("TAGG", "Purchase OrderID: " + purchases.getOrderId());
    }

    /**
     * Runs after onCreate and again when returning from Play's purchase sheet, so completed
     * purchases are found and acknowledged here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                (billingResult, list) -> {

                    Log.d("TAGG", String.valueOf(list));

                    // Only an OK result is processed, since list is used only in that case.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (Purchase purchases : list) {
                            // Only PURCHASED and not-yet-acknowledged items are acknowledged.
                            // Pending or already acknowledged ones are just logged, so a purchase
                            // already handled does not trigger another restart prompt.
                            if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchases.isAcknowledged()) {
                                verifySubPurchase(purchases);
                            } else {
                                Log.d("TAGG", "not ackonoleged");
                            }
                        }
                    }
                });
    }
}
