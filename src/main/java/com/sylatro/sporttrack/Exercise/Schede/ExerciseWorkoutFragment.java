/*
 * Shows one exercise of a workout as a page of a pager. The page index picks 1-based keys from the
 * "Exe_card" preferences, and those keys select the exercise node in Firebase (the user's own
 * exercises or the standard catalogue), its scheduled details (sets, reps, weight, note) and the
 * workout's done flags. Up to three live listeners keep the page current and are detached in
 * onDestroyView, while the next exercise's title is read once. The done button toggles a database
 * flag and a locally stored completed counter, and marking an exercise done advances the host
 * pager. Edits to the details are written only when the "PRO_VERSION" preferences hold "true";
 * otherwise a purchase prompt is shown.
 */
package com.sylatro.sporttrack.Exercise.Schede;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Exercise.ExerciseItem;
import com.sylatro.sporttrack.FullSizeImage;
import com.sylatro.sporttrack.Purchase.PurchaseActivity;
import com.sylatro.sporttrack.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.Locale;
import java.util.Objects;

/**
 * One instance per pager page; the page position comes from the FragmentPagerItem arguments, not
 * from any field set by the host.
 */
public class ExerciseWorkoutFragment extends Fragment {

    /**
     * View references bound in onViewCreated and updated from the database callbacks below.
     */
    TextView titleTxt, desTxt, repsTxt, weightTxt, methodTxt, positionTxt, noteTxt,
            startReps, nextExerciseTxt, sizeTxt, completedTxt;
    ImageView imageView;
    FloatingActionButton doneFloat;
    /**
     * key identifies this exercise both in the scheduled content and in the workout's exercise
     * flags; postkey selects the scheduled entry; pros and premium_sub are compared with "true" to
     * allow edits.
     */
    String key, pros, postkey, premium_sub;
    boolean doneBole = false;
    private DatabaseReference mDatabase;
    /**
     * Each reference is kept with the listener added to it, so that onDestroyView can remove
     * exactly those listeners.
     */
    private DatabaseReference exerciseDoneRef;
    private ValueEventListener exerciseDoneListener;
    private DatabaseReference exerciseRef, detailsRef;
    private ValueEventListener exerciseListener, detailsListener;
    /**
     * Replaced by the device language in onViewCreated; only "it" changes which catalogue fields
     * are shown.
     */
    private String lang = "en";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.exercise_workout_fragment, container,
                false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Zero-based page index, while the preference keys are 1-based: page 0 reads "id1", and
        // its next exercise reads "id2".
        final int position = FragmentPagerItem.getPosition(getArguments());
        // Mode 0 is private mode; the empty defaults mean a missing flag never equals "true", so
        // edits stay locked.
        SharedPreferences srefPro = view.getContext().getSharedPreferences("PRO_VERSION", 0);
        pros = srefPro.getString("pros", "");
        premium_sub = srefPro.getString("pros_sub", "");
        final SharedPreferences prefs = view.getContext().getSharedPreferences("Exe_card", 0);
        final SharedPreferences.Editor editor = prefs.edit();
        final String exerciseKey = prefs.getString("id" + (position + 1), "");
        // On the last page this key does not exist and reads as "", but it is only used when at
        // least one exercise remains.
        final String nextExerciseKey = prefs.getString("id" + (position + 2), "");
        final String type = prefs.getString("type" + (position + 1), "");
        postkey = prefs.getString("postkey" + (position + 1), "");
        key = prefs.getString("key" + (position + 1), "");
        final String workoutkey = prefs.getString("workoutKey" + (position + 1), "");
        final String exerciseSize = prefs.getString("size", "");
        // Names the catalogue category under "all_exercise" and is read only for "standard"
        // exercises.
        final String std_type = prefs.getString("std_type" + (position + 1), "null");
        lang = Locale.getDefault().getLanguage();

        mDatabase = FirebaseDatabase.getInstance().getReference();
        positionTxt = view.findViewById(R.id.exercise_work_start_position);
        titleTxt = view.findViewById(R.id.exercise_work_start_title);
        desTxt = view.findViewById(R.id.exercise_work_start_des);
        repsTxt = view.findViewById(R.id.exercise_work_start_reps);
        weightTxt = view.findViewById(R.id.exercise_work_start_weight);
        methodTxt = view.findViewById(R.id.exercise_work_start_method);
        imageView = view.findViewById(R.id.exercise_work_start_img);
        doneFloat = view.findViewById(R.id.exercise_work_frag_done);
        noteTxt = view.findViewById(R.id.exercise_work_start_note);
        nextExerciseTxt = view.findViewById(R.id.exercise_workout_next_title);
        sizeTxt = view.findViewById(R.id.exercise_workout_next_size);
        completedTxt = view.findViewById(R.id.exercise_workout_next_completed);
        startReps = view.findViewById(R.id.exercise_work_start_reps_t);

        // Shown 1-based, for example "#1" on the first page.
        positionTxt.setText("#" + String.valueOf(position + 1));
        // Parent node of this workout's done flags; the done button writes under it, so workoutkey
        // must match the key used by exerciseDoneRef.
        final DatabaseReference workoutRef = mDatabase.child("Exercises").child("user_exercises")
                .child(getUid()).child("workouts").child(workoutkey);

        // Remaining count is size minus the 1-based position: with size "5" on page 1 it shows 3.
        // parseInt throws if "size" is missing or not numeric.
        sizeTxt.setText((Integer.parseInt(exerciseSize) - (position + 1)) +
                "\n" + getString(R.string.reaining));
        // The completed count comes from preferences keyed per workout and is kept in step only by
        // the done button, not read from the database.
        completedTxt.setText(String.valueOf(prefs.getInt(workoutkey + "completedCount", 0)) +
                "/" + exerciseSize + "\n" + getString(R.string.completed));

        // The stored type selects the data source; any other value loads no exercise and no next
        // title, and exerciseRef stays null.
        if (type.equals("personal")) {

            final DatabaseReference refer = FirebaseDatabase.getInstance().getReference()
                    .child("Exercises").child("user_exercises")
                    .child(getUid()).child("my-exercise").child("exercises");

            exerciseRef = refer.child(exerciseKey);
            // The listener is assigned inside the call so it can be removed later; it re-runs on
            // every change to the exercise node.
            exerciseRef.addValueEventListener(exerciseListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    final ExerciseItem exerciseItem = dataSnapshot.getValue(ExerciseItem.class);
                    if (exerciseItem != null) {
                        titleTxt.setText(exerciseItem.title);
                        desTxt.setText(exerciseItem.description);
                        // A missing method hides both the value and its label, so the layout has
                        // no empty row.
                        if (exerciseItem.method != null) {
                            methodTxt.setText(exerciseItem.method);
                        } else {
                            methodTxt.setVisibility(View.GONE);
                            view.findViewById(R.id.exercise_work_start_method_t).setVisibility(View.GONE);
                        }
                        // A null or empty link falls back to a bundled image; the image tap still
                        // passes the stored link, which may be null.
                        if (exerciseItem.imageLink != null && !exerciseItem.imageLink.equals("")) {
                            Picasso.with(getContext()).load(exerciseItem.imageLink).into(imageView);
                        } else {
                            Picasso.with(getContext()).load(R.drawable.exercise_image_2).into(imageView);
                        }

                        // Rebound on each data change, so the full-size view always opens the
                        // latest image link.
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), FullSizeImage.class);
                                intent.putExtra("link", exerciseItem.imageLink);
                                startActivity(intent);
                            }
                        });

                    }
                }

                // Read errors are ignored, and the view keeps whatever it last showed.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            // When no exercise remains after this one (for example size 5 on page 4), the finish
            // text is shown and no read is made.
            if ((Integer.parseInt(exerciseSize)) - (position + 1) == 0) {
                nextExerciseTxt.setText(getString(R.string.finish));
            } else {
                // A single read: later renames of the next exercise are not reflected on this
                // page.
                refer.child(nextExerciseKey).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        ExerciseItem item = dataSnapshot.getValue(ExerciseItem.class);
                        if (item != null) {
                            nextExerciseTxt.setText(item.title);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }

        } else if (type.equals("standard")) {
            // The standard catalogue is shared by all users and grouped by std_type, unlike the
            // per-user path above.
            final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference()
                    .child("Exercises").child("all_exercise").child(std_type);

            exerciseRef = databaseReference.child(exerciseKey);
            exerciseRef.addValueEventListener(exerciseListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    final ExerciseItem ex = dataSnapshot.getValue(ExerciseItem.class);
                    if (ex != null) {

                        // For Italian each field falls back to English on its own; other languages
                        // use English only. If both are null the view keeps its earlier text.
                        if (lang.equals("it")) {
                            if (ex.title_it != null) {
                                titleTxt.setText(ex.title_it);
                            } else if (ex.title_en != null) {
                                titleTxt.setText(ex.title_en);
                            }

                            if (ex.des1_it != null) {
                                desTxt.setText(ex.des1_it);
                            } else {
                                if (ex.des1_en != null) {
                                    desTxt.setText(ex.des1_en);
                                }
                            }
                            if (ex.method_it != null) {
                                methodTxt.setText(ex.method_it);
                            } else {
                                if (ex.method_en != null) {
                                    methodTxt.setText(ex.method_en);
                                }
                            }
                        } else {
                            if (ex.title_en != null) {
                                titleTxt.setText(ex.title_en);
                            }
                            if (ex.method_en != null) {
                                methodTxt.setText(ex.method_en);
                            }
                            if (ex.des1_en != null) {
                                desTxt.setText(ex.des1_en);
                            }
                        }

                        // Same image rule as for personal exercises: a bundled drawable when there
                        // is no link.
                        if (ex.imageLink != null && !ex.imageLink.equals("")) {
                            Picasso.with(getContext()).load(ex.imageLink).into(imageView);
                        } else {
                            Picasso.with(getContext()).load(R.drawable.exercise_image_2).into(imageView);
                        }

                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), FullSizeImage.class);
                                intent.putExtra("link", ex.imageLink);
                                startActivity(intent);
                            }
                        });
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            // Same last-page rule as for personal exercises.
            if ((Integer.parseInt(exerciseSize)) - (position + 1) == 0) {
                nextExerciseTxt.setText(getString(R.string.finish));
            } else {
                databaseReference.child(nextExerciseKey).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Reads the title children directly rather than mapping to ExerciseItem,
                        // with the same Italian-to-English fallback.
                        if (dataSnapshot != null) {
                            if (lang.equals("it")) {
                                if (dataSnapshot.child("title_it").getValue() != null) {
                                    nextExerciseTxt.setText(dataSnapshot.child("title_it").getValue().toString());
                                } else if (dataSnapshot.child("title_en").getValue() != null) {
                                    nextExerciseTxt.setText(dataSnapshot.child("title_en").getValue().toString());
                                }
                            } else if (dataSnapshot.child("title_en").getValue() != null) {
                                nextExerciseTxt.setText(dataSnapshot.child("title_en").getValue().toString());
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }
        }

        // The same node that editDetails writes to, so saved edits come back through this listener
        // and update the view again.
        detailsRef = mDatabase.child("Exercises").child("user_exercises").child(getUid())
                .child("scheduled").child(postkey).child("content").child(key);
        // The node is stored per scheduled entry (postkey) and per exercise (key), so the same
        // exercise can have different details in different schedules.
        detailsRef.addValueEventListener(detailsListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Missing children stay as empty strings, and the code below treats an
                        // empty string as absent.
                        String reps = "", sets = "", note = "", weight = "";
                        if (dataSnapshot.child("reps").getValue() != null) {
                            reps = dataSnapshot.child("reps").getValue().toString();
                        }
                        if (dataSnapshot.child("sets").getValue() != null) {
                            sets = dataSnapshot.child("sets").getValue().toString();
                        }
                        if (dataSnapshot.child("note").getValue() != null) {
                            note = dataSnapshot.child("note").getValue().toString();
                        }
                        if (dataSnapshot.child("weight").getValue() != null) {
                            weight = dataSnapshot.child("weight").getValue().toString();
                        }

                        // Builds the sets and reps line and hides it when both are empty.
                        repsSets(sets, reps);
                        if (!note.equals("")) {
                            noteTxt.setText(note);
                            noteTxt.setVisibility(View.VISIBLE);
                            view.findViewById(R.id.exercise_work_start_note_t).setVisibility(View.VISIBLE);
                        } else {
                            noteTxt.setVisibility(View.GONE);
                            view.findViewById(R.id.exercise_work_start_note_t).setVisibility(View.GONE);
                        }
                        if (!weight.equals("")) {
                            weightTxt.setText(weight);
                            weightTxt.setVisibility(View.VISIBLE);
                        } else {
                            weightTxt.setVisibility(View.GONE);
                        }
                        // Final copies are captured so that the edit dialog opens prefilled with
                        // the values of the latest snapshot; the click handler is rebound on each
                        // change.
                        final String finalnote = note;
                        final String finalreps = reps;
                        final String finalsets = sets;
                        final String finalweight = weight;
                        view.findViewById(R.id.exercise_work_start_edit).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                editDetails(finalnote, finalreps, finalsets, finalweight);
                            }
                        });
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

        // Parent of all of the user's workouts; the listener below watches only this workout's
        // "exercise" child.
        final DatabaseReference queryRef = mDatabase.child("Exercises").child("user_exercises")
                .child(getUid()).child("workouts");

        exerciseDoneRef = queryRef.child(workoutkey).child("exercise");
        // A flag under key holds the string "true" when done, and undoing removes it, so an absent
        // flag is read as "false".
        exerciseDoneRef.addValueEventListener(exerciseDoneListener = new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                final String exercise;
                if (dataSnapshot.child(key).getValue() != null) {
                    exercise = dataSnapshot.child(key).getValue().toString();
                } else {
                    exercise = "false";
                }

                // Refreshed on every flag change, because the done click updates the preference
                // counter before the database write triggers this callback.
                completedTxt.setText(String.valueOf(prefs.getInt(workoutkey + "completedCount", 0)) +
                        "/" + exerciseSize + "\n" + getString(R.string.completed));
                // The handler captures the flag state of this snapshot; after each write the
                // listener fires again and binds a handler for the new state.
                doneFloat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The counter moves by exactly one per toggle, separately from the
                        // database flag. For example, 2 becomes 3 on marking done and goes back to
                        // 2 on undo.
                        int completecount = prefs.getInt(workoutkey + "completedCount", 0);
                        // Only "false" counts as not done; any other stored value takes the undo
                        // branch.
                        if (exercise.equals("false")) {
                            editor.putInt(workoutkey + "completedCount", completecount + 1)
                                    .apply();
                            // The flag is written as a string, then the button turns
                            // primary-coloured and the host pager scrolls to the next page.
                            // requireNonNull throws if the fragment has no activity.
                            workoutRef.child("exercise").child(key).setValue(
                                    "true");
                            doneFloat.setImageDrawable(view.getContext().getDrawable(
                                    R.drawable.ic_done_white_24dp));
                            doneFloat.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                            ((ExerciseWorkoutStart) Objects.requireNonNull(getActivity())).viewPager.setCurrentItem(
                                    position + 1, true);
                        } else {
                            editor.putInt(workoutkey + "completedCount", completecount - 1)
                                    .apply();
                            // Undo removes the node instead of writing "false", which matches the
                            // absent-means-not-done read above; the pager does not move.
                            workoutRef.child("exercise").child(key).removeValue();
                            doneFloat.setImageDrawable(view.getContext().getDrawable(
                                    R.drawable.ic_done_grey_24dp));
                            doneFloat.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_400)));
                        }
                    }
                });

                // The button's look follows the stored flag, so it is correct after reopening the
                // page and not only after a click.
                if (exercise.equals("true")) {
                    doneFloat.setImageDrawable(view.getContext().getDrawable(
                            R.drawable.ic_done_white_24dp));
                    doneFloat.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                } else {
                    doneFloat.setImageDrawable(view.getContext().getDrawable(
                            R.drawable.ic_done_grey_24dp));
                    doneFloat.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_400)));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Removes the listeners added in onViewCreated so that callbacks do not touch views after they
     * are destroyed.
     */
    @Override
    public void onDestroyView() {
        if (exerciseDoneRef != null && exerciseDoneListener != null) {
            exerciseDoneRef.removeEventListener(exerciseDoneListener);
        }
        // Cleared so that a later view creation starts without references to the old listener.
        exerciseDoneRef = null;
        exerciseDoneListener = null;
        // exerciseRef is null when the type was neither "personal" nor "standard", because no
        // exercise listener was added then.
        if (exerciseRef != null) {
            exerciseRef.removeEventListener(exerciseListener);
        }
        // detailsRef is assigned on every pass through onViewCreated, whatever the type.
        detailsRef.removeEventListener(detailsListener);
        super.onDestroyView();
    }

    /**
     * getCurrentUser() returns null when no user is signed in, so every database path built in
     * this class needs a signed-in user.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Opens a dialog prefilled with the current details and writes only the non-empty fields back
     * to the scheduled node, and only for pro users.
     */
    @SuppressLint({"InflateParams", "RestrictedApi"})
    private void editDetails(final String note, final String reps,
                             final String sets, final String weight) {
        // The same path as detailsRef, so each successful write also triggers the details
        // listener.
        final DatabaseReference data = mDatabase.child("Exercises").child("user_exercises")
                .child(getUid()).child("scheduled").child(postkey).child("content").child(key);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //noinspection ConstantConditions
        View dialogView = inflater.inflate(R.layout.exercise_schede_add_dialog, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // The window background is made transparent so that the dialog layout draws its own shape.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        final EditText noteEdt, repsEdt, setsEdt, weightEdt;
        final TextView title, positive;

        noteEdt = dialogView.findViewById(R.id.exercise_schede_add_note);
        repsEdt = dialogView.findViewById(R.id.exercise_schede_add_reps);
        setsEdt = dialogView.findViewById(R.id.exercise_schede_add_series);
        weightEdt = dialogView.findViewById(R.id.exercise_schede_add_weight);
        title = dialogView.findViewById(R.id.exercise_schede_add_title);
        positive = dialogView.findViewById(R.id.exercise_schede_add_positive);

        title.setText(getString(R.string.exercise_detail_edit));
        positive.setText(getString(R.string.save));
        // Only non-empty values are prefilled, so empty fields show the layout's hints.
        if (note != null && !note.equals("")) {
            noteEdt.setText(note);
        }
        if (reps != null && !reps.equals("")) {
            repsEdt.setText(reps);
        }
        if (sets != null && !sets.equals("")) {
            setsEdt.setText(sets);
        }
        if (weight != null && !weight.equals("")) {
            weightEdt.setText(weight);
        }

        dialogView.findViewById(R.id.exercise_schede_add_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either a one-time purchase or a subscription flag unlocks saving; both are read
                // once in onViewCreated.
                if (pros.equals("true") || premium_sub.equals("true")){
                    String not = noteEdt.getText().toString();
                    String reps = repsEdt.getText().toString();
                    String sets = setsEdt.getText().toString();
                    String weight = weightEdt.getText().toString();
                    // Empty fields are skipped, so clearing a field in the dialog leaves the
                    // stored value as it is.
                    if (!not.equals("")) {
                        data.child("note").setValue(not);
                        // Note and weight are shown at once, before the database listener reports
                        // the write.
                        noteTxt.setText(not);
                    }
                    if (!reps.equals("")) {
                        data.child("reps").setValue(reps);
                    }
                    if (!sets.equals("")) {
                        data.child("sets").setValue(sets);
                    }
                    if (!weight.equals("")) {
                        data.child("weight").setValue(weight);
                        weightTxt.setText(weight);
                    }

                    // Renders directly from the dialog values; the details listener renders again
                    // from the stored node whenever a write changes it.
                    repsSets(sets, reps);
                    Toast.makeText(getContext(), getString(R.string.saved), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                } else {
                    // Without a pro flag nothing is written, and the edit dialog is replaced by
                    // the purchase prompt.
                    ProDialog();
                    dialog.dismiss();
                }
            }
        });
        dialogView.findViewById(R.id.exercise_schede_add_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the sets and reps text. For sets "3" and reps "10" it gives "3 <series> x 10 <reps>";
     * with only reps "10" it gives "10 <reps>". When both are empty, the value and its label are
     * hidden.
     */
    private void repsSets(String sets, String reps) {
        if (!sets.equals("")) {
            repsTxt.setText(sets + " " +
                    getContext().getString(R.string.exercise_add_series));
            // Appends to the text just set, so this must run after the sets text is written.
            if (!reps.equals("")) {
                repsTxt.setText(repsTxt.getText() + " x " + reps + " " +
                        getContext().getString(R.string.exercise_add_reps));
            }
        } else {
            if (!reps.equals("")) {
                repsTxt.setText(reps + " " +
                        getContext().getString(R.string.exercise_add_reps));
            }
        }

        // The visibility is set on both branches, so a line hidden earlier reappears once either
        // value exists.
        if (sets.equals("") && reps.equals("")) {
            repsTxt.setVisibility(View.GONE);
            startReps.setVisibility(View.GONE);
        } else {
            repsTxt.setVisibility(View.VISIBLE);
            startReps.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-cancelable prompt: OK opens PurchaseActivity, and the negative button has an empty
     * handler.
     */
    private void ProDialog() {
        new LovelyStandardDialog(getContext(), R.style.TintTheme)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorAccent)
                .setIcon(R.drawable.ic_euro_symbol_white_48dp)
                .setTitle(R.string.dialog_pro_required_title)
                .setMessage(R.string.dialog_pro_required_description)
                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(),
                                PurchaseActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setCancelable(false)
                .show();
    }
}
