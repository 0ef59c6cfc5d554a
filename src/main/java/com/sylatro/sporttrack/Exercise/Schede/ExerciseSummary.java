/*
 * Shows the exercises of one scheduled workout with a done or not-done mark for each, lets the
 * user enter time, calories and a note, and saves a summary of the session. onCreate reads the
 * intent extras, builds date path segments, and attaches a FirebaseRecyclerAdapter to
 * scheduled/{postkey}/content. It then reads that same content once more to build a multi-line
 * text of the completed exercises. The adapter and the detail reads share state through the
 * "Exe_card" SharedPreferences: the count total and the "detailArray"+workoutkey text.
 * exercise_summary_save reads that state and the fields, writes it under workouts/{workoutkey} and
 * as a new user-daily entry, then moves to the next screen. The saved detail and total are
 * whatever the asynchronous callbacks have stored by the time save runs.
 */
package com.sylatro.sporttrack.Exercise.Schede;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Calendar.CalendarActivity;
import com.sylatro.sporttrack.Daily.DailyActivity;
import com.sylatro.sporttrack.Exercise.ExerciseItem;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExerciseSummary extends AppCompatActivity {

    // Variables
    public static final String TIME = "time";
    /**
     * Intent extra keys read in onCreate; TIME, TOTAL and CALENDAR may be absent and then default
     * to "", while the others are used as given.
     */
    public static final String POSTKEY = "postkey";
    public static final String WORKOUTKEY = "workoutkey";
    public static final String TITLE = "title";
    public static final String TOTAL = "total";
    public static final String CALENDAR = "calendar";
    public static final String COLOR = "color";

    /**
     * Built in recycler() and cleaned up in onDestroy; its item count drives the container height
     * and the "done/total" label.
     */
    private FirebaseRecyclerAdapter<ExerciseItem, ExerciseSummaryHolder> mAdapter;
    private LinearLayoutManager mManager;
    private DatabaseReference mDatabase;
    private RecyclerView mRecycler;
    /**
     * Replaced in onCreate by the device language; only "it" selects the Italian standard-exercise
     * titles, and every other language uses title_en.
     */
    private String lang = "en";

    SharedPreferences prefs;
    EditText timeEdt, noteEdt, caloriesEdt;
    TextView countTxt;
    /**
     * Values copied from the intent; workoutkey keys both the Firebase workout node and the
     * preference entries, and calendarStr decides where save navigates.
     */
    String time, workoutkey, titleStr, calendarStr, totalStr, colorStr;
    String postkey;
    /**
     * year, months, day and dayreverse are ready-made path segments under user-daily; anno, mese
     * and giorni are the bare year, month and day numbers.
     */
    String year, months, day, dayreverse, anno, mese, giorni;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_summary_activity);
        mDatabase = FirebaseDatabase.getInstance().getReference();

        // Year and month use Locale.ITALY and the day formats use Locale.ENGLISH, so weekday names
        // in the keys are English abbreviations whatever the device language.
        SimpleDateFormat simpleDateFormatAno = new SimpleDateFormat("yyyy", Locale.ITALY);
        SimpleDateFormat simpleDateFormatMese = new SimpleDateFormat("MM", Locale.ITALY);
        SimpleDateFormat simpleDateFormatGiorno = new SimpleDateFormat("dd-EE", Locale.ENGLISH);
        SimpleDateFormat simpleDateFormatGiorniRev = new SimpleDateFormat("dd", Locale.ENGLISH);
        SimpleDateFormat revday = new SimpleDateFormat("EE-dd", Locale.ENGLISH);

        // For the 5th on a Monday, yearString is "05-Mon", day becomes "-05-Mon-D" and dayreverse
        // "Mon-05"; year and months get the "-…-Year" and "-…-M" wrappers.
        String yearString = simpleDateFormatGiorno.format(new Date());
        year = "-"+simpleDateFormatAno.format(new Date())+"-Year";
        months = "-"+simpleDateFormatMese.format(new Date())+"-M";
        // Any dots in the formatted day are removed before it is used as a key segment.
        day = "-"+ yearString.replaceAll("\\.",""  )+"-D";
        dayreverse = revday.format(new Date());

        // Per inserimento
        anno = simpleDateFormatAno.format(new Date());
        mese = simpleDateFormatMese.format(new Date());
        giorni = simpleDateFormatGiorniRev.format(new Date());

        // The same preference file holds "countTotal", "detailArray"+workoutkey and
        // workoutkey+"completedCount", which connect the list, the detail reads and the save.
        prefs = getSharedPreferences("Exe_card", 0);
        lang = Locale.getDefault().getLanguage();
        postkey = getIntent().getStringExtra(POSTKEY);
        time = "";
        // TIME is optional. Without it the field stays blank.
        if (getIntent().getStringExtra(TIME) != null){
            time = getIntent().getStringExtra(TIME);
        }

        workoutkey = getIntent().getStringExtra(WORKOUTKEY);
        titleStr = getIntent().getStringExtra(TITLE);

        totalStr = "";
        // TOTAL is optional and falls back to "".
        if (getIntent().getStringExtra(TOTAL) != null){
            totalStr = getIntent().getStringExtra(TOTAL);
        }else {
            totalStr = "";
        }

        calendarStr = "";
        // An empty calendarStr means the workout was not opened from the calendar, so save skips
        // the calendar update.
        if (getIntent().getStringExtra(CALENDAR) != null){
            calendarStr = getIntent().getStringExtra(CALENDAR);
        }else {
            calendarStr = "";
        }
        colorStr = getIntent().getStringExtra(COLOR);

        // Recupero elementi
        timeEdt = (EditText) findViewById(R.id.exercise_summary_time);
        countTxt = (TextView) findViewById(R.id.exercise_summary_number);
        caloriesEdt = (EditText) findViewById(R.id.exercise_summary_calories);
        noteEdt = (EditText) findViewById(R.id.exercise_summary_note);
        ImageView imgPhoto = (ImageView) findViewById(R.id.imageView2);
        // Loads a fixed drawable into the header image.
        Picasso.with(getApplicationContext()).load(R.drawable.exercise_image_2).into(imgPhoto);

        // The time field is filled only when a non-empty TIME extra was passed.
        if (!time.equals("")){
            timeEdt.setText(time);
        }

        // START DATABASE e RECYCLER //
        mRecycler = (RecyclerView) findViewById(R.id.exercise_recycler);
        mManager = new LinearLayoutManager(getApplicationContext());
        mRecycler.setLayoutManager(mManager);
        // No reversal or stacking from the end, so items run top-down in the query order.
        mManager.setReverseLayout(false);
        mManager.setStackFromEnd(false);

        // Node holding the exercises of the scheduled workout postkey; each child is an
        // ExerciseItem whose key is the one used in workouts/{workoutkey}/exercise.
        DatabaseReference databaseReference=mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("scheduled").child(postkey).child("content");

        recycler(databaseReference);


        // A one-off read of the same content, ordered by "order", that only builds the detail text
        // of completed exercises; the list above is filled separately by the adapter.
        FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child("scheduled").child(postkey).child("content")
                .orderByChild("order")
                .addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(final DataSnapshot dataSnapshotEserciz) {

                                // Shared by all the nested callbacks that build the detail text
                                final String[] stamp = {""};

                                // Each exercise starts two nested single-value reads: its
                                // definition for the title, then the workout's done map. The text
                                // is appended as each inner read returns.
                                for(final DataSnapshot child : dataSnapshotEserciz.getChildren()) {
                                    ExerciseItem exerciseItem = child.getValue(ExerciseItem.class);
                                    final String exekey = child.getKey();
                                    if (exerciseItem != null){
                                        // Missing sets, reps or weight become "" so the formatting
                                        // below can test with equals.
                                        final String setsStr = exerciseItem.sets != null ? exerciseItem.sets : "";
                                        final String repsStr = exerciseItem.reps != null ? exerciseItem.reps : "";
                                        final String weightStr = exerciseItem.weight != null ? exerciseItem.weight : "";

                                        // A "personal" exercise has its title under the user's
                                        // my-exercise node, and a "standard" one under
                                        // all_exercise/{std_type}; any other type adds nothing.
                                        if (exerciseItem.type.equals("personal")){
                                            FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child("my-exercise").child("exercises").child(exerciseItem.exercise_id)
                                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                                            // COUNT MY EXERCISE
                                                            FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child("workouts").child(workoutkey).child("exercise")
                                                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                        @Override
                                                                        public void onDataChange(DataSnapshot dataSnapshotCount) {
                                                                            // Exercice IS DONE
                                                                            String countValue;

                                                                            // Only an entry under this exercise's key whose
                                                                            // value reads "true" counts as done; a missing entry
                                                                            // or any other value adds nothing to the text.
                                                                            if (dataSnapshotCount.child(exekey).getValue() != null){
                                                                                countValue = dataSnapshotCount.child(exekey).getValue().toString();
                                                                                if (countValue.equals("true")){

                                                                                    String add = "";
                                                                                    String viewStr;
                                                                                    // Worked example: sets "3", reps "10", weight "20kg"
                                                                                    // give "3 <series> x 10 <reps> (20kg)". Reps alone
                                                                                    // gives "10 <reps>", and weight alone gives just
                                                                                    // "20kg".
                                                                                    if (!setsStr.equals("")){
                                                                                        add = setsStr + " " + getString(R.string.exercise_add_series);
                                                                                        if (repsStr != null){
                                                                                            if (!repsStr.equals("")){
                                                                                                add = add + " x " + repsStr + " " + getString(R.string.exercise_add_reps);

                                                                                            }}
                                                                                    }else {
                                                                                        if (!repsStr.equals("")){
                                                                                            add = repsStr + " " + getString(R.string.exercise_add_reps);

                                                                                        }
                                                                                    }
                                                                                    if (!weightStr.equals("")){
                                                                                        if (add.equals("")){
                                                                                            add = weightStr;
                                                                                        }else {
                                                                                            add = add + " ("+weightStr + ")";
                                                                                        }
                                                                                    }
                                                                                    // An entry written on the spot with an empty title has none: it counts as "".
                                                                                    String exeTitle = dataSnapshot.child("title").getValue() != null ? dataSnapshot.child("title").getValue().toString() : "";
                                                                                    // The first entry has no leading newline; later ones
                                                                                    // go under the earlier text. For example, "Squat\n
                                                                                    // 3 … " becomes "Squat\n   3 …\nLunge\n   …".
                                                                                    if (stamp[0].equals("")){
                                                                                        viewStr = exeTitle + "\n" + "   "+add;
                                                                                    }
                                                                                    else {
                                                                                        viewStr = stamp[0] + "\n" + exeTitle + "\n" + "   "+add;
                                                                                    }
                                                                                    stamp[0] = viewStr;
                                                                                    // Rewritten after every append, so the preference
                                                                                    // always holds the whole text built so far; save
                                                                                    // copies it into box3.
                                                                                    prefs.edit().putString("detailArray"+workoutkey,stamp[0]).apply();
                                                                                }


                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onCancelled(DatabaseError databaseError) {

                                                                        }
                                                                    });

                                                        }

                                                        @Override
                                                        public void onCancelled(DatabaseError databaseError) {

                                                        }
                                                    });


                                        }else if (exerciseItem.type.equals("standard")) {
                                            // The standard definition is keyed by category
                                            // (std_type) and then exercise_id.
                                            FirebaseDatabase.getInstance().getReference().child("Exercises").child("all_exercise").child(exerciseItem.std_type).child(exerciseItem.exercise_id)
                                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                                            // Count me
                                                            FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child("workouts").child(workoutkey).child("exercise")
                                                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                        @Override
                                                                        public void onDataChange(DataSnapshot dataSnapshotCount) {

                                                                            String countValue;

                                                                            // Same done check as the personal branch: the value
                                                                            // under this exercise key must read "true".
                                                                            if (dataSnapshotCount.child(exekey).getValue() != null){
                                                                                countValue = dataSnapshotCount.child(exekey).getValue().toString();
                                                                                if (countValue.equals("true")){

                                                                                    String add = "";
                                                                                    String viewStr;
                                                                                    // Same sets/reps/weight formatting as the personal
                                                                                    // branch.
                                                                                    if (!setsStr.equals("")){
                                                                                        add = setsStr + " " + getString(R.string.exercise_add_series);
                                                                                        if (repsStr != null){
                                                                                            if (!repsStr.equals("")){
                                                                                                add = add + " x " + repsStr + " " + getString(R.string.exercise_add_reps);
                                                                                            }}
                                                                                    }else {
                                                                                        if (!repsStr.equals("")){
                                                                                            add = repsStr + " " + getString(R.string.exercise_add_reps);

                                                                                        }
                                                                                    }
                                                                                    if (!weightStr.equals("")){
                                                                                        if (add.equals("")){
                                                                                            add = weightStr;
                                                                                        }else {
                                                                                            add = add + " ("+weightStr + ")";
                                                                                        }
                                                                                    }


                                                                                    // The title language follows the device language; if
                                                                                    // the chosen title_it or title_en is missing, this
                                                                                    // exercise is left out of the text entirely.
                                                                                    if (lang.equals("it")) {
                                                                                        // IT
                                                                                        if (dataSnapshot.child("title_it").getValue() != null){
                                                                                            if (stamp[0].equals("")){
                                                                                                viewStr = dataSnapshot.child("title_it").getValue().toString() + "\n" + "   "+add;
                                                                                            }
                                                                                            else {
                                                                                                viewStr = stamp[0] + "\n" + dataSnapshot.child("title_it").getValue().toString() + "\n" + "   "+add;
                                                                                            }
                                                                                            stamp[0] = viewStr;
                                                                                            // Accumulated text saved under the workout-specific
                                                                                            // key, the same as in the personal branch.
                                                                                            prefs.edit().putString("detailArray"+workoutkey,stamp[0]).apply();

                                                                                        }
                                                                                    } else {
                                                                                        // EN
                                                                                        if (dataSnapshot.child("title_en").getValue() != null){
                                                                                            if (stamp[0].equals("")){
                                                                                                viewStr = dataSnapshot.child("title_en").getValue().toString() + "\n" + "   "+add;
                                                                                            }
                                                                                            else {
                                                                                                viewStr = stamp[0] + "\n" + dataSnapshot.child("title_en").getValue().toString() + "\n" + "   "+add;
                                                                                            }
                                                                                            stamp[0] = viewStr;
                                                                                            prefs.edit().putString("detailArray"+workoutkey,stamp[0]).apply();

                                                                                        }
                                                                                    }

                                                                                }

                                                                            }

                                                                        }

                                                                        @Override
                                                                        public void onCancelled(DatabaseError databaseError) {

                                                                        }
                                                                    });

                                                        }

                                                        @Override
                                                        public void onCancelled(DatabaseError databaseError) {

                                                        }
                                                    });
                                        }


                                    }

                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

    }

    /**
     * Binds the list to the given node ordered by "order"; every row bind also resizes the list
     * container and updates the count label.
     */
    private void recycler(DatabaseReference databaseReference) {

        mAdapter = new FirebaseRecyclerAdapter<ExerciseItem, ExerciseSummaryHolder>(ExerciseItem.class, R.layout.exercise_summary_item,
                ExerciseSummaryHolder.class, databaseReference.orderByChild("order")) {

            @Override
            protected void populateViewHolder(ExerciseSummaryHolder viewHolder, ExerciseItem model, final int position) {

                // Passes the row's database key so the holder can look up its done state, plus the
                // 1-based position as the third argument.
                viewHolder.bindToPost(model, getRef(position).getKey(),String.valueOf(position+1),workoutkey);
                final int itemCount = mAdapter.getItemCount();
                // Adjust container
                final LinearLayout layoutContainer = (LinearLayout) findViewById(R.id.exercise_summary_recy_lyt);
                final ViewGroup.LayoutParams params = layoutContainer.getLayoutParams();
                // The container is sized as 40 dp per item plus 20 dp. For example, 3 items give
                // 140, which at density 2.0 is 280 px.
                int pixel = (itemCount * 40) + 20;
                // Uses the system display density to turn the dp figure into pixels.
                params.height = (int)(pixel * Resources.getSystem().getDisplayMetrics().density);
                layoutContainer.setLayoutParams(params);

                // Title - Count
                final String completedCount = String.valueOf(prefs.getInt(workoutkey+"completedCount",0));
                // Shows "completed/total" followed by the exercise string, such as "2/5 …".
                countTxt.setText(completedCount +"/"+ itemCount + " " + getString(R.string.exercise));
                // "countTotal" is a single key shared by all workouts; save reads it as the
                // session's exercise total.
                prefs.edit().putInt("countTotal", itemCount).apply();

                }
        };

        mRecycler.setAdapter(mAdapter);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // Removes the adapter's database listeners when the screen is destroyed.
            mAdapter.cleanup();
        }
    }

    // GET USER ID //
    public String getUid() {
        // Assumes a signed-in user, because the current user is dereferenced directly.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }


    /**
     * Collects the user's input and the stored counts, writes the workout summary and a daily
     * entry, then navigates. Its View parameter is not used.
     */
    public void exercise_summary_save(View view) {
        String noteStr, calorieStr, timeStr, countStr, completedCountStr, dateStr;

        noteStr = noteEdt.getText().toString();
        calorieStr = caloriesEdt.getText().toString();
        timeStr = timeEdt.getText().toString();
        // If no row was bound before save, the total falls back to 0.
        countStr = String.valueOf(prefs.getInt("countTotal", 0));
        completedCountStr = String.valueOf(prefs.getInt(workoutkey+"completedCount",0));
        // The stored date uses the device locale in dd/MM/yy form.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
        Date date = new Date();
        dateStr = dateFormat.format(date);

        // Every field is sent as its own setValue call, so each is a separate write to
        // workouts/{workoutkey}.
        DatabaseReference databaseReference = mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("workouts").child(workoutkey);
        databaseReference.child("note").setValue(noteStr);
        databaseReference.child("calorie").setValue(calorieStr);
        databaseReference.child("time").setValue(timeStr);
        databaseReference.child("count").setValue(countStr);
        databaseReference.child("completedCount").setValue(completedCountStr);
        databaseReference.child("date").setValue(dateStr);
        databaseReference.child("postkey").setValue(postkey);
        databaseReference.child("title").setValue(titleStr);

        // The daily entry goes under year / month / "giorni" / day, using the segments built in
        // onCreate.
        DatabaseReference databaseReference1 = mDatabase.child("user-daily").child(getUid()).child(year).child(months).child("giorni").child(day).child("content");
        // push() generates a new unique child key on the client; the entry and navigation only
        // happen when a key is returned.
        String key = databaseReference1.push().getKey();
        if (key != null){

            // The entry stores its own key.
            databaseReference1.child(key).child("tag-key").setValue(key);

            // Updates the month and day nodes next to the entry; "days_reverse" gets day and
            // "days" gets dayreverse, as written.
            mDatabase.child("user-daily").child(getUid()).child(year).child(months).child("mese").setValue(mese);
            mDatabase.child("user-daily").child(getUid()).child(year).child(months).child("giorni").child(day).child("days_reverse").setValue(day);
            mDatabase.child("user-daily").child(getUid()).child(year).child(months).child("giorni").child(day).child("days").setValue(dayreverse);
            mDatabase.child("user-daily").child(getUid()).child(year).child(months).child("giorni").child(day).child("mese").setValue(mese);

            // DATA FILL
            databaseReference1.child(key).child("typology").setValue(titleStr);

            // For example, a time of "45" is stored as "45 " followed by the minutes string.
            databaseReference1.child(key).child("training").setValue(timeStr + " " + getString(R.string.minutes));
            // For example, "2/5 " followed by the completed string, built from the same counts
            // written to the workout node.
            databaseReference1.child(key).child("result").setValue(completedCountStr + "/" + countStr + " " + getString(R.string.completed));
            databaseReference1.child(key).child("note").setValue(noteStr);
            // The detail text built in onCreate, or the literal string "null" if none was stored
            // for this workout.
            databaseReference1.child(key).child("box3").setValue(prefs.getString("detailArray"+workoutkey, "null"));
            databaseReference1.child(key).child("color").setValue(colorStr);
            databaseReference1.child(key).child("type").setValue("PERSONAL");
            databaseReference1.child(key).child("calorie").setValue(calorieStr);
            databaseReference1.child(key).child("title_box1").setValue(getString(R.string.time));
            databaseReference1.child(key).child("title_box2").setValue(getString(R.string.exercise));
            databaseReference1.child(key).child("title_box3").setValue(getString(R.string.detail));
            databaseReference1.child(key).child("tag2").setValue("");
            databaseReference1.child(key).child("tag1").setValue("");


            // Shown right after the writes are issued, without waiting for any completion
            // callback.
            Toast.makeText(ExerciseSummary.this, getString(R.string.saved), Toast.LENGTH_SHORT).show();


            // Update if is scheduled
            if (!calendarStr.equals("")){
                mDatabase.child(calendarStr).child("done").setValue("true");
                Intent intent = new Intent(ExerciseSummary.this, CalendarActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing CalendarActivity in the task
                // forward and drops the activities above it; DailyActivity is then started on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                startActivity(new Intent(getApplicationContext(), DailyActivity.class));

            }else {

                // Without a calendar entry, this screen closes and DailyActivity opens.
                this.finish();
                this.finish();
                startActivity(new Intent(getApplicationContext(), DailyActivity.class));

            }



        }
    }
}
