/*
 * Binds one row of the summary list: the exercise title, the sets/reps/weight line, and a green
 * tick or red cross for whether the exercise is done. The description is set at once from the
 * model, while the title and the done icon come from asynchronous single-value reads. These read
 * the user's or the shared exercise definitions and the workout's exercise map. Because recycled
 * holders are bound again, each bind takes a new number and each callback exits unless its number
 * is still the latest.
 */
package com.sylatro.sporttrack.Exercise.Schede;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Exercise.ExerciseItem;
import com.sylatro.sporttrack.R;

import java.util.Locale;

public class ExerciseSummaryHolder extends RecyclerView.ViewHolder {

    private TextView titleTxt;
    private TextView desTxt;
    private String lang = "en";

    private DatabaseReference mDatabase;
    /**
     * Counts binds of this holder so callbacks from an earlier bind can tell they are out of date.
     */
    private int bindCount;

    ImageView img;

    public ExerciseSummaryHolder(View itemView) {
        super(itemView);
        titleTxt = (TextView) itemView.findViewById(R.id.exercise_summary_item_title);
        desTxt = (TextView) itemView.findViewById(R.id.exercise_summary_item_des);
        img = (ImageView) itemView.findViewById(R.id.exercise_summary_item_img);
        // Reads the device language once, when the holder is created.
        mDatabase = FirebaseDatabase.getInstance().getReference();

        lang = Locale.getDefault().getLanguage();

    }

    public void bindToPost(final ExerciseItem model, String postKey, String totalStr, String workoutkey) {
        // For example, a holder bound for row A gets id 1 and is reused for row B with id 2. When
        // A's read returns, 1 != 2, so the callback leaves B's views alone.
        final int bindId = ++bindCount;

        // type: personal / standard - std_type: core_stability / strengthening...

        if (model.type != null ){
            if (model.type.equals("personal")){
                // PERSONAL
                FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child("my-exercise").child("exercises").child(model.exercise_id)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (bindId != bindCount) return;

                                String title;
                                // A missing or empty personal title leaves titleTxt unchanged.
                                if (dataSnapshot.child("title").getValue() != null) {
                                    title = dataSnapshot.child("title").getValue().toString();
                                } else {
                                    title = "";
                                }
                                if (!title.equals("")){
                                    titleTxt.setText(title);
                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });


            }else if (model.type.equals("standard")){
                // STANDARD
                FirebaseDatabase.getInstance().getReference().child("Exercises").child("all_exercise").child(model.std_type).child(model.exercise_id)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (bindId != bindCount) return;
                                // title_en is set first, or "Title" when it is absent. For Italian
                                // devices it is then replaced by title_it when that exists, so
                                // title_en stays as the fallback.
                                if (dataSnapshot.child("title_en").getValue() != null) {
                                    titleTxt.setText(dataSnapshot.child("title_en").getValue().toString());
                                } else {
                                    titleTxt.setText("Title");
                                }

                                if (lang.equals("it")) {
                                    if  (dataSnapshot.child("title_it").getValue() != null) {
                                        titleTxt.setText(dataSnapshot.child("title_it").getValue().toString());
                                    }

                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

            }
        }

        final String repsStr = model.reps != null ? model.reps : "";
        final String setsStr = model.sets != null ? model.sets : "";
        final String weightStr = model.weight != null ? model.weight : "";



        // Same format as the detail text in ExerciseSummary: "3 <series> x 10 <reps> (20kg)", or
        // the weight alone when sets and reps are both empty.
        if (!setsStr.equals("")){
            desTxt.setText(setsStr + " "+itemView.getContext().getString(R.string.exercise_add_series));
            if (!repsStr.equals("")){
                desTxt.setText(desTxt.getText() + " x " + repsStr + " "+itemView.getContext().getString(R.string.exercise_add_reps));
            }
        }else {
            if (!repsStr.equals("")){
                desTxt.setText(repsStr + " "+itemView.getContext().getString(R.string.exercise_add_reps));

            }
        }
        if (!weightStr.equals("")){
            if (setsStr.equals("") && repsStr.equals("")){
                desTxt.setText(weightStr);
            }else {
                desTxt.setText(desTxt.getText().toString() +" ("+weightStr + ")");
            }
        }


        // Exercice IS DONE
        FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child("workouts").child(workoutkey).child("exercise")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (bindId != bindCount) return;


                        String countValue;

                        // A value of "true" shows the green tick; a missing entry or any other
                        // value shows the red cross.
                        if (dataSnapshot.child(postKey).getValue() != null){
                            countValue = dataSnapshot.child(postKey).getValue().toString();
                            if (countValue.equals("true")){
                                img.setImageDrawable(itemView.getContext().getDrawable(R.drawable.ic_done_green_24dp));
                            } else {
                                img.setImageDrawable(itemView.getContext().getDrawable(R.drawable.ic_clear_red_24dp));
                            }

                        }else {
                            img.setImageDrawable(itemView.getContext().getDrawable(R.drawable.ic_clear_red_24dp));
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

    }

    // GET USER ID //
    public String getUid() {
        // Assumes a signed-in user, because the current user is dereferenced directly.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

}
