/*
 * Shows a monthly leaderboard read from the ranking/user-ranking/<year-month> node of the realtime
 * database, listing at most the 20 entries with the most points, highest first. onCreate applies a
 * saved language, sets up the toolbar, the one-time intro panel and a reversed list, then calls
 * setMonthToolbar and Recicler. Both of those read the month chosen earlier from the RANKING_DATE
 * preferences and fall back to the current one. The options menu opens a month and year picker
 * whose OK button stores the choice and repeats those two calls. One progress dialog is shared by
 * the loading paths and closed by whichever of them finishes first.
 */
package com.sylatro.sporttrack.Ranking;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

public class RankingActivity extends AppCompatActivity implements NumberPicker.OnValueChangeListener {

    private LinearLayoutManager mManager;

    /**
     * Current calendar year and 1-based month, used to build the default ranking key and toolbar
     * title when no month has been picked yet.
     */
    private int year, month;
    /**
     * Holds ranking_date, the database key written as year, dash and unpadded month, and
     * ranking_month, the month number as text; both are written only by the picker's OK button.
     */
    private SharedPreferences ra_date_shared;

    /**
     * Both point at the database root; Recicler builds its read and its query from mDatabase.
     */
    private DatabaseReference mDatabase, mDatabaseI;
    /**
     * Replaced on every Recicler call, so the previous instance must be cleaned up before the
     * field is overwritten.
     */
    private FirebaseRecyclerAdapter<RankingItem, RankingViewHolder> mAdapter;
    private RecyclerView mRecycler;
    private LinearLayout layout_intro;
    private Button ok_intro;

    Toolbar toolbar;
    /**
     * Opened in onCreate and closed by the first bound row, an empty or failed month lookup, or
     * the 7-second timeout, whichever comes first.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //LANGUAGE
        SharedPreferences get = getSharedPreferences("SETTING_LANGUAGE", 0);

        String lang = get.getString("language", "default");
        // The locale has to be changed before setContentView so the inflated layout and later
        // getString calls already use the chosen language.
        if (!lang.equals("default")) {
            Locale locale = new Locale(lang);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        }

        setContentView(R.layout.ranking_activity);

        getSharedPreferences("PRO_VERSION", 0).getString("pros", "").equals("true");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mDatabase = FirebaseDatabase.getInstance().getReference();
        mDatabaseI = FirebaseDatabase.getInstance().getReference();

        mRecycler = (RecyclerView) findViewById(R.id.ranking_list);
        mRecycler.setHasFixedSize(true);

        layout_intro = (LinearLayout) findViewById(R.id.ranking_layout_intro);
        // The click listener captures this editor; apply() persists the flag so later launches
        // hide the panel straight away.
        final SharedPreferences.Editor intro_shared = getSharedPreferences("RANKING_INTRO", 0).edit();
        ok_intro = (Button) findViewById(R.id.ranking_ok_button);
        ok_intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_intro.setVisibility(View.GONE);

                intro_shared.putBoolean("intro", true);
                intro_shared.apply();
            }
        });

        SharedPreferences intro_shared1 = getSharedPreferences("RANKING_INTRO", 0);
        boolean intro = intro_shared1.getBoolean("intro", false);
        // Hides the intro if it was dismissed before; Recicler can still show it again when the
        // chosen month has no data.
        if (intro == true) {
            layout_intro.setVisibility(View.GONE);
        }

        mManager = new LinearLayoutManager(getApplicationContext());
        mRecycler.setLayoutManager(mManager);

        // The query returns entries in ascending point order, so reversing the layout puts the
        // highest score at the top.
        mManager.setReverseLayout(true);
        mManager.setStackFromEnd(true);

        progressDialog = ProgressDialog.show(this, null, "Loading Ranking", true);

        ra_date_shared = getSharedPreferences("RANKING_DATE", 0);
        year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to match the picker's 1 to 12 values and the
        // stored key format.
        month = Calendar.getInstance().get(Calendar.MONTH) + 1;

        //Set Month Title
        setMonthToolbar();

        Recicler();

        // Fallback: if no row is bound and no empty or error callback arrives within 7000 ms, the
        // dialog is closed anyway.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, 7000);
    }

    /**
     * Reads the stored month number, defaulting to the current month, and replaces it with the
     * string resource for that number; text outside "1" to "12" would be shown unchanged.
     */
    private void setMonthToolbar() {
        String ra_m = ra_date_shared.getString("ranking_month", String.valueOf(month));
        if (ra_m.equals("1")) {
            ra_m = getResources().getString(R.string.gennaio);
        }
        if (ra_m.equals("2")) {
            ra_m = getResources().getString(R.string.febbraio);
        }
        if (ra_m.equals("3")) {
            ra_m = getResources().getString(R.string.marzo);
        }
        if (ra_m.equals("4")) {
            ra_m = getResources().getString(R.string.aprile);
        }
        if (ra_m.equals("5")) {
            ra_m = getResources().getString(R.string.maggio);
        }
        if (ra_m.equals("6")) {
            ra_m = getResources().getString(R.string.giugno);
        }
        if (ra_m.equals("7")) {
            ra_m = getResources().getString(R.string.luglio);
        }
        if (ra_m.equals("8")) {
            ra_m = getResources().getString(R.string.agosto);
        }
        if (ra_m.equals("9")) {
            ra_m = getResources().getString(R.string.settembre);
        }
        if (ra_m.equals("10")) {
            ra_m = getResources().getString(R.string.ottobre);
        }
        if (ra_m.equals("11")) {
            ra_m = getResources().getString(R.string.novembre);
        }
        if (ra_m.equals("12")) {
            ra_m = getResources().getString(R.string.dicembre);
        }
        getSupportActionBar().setTitle(ra_m);
    }

    /**
     * Loads the chosen month in two ways: a one-shot read checks whether the node exists at all,
     * and a FirebaseUI adapter listens to the top 20 entries and binds each one to a row.
     */
    private void Recicler() {

        // The default key is year, dash and month without zero padding, so month 3 gives
        // "<year>-3"; the picker writes the same format.
        DatabaseReference current_user_db = mDatabase.child("ranking").child("user-ranking").child(ra_date_shared.getString("ranking_date", year + "-" + month));
        current_user_db.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // An absent node means no entries for that month, so no row will ever be bound to
                // close the spinner; the intro panel is shown again even if it was dismissed
                // earlier.
                if (dataSnapshot.getValue() == null) {
                    progressDialog.dismiss();
                    layout_intro.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a failed read the spinner is closed and the database error message is shown.
                progressDialog.dismiss();
                Toast.makeText(RankingActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // Children are ordered by point and at most the last 20 (the highest) are loaded.
        Query postsQuery = mDatabase.child("ranking").child("user-ranking").child(ra_date_shared.getString("ranking_date", year + "-" + month))
                .orderByChild("point").limitToLast(20);
        // Stops the previous adapter's listener before it is replaced, so the earlier month's
        // query no longer feeds the list.
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
        mAdapter = new FirebaseRecyclerAdapter<RankingItem, RankingViewHolder>(RankingItem.class, R.layout.ranking_item,
                RankingViewHolder.class, postsQuery) {
            @Override
            protected void populateViewHolder(RankingViewHolder viewHolder, RankingItem model, final int position) {

                // The first bound row means data has arrived, so the spinner is no longer needed.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                getRef(position).getKey();

                // The item count, at most 20, is passed on so the holder can turn its adapter
                // position into a rank.
                final int cont = mAdapter.getItemCount();

                viewHolder.bindToPost(model, position, cont);
                viewHolder.bindToPost(model, position, cont);

            }

        };
        // Setting the new adapter replaces the old month's rows in the list.
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.ranking_menu, menu);

        return true;
    }

    /**
     * Only the ranking_month item opens a dialog; every item, that one included, still returns the
     * superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.ranking_month) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.ranking_picker, null);
            dialogBuilder.setView(dialogView);

            final NumberPicker pickermonth = (NumberPicker) dialogView.findViewById(R.id.ranking_picker_month);
            // Picker values run 1 to 12, matching the month numbers used in keys and in
            // setMonthToolbar.
            pickermonth.setMaxValue(12);
            pickermonth.setMinValue(1);
            pickermonth.setWrapSelectorWheel(false);
            pickermonth.setOnValueChangedListener(this);

            String gennaio = getString(R.string.gennaio);
            String febbraio = getString(R.string.febbraio);
            String marzo = getString(R.string.marzo);
            String aprile = getString(R.string.aprile);
            String maggio = getString(R.string.maggio);
            String giugno = getString(R.string.giugno);
            String luglio = getString(R.string.luglio);
            String agosto = getString(R.string.agosto);
            String settembre = getString(R.string.settembre);
            String ottobre = getString(R.string.ottobre);
            String novembre = getString(R.string.novembre);
            String dicembre = getString(R.string.dicembre);

            // Each label is the first three characters of one of the twelve strings, so every one
            // of them needs at least three characters or substring throws.
            pickermonth.setDisplayedValues(new String[]{
                    gennaio.substring(0, 3), febbraio.substring(0, 3), marzo.substring(0, 3), aprile.substring(0, 3),
                    maggio.substring(0, 3), giugno.substring(0, 3), luglio.substring(0, 3), agosto.substring(0, 3),
                    settembre.substring(0, 3), ottobre.substring(0, 3), novembre.substring(0, 3), dicembre.substring(0, 3)});
            // Starts at the current month, not at the previously stored choice.
            pickermonth.setValue(Calendar.getInstance().get(Calendar.MONTH) + 1);

            final NumberPicker pickeryear = (NumberPicker) dialogView.findViewById(R.id.ranking_picker_year);
            // This local shadows the field but holds the same current-year value.
            final int year = Calendar.getInstance().get(Calendar.YEAR);
            // Years are limited to 2000 through 2100.
            pickeryear.setMaxValue(2100);
            pickeryear.setMinValue(2000);
            pickeryear.setWrapSelectorWheel(false);
            pickeryear.setOnValueChangedListener(this);
            pickeryear.setValue(year);

            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // ranking_date drives the query and ranking_month drives the title; apply()
                    // updates the in-memory preferences at once, so the two calls below already
                    // read the new values.
                    SharedPreferences.Editor ra_date = getSharedPreferences("RANKING_DATE", 0).edit();
                    ra_date.putString("ranking_date", pickeryear.getValue() + "-" + pickermonth.getValue());
                    ra_date.putString("ranking_month", String.valueOf(pickermonth.getValue()));
                    ra_date.apply();

                    // Rebuilds the adapter for the picked month; the progress dialog is not shown
                    // again for this reload.
                    Recicler();

                    setMonthToolbar();
                }
            });
            dialogBuilder.setNegativeButton(R.string.annulla, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //cancel
                }
            });

            AlertDialog b = dialogBuilder.create();
            b.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i1) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter's database listener when the screen is destroyed.
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
    }

}
