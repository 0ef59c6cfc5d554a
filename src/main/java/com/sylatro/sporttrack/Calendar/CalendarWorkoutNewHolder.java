/*
 * RecyclerView row in a dialog for picking a workout to put on the calendar. bindToPost shows the
 * workout's title, or a red draft label when it has none. It keeps a live count of the exercises
 * under scheduled/{key}/content and wires the add icon. Tapping add copies the title and key into
 * two EditTexts owned by the caller, closes the dialog, and fills a RecyclerView in the given
 * Activity with that workout's exercises as CalendarExerciseAddHolder rows. The caller's dialog
 * and views must still exist when the icon is tapped, because the click handler uses them
 * directly.
 */
package com.sylatro.sporttrack.Calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Exercise.ExerciseItem;
import com.sylatro.sporttrack.R;

import java.util.ArrayList;

public class CalendarWorkoutNewHolder extends RecyclerView.ViewHolder {

    private TextView titleTxt, desTxt;
    private ImageView addTo;
    private DatabaseReference countRef;
    private ValueEventListener countListener;

    public CalendarWorkoutNewHolder(View itemView) {
        super(itemView);

        this.titleTxt = itemView.findViewById(R.id.calendar_workout_item_title);
        this.desTxt = itemView.findViewById(R.id.calendar_workout_item_des);
        this.addTo = itemView.findViewById(R.id.calendar_workout_item_add);
    }

    /**
     * id is the user's node under user_exercises and key is the workout's node under scheduled.
     * The activity field receives the title and the workoutid field receives the key.
     */
    public void bindToPost(final ExerciseItem post, final String key, final String id, final AlertDialog alert, final EditText activity, final EditText workoutid, final Activity activity2, final Context appCtx) {
        if(post.title == null || post.title.equals("")){
            titleTxt.setText(itemView.getContext().getString(R.string.draft));
            titleTxt.setTextColor(itemView.getContext().getResources().getColor(R.color.red_500));
        }else {
            titleTxt.setText(post.title);
            titleTxt.setTextColor(itemView.getContext().getResources().getColor(R.color.blue_grey_900));
        }

        // The exercise count is the number of child keys under content. The listener stays
        // attached while this row shows the workout, so the count follows later changes.
        if (countRef != null && countListener != null) {
            countRef.removeEventListener(countListener);
        }
        countRef = FirebaseDatabase.getInstance().getReference()
                .child("Exercises").child("user_exercises")
                .child(id).child("scheduled")
                .child(key).child("content");
        countListener = countRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only the keys are collected, so the text shows the child count with the
                // localized label: 4 children give "4 <exercise>".
                ArrayList<String> exercises = new ArrayList<>();
                for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                    String name = childSnapshot.getKey();
                    exercises.add(name);
                }
                desTxt.setText(exercises.size() + " " + itemView.getContext().getString(R.string.exercise));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        addTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.setText(post.title);
                workoutid.setText(key);
                alert.dismiss();

                // Each tap builds a new adapter over the same content path and replaces any
                // adapter already set on the recycler.
                final RecyclerView mRecycler = activity2.findViewById(R.id.calendar_new_exercise_recycler);
                mRecycler.setHasFixedSize(true);

                // Set up Layout Manager
                LinearLayoutManager mManager = new LinearLayoutManager(appCtx);
                mRecycler.setLayoutManager(mManager);
                // With neither reversal nor stacking from the end, rows appear top to bottom in
                // the database's order.
                mManager.setReverseLayout(false);
                mManager.setStackFromEnd(false);

                FirebaseRecyclerAdapter<ExerciseItem, CalendarExerciseAddHolder> mAdapter = new FirebaseRecyclerAdapter<ExerciseItem, CalendarExerciseAddHolder>(ExerciseItem.class, R.layout.calendar_exercise_item,
                        CalendarExerciseAddHolder.class, FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises")
                        .child(id).child("scheduled")
                        .child(key).child("content")) {
                    @Override
                    protected void populateViewHolder(CalendarExerciseAddHolder viewHolder, ExerciseItem model, int position) {
                        // position + 1, the 1-based row number, is what CalendarExerciseAddHolder
                        // receives as id.
                        viewHolder.bindToPost(model,  getRef(position).getKey(), String.valueOf(position + 1));
                        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });

                        // Grow the container to fit the listed exercises (dp converted to px)
                        LinearLayout recycler = activity2.findViewById(R.id.calendar_new_exercise_recycler_lyt);
                        ViewGroup.LayoutParams params = recycler.getLayoutParams();
                        // The height is recomputed on every bind from the rows already laid out.
                        // With 2 children, (2 + 1) * 40 + 30 = 150 dp, which becomes 300 px at a
                        // density of 2.0.
                        int pixels = (mRecycler.getChildCount() + 1) * 40 + 30;
                        params.height = (int) (pixels * Resources.getSystem().getDisplayMetrics().density);
                        recycler.setLayoutParams(params);
                    }
                };

                // Set the adapter
                mRecycler.setAdapter(mAdapter);
            }
        });
    }
}
