/*
 * Shows the signed-in user's records as a live list and lets them add one. onCreate applies a
 * saved language, loads an ad unless a pro flag is set, checks once whether any record exists to
 * show the empty-state view, and binds a FirebaseUI adapter to the records node. A new record is
 * made in NewRecordActivity, whose result may hide the empty view. onDestroy stops the adapter's
 * listeners and the ad.
 */
package com.sylatro.sporttrack.Record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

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

import java.util.Locale;

/**
 * Lists the user's records under user-record/<uid>: those added here and the best results that
 * ResultActivity writes, which have no date, colour or mood. A tap opens the record.
 */
public class RecordActivity extends BaseActivity {

    /**
     * Request code for NewRecordActivity, matched in onActivityResult.
     */
    private static final int NEW_RECORD = 1;

    private DatabaseReference mDatabase;
    private FirebaseRecyclerAdapter<RecordItem, RecordViewHolder> mAdapter;
    private RecyclerView mRecycler;
    private LinearLayoutManager mManager;

    LinearLayout retro_layout;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored language other than "default" replaces the locale of the resources. It runs
        // before setContentView, so the layout inflates with that language's strings.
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

        setContentView(R.layout.record_activity);

        SharedPreferences s_i = getSharedPreferences("PRO_VERSION", Context.MODE_PRIVATE);
        String pros = s_i.getString("pros", "");
        String pros_sub = s_i.getString("pros_sub", "");
        // Either pro flag equal to "true" skips the ad; mAdView then stays null, which onDestroy
        // checks before destroying it.
        if (pros.equals("true") || pros_sub.equals("true")) {

        } else {
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.intro_title_rec);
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

        retro_layout = (LinearLayout) findViewById(R.id.record_retro_layout);
        // Hidden until the single read below finds no record.
        retro_layout.setVisibility(View.GONE);

        // The empty-state view shows only when the user has no record at all.
        mDatabase.child("user-record").child(getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getValue is null when the node has no children, that is, with zero records. The
                // read runs once, so later additions or deletions change this view only through
                // onActivityResult.
                if (dataSnapshot.getValue() == null) {
                    retro_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        FloatingActionButton add = (FloatingActionButton) findViewById(R.id.record_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started for a result so the returned intent can hide the empty-state view.
                startActivityForResult(new Intent(getApplicationContext(), NewRecordActivity.class), NEW_RECORD);
            }
        });

        mRecycler = (RecyclerView) findViewById(R.id.record_list);
        // setHasFixedSize tells the list its size doesn't depend on its content, so it can skip a
        // full layout when items change.
        mRecycler.setHasFixedSize(true);
        mManager = new LinearLayoutManager(getApplicationContext());
        mRecycler.setLayoutManager(mManager);

        // The adapter listens to every child of user-record/<uid>, gives one row per record, and
        // updates rows as they change.
        mAdapter = new FirebaseRecyclerAdapter<RecordItem, RecordViewHolder>(RecordItem.class, R.layout.record_item,
                RecordViewHolder.class, mDatabase.child("user-record").child(getUid())) {
            @Override
            protected void populateViewHolder(RecordViewHolder viewHolder, final RecordItem model, int position) {
                // The key and model are captured at each bind; a recycled holder gets a new click
                // listener each time it is bound.
                final String postKey = getRef(position).getKey();

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen gets the fields as extras; for a best result, the
                        // date, colour and mood extras are null.
                        Intent intent = new Intent(getApplicationContext(), RecordDetailActivity.class);
                        intent.putExtra(RecordDetailActivity.EXTRA_POST_KEY, postKey);
                        intent.putExtra(RecordDetailActivity.TITLE, model.title);
                        intent.putExtra(RecordDetailActivity.BODY, model.body);
                        intent.putExtra(RecordDetailActivity.NOTE, model.note);
                        intent.putExtra(RecordDetailActivity.DATE, model.date);
                        intent.putExtra(RecordDetailActivity.COLOR, model.color);
                        intent.putExtra(RecordDetailActivity.EMO, model.emo);
                        startActivity(intent);
                    }
                });

                viewHolder.bindToPost(model);
            }
        };
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with the "result" extra "deleteRetroTxt" hides the empty-state view; a
        // cancel or any other result leaves it as it is.
        if (requestCode == NEW_RECORD && resultCode == Activity.RESULT_OK && data != null
                && "deleteRetroTxt".equals(data.getStringExtra("result"))) {
            retro_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // cleanup removes the adapter's database listener, and both releases run before
        // super.onDestroy.
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
