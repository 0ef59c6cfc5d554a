/*
 * RecyclerView row for one user-defined exercise category. It shows the category's title and
 * description, replacing the marker values automatic_title and automatic_des with localized
 * strings. It also keeps a live count of the user's exercises whose category field equals the
 * given label. The query and its listener are kept in fields so each rebind can detach the
 * previous pair before attaching a new one.
 */
package com.sylatro.sporttrack.Exercise.MyExercise;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Exercise.ExerciseItem;
import com.sylatro.sporttrack.R;

import java.util.ArrayList;

public class ExerciseCategoryHolder extends RecyclerView.ViewHolder {

    private TextView titleTxt;
    private TextView desTxt;
    private TextView countTxt;
    /**
     * These hold the query and listener attached for the currently bound category; both are null
     * until the first bindToPost call.
     */
    private Query countQuery;
    private ValueEventListener countListener;

    public ExerciseCategoryHolder(View itemView) {
        super(itemView);
        titleTxt = (TextView) itemView.findViewById(R.id.exercise_category_title);
        desTxt = (TextView) itemView.findViewById(R.id.exercise_category_des);
        countTxt = (TextView) itemView.findViewById(R.id.exercise_category_count);
    }

    public void bindToPost(ExerciseItem post, String label, String uid) {
        if (post.title != null) {
            titleTxt.setText(post.title);
            // The stored text is set first and then replaced when it equals the marker value, so a
            // category saved as automatic_title is shown in the device language.
            if (post.title.equals("automatic_title")) {
                titleTxt.setText(R.string.exercise_category_automatic_title);
            }
        }
        if (post.description != null) {
            desTxt.setText(post.description);
            if (post.description.equals("automatic_des")) {
                desTxt.setText(R.string.exercise_category_automatic_des);
            }
        }

        // addValueEventListener stays attached while this holder shows the category, so the count
        // updates whenever matching exercises are added, removed or moved to another category.
        if (countQuery != null) {
            // Rows are recycled. Without removing the old listener, a reused holder would keep
            // receiving counts for its previous category, which could overwrite this row's text.
            countQuery.removeEventListener(countListener);
        }
        // orderByChild together with equalTo selects only the exercises whose category child
        // equals label. The category list passes each category's database key as the label.
        countQuery = FirebaseDatabase.getInstance().getReference()
                .child("Exercises")
                .child("user_exercises")
                .child(uid)
                .child("my-exercise")
                .child("exercises")
                .orderByChild("category")
                .equalTo(label);
        countListener = countQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        ArrayList<String> checkerlist = new ArrayList<>();
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()){

                            checkerlist.add(snapshot.getKey());



                        }
                        // The count is the number of matching children; for example, two matches
                        // give "2 " followed by the localized exercise word.
                        countTxt.setText(checkerlist.size()+" "+itemView.getContext().getString(R.string.exercise));

                    }

                    // A failed or denied read leaves the count text as it was.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });



    }
}
