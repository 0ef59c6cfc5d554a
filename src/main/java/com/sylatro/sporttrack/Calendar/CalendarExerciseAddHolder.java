/*
 * RecyclerView row for one exercise in a scheduled workout, showing its title and a line built
 * from sets, reps and weight. The line is composed directly from the ExerciseItem. The title is
 * fetched through a live database listener whose path depends on post.type. The current reference
 * and listener are kept in fields so that rebinding a recycled holder detaches the old listener
 * first, which stops a previous row's data from overwriting this title.
 */
package com.sylatro.sporttrack.Calendar;

import android.view.View;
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

public class CalendarExerciseAddHolder extends RecyclerView.ViewHolder {

    private TextView titleTxt, sets;
    private String lang = "en";
    private DatabaseReference mDatabase;
    private DatabaseReference titleRef;
    private ValueEventListener titleListener;

    public CalendarExerciseAddHolder(View itemView) {
        super(itemView);

        this.titleTxt = itemView.findViewById(R.id.calendar_workout_item_title);
        this.sets = itemView.findViewById(R.id.calendar_workout_item_des);
        this.mDatabase = FirebaseDatabase.getInstance().getReference();

        // The locale language is read once per holder, and only "it" changes which title is chosen
        // below.
        lang = Locale.getDefault().getLanguage();
    }

    public void bindToPost(final ExerciseItem post, final String ref, final String id) {
        // Sets "3" with reps "10" give "3 <series> x 10 <reps>" using the localized labels. Empty
        // sets with reps "10" give "10 <reps>". When both are empty the text is "".
        if(post.sets != null && !post.sets.equals("")){
            sets.setVisibility(View.VISIBLE);
            sets.setText(post.sets + " " + itemView.getContext().getString(R.string.exercise_add_series));
            if(post.reps != null){
                if(!post.reps.equals("")){
                    sets.setText(sets.getText() + " x " + post.reps + " " + itemView.getContext().getString(R.string.exercise_add_reps));
                }
            }
        }
        else {
            sets.setText("");
            if(post.reps != null){
                if(!post.reps.equals("")){
                    sets.setText(post.reps + " " + itemView.getContext().getString(R.string.exercise_add_reps));
                }
            }
            sets.setVisibility(View.VISIBLE);
        }
        // The line is hidden only when sets, reps and weight are all null. Empty strings keep it
        // visible.
        if(post.reps == null && post.sets == null && post.weight == null) {
            sets.setVisibility(View.GONE);
        }

        // Weight is added last: it goes in parentheses after any existing text, as in "3 <series>
        // x 10 <reps> (20kg)", or stands alone when the line is still empty.
        if(post.weight != null) {
            if (!post.weight.equals("")) {
                if (sets.getText().toString().equals("")) {
                    sets.setText(post.weight);
                } else {
                    sets.setText(sets.getText().toString() + " (" + post.weight + ")");
                }
            }
        }

        if (titleRef != null && titleListener != null) {
            titleRef.removeEventListener(titleListener);
            titleRef = null;
            titleListener = null;
        }
        // "personal" exercises are looked up by exercise_id among the signed-in user's own
        // exercises, and "standard" ones under all_exercise grouped by std_type. Any other or null
        // type attaches no listener and leaves the title text as it was.
        if(post.type != null) {
            if (post.type.equals("personal")) {
                titleRef = FirebaseDatabase.getInstance().getReference()
                        .child("Exercises").child("user_exercises").child(getUid())
                        .child("my-exercise").child("exercises").child(post.exercise_id);
                titleListener = titleRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot.child("title").getValue() != null){
                            String title = dataSnapshot.child("title").getValue().toString();
                            if (title != null) {
                                titleTxt.setText(title);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            } else if (post.type.equals("standard")) {
                titleRef = FirebaseDatabase.getInstance().getReference()
                        .child("Exercises").child("all_exercise")
                        .child(post.std_type).child(post.exercise_id);
                titleListener = titleRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The English title is set first, or "Title" when it is missing. For an
                        // Italian locale an existing title_it then replaces it, so English acts as
                        // the fallback.
                        if(dataSnapshot.child("title_en").getValue() != null){
                            titleTxt.setText(dataSnapshot.child("title_en").getValue().toString());
                        }
                        else
                            titleTxt.setText("Title");

                        if (lang.equals("it")) {
                            if(dataSnapshot.child("title_it").getValue() != null){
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

    }

    /**
     * Reads FirebaseAuth's current user, so it may only be called while a user is signed in.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

}
