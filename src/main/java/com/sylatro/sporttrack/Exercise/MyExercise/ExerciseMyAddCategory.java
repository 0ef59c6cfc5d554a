package com.sylatro.sporttrack.Exercise.MyExercise;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.R;

/**
 * Creates or edits a category under the user's "my-exercise/category" node. When EXTRA_UPDATE is
 * present, the passed key is reused instead of a new push key.
 */
public class ExerciseMyAddCategory extends AppCompatActivity {

    /**
     * Declare the variable to show ads
     */
    private InterstitialAd mInterstitialAd;
    /**
     ------------ FIREBASE ------------
     */
    DatabaseReference mDatabase;
    /**
     * Find the Edit Text
     */
    EditText titleEdt,desEdt;
    String postKey="",titleStr="",desStr="";
    String pros, premium_sub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_my_add_category);
        //Premium version
        SharedPreferences mSharedPref = getSharedPreferences("PRO_VERSION", 0);
        // Only the string "true" counts as premium. Any other value, including the "" default,
        // means ads are loaded.
        pros = mSharedPref.getString("pros", "");
        premium_sub = mSharedPref.getString("pros_sub", "");

        /**
         * Ads are loaded only when neither the premium purchase nor the
         * premium subscription is active.
         */
        if (pros.equals("true") || (premium_sub.equals("true"))) {
        }else{
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getString(R.string.adMob_workout_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Stays null until loading succeeds. If the user saves before then, no ad
                        // is shown.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });}


        // Toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(myToolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        myToolbar.setSubtitleTextColor(Color.WHITE);
        myToolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        /**
         * The Firebase database
         */
        mDatabase = FirebaseDatabase.getInstance().getReference();

        /**
         * link the variable with the Layout
         */
        titleEdt=(EditText)findViewById(R.id.exercise_my_category_title);
        desEdt=(EditText)findViewById(R.id.exercise_my_category_des);

        // update
        if (getIntent().getStringExtra(EXTRA_UPDATE)!=null){
            postKey =  getIntent().getStringExtra(EXTRA_POST_KEY);
            titleStr = getIntent().getStringExtra(EXTRA_TITLE);
            desStr = getIntent().getStringExtra(EXTRA_DES);
            titleEdt.setText(titleStr);
            desEdt.setText(desStr);
            getSupportActionBar().setTitle(getString(R.string.exercise_category_update));

        }



    }

    public void category_my_save(View view) {
        String titleString = titleEdt.getText().toString();
        String desString = desEdt.getText().toString();
        // Only an exactly empty title is rejected; a title of spaces passes.
        if (titleString.equals("")){
            titleEdt.setError("REQUIRED");
            return;

        }

        DatabaseReference databaseDaily = mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("my-exercise").child("category");
        String key = null;
        // Same test as in onCreate, so a result is set only when editing. A new category finishes
        // without setting a result.
        if (getIntent().getStringExtra(EXTRA_UPDATE)!=null){
            Intent resultIntent = new Intent();
            resultIntent.putExtra(EXTRA_TITLE,titleString);
            resultIntent.putExtra(EXTRA_DES,desString);
            setResult(Activity.RESULT_OK, resultIntent);
            key =postKey;
        }else {
            // push() generates a new unique key on the client, so creating needs no read first.
            key = databaseDaily.push().getKey();
        }
        // Title and description are written as separate child values, so other children already
        // under an existing key stay as they are.
        databaseDaily.child(key).child("title").setValue(titleString);
        // The description is always written, as "" when the field is blank, so the node always has
        // both children.
        if (!desString.equals("")){
            databaseDaily.child(key).child("description").setValue(desString);

        }else
            databaseDaily.child(key).child("description").setValue("");
        Toast.makeText(getApplicationContext(), R.string.added, Toast.LENGTH_LONG).show();

        if (pros.equals("true") || (premium_sub.equals("true"))){
            finish();
        }else {
            // finish() follows in both branches, so the screen closes whether or not an ad was
            // ready.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ExerciseMyAddCategory.this);
            }
            finish();
        }

    }
    public static final String EXTRA_POST_KEY = "postkey";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DES = "des";
    public static final String EXTRA_UPDATE = "update";

    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
