/*
 * Applies the saved language before the layout is inflated, loads a banner ad unless a pro flag is
 * set, and then binds a live list of the user's speciality nodes. A one-time read of the same node
 * decides whether the empty-list placeholder is shown. A tap on a row hands the row's key, title
 * and unit to ResultActivity. The add button opens a dialog whose input becomes a new pushed node.
 * The adapter keeps a database listener until onDestroy cleans it up.
 */
package com.sylatro.sporttrack.SpecResult;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.BaseActivity;
import com.sylatro.sporttrack.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lists the user's specialities under user-specialita/<uid> and creates new ones. A tap opens
 * the results of the speciality.
 */
public class SpecialitaActivity extends BaseActivity {

    /**
     * Root reference; every path on this screen is built from it.
     */
    private DatabaseReference mDatabase;
    /**
     * Kept as a field so onDestroy can stop its listener.
     */
    private FirebaseRecyclerAdapter<SpecialitaItem, SpecialitaViewHolder> mAdapter;
    private RecyclerView mRecycler;
    private LinearLayoutManager mManager;

    /**
     * Placeholder for a user with no specialities.
     */
    LinearLayout retro_layout;
    /**
     * Assigned only when ads are loaded, so it stays null for pro users, and onDestroy checks for
     * that.
     */
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale must change before setContentView so that the inflated strings use it;
        // "default" keeps the system language.
        SharedPreferences prefLanguage = getSharedPreferences("SETTING_LANGUAGE", Context.MODE_PRIVATE);
        String language = prefLanguage.getString("language", "default");
        if (!language.equals("default")) {
            Locale myLocale = new Locale(language);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        }

        setContentView(R.layout.specialita_activity);

        // Either flag set to "true" skips the ad. A missing key reads as "", so ads load.
        SharedPreferences s_i = getSharedPreferences("PRO_VERSION", Context.MODE_PRIVATE);
        String pros = s_i.getString("pros", "");
        String pros_sub = s_i.getString("pros_sub", "");
        if (pros.equals("true") || pros_sub.equals("true")) {

        } else {
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.intro_title_spec);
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

        retro_layout = (LinearLayout) findViewById(R.id.specialita_retro_layout);
        // Hidden until the read below proves the node empty, so users with data never see it.
        retro_layout.setVisibility(View.GONE);

        // Read once: the placeholder reflects the node as it was at opening, and afterwards only
        // writeNewSpecialita changes it, by hiding it.
        mDatabase.child("user-specialita").child(getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A node with no children reads as null.
                if (dataSnapshot.getValue() == null) {
                    retro_layout.setVisibility(View.VISIBLE);
                }
            }

            // On a failed read the placeholder stays hidden.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        FloatingActionButton add = (FloatingActionButton) findViewById(R.id.specialita_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newSpecialita();
            }
        });

        mRecycler = (RecyclerView) findViewById(R.id.specialita_list);
        // Row changes don't resize the RecyclerView itself.
        mRecycler.setHasFixedSize(true);
        mManager = new LinearLayoutManager(getApplicationContext());
        mRecycler.setLayoutManager(mManager);

        // One row per child of user-specialita/<uid>, in key order; pushed keys sort by creation
        // time, so new specialities appear last.
        mAdapter = new FirebaseRecyclerAdapter<SpecialitaItem, SpecialitaViewHolder>(SpecialitaItem.class, R.layout.specialita_item,
                SpecialitaViewHolder.class, mDatabase.child("user-specialita").child(getUid())) {
            @Override
            protected void populateViewHolder(SpecialitaViewHolder viewHolder, final SpecialitaItem model, int position) {
                // Captured per bind, because holders are recycled and the click listener is
                // replaced each time.
                final String postKey = getRef(position).getKey();

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
                        // The unit can be null when none was chosen at creation.
                        intent.putExtra(ResultActivity.EXTRA_POST_KEY, postKey);
                        intent.putExtra(ResultActivity.TITLE, model.title);
                        intent.putExtra(ResultActivity.UNIT, model.unit);
                        startActivity(intent);
                    }
                });

                viewHolder.bindToPost(model);
            }
        };
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * Asks for the title and, optionally, the unit of a new speciality. The unit labels are those
     * of ResultActivity; with none chosen, ResultActivity asks for it on first opening.
     */
    private void newSpecialita() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.specialita_dialog_new, null);
        final EditText titleEdt = (EditText) dialogView.findViewById(R.id.specialita_new_title);
        final Spinner unitSpinner = (Spinner) dialogView.findViewById(R.id.specialita_new_unit_spinner);

        // Position 0 is a prompt, not a unit; any other label is stored verbatim, e.g. "kilograms
        // (kg)".
        List<String> units = new ArrayList<String>();
        units.add("Select Unit");
        units.add("meters (m)");
        units.add("inch (in)");
        units.add("feet (ft)");
        units.add("seconds (s)");
        units.add("minutes (min)");
        units.add("kilograms (kg)");
        units.add("pound (lb)");
        units.add("ounce(oz)");
        units.add("number");

        // A custom layout is used for the closed spinner and the standard one for the drop-down
        // list.
        ArrayAdapter<String> unitAdapter = new ArrayAdapter<String>(this, R.layout.result_spinner_item, units);
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitSpinner.setAdapter(unitAdapter);

        dialogBuilder.setTitle(R.string.specialita_new_title);
        dialogBuilder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String title = titleEdt.getText().toString().trim();
                // The positive button has already closed this dialog, so a fresh, empty one is
                // opened; whatever was typed before is not kept.
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.add_field_required), Toast.LENGTH_LONG).show();
                    newSpecialita();
                    return;
                }
                String unit = null;
                // Leaving the prompt selected gives a null unit, and then no "unit" key is
                // written.
                if (unitSpinner.getSelectedItemPosition() != 0) {
                    unit = unitSpinner.getSelectedItem().toString();
                }
                writeNewSpecialita(title, unit);
            }
        });
        // Cancel just closes the dialog without writing anything.
        dialogBuilder.setNegativeButton(R.string.annulla, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.create().show();
    }

    private void writeNewSpecialita(String title, String unit) {
        // push() only makes a new time-ordered key on the client; nothing is written until
        // updateChildren.
        String key = mDatabase.child("user-specialita").child(getUid()).push().getKey();

        Map<String, Object> values = new HashMap<>();
        values.put("title", title);
        if (unit != null) {
            values.put("unit", unit);
        }

        Map<String, Object> childUpdates = new HashMap<>();
        // A multi-path update with a single path sets the node at that key to title plus an
        // optional unit.
        childUpdates.put("/user-specialita/" + getUid() + "/" + key, values);
        // The write is not awaited, so the placeholder and the toast below update before the
        // server confirms it.
        mDatabase.updateChildren(childUpdates);

        retro_layout.setVisibility(View.GONE);
        Toast.makeText(SpecialitaActivity.this, R.string.added, Toast.LENGTH_SHORT).show();
    }

    /**
     * Cleanup and the ad's destroy run before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
