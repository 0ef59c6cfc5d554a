/*
 * Sets up the home screen's workout widget: a RecyclerView showing the last four children of the
 * user's scheduled exercises node through a FirebaseUI adapter, and a separate value listener on
 * the same node that hides the progress bar and switches a placeholder image for an empty list.
 * The adapter and the listener are kept in fields, so a later call, or the layout leaving the
 * window, can stop them. Tapping a row opens ExerciseSchedeDetail with that row's key and title,
 * and the show-other text opens ExerciseSchedeActivity.
 */
package com.sylatro.sporttrack.Home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Exercise.ExerciseItem;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseSchedeActivity;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseSchedeDetail;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Picasso;

public class HomeWorkoutsWidget {

    private FirebaseRecyclerAdapter<ExerciseItem, ExerciseSchedeHomeHolder> mAdapter;
    private RecyclerView mRecycler;
    private LinearLayoutManager mManager;
    private LinearLayout retroLayout;
    private ImageView retro_img;
    /**
     * The reference and listener of the latest load, read by the detach handler and by the next
     * call so they can be removed.
     */
    private DatabaseReference mSizeReference;
    private ValueEventListener mSizeListener;

    public void workoutWidget(Context context, Activity activity, final String uid, DatabaseReference mDatabase){

        final ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.home_content_progress_workout);
        final TextView workoutShowOther = (TextView) activity.findViewById(R.id.home_content_workout_show_other);

        mRecycler = (RecyclerView) activity.findViewById(R.id.home_content_recycler_workout);
        // Fixed size tells the RecyclerView that changes to the adapter's content do not change
        // its own size, so it can skip a full relayout.
        mRecycler.setHasFixedSize(true);

        mManager = new LinearLayoutManager(context);
        mRecycler.setLayoutManager(mManager);

        retroLayout = (LinearLayout)activity.findViewById(R.id.home_content_workout_retro_layout);
        retro_img = (ImageView)activity.findViewById(R.id.home_image_retro_workout);
        Picasso.with(context).load(R.drawable.exercise_image_2).into(retro_img);

        // Reverse layout together with stack-from-end puts the adapter's last item, the last child
        // in key order, at the top.
        mManager.setReverseLayout(true);
        mManager.setStackFromEnd(true);

        DatabaseReference sizeReference =  FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(uid).child("scheduled");
        // A reload stops the listeners of the previous load. The first load also stops them when
        // the layout leaves the window, as the activity closes.
        if (mSizeListener != null) {
            // On a repeat call both fields still hold the previous load's objects, since every
            // call sets both before it returns.
            mSizeReference.removeEventListener(mSizeListener);
            mAdapter.cleanup();
        } else {
            retroLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }
                @Override
                public void onViewDetachedFromWindow(View v) {
                    // The fields are read when this fires, so it stops the latest load's listener
                    // and adapter; removing itself makes the handler run only once.
                    mSizeReference.removeEventListener(mSizeListener);
                    mAdapter.cleanup();
                    v.removeOnAttachStateChangeListener(this);
                }
            });
        }
        // This listener stays attached while the layout is shown, so the placeholder follows later
        // additions and deletions. It also hides the progress bar when the list is empty, since
        // populateViewHolder never runs then.
        mSizeReference = sizeReference;
        mSizeListener = sizeReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                progressBar.setVisibility(View.GONE);
                // A node with no children reads as null, which is also the case where the adapter
                // never binds a row.
                if (dataSnapshot.getValue() == null) {
                    retroLayout.setVisibility(View.VISIBLE);
                } else {
                    retroLayout.setVisibility(View.GONE);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // limitToLast(4) keeps the last four children in key order, while the listener above
        // watches the whole node, so the placeholder reflects every child.
        Query postsQuery = FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(uid).child("scheduled").limitToLast(4);
        mAdapter = new FirebaseRecyclerAdapter<ExerciseItem, ExerciseSchedeHomeHolder>(ExerciseItem.class, R.layout.exercise_schede_item_home,
                ExerciseSchedeHomeHolder.class, postsQuery) {

            @Override
            protected void populateViewHolder(ExerciseSchedeHomeHolder viewHolder, ExerciseItem model, int position) {

                // The progress bar is hidden by whichever of this and the size listener runs
                // first.
                progressBar.setVisibility(View.GONE);

                // getRef(position) gives the database child behind this row; its key identifies
                // the exercise to the detail screen.
                final String postKey = getRef(position).getKey();
                viewHolder.bindToPost(model, postKey, uid);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ExerciseSchedeDetail.class);
                        intent.putExtra("POSTKEY", postKey);
                        intent.putExtra("TITLE", model.title);
                        activity.startActivity(intent);
                    }
                });
            }
        };
        mRecycler.setAdapter(mAdapter);

        workoutShowOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(context, ExerciseSchedeActivity.class));
            }
        });

    }
}
