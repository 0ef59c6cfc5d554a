/*
 * Binds one row of the scheduled-card list: the card title, or a red draft label when the title is
 * null or empty, plus the count of exercises under the card's content node. The count comes from a
 * value listener stored in the holder, so each holder keeps at most one live listener: a new bind
 * detaches the old one before attaching a new one for the new key. The start button opens the
 * workout start screen with the row's key and title.
 */
package com.sylatro.sporttrack.Exercise.Schede;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Exercise.ExerciseItem;
import com.sylatro.sporttrack.R;

import java.util.ArrayList;
import java.util.List;

public class ExerciseSchedeHolder extends RecyclerView.ViewHolder {

    private TextView titleTxt;
    private TextView desTxt;
    private TextView startBtn;
    private DatabaseReference contentRef;
    private ValueEventListener contentListener;

    /**
     * Views are looked up once per holder and reused across binds.
     */
    public ExerciseSchedeHolder (View itemView) { super(itemView);
        titleTxt = (TextView) itemView.findViewById(R.id.exercise_s_i_title);
        desTxt = (TextView) itemView.findViewById(R.id.exercise_s_i_des);
        startBtn = (TextView) itemView.findViewById(R.id.exercise_s_i_start);

    }
    /**
     * uid is supplied by the caller and scopes the content path.
     */
    public void bindToPost(final ExerciseItem exerciseItem, final String postKey, final String uid) {

        if (exerciseItem.title == null || exerciseItem.title.equals("")) {
            titleTxt.setText(itemView.getContext().getString(R.string.draft));
            titleTxt.setTextColor(itemView.getContext().getResources().getColor(R.color.red_500));
        } else {
            titleTxt.setText(exerciseItem.title);
            titleTxt.setTextColor(itemView.getContext().getResources().getColor(R.color.blue_grey_900));
        }

        // Holders are recycled, so without this the old card's listener could overwrite desTxt
        // with another card's count.
        if (contentRef != null && contentListener != null) {
            contentRef.removeEventListener(contentListener);
        }
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final List<String> items = new ArrayList<>();
                // Only the child keys are counted, so a content node with 4 children shows "4 "
                // followed by the exercise label; a missing node gives 0.
                for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                    items.add(childSnapshot.getKey());
                }
                desTxt.setText(items.size() + " " + itemView.getContext().getString(R.string.exercise));

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        // The listener stays attached until the row is bound again, so the count follows later changes to the content.
        contentRef = FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(uid).child("scheduled").child(postKey).child("content");
        contentListener = valueEventListener;
        contentRef.addValueEventListener(valueEventListener);


        // Replaced on every bind, so a click always uses this row's key and title; a draft row
        // passes a null or empty title.
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(itemView.getContext(), ExerciseWorkoutStart.class);
                myIntent.putExtra(ExerciseSchedeDetail.POSTKEY, postKey);
                myIntent.putExtra(ExerciseSchedeDetail.TITLE, exerciseItem.title);
                itemView.getContext().startActivity(myIntent);
            }
        });

    }

}
