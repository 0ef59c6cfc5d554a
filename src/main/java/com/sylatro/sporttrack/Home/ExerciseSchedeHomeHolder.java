/*
 * Shows one scheduled exercise routine as a row on the home screen and keeps its exercise count
 * current from the realtime database. bindToPost fills the row: it shows the title or a red draft
 * label, counts the children under the user's scheduled content path, and sets the start button to
 * open the workout screen. The database reference and listener are kept in fields so that the next
 * bind of this recycled holder can detach them, which stops an old row's listener from overwriting
 * the new row's count.
 */
package com.sylatro.sporttrack.Home;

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
import com.sylatro.sporttrack.Exercise.Schede.ExerciseWorkoutStart;
import com.sylatro.sporttrack.R;

import java.util.ArrayList;

public class ExerciseSchedeHomeHolder extends RecyclerView.ViewHolder {

    private TextView titleTxt;
    private TextView desTxt;
    private TextView startBtn;
    /**
     * Both fields are null until the first bind, and after that they hold only the latest bind's
     * path and listener.
     */
    private DatabaseReference contentRef;
    private ValueEventListener contentListener;

    public ExerciseSchedeHomeHolder(View itemView) {
        super(itemView);

        titleTxt = itemView.findViewById(R.id.exercise_schede_item_home_title);
        desTxt = itemView.findViewById(R.id.exercise_schede_item_home_des);
        startBtn = itemView.findViewById(R.id.exercise_schede_item_home_start);


    }

    public void bindToPost(ExerciseItem postItem,final String postKey,String uid) {

        // A null or empty title counts as a draft. Both branches set the color, because a recycled
        // view keeps whatever color it had before.
        if (postItem.title == null || postItem.title.equals("")) {
            titleTxt.setText(itemView.getContext().getString(R.string.draft));
            titleTxt.setTextColor(itemView.getContext().getResources().getColor(R.color.red_500));
        }else {
            titleTxt.setText(postItem.title);
            titleTxt.setTextColor(itemView.getContext().getResources().getColor(R.color.blue_grey_900));

        }


        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("Exercises");

        // Detach the listener left from the previous binding of this holder.
        if (contentRef != null && contentListener != null) {
            contentRef.removeEventListener(contentListener);
        }

        // This listener stays attached until the holder is bound again, so the count below is
        // rewritten on every change under this path.
        contentRef = databaseReference.child("user_exercises").child(uid).child("scheduled").child(postKey).child("content");
        // addValueEventListener returns the listener it was given, so storing that value lets the
        // next bind remove exactly this one.
        contentListener = contentRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                ArrayList<String> arrayList = new ArrayList<>();


                // Count the exercises in the schedule
                for (DataSnapshot i : dataSnapshot.getChildren()) {

                    // Only the list size is used. For example, a content node with three children
                    // displays "3 " followed by the exercise string.
                    arrayList.add("a");
                }

                desTxt.setText(arrayList.size() + " " + itemView.getContext().getString(R.string.exercise));


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        // The click listener is replaced on every bind, so the captured key and item always belong
        // to the row being shown.
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent= new Intent(itemView.getContext(), ExerciseWorkoutStart.class);
                intent.putExtra("POSTKEY",postKey);
                // This is the raw title, so a draft sends null or empty text rather than the draft
                // label.
                intent.putExtra("TITLE",postItem.title);
                itemView.getContext().startActivity(intent);


            }
        });



    }

}
