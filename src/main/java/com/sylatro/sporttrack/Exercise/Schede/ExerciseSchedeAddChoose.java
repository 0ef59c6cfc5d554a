/*
 * Lets the user pick how to add an entry to a schedule, identified by the key passed in the
 * launching intent under SCHEDULED_REF. onCreate must run first, because it sets mDatabase and
 * scheduled_ref, which every handler reads. exercise_std and exercise_my pass the schedule key on
 * to another screen. exercise_write and exercise_recovery open dialogs that write a new entry
 * under the schedule's content, plus a matching personal exercise under my-exercise that the entry
 * links to through exercise_id. After a successful write the user returns to ExerciseSchedeAdd.
 */
package com.sylatro.sporttrack.Exercise.Schede;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Exercise.MyExercise.ExerciseMyActivity;
import com.sylatro.sporttrack.Exercise.Standard.ExerciseActivity;
import com.sylatro.sporttrack.Exercise.Standard.ExerciseAllFragment;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ExerciseSchedeAddChoose extends AppCompatActivity {
    /**
     * Key of the schedule that receives new entries, read from the launching intent in onCreate.
     * The handlers forward it as an extra or use it as a path segment under "scheduled".
     */
    String scheduled_ref;
    /**
     * Name of the intent extra, used both to read the schedule key here and to pass it to
     * ExerciseActivity and ExerciseMyActivity, so those screens must read it under this same
     * constant.
     */
    public static final String SCHEDULED_REF = "null";
    /**
     * Root database reference, assigned in onCreate; exercise_write and exercise_recovery build
     * their pushed keys and target paths from it.
     */
    private DatabaseReference mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exercise_schede_add_choose);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);

        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        // The toolbar arrow behaves exactly like the system back action.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mDatabase = FirebaseDatabase.getInstance().getReference();


        // Null when the launching intent lacks the extra; the value is forwarded or used in paths
        // as it stands.
        scheduled_ref = getIntent().getStringExtra(SCHEDULED_REF);
        ImageView my_img = findViewById(R.id.exercise_my_img);
        ImageView srd_img = findViewById(R.id.exercise_srd_img);
        ImageView write_img = findViewById(R.id.exercise_write_img);
        ImageView recovery_img = findViewById(R.id.exercise_recovery_img);

        // Picasso fills the four choice tiles from bundled resources.
        Picasso.with(getApplicationContext()).load(R.drawable.exercise_img_1).into(my_img);
        Picasso.with(getApplicationContext()).load(R.drawable.exercise_image_2).into(srd_img);
        Picasso.with(getApplicationContext()).load(R.drawable.cartelletta_img).into(write_img);
        Picasso.with(getApplicationContext()).load(R.drawable.ic_time_grey).into(recovery_img);

    }

    /**
     * Opens ExerciseActivity with the extra "false" set to "true" and the current schedule key, so
     * the next screen receives the same schedule. The View argument is not read.
     */
    public void exercise_std(View view) {
        Bundle args = new Bundle();
        args.putString("edttext", "From Activity");
        ExerciseAllFragment fragment = new ExerciseAllFragment();
        fragment.setArguments(args);
        Intent intent = new Intent(getApplicationContext(), ExerciseActivity.class);
        intent.putExtra("false", "true");
        intent.putExtra(SCHEDULED_REF,scheduled_ref);
        startActivity(intent);

    }

    /**
     * Same hand-off as exercise_std, but to ExerciseMyActivity, with the same two extras.
     */
    public void exercise_my(View view) {
        Intent intent = new Intent(getApplicationContext(), ExerciseMyActivity.class);
        intent.putExtra("false","true");
        intent.putExtra(SCHEDULED_REF,scheduled_ref);
        startActivity(intent);


    }

    /**
     * Shows a six-field dialog; on confirm it stores a content entry under the schedule and a
     * personal exercise that the entry references. No field is required, so an entry can be saved
     * with every text field empty.
     */
    public void exercise_write(View view) {
        // push().getKey() only generates unique keys on the client and writes nothing. Both ids
        // are therefore fixed before the dialog opens, and dismissing the dialog leaves the
        // database untouched.
        final String key = mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("scheduled").child(scheduled_ref).child("content").push().getKey();
        final DatabaseReference data=mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("scheduled").child(scheduled_ref).child("content").child(key);
        final String key_exe = mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("my-exercise").child("exercises").push().getKey();
        final DatabaseReference mDataExe=mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("my-exercise").child("exercises").child(key_exe);


        AlertDialog.Builder builder = new AlertDialog.Builder(ExerciseSchedeAddChoose.this);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.exercise_schede_add_write_dialog, null);
        builder.setView(dialogLayout);
        AlertDialog dialog = builder.create();
        // The window background is made transparent so only the inflated layout's own drawing
        // shows around the fields.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText titlEdt = dialogLayout.findViewById(R.id.exercise_schede_add_title);
        final EditText desEdt = dialogLayout.findViewById(R.id.exercise_schede_add_des);
        final EditText methodEdt = dialogLayout.findViewById(R.id.exercise_schede_add_method);
        final EditText notedt = dialogLayout.findViewById(R.id.exercise_schede_add_note);
        final EditText repsEdt = dialogLayout.findViewById(R.id.exercise_schede_add_reps);
        final EditText setsEdt = dialogLayout.findViewById(R.id.exercise_schede_add_series);



        // The field values are read once, at the moment of confirmation; later edits in the dialog
        // don't affect the writes.
        dialogLayout.findViewById(R.id.exercise_schede_add_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


               final String title = titlEdt.getText().toString();
               final String des = desEdt.getText().toString();
               final String method = methodEdt.getText().toString();
               final String note = notedt.getText().toString();
               final String reps = repsEdt.getText().toString();
               final String sets = setsEdt.getText().toString();

                // Makes sure the "none" category exists, since the new exercise is filed under it.
                // This one-shot read runs independently of the content read below; neither waits
                // for the other. On a cancelled read the placeholder is simply not created.
                FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child("my-exercise").child("category").child("none").addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.getValue() == null) {
                                    DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child("my-exercise").child("category").child("none");
                                    mDatabase.child("title").setValue("automatic_title");
                                    mDatabase.child("description").setValue("automatic_des");


                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }

                        }
                );
                // Reads the schedule's current content once to derive the new entry's position.
                FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child("scheduled").child(scheduled_ref).child("content").addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                final ArrayList<String> arrayListContent = new ArrayList<>();
                                for (DataSnapshot post : dataSnapshot.getChildren()) {
                                    arrayListContent.add(post.getKey());
                                }
                                // Order is the existing child count plus one. For example, 3
                                // entries give order 4, placing the new one last. The new entry's
                                // own key isn't counted, because nothing has been written under it
                                // yet.
                                data.child("order").setValue(arrayListContent.size() + 1);
                                data.child("exercise_id").setValue(key_exe);
                                data.child("type").setValue("personal");
                                mDataExe.child("category").setValue("none");
                                // Empty strings are skipped rather than stored, so those children
                                // are absent. Note, reps and sets go on both nodes, while title,
                                // description and method go only on the exercise.
                                if (!note.equals("")) {
                                    data.child("note").setValue(note);
                                    mDataExe.child("note").setValue(note);
                                }
                                if (!reps.equals("")) {
                                    data.child("reps").setValue(reps);
                                    mDataExe.child("reps").setValue(reps);
                                }
                                if (!sets.equals("")) {
                                    data.child("sets").setValue(sets);
                                    mDataExe.child("sets").setValue(sets);
                                }
                                if (!title.equals("")) {
                                    mDataExe.child("title").setValue(title);
                                }
                                if (!des.equals("")) {
                                    mDataExe.child("description").setValue(des);
                                }
                                if (!method.equals("")) {
                                    mDataExe.child("method").setValue(method);
                                }

                                Toast.makeText(getApplicationContext(), getApplication().getString(R.string.added), Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(getApplicationContext(), ExerciseSchedeAdd.class);
                                // If ExerciseSchedeAdd is already in the task, CLEAR_TOP finishes
                                // every activity above it, this one included. SINGLE_TOP then
                                // hands the intent to that existing instance instead of stacking a
                                // new copy.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                // The dialog is dismissed before navigating so it doesn't outlive
                                // this activity's window.
                                dialog.dismiss();
                                startActivity(intent);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // On a failed read only the error message is shown; nothing is
                                // written and the dialog stays open.
                                Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }
                );


            }
        });

        // Cancelling persists nothing, because the pushed keys were never written.
        dialogLayout.findViewById(R.id.exercise_schede_add_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();


    }
    /**
     * Requires a signed-in user: getCurrentUser returns null when nobody is signed in, and this
     * call would then throw a NullPointerException. Every path under user_exercises is keyed by
     * this id.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Adds a rest period. It is stored as a personal exercise with category "recovery_none", plus
     * a content entry pointing to it, using the same pre-generated keys as exercise_write. The
     * View argument is not read.
     */
    public void exercise_recovery(final View view) {
        final String key = mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("scheduled").child(scheduled_ref).child("content").push().getKey();
        final DatabaseReference data = mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("scheduled").child(scheduled_ref).child("content").child(key);
        final String key_exe = mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("my-exercise").child("exercises").push().getKey();
        final DatabaseReference mDataExe=mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("my-exercise").child("exercises").child(key_exe);
        AlertDialog.Builder builder = new AlertDialog.Builder(ExerciseSchedeAddChoose.this);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.exercise_schede_add_recovery_dialog, null);
        builder.setView(dialogLayout);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText recoveryEdt = dialogLayout.findViewById(R.id.exercise_schede_add_recovery);


        dialogLayout.findViewById(R.id.exercise_schede_add_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String recovery = recoveryEdt.getText().toString();
                // An empty value is rejected with an inline error. The dialog stays open, and no
                // read or write happens.
                if (recovery.equals("")) {
                    recoveryEdt.setError(getString(R.string.exercise_insert_recovery));
                    return;
                }


                FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child("scheduled").child(scheduled_ref).child("content").addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                final ArrayList<String> arrayListContent = new ArrayList<>();
                                for (DataSnapshot post : dataSnapshot.getChildren()) {
                                    arrayListContent.add(post.getKey());
                                }



                                // Same ordering rule as exercise_write: an empty schedule gives
                                // order 1.
                                data.child("order").setValue(arrayListContent.size() + 1);
                                data.child("exercise_id").setValue(key_exe);
                                data.child("type").setValue("personal");
                                mDataExe.child("category").setValue("recovery_none");
                                // Always true here, because empty input returned earlier.
                                if (!recovery.equals("")) {
                                    data.child("recovery_time").setValue(recovery);
                                    mDataExe.child("recovery_time").setValue(recovery);
                                    // Builds the description from the value and the localized
                                    // seconds label. For example, "45" becomes "45" followed by
                                    // that label.
                                    mDataExe.child("description").setValue(recovery+" "+getString(R.string.seconds));


                                }
                                // A localized fixed title lets the rest period show in lists like
                                // any other exercise.
                                mDataExe.child("title").setValue(getString(R.string.recovery_time));

                                Toast.makeText(getApplicationContext(), getApplication().getString(R.string.added), Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(getApplicationContext(), ExerciseSchedeAdd.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                dialog.dismiss();
                                startActivity(intent);

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }
                );



            }
        });


        dialogLayout.findViewById(R.id.exercise_schede_add_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();

    }

}
