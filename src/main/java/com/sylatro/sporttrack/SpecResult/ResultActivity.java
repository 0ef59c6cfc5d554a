/*
 * Shows the saved results of one activity for the signed-in user as a list, a line chart and
 * best/worst statistics, all read live from the Realtime Database node user-specialita/<uid>/<post
 * key>/content, and lets the user add results in a second screen or delete them by long-press.
 * onCreate reads the post key, title and unit from the launching Intent and wires these pieces,
 * and each database path is built from them. When there are no results, it shows an empty-state
 * layout and asks for a unit if none is stored. It also writes the best result to
 * user-record/<uid>/<title>. The unit strings decide how values are formatted and whether a lower
 * value counts as better.
 */
package com.sylatro.sporttrack.SpecResult;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Home.HomeLastItem;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.SpecResult.FormatterGraph.FormatterGraphFeet;
import com.sylatro.sporttrack.SpecResult.FormatterGraph.FormatterGraphInch;
import com.sylatro.sporttrack.SpecResult.FormatterGraph.FormatterGraphKilo;
import com.sylatro.sporttrack.SpecResult.FormatterGraph.FormatterGraphMeter;
import com.sylatro.sporttrack.SpecResult.FormatterGraph.FormatterGraphMinutes;
import com.sylatro.sporttrack.SpecResult.FormatterGraph.FormatterGraphNumber;
import com.sylatro.sporttrack.SpecResult.FormatterGraph.FormatterGraphOunce;
import com.sylatro.sporttrack.SpecResult.FormatterGraph.FormatterGraphPound;
import com.sylatro.sporttrack.SpecResult.FormatterGraph.FormatterGraphSeconds;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ResultActivity extends AppCompatActivity {

    /**
     * Root reference of the Realtime Database, used to build every write path from the user id and
     * mPostKey.
     */
    private DatabaseReference mDatabase;

    private FirebaseRecyclerAdapter<ResultItem, ResultViewHolder> mAdapter;
    private RecyclerView mRecycler;
    private LinearLayoutManager mManager;

    private EditText editResult;

    /**
     * Key of the activity whose results are shown; set from the Intent in onCreate and needed
     * before any path under user-specialita can be built.
     */
    private String mPostKey;
    private String title;
    /**
     * Unit label such as "seconds (s)"; if the Intent gives null or "", it is taken from the first
     * stored result or chosen in setUnit, then written back to the database.
     */
    private String unit;

    private FloatingActionButton add;
    ImageView img_land;
    ImageView img_stat;
    Toolbar toolbar;

    SharedPreferences.Editor editor;

    /**
     * Empty-state layout: hidden at start, shown when the first read finds no results, hidden
     * again once results exist or a new one is saved.
     */
    LinearLayout retro_layout;

    /**
     * Blocking "Loading Data" dialog; it is dismissed by the first bound row or an empty read,
     * otherwise by the 7-second check in onCreate.
     */
    ProgressDialog progressDialog;

    private DatabaseReference mDatabaseI;

    SharedPreferences settings;
    /**
     * Preference file holding the one-time "my_first_time_res" flag that gates the guided tour.
     */
    final String PREFS_NAME_RES = "MyPrefs_res";

    AdView mAdView;

    // create line chart
    LineChart lineChart;

    /**
     * Chart query and its live listener, kept as fields so linechart can detach the old listener
     * before adding a new one, and onDestroy can detach it.
     */
    private DatabaseReference chartRef;
    private ValueEventListener chartListener;


    /**
     * Intent extra keys read in onCreate; the launcher must put the post key, title and unit under
     * these names.
     */
    public static final String EXTRA_POST_KEY = "post_key";
    public static final String TITLE = "title";
    public static final String UNIT = "unit";

    /** Orders results by value: "," is a decimal point and ":" counts sixties, so "1:30" is 90. */
    private static final Comparator<String> BY_NUMBER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            return Double.compare(toNumber(a), toNumber(b));
        }
    };

    /**
     * Turns a result string into a number: commas become decimal points, each ":"-separated part
     * is read as a US-format number, and each part adds to the previous total times 60, so
     * "2:05:30" gives 2*3600 + 5*60 + 30 = 7530.
     */
    private static double toNumber(String result) {
        double number = 0;
        for (String part : result.replace(',', '.').split(":")) {
            // The leading "0" lets parse read an empty or non-numeric part as 0, so parse does not
            // return null; "0" + "1.5" still reads as 1.5.
            number = number * 60 + NumberFormat.getInstance(Locale.US).parse("0" + part, new ParsePosition(0)).doubleValue();
        }
        return number;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved language other than "default" replaces the resource locale before
        // setContentView, so the layout is inflated with strings in that language.
        android.content.SharedPreferences prefLanguage = getSharedPreferences("SETTING_LANGUAGE", Context.MODE_PRIVATE);
        String language = prefLanguage.getString("language", "default");

        if(!language.equals("default")){

            Locale myLocale = new Locale(language);

            //this will update the resource and set your desire locale
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);

        }

        setContentView(R.layout.result_activity);

        // Ads load only when neither PRO_VERSION flag is the string "true"; otherwise mAdView
        // stays null, and every lifecycle method checks for that.
        SharedPreferences s_i = getSharedPreferences("PRO_VERSION", Context.MODE_PRIVATE);
        String pros = s_i.getString("pros", "");
        String pros_sub = s_i.getString("pros_sub", "");

        if(pros.equals("true") || pros_sub.equals("true")){

        } else {
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mDatabase = FirebaseDatabase.getInstance().getReference();

        // Title and unit may be null if the launcher omits them; a null or empty unit is filled
        // later from the data or through setUnit.
        mPostKey = getIntent().getStringExtra(EXTRA_POST_KEY);
        title = getIntent().getStringExtra(TITLE);
        unit = getIntent().getStringExtra(UNIT);

        getSupportActionBar().setTitle(title);

        add = (FloatingActionButton) findViewById(R.id.result_add);

        final TextView title_txt = (TextView) findViewById(R.id.result_title_txt);
        title_txt.setText(title);


        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(
                R.id.toolbar_layout);

        // The large title text is shown for 200 ms and then cleared, leaving only the toolbar
        // title.
        final Handler handler_title = new Handler();
        handler_title.postDelayed(new Runnable() {
            @Override
            public void run() {
                title_txt.setText("");
            }
        }, 200);

        retro_layout = (LinearLayout) findViewById(R.id.result_retro_layout);
        retro_layout.setVisibility(View.GONE);

        //painting graph
        linechart();

        // Opens the entry screen with request code 1; onActivityResult uses that code to hide the
        // empty-state layout after a save.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras are put under literal keys ("post_key", "TITLE", "unit"), not the
                // constants above, so the receiving screen must read these exact strings.
                Intent result_new_activity = new Intent(getApplicationContext(), ResultNewActivity.class);
                result_new_activity.putExtra("post_key", mPostKey);
                result_new_activity.putExtra("TITLE", title);
                result_new_activity.putExtra("unit", unit);
                startActivityForResult(result_new_activity, 1);
            }
        });

        mRecycler =  (RecyclerView) findViewById(R.id.messages_list);
        // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change.
        mRecycler.setHasFixedSize(true);

        // Set up Layout Manager
        mManager = new LinearLayoutManager(getApplicationContext());
        mRecycler.setLayoutManager(mManager);

        //progress bar
        progressDialog = ProgressDialog.show(ResultActivity.this, null,
                "Loading Data", true);
        // Cancelable, so the user can close the loading dialog early; then isShowing is false and
        // the timed check below does nothing.
        progressDialog.setCancelable(true);

        //check connection
        final Handler handler_connection = new Handler();
        // After 7 seconds, a loading dialog that is still showing means neither the empty read nor
        // any row arrived; it is replaced by an error dialog offering to send feedback by e-mail.
        handler_connection.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    new LovelyStandardDialog(ResultActivity.this)
                            .setTopColorRes(R.color.red_500)
                            .setButtonsColorRes(R.color.red_700)
                            .setIcon(R.drawable.ic_error_white_40)
                            .setTitle(R.string.record_error_dialog)
                            .setMessage(R.string.record_error_dialog_descritpion)
                            .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            })
                            .setNegativeButton(R.string.send_email, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent Email = new Intent(Intent.ACTION_SEND);
                                    Email.setType("message/rfc822");
                                    Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                                    Email.putExtra(Intent.EXTRA_SUBJECT, "SportTrack - Feedback");
                                    Email.putExtra(Intent.EXTRA_TEXT, "");

                                    try {
                                        startActivity(Intent.createChooser(Email, "Send mail..."));
                                    } catch (ActivityNotFoundException ex) {
                                        Toast.makeText(ResultActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setCancelable(true)

                            .show();
                }
            }
        }, 7000);
        // One-time read of the results node, used only to detect an empty list and to fill in a
        // missing unit; the adapter below does its own live reading.
        mDatabaseI = FirebaseDatabase.getInstance().getReference()
                .child("user-specialita")
                .child(getUid())
                .child(mPostKey)
                .child("content");

        mDatabaseI.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // No results yet: end the loading state, show the empty-state layout, and ask for
                // a unit only if the Intent gave none.
                if (dataSnapshot.getValue() == null) {
                    progressDialog.dismiss();
                    retro_layout.setVisibility(View.VISIBLE);

                    if(unit ==null){
                        setUnit();
                    } else {
                        if(unit.equals("")){
                            setUnit();
                        }
                    }
                } else {
                    // Each result carries its own unit; the first one read fills a missing
                    // activity unit and stores it at user-specialita/<uid>/<post key>/unit, and
                    // after that the non-empty check stops further copies.
                    for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {

                        ResultItem resultItem = postSnapshot.getValue(ResultItem.class);

                        if(resultItem != null) {
                            if(unit==null){
                                unit = resultItem.unit;
                                mDatabase.child("user-specialita")
                                        .child(getUid())
                                        .child(mPostKey)
                                        .child("unit")
                                        .setValue(unit);
                            } else {
                                if (unit.equals("")) {
                                    unit = resultItem.unit;
                                    mDatabase.child("user-specialita")
                                            .child(getUid())
                                            .child(mPostKey)
                                            .child("unit")
                                            .setValue(unit);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        // Live list adapter over the same results node; it re-binds rows whenever the data
        // changes, and its listeners are released in onDestroy through cleanup().
        mAdapter = new FirebaseRecyclerAdapter<ResultItem, ResultViewHolder>(ResultItem.class, R.layout.result_item,
                ResultViewHolder.class, mDatabase.child("user-specialita").child(getUid()).child(mPostKey).child("content")) {
            @Override
            protected void populateViewHolder(final ResultViewHolder viewHolder, final ResultItem model, final int position) {

                // The first row bound proves the data arrived, so the loading dialog is closed
                // here as well as in the empty case.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Reference to this row's own child node, whose key is used below to find the
                // result to delete.
                final DatabaseReference postRef = getRef(position);
                postRef.getKey();

                // Bind Post to ViewHolder
                viewHolder.bindToPost(model);

                // Long-press asks for confirmation; a "yes" deletes the row's result and blanks
                // the home screen's last-activity entry if it shows that same result.
                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ResultActivity.this);
                        alertDialog.setTitle(R.string.res_delete_item_title);


                        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                        alertDialog.setMessage(R.string.res_delete_item_description);
                        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //remove item from firebase
                                mDatabase.child("user-specialita")
                                        .child(getUid())
                                        .child(mPostKey)
                                        .child("content")
                                        .child(postRef.getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        // Removes each field under the result's node one by one;
                                        // once all fields are gone the node itself no longer
                                        // exists and the adapter drops the row.
                                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                            ds.getRef().removeValue();

                                            //get last_activity firebase
                                            final DatabaseReference myFirebaseRef = FirebaseDatabase.getInstance().getReference().child("user-last")
                                                    .child(getUid());
                                            // For each removed field, reads every child under
                                            // user-last/<uid>; if one's result_result equals the
                                            // deleted value, the five result_* fields of
                                            // last_activity are set to "".
                                            myFirebaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot postSnapshot) {
                                                    for (DataSnapshot onlineSnapshot: postSnapshot.getChildren()) {

                                                        HomeLastItem homeLastItem = onlineSnapshot.getValue(HomeLastItem.class);
                                                        //check item from onvalue
                                                        if(homeLastItem.result_result != null) {
                                                            // Matching is by result text only, so any result
                                                            // with the same text shown there is cleared too,
                                                            // even one from another activity.
                                                            if (homeLastItem.result_result.equals(model.result)) {
                                                                mDatabase.child("user-last")
                                                                        .child(getUid())
                                                                        .child("last_activity")
                                                                        .child("result_result")
                                                                        .setValue("");
                                                                mDatabase.child("user-last")
                                                                        .child(getUid())
                                                                        .child("last_activity")
                                                                        .child("result_date")
                                                                        .setValue("");
                                                                mDatabase.child("user-last")
                                                                        .child(getUid())
                                                                        .child("last_activity")
                                                                        .child("result_unit")
                                                                        .setValue("");
                                                                mDatabase.child("user-last")
                                                                        .child(getUid())
                                                                        .child("last_activity")
                                                                        .child("result_emo")
                                                                        .setValue("");
                                                                mDatabase.child("user-last")
                                                                        .child(getUid())
                                                                        .child("last_activity")
                                                                        .child("result_title")
                                                                        .setValue("");

                                                            }
                                                        }
                                                    }
                                                }
                                                @Override
                                                public void onCancelled(DatabaseError firebaseError) {
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });


                            }
                        });
                        // Choosing "no" just closes the dialog without touching the database.
                        alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alertDialog.show();

                        // Returning true consumes the long-press so no normal click follows it.
                        return true;
                    }
                });

            }
        };
        mRecycler.setAdapter(mAdapter);

        //data record
        SharedPreferences prefRecord = getSharedPreferences("SETTING_RESULT_PREFERENCES", Context.MODE_PRIVATE);
        // Record saving is on unless the settings screen turned "recordON" off; the default of
        // true covers a first launch before any settings were written.
        Boolean record_set_h = prefRecord.getBoolean("recordON", true);
        if(record_set_h) {
            // One-time read that recomputes the best result and writes it with the title and uid
            // under user-record/<uid>/<title>.
            FirebaseDatabase.getInstance().getReference()
                    .child("user-specialita")
                    .child(getUid())
                    .child(mPostKey)
                    .child("content").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot postSnapshot) {

                    List<String> myList = new ArrayList<String>();

                    myList.clear();
                    for (DataSnapshot onlineSnapshot : postSnapshot.getChildren()) {
                        ResultItem onlineActivity = onlineSnapshot.getValue(ResultItem.class);

                        //remove special character from string
                        title = title.replace(".", "");
                        // These characters may not appear in Realtime Database keys, and title
                        // becomes the key under user-record; the title field itself is
                        // overwritten, so later uses in this activity see the stripped text.
                        title = title.replace("#", "");
                        title = title.replace("$", "");
                        title = title.replace("[", "");
                        title = title.replace("]", "");

                        // The list grows by one result per child and the record is rewritten after
                        // each add, so the last write holds the best of all results read.
                        myList.add(onlineActivity.result);


                        // For time units a lower value is better, so the minimum is stored; for
                        // all other units the maximum is. For example, "1:30" (90) beats "1:45"
                        // (105) in seconds.
                        if (onlineActivity.unit != null && (onlineActivity.unit.equals("seconds (s)") | onlineActivity.unit.equals("minutes (min)"))) {
                            if (onlineActivity.result != null) {
                                String minNumber = Collections.min(myList, BY_NUMBER);
                                mDatabase.child("user-record")
                                        .child(getUid())
                                        .child(title)
                                        .child("body")
                                        .setValue(minNumber);
                                mDatabase.child("user-record")
                                        .child(getUid())
                                        .child(title)
                                        .child("title")
                                        .setValue(title);
                                mDatabase.child("user-record")
                                        .child(getUid())
                                        .child(title)
                                        .child("uid")
                                        .setValue(getUid());
                            }
                        } else {
                            if (onlineActivity.result != null) {
                                String maxNumber = Collections.max(myList, BY_NUMBER);
                                mDatabase.child("user-record")
                                        .child(getUid())
                                        .child(title)
                                        .child("body")
                                        .setValue(maxNumber);
                                mDatabase.child("user-record")
                                        .child(getUid())
                                        .child(title)
                                        .child("title")
                                        .setValue(title);
                                mDatabase.child("user-record")
                                        .child(getUid())
                                        .child(title)
                                        .child("uid")
                                        .setValue(getUid());
                            }
                        }

                    }
                }
                @Override
                public void onCancelled(DatabaseError firebaseError) {
                    Toast.makeText(ResultActivity.this, "error", Toast.LENGTH_SHORT).show();
                }
            });
        }

        /* for the first time */

        settings = getSharedPreferences(PREFS_NAME_RES, 0);
        // Runs only on the first launch: the guided tour is started and the flag is saved right
        // away, so the tour does not return even if the user cancels it.
        if (settings.getBoolean("my_first_time_res", true)) {

            //insert quickstart
            QuickStart();

            //the app is being launched for first time, do something
            settings.edit().putBoolean("my_first_time_res", false).apply();


            //setting preference
            editor = getSharedPreferences("SETTING_RESULT_PREFERENCES", MODE_PRIVATE).edit();
            // Writes explicit chart settings on first launch; the reads in linechart default to
            // true, so these values override that for labelON, labelDateON and limitON.
            editor.putBoolean("animationON", true);
            editor.putBoolean("labelON", false);
            editor.putBoolean("labelDateON", false);
            editor.putBoolean("curvedON",true);
            editor.putBoolean("limitON",false);
            editor.putBoolean("recordON",true);
            editor.apply();

        }
    }

    /**
     * Asks for a unit in a dialog that cannot be dismissed; saving stores the choice in unit and
     * in the database, and cancelling closes the activity.
     */
    private void setUnit() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.result_dialog_unit, null);
        final Spinner unitSpinner = (Spinner) dialogView.findViewById(R.id.result_unit_spinner);

        // These exact strings are compared in linechart, in the record code and in Statistic, so
        // renaming one, such as "ounce(oz)" without a space, changes formatting and best/worst
        // logic.
        List<String> spinnerSesso = new ArrayList<String>();
        spinnerSesso.add("Select Unit");
        spinnerSesso.add("meters (m)");
        spinnerSesso.add("inch (in)");
        spinnerSesso.add("feet (ft)");
        spinnerSesso.add("seconds (s)");
        spinnerSesso.add("minutes (min)");
        spinnerSesso.add("kilograms (kg)");
        spinnerSesso.add("pound (lb)");
        spinnerSesso.add("ounce(oz)");
        spinnerSesso.add("number");


        ArrayAdapter<String> spinnerArrayAdapterSesso = new ArrayAdapter<String>(this,
                R.layout.result_spinner_item, spinnerSesso);
        spinnerArrayAdapterSesso.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitSpinner.setAdapter(spinnerArrayAdapterSesso);


        dialogBuilder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Position 0 is the "Select Unit" placeholder; choosing it shows a toast and opens
                // a fresh dialog, so the user can only leave by picking a unit or cancelling.
                if(unitSpinner.getSelectedItemPosition() == 0){
                    Toast.makeText(ResultActivity.this.getApplicationContext(), "Please select a unit", Toast.LENGTH_LONG).show();
                    setUnit();
                } else {
                    // Updates the field at once so later chart and record code sees the new unit
                    // without another read.
                    unit = unitSpinner.getSelectedItem().toString();
                    mDatabase.child("user-specialita")
                            .child(getUid())
                            .child(mPostKey)
                            .child("unit")
                            .setValue(unit);
                }
            }
        });
        // With no unit the results cannot be interpreted, so cancelling leaves the screen
        // entirely.
        dialogBuilder.setNegativeButton(R.string.annulla, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        // Not cancelable, so back or an outside tap cannot skip the choice.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Requires a signed-in user; every database path in this activity is built with this id.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Attaches a live listener that rebuilds the whole chart on every change to the results: one
     * point per result with a date, labelled by the date, formatted by unit and styled by the
     * SETTING_RESULT_PREFERENCES flags.
     */
    private void linechart(){
        // Called from onCreate and again from onRestart, so the old listener must be detached
        // first or each restart would add another chart rebuild.
        if (chartListener != null) {
            chartRef.removeEventListener(chartListener);
        }
        chartRef = FirebaseDatabase.getInstance().getReference()
                .child("user-specialita")
                .child(getUid())
                .child(mPostKey)
                .child("content");
        chartListener = chartRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot postSnapshot) {

                // Ends up as the unit of the last result read, which picks the value formatter
                // below.
                String unit_g = null;

                lineChart = (LineChart) findViewById(R.id.chart);

                //create list of data
                ArrayList<Entry> entries = new ArrayList<>();
                // The legend that would show this label is disabled below, so it never appears.
                LineDataSet dataset = new LineDataSet(entries, "# of Calls");

                //create list of label
                ArrayList<String> labels = new ArrayList<String>();
                labels.clear();

                for (DataSnapshot onlineSnapshot: postSnapshot.getChildren()) {
                    ResultItem onlineActivity = onlineSnapshot.getValue(ResultItem.class);

                    unit_g = onlineActivity.unit;
                    String result_t = null ;
                    if(onlineActivity.result != null){
                        result_t = onlineActivity.result;
                        // Strips ",", "." and ":" only to leave off a result with no digits; the
                        // chart plots the value BY_NUMBER compares, so "1:30" plots as 90.
                        result_t = result_t.replace(",","");
                        result_t = result_t.replace(".","");
                        result_t = result_t.replace(":","");
                    }

                    // A result is plotted only when it and its date exist and it still has
                    // characters after the separators are stripped; "::" for example is skipped.
                    if(result_t != null && onlineActivity.date != null && onlineActivity.result != null) {
                        if (!result_t.equals("")) {

                            // Drops the last three characters of the date for the x-axis label, so
                            // each date must be at least three characters long.
                            labels.add(onlineActivity.date.substring(0,onlineActivity.date.length() - 3));
                            // The x index is the count of points so far, so points get 0, 1, 2...
                            // in read order and line up with the labels list; y is the toNumber
                            // value.
                            entries.add(new Entry((float) toNumber(onlineActivity.result),entries.size()));
                        }
                    }

                }
                //adding data to line chart
                LineData data = new LineData(labels, dataset);
                // Straight, unfilled lines are the base style; the curvedON flag below switches
                // both to cubic and filled.
                dataset.setDrawCubic(false);
                dataset.setDrawFilled(false);

                //Formatter unit

                if(unit_g !=null){
                    // Units not listed here, or a null unit, keep the chart's default value
                    // formatter.
                    switch (unit_g) {
                        case "kilograms (kg)":
                            data.setValueFormatter(new FormatterGraphKilo());
                            break;
                        case "number":
                            data.setValueFormatter(new FormatterGraphNumber());
                            break;
                        case "meters (m)":
                            data.setValueFormatter(new FormatterGraphMeter());
                            break;
                        case "seconds (s)":
                            data.setValueFormatter(new FormatterGraphSeconds());
                            break;
                        case "minutes (min)":
                            data.setValueFormatter(new FormatterGraphMinutes());
                            break;
                        case "inch (in)":
                            data.setValueFormatter(new FormatterGraphInch());
                            break;
                        case "feet (ft)":
                            data.setValueFormatter(new FormatterGraphFeet());
                            break;
                        case "pound (lb)":
                            data.setValueFormatter(new FormatterGraphPound());
                            break;
                        case "ounce(oz)":
                            data.setValueFormatter(new FormatterGraphOunce());
                            break;
                    }
                }


                // White value text on the chart background; the x-axis labels use the same color
                // below.
                data.setValueTextColor(getResources().getColor(R.color.white));


                //setting preferences
                SharedPreferences prefG = getSharedPreferences("SETTING_RESULT_PREFERENCES", Context.MODE_PRIVATE);

                lineChart.setData(data);
                //creating animation
                Boolean animationSet = prefG.getBoolean("animationON", true);
                // Each rebuild with this flag replays a 5-second rise of the line.
                if(animationSet){
                    lineChart.animateY(5000);
                }

                Boolean cuvedOn = prefG.getBoolean("curvedON", true);
                if(cuvedOn){
                    dataset.setDrawCubic(true);
                    dataset.setDrawFilled(true);
                }


                Boolean labelSet = prefG.getBoolean("labelON", true);
                if(labelSet){
                    // A maximum of 0 visible values keeps the chart from drawing value labels, so
                    // labelON hides them.
                    lineChart.setMaxVisibleValueCount(0);
                }

                //set color shadow graph
                dataset.setFillColor(getResources().getColor(R.color.blue_900));

                // Both y-axes are hidden and the right one disabled, so values appear only as
                // point labels, if those are enabled.
                lineChart.getAxisLeft().setDrawLabels(false);
                lineChart.getAxisRight().setDrawLabels(false);
                lineChart.getAxisLeft().setDrawLabels(false);
                lineChart.getXAxis().setDrawGridLines(false);
                lineChart.getAxisLeft().setDrawGridLines(false);

                lineChart.getAxisRight().setEnabled(false);
                lineChart.getLegend().setEnabled(false);

                lineChart.setDescription("");
                lineChart.setNoDataText("No data here");

                lineChart.setPinchZoom(true);
                data.setDrawValues(true);

                XAxis xAxis = lineChart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setTextColor(getResources().getColor(R.color.white));
                xAxis.setEnabled(true);
                xAxis.setDrawAxisLine(false);
                lineChart.getXAxis().setDrawLabels(true);

                // disable label
                Boolean labelEnabled = prefG.getBoolean("labelDateON",true);
                // labelDateON set to true hides the x-axis and its date labels entirely.
                if(labelEnabled){
                    xAxis.setEnabled(false);
                    lineChart.getXAxis().setDrawLabels(false);
                }



                Boolean limitScale = prefG.getBoolean("limitON",true);
                // Minimum scale of 2 on the x axis starts the chart zoomed in horizontally and
                // stops zooming out past that point.
                if (limitScale){
                    lineChart.setScaleMinima(2f, 1f);
                }

                YAxis leftAxis =  lineChart.getAxisLeft();
                leftAxis.setEnabled(false);

            }


            @Override
            public void onCancelled(DatabaseError firebaseError) {
                Toast.makeText(ResultActivity.this, "error", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Resumes the ad and hides the empty-state layout if the adapter held rows at the moment of
     * resuming.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // The count is read before the delay, so rows that arrive during the 200 ms do not change
        // the decision.
        final int itemCount =  mAdapter.getItemCount();

        final Handler bd_full = new Handler();
        bd_full.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(itemCount != 0) {
                    retro_layout.setVisibility(View.GONE);
                }
            }
        }, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 1 matches the add button's request; a RESULT_OK from the entry screen means a
        // result was saved, so the empty-state layout goes away.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK){
                retro_layout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_result, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings opens the chart preferences screen, rotate forces landscape, and statistic
        // opens the best/worst dialog; other items go to the default handling.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(new Intent(getApplicationContext(), SettingResult.class));
            return true;

        }

        if(id==R.id.action_rotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return true;
        }

        if(id==R.id.action_statistic){
            Statistic();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a dialog with the best and worst result, kept live by a listener that is attached
     * while the dialog is open and detached when it is dismissed.
     */
    private void Statistic(){

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.result_dialog_statistic, null);


        Button button = (Button) dialogView.findViewById(R.id.result_dialog_btn);

        final TextView max_txt = (TextView) dialogView.findViewById(R.id.result_dialog_stat_best);
        final TextView min_txt = (TextView) dialogView.findViewById(R.id.result_dialog_stat_worst);



        final DatabaseReference statRef = FirebaseDatabase.getInstance().getReference()
                .child("user-specialita")
                .child(getUid())
                .child(mPostKey)
                .child("content");
        // Each data change rebuilds the list from empty and re-sets both texts after every result
        // added, so the texts end on the values for the full list.
        final ValueEventListener statListener = statRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot postSnapshot) {

                List<String> myList = new ArrayList<String>();

                for (DataSnapshot onlineSnapshot: postSnapshot.getChildren()) {

                    ResultItem onlineActivity = onlineSnapshot.getValue(ResultItem.class);
                    // for time units the lowest value is the best one
                    if (onlineActivity.unit != null && (onlineActivity.unit.equals("seconds (s)") | onlineActivity.unit.equals("minutes (min)"))) {
                        if (onlineActivity.result != null) {
                            myList.add(onlineActivity.result);
                            // For time units the best is the minimum and the worst the maximum;
                            // for example, with 1:30 and 1:45 in minutes, best is "1:30" and worst
                            // is "1:45".
                            String best_val = Collections.min(myList, BY_NUMBER);
                            max_txt.setText(best_val);
                            String wrost_val = Collections.max(myList, BY_NUMBER);
                            min_txt.setText(wrost_val);
                        }
                    } else{
                        // For every other unit, including a result whose unit is null, the larger
                        // value is best.
                        if(onlineActivity.result != null){
                            myList.add(onlineActivity.result);
                            String best_val = Collections.max(myList, BY_NUMBER);
                            max_txt.setText(best_val);
                            String wrost_val = Collections.min(myList, BY_NUMBER);
                            min_txt.setText(wrost_val);

                        }
                    }
                }
            }



            @Override
            public void onCancelled(DatabaseError firebaseError) {
                Toast.makeText(ResultActivity.this, "error", Toast.LENGTH_SHORT).show();
            }
        });



        dialogBuilder.setView(dialogView);


        final AlertDialog finalDialog = dialogBuilder.create();

        // Both the close button and a cancel by back or outside tap end in dismiss, so the
        // listener is always detached here.
        finalDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                statRef.removeEventListener(statListener);
            }
        });

        // cancel() also dismisses, which runs the listener cleanup above.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(finalDialog != null){
                    finalDialog.cancel();
                }
            }
        });

        finalDialog.show();

    }

    /**
     * Runs the first-launch guided tour over the add button, the rotate and statistics icons, and
     * the toolbar overflow menu, in that order.
     */
    private void QuickStart() {

        // The two icon views are looked up only here because the tour is their only use in this
        // activity.
        img_land = (ImageView) findViewById(R.id.result_image_land);
        img_stat = (ImageView) findViewById(R.id.result_image_stat);


        new TapTargetSequence(this)
                .targets(
                        TapTarget.forView(add, getResources().getString(R.string.quickstart_res_add_title), getResources().getString(R.string.quickstart_res_add_description))
                                .transparentTarget(true)
                                .id(1),
                        TapTarget.forView(img_land, getResources().getString(R.string.quickstart_res_land_title), getResources().getString(R.string.quickstart_res_land_description))
                                .icon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_screen_rotation_white_24dp))
                                .id(2),
                        TapTarget.forView(img_stat, getResources().getString(R.string.quickstart_res_stat_title), getResources().getString(R.string.quickstart_res_stat_description))
                                .icon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_timeline_white_24dp))
                                .id(3),
                        TapTarget.forToolbarOverflow(toolbar, getResources().getString(R.string.quickstart_res_setting_title), getResources().getString(R.string.quickstart_res_setting_description))
                                .id(4)
                )
                .listener(new TapTargetSequence.Listener() {
                    // This listener will tell us when interesting(tm) events happen in regards
                    // to the sequence
                    @Override
                    public void onSequenceFinish() {
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                        // Only logs each step; finishing or cancelling the tour does nothing.
                        Log.d("TapTargetView", "Clicked on " + lastTarget.id());

                        String.valueOf(lastTarget.id());

                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {
                    }
                })
                .start();
    }

    /**
     * Reattaches the chart listener after the activity returns from the stopped state; linechart
     * detaches the previous one first.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        linechart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }



    /**
     * Releases everything tied to this activity: adapter listeners, the ad view, the chart
     * listener, and a loading dialog still showing, whose window would otherwise outlive the
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clean up adapter listener
        if (mAdapter != null) {
            mAdapter.cleanup();
        }

        if (mAdView != null) {
            mAdView.destroy();
        }

        if (chartListener != null) {
            chartRef.removeEventListener(chartListener);
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
