/*
 * Lists the signed-in user's scheduled workouts from Exercises/user_exercises/<uid>/scheduled and
 * opens ExerciseSchedeDetail for the tapped one. Two live listeners watch that same node: a value
 * listener that toggles an empty-state layout, and a FirebaseRecyclerAdapter that binds each child
 * through ExerciseSchedeHolder. Both are attached in onCreate and released in onDestroy. Ads load
 * only when neither PRO_VERSION flag is "true".
 */
package com.sylatro.sporttrack.Exercise.Schede;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Exercise.ExerciseItem;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Picasso;

public class ExerciseSchedeActivity extends AppCompatActivity {
    private DatabaseReference mDatabase;
    private DatabaseReference mScheduledRef;
    /**
     * Kept so onDestroy can detach exactly the listener that was added on mScheduledRef.
     */
    private ValueEventListener mEmptyListener;

    private FirebaseRecyclerAdapter<ExerciseItem, ExerciseSchedeHolder> mAdapter;
    private RecyclerView mRecycler;
    private LinearLayoutManager mManager;
    private LinearLayout retroLayout;
    private ImageView retro_img;
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_schede_activity);

        SharedPreferences prefs = this.getSharedPreferences("PRO_VERSION", Context.MODE_PRIVATE);
        String pro = prefs.getString("pros", "");
        String premium_sub = prefs.getString("pros_sub", "");

        // mAdView stays null for pro users, which is why onDestroy checks it before destroying it.
        if (!pro.equals("true") && !premium_sub.equals("true")) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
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

        mDatabase = FirebaseDatabase.getInstance().getReference();
        mRecycler = findViewById(R.id.exercise_recycler);
        mRecycler.setHasFixedSize(true);
        mManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mManager);

        retroLayout = findViewById(R.id.body_general_retro_layout);
        retro_img = findViewById(R.id.body_general_retro_img);
        Picasso.with(this).load(R.drawable.search_empy_flat).into(retro_img);

        // A reversed layout that stacks from the end shows the adapter's last child first, at the
        // top of the list.
        mManager.setReverseLayout(true);
        mManager.setStackFromEnd(true);

        mScheduledRef = FirebaseDatabase.getInstance().getReference()
                .child("Exercises")
                .child("user_exercises")
                .child(getUid())
                .child("scheduled");
        // When the user has no scheduled entries the node is absent, so getValue() returns null
        // and the empty-state layout is shown. Errors are ignored and leave the visibility as it
        // was.
        mEmptyListener = mScheduledRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() == null) {
                            retroLayout.setVisibility(View.VISIBLE);
                        } else {
                            retroLayout.setVisibility(View.GONE);
                        }
                    }
                    @Override public void onCancelled(@NonNull DatabaseError databaseError) { }
                });

        // The adapter gets its own reference to the same scheduled path; each child's key, not its
        // model, identifies the entry.
        mAdapter = new FirebaseRecyclerAdapter<ExerciseItem, ExerciseSchedeHolder>(ExerciseItem.class, R.layout.exercise_schede_item,
                ExerciseSchedeHolder.class, FirebaseDatabase.getInstance().getReference()
                .child("Exercises")
                .child("user_exercises")
                .child(getUid())
                .child("scheduled")) {

            @Override
            protected void populateViewHolder(final ExerciseSchedeHolder viewHolder, final ExerciseItem model, final int position) {
                // The child key is passed as POSTKEY so the detail screen can address this entry;
                // the title comes from the bound model.
                final String postKey = getRef(position).getKey();
                viewHolder.bindToPost(model, postKey, getUid());
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ExerciseSchedeDetail.class);
                        intent.putExtra("POSTKEY", postKey);
                        intent.putExtra("TITLE", model.title);
                        startActivity(intent);
                    }
                });
            }
        };
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * getCurrentUser returns null when nobody is signed in, and onCreate calls this while building
     * both references, so the activity needs a signed-in user.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Takes a View so it can act as a click handler; opens ExerciseSchedeAdd with no extras.
     */
    public void exercise_schede_add(View v) {
        Intent intent = new Intent(getApplicationContext(), ExerciseSchedeAdd.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Detaching the value listener and calling cleanup stop both from receiving database
        // updates after the activity is gone.
        mScheduledRef.removeEventListener(mEmptyListener);
        mAdapter.cleanup();
    }
}
