/*
 * Lets a signed-in user record one body-weight entry: two number pickers give the whole and tenths
 * parts, a date field picks the day, and the unit shown comes from the UNIT preferences. Pressing
 * save first reads the current last weight from the user's Firebase Realtime Database tree and
 * copies it to a progress node. It then writes the new entry under a date-based key, refreshes
 * both last-weight summaries and closes. Users with neither premium flag in PRO_VERSION get a
 * banner and a preloaded interstitial that is shown after saving. A one-time tap-target tour
 * highlights the weight picker, and leaving without saving asks for confirmation.
 */
package com.sylatro.sporttrack.Weight;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;
import com.shawnlin.numberpicker.NumberPicker;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Registered as the listener of both pickers, but the callback does nothing; save reads the
 * pickers' values directly when it runs.
 */
public class WeightNew extends AppCompatActivity implements NumberPicker.OnValueChangeListener {
    EditText dateEdt;
    EditText heightEdt;
    /**
     * Selected day as yyyy/MM/dd, from which save strips the slashes to build the item key.
     * onCreate fills it with today, and the date dialog updates it together with the displayed
     * dd/MM/yy text.
     */
    String dateReverseString;
    NumberPicker np;
    /**
     * Holds the chosen day. The date listener writes into it and the dialog opens on its current
     * fields, so a reopened picker starts from the last choice.
     */
    Calendar myCalendar;

    /**
     * Set only when the interstitial finishes loading and cleared when loading fails; while null,
     * save closes without showing an ad.
     */
    private InterstitialAd mInterstitialAd;
    private DatabaseReference mDatabase;
    SharedPreferences settings_;
    final String PREFS_NAME_WEI_NEW = "MyPrefs_wei_new";
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weight_new_activity);

        // Without a signed-in user the layout is shown but nothing is wired up, since every
        // database path below is keyed by the uid.
        if (getUid() == null) {
            return;
        }
        // Either PRO_VERSION flag equal to the string true counts as premium; a missing key reads
        // as empty and so counts as not premium.
        SharedPreferences proVersionPrefs = getSharedPreferences("PRO_VERSION", Context.MODE_PRIVATE);
        final String pros  = proVersionPrefs.getString("pros", "");
        final String premium_sub  = proVersionPrefs.getString("pros_sub", "");

        //If user is not premium load ad
        if (!pros.equals("true") && !premium_sub.equals("true")) {
            //ad
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            AdRequest adRequest2 = new AdRequest.Builder().build();

            // Loads asynchronously; the callback only stores or clears the ad, and save checks the
            // field whenever it runs.
            InterstitialAd.load(this, getString(R.string.adMob_weight_interstitial), adRequest2, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    mInterstitialAd = null;
                }
            });


        }

        mDatabase = FirebaseDatabase.getInstance().getReference();

        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.weight_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Date
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.ITALY);
                SimpleDateFormat sdf_reverse = new SimpleDateFormat("yyyy/MM/dd", Locale.ITALY);
                dateEdt.setText(sdf.format(myCalendar.getTime()));
                dateReverseString = sdf_reverse.format(myCalendar.getTime());
            }
        };
        myCalendar = Calendar.getInstance();

        dateEdt = findViewById(R.id.weight_new_date);

        SharedPreferences weightPref = getSharedPreferences("WEIGHT_LAST_WEIGHT", Context.MODE_PRIVATE);
        // The pickers start at the last weight stored in WEIGHT_LAST_WEIGHT, or at 60.0 when
        // nothing is stored there.
        final int weight_last = weightPref.getInt("lastWeightNum", 60);
        final int weight_lastDec = weightPref.getInt("lastWeightDec", 0);

        SharedPreferences unit_Preference = getSharedPreferences("UNIT", Context.MODE_PRIVATE);
        final SharedPreferences unitPreference = unit_Preference;
        final TextView unitWeightTxt = findViewById(R.id.weight_new_unit_txt);
        // The unit label and every unit written on save come from the same unitWeight preference,
        // defaulting to kg.
        unitWeightTxt.setText(unitPreference.getString("unitWeight", "kg"));

        final FloatingActionButton saveWeight = (FloatingActionButton) findViewById(R.id.weight_new_save);

        np = (NumberPicker) findViewById(R.id.numberPicker1);
        // The whole part ranges from 10 to 10000 without wrapping; the stored last value is
        // applied only after the range is set.
        np.setMaxValue(10000);
        np.setMinValue(10);
        np.setWrapSelectorWheel(false);
        np.setOnValueChangedListener(this);

        np.setValue(weight_last);

        final NumberPicker npDec = (NumberPicker) findViewById(R.id.numberPicker2);
        npDec.setMaxValue(9);
        npDec.setMinValue(0);
        npDec.setWrapSelectorWheel(false);
        npDec.setOnValueChangedListener(this);
        // The decimal picker keeps values 0 to 9 but displays them as .0 to .9, so getValue()
        // gives the tenths digit directly; for example, pickers at 72 and 5 save as 72.5.
        String[] nums = new String[10];

        for(int i=0; i<nums.length; i++)
            nums[i] = ".".concat(Integer.toString(i));
        npDec.setDisplayedValues(nums);

        npDec.setValue(weight_lastDec);

        saveWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous last weight is read once before anything is written, because the
                // writes below overwrite 0000-last.
                Query last_weight_progres = FirebaseDatabase.getInstance().getReference().child("user-weight").child(getUid()).child("0000-last");
                last_weight_progres.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        final String valueProgres = dataSnapshot.child("weight_last").getValue(String.class);

                        // When a previous last weight exists it becomes the weight-progres
                        // baseline, with its stored unit or kg when none was stored; on a first
                        // save this step is skipped.
                        if (valueProgres != null) {
                            String valueUnit = dataSnapshot.child("weight_last_unit").getValue(String.class);
                            if (valueUnit != null) {
                                //set last weight
                                mDatabase.child("user-weight").child(getUid()).child("0000-weight-progres").child("weight-progres").setValue(valueProgres);
                                mDatabase.child("user-weight").child(getUid()).child("0000-weight-progres").child("weight-progres_unit").setValue(valueUnit);
                            } else {
                                //set last weight, if unit is null
                                mDatabase.child("user-weight").child(getUid()).child("0000-weight-progres").child("weight-progres").setValue(valueProgres);
                                mDatabase.child("user-weight").child(getUid()).child("0000-weight-progres").child("weight-progres_unit").setValue("kg");
                            }
                        }
                        String selectedDateVer = dateEdt.getText().toString().replace("/", "");
                        //item key: "9-" followed by the date as yyyyMMdd
                        String uniqueDate = "9".concat("-").concat(dateReverseString.replace("/", ""));
                        // The weight is stored as a string made of the whole part, a dot and the
                        // tenths digit, next to the displayed dd/MM/yy date and the current unit.
                        mDatabase.child("user-weight").child(getUid()).child("weight-item").child(uniqueDate).child("weight").setValue(String.valueOf(np.getValue()).concat(".").concat(String.valueOf(npDec.getValue())));
                        mDatabase.child("user-weight").child(getUid()).child("weight-item").child(uniqueDate).child("date").setValue(dateEdt.getText().toString());
                        mDatabase.child("user-weight").child(getUid()).child("weight-item").child(uniqueDate).child("unit").setValue(unitPreference.getString("unitWeight", "kg"));
                        //set last weight
                        mDatabase.child("user-weight").child(getUid()).child("0000-last").child("weight_last").setValue(String.valueOf(np.getValue()).concat(".").concat(String.valueOf(npDec.getValue())));
                        mDatabase.child("user-weight").child(getUid()).child("0000-last").child("weight_last_unit").setValue(unitPreference.getString("unitWeight", "kg"));
                        // The same weight, date and unit are mirrored under
                        // user-last/last_activity, which WeightViewHolder clears and rebuilds when
                        // an entry is deleted.
                        mDatabase.child("user-last").child(getUid()).child("last_activity").child("weight_weight").setValue(String.valueOf(np.getValue()).concat(".").concat(String.valueOf(npDec.getValue())));
                        mDatabase.child("user-last").child(getUid()).child("last_activity").child("weight_date").setValue(dateEdt.getText().toString());
                        mDatabase.child("user-last").child(getUid()).child("last_activity").child("weight_unit").setValue(unitPreference.getString("unitWeight", "kg"));

                        // Non-premium users see the interstitial if one has loaded; in every
                        // branch the activity then finishes.
                        if (!pros.equals("true") && !premium_sub.equals("true")) {
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(WeightNew.this);
                            }
                            finish();
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        });

        dateEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on the calendar's current day using the WeightDatePicker style.
                new DatePickerDialog(WeightNew.this, R.style.WeightDatePicker, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Both strings start at today, so saving without touching the date records today.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.ITALY);
        dateEdt.setText(sdf.format(myCalendar.getTime()));

        SimpleDateFormat sdf_reverse = new SimpleDateFormat("yyyy/MM/dd", Locale.ITALY);
        dateReverseString = sdf_reverse.format(myCalendar.getTime());

        //RestoreQuickStart
        settings_ = getSharedPreferences(PREFS_NAME_WEI_NEW, 0);
        // The tour runs only on the first visit; commit() writes the flag synchronously before
        // onCreate continues.
        boolean firstTime_ = settings_.getBoolean("my_first_time_wei_new", true);
        if (firstTime_) {
            Quickstart();
            settings_.edit().putBoolean("my_first_time_wei_new", false).commit();
        }
    }

    /**
     * Returns null when signed out. onCreate checks it before wiring anything, and save calls it
     * again for each database path.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser() != null ? FirebaseAuth.getInstance().getCurrentUser().getUid() : null;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    }

    /**
     * Shows a one-step tap-target tour over the whole-weight picker, with id 1 and a transparent
     * target.
     */
    private void Quickstart() {
        Display display = getWindowManager().getDefaultDisplay();
        final Rect rect = new Rect(0, 0, 0, 0);
        rect.offset(display.getWidth() / 2, display.getHeight() / 2);

        TapTargetSequence sequence = new TapTargetSequence(WeightNew.this)
        .targets(TapTarget.forView(np, getResources().getString(R.string.quickstart_wei_new_weight_title), getResources().getString(R.string.quickstart_wei_new_weight_description))
                    .transparentTarget(true)
                    .id(1)
                            .outerCircleColor(R.color.blue_500)
                            .targetCircleColor(R.color.white)
                            .titleTextColor(R.color.white)
                            .descriptionTextColor(R.color.white));
        sequence.listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceFinish() {

            }

            @Override
            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                // A step whose target id is 5 starts a new instance of this activity.
                if (String.valueOf(lastTarget.id()).equals("5")) {
                    Intent intent = new Intent(getApplicationContext(),WeightNew.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onSequenceCanceled(TapTarget lastTarget) {
            }
        }).start();
    }

    /**
     * Only non-premium users create a banner, so the null check covers the premium case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    /**
     * The toolbar arrow and the system back action both land here, so leaving always goes through
     * this yes/no dialog. Yes finishes without saving; no, or cancelling the dialog, keeps the
     * screen open.
     */
    @Override
    public void onBackPressed() {
        new LovelyStandardDialog(this, R.style.TintTheme)
                .setTopColorRes(R.color.weight_activity)
                .setButtonsColorRes(R.color.weight_activity)
                .setIcon(R.drawable.ic_exit_white_60)
                .setTitle(R.string.exit_no_saving)
                .setMessage(R.string.exit_no_saving_description)
                .setPositiveButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.annulla, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setCancelable(true)
                .show();
    }
}
