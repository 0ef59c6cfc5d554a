/*
 * Shows a dialog that collects an optional note, reps, sets and weight for one exercise. On
 * confirm, it appends the exercise to the current user's scheduled workout under
 * Exercises/user_exercises/<uid>/scheduled/<scheduled_ref>/content. A child key is reserved before
 * the dialog opens. The confirm handler reads the list once to count the other entries, writes the
 * entry's fields under the reserved key, and then returns to ExerciseSchedeAdd. The negative
 * button only dismisses the dialog.
 */
package com.sylatro.sporttrack.Exercise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseSchedeAdd;
import com.sylatro.sporttrack.R;

import java.util.ArrayList;

public class AddToWorkout {
    public void addTo(final Context context, final String scheduled_ref, final String exercise_id, final String type, DatabaseReference mDatabase,final String uid, final String std_type) {

        // push().getKey() only generates a new unique child key locally. Nothing is written until
        // confirm, so cancelling the dialog leaves nothing in the database.
        final String key = mDatabase.child("Exercises").child("user_exercises").child(uid).child("scheduled").child(scheduled_ref).child("content").push().getKey();
        // The key is fixed for the life of this dialog, so pressing confirm twice rewrites the
        // same entry instead of adding a second one. Its order also stays the same, because its
        // own key is left out of the count.
        final DatabaseReference data = mDatabase.child("Exercises").child("user_exercises").child(uid).child("scheduled").child(scheduled_ref).child("content").child(key);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        final View dialog_view = inflater.inflate(R.layout.exercise_schede_add_dialog, null);

        dialogBuilder.setView(dialog_view);

        final AlertDialog dialog = dialogBuilder.create();
        // A transparent window background means only the inflated layout's own background is
        // visible, without the default dialog frame behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText notedt = (EditText) dialog_view.findViewById(R.id.exercise_schede_add_note);
        final EditText repsEdt = (EditText) dialog_view.findViewById(R.id.exercise_schede_add_reps);
        final EditText setsEdt = (EditText) dialog_view.findViewById(R.id.exercise_schede_add_series);
        final EditText weightEdt = (EditText) dialog_view.findViewById(R.id.exercise_schede_add_weight);



        View positive = dialog_view.findViewById(R.id.exercise_schede_add_positive);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This is a one-time read of the content node. All writes happen inside the
                // callback, so the order number reflects the list as it stands when confirm is
                // pressed, not when the dialog opened.
                FirebaseDatabase.getInstance().getReference()
                        .child("Exercises")
                        .child("user_exercises")
                        .child(uid)
                        .child("scheduled")
                        .child(scheduled_ref)
                        .child("content").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        ArrayList<String> checkerlist = new ArrayList<>();
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()){
                            if (!snapshot.getKey().equals(key)) {checkerlist.add(snapshot.getKey());}

                        }

                        String note = notedt.getText().toString();
                        String reps = repsEdt.getText().toString();
                        String sets = setsEdt.getText().toString();
                        String weight = weightEdt.getText().toString();


                        // Each field is written by its own setValue call, so the entry is built by
                        // several independent writes rather than one combined update.
                        data.child("exercise_id").setValue(exercise_id);
                        data.child("type").setValue(type);
                        // The entry's own key is never counted, even if already stored. With three
                        // existing entries the order is 4.
                        data.child("order").setValue(checkerlist.size()+1);
                        data.child("std_type").setValue(std_type);

                        // Blank fields are skipped rather than stored as empty strings, so readers
                        // must treat note, reps, sets and weight as possibly absent. All four are
                        // stored as text, not numbers; for example, a reps field holding 12 is
                        // saved as the string "12".
                        if (!note.equals("")){data.child("note").setValue(note);}
                        if (!reps.equals("")){data.child("reps").setValue(reps);}
                        if (!sets.equals("")){data.child("sets").setValue(sets);}
                        if (!weight.equals("")){data.child("weight").setValue(weight);}

                        Toast.makeText(context,context.getString(R.string.added),Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(context, ExerciseSchedeAdd.class);
                        // CLEAR_TOP combined with SINGLE_TOP returns to an ExerciseSchedeAdd
                        // already in the task. It closes the activities above it and delivers the
                        // intent to that instance instead of creating a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);

                    }

                    // If the read fails, nothing is written, the error is shown and the dialog
                    // stays open.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(context,databaseError.getMessage(),Toast.LENGTH_LONG).show();
                    }
                });
            }
        });


        View negative = dialog_view.findViewById(R.id.exercise_schede_add_negative);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
