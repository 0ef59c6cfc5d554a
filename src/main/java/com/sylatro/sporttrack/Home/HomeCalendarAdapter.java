/*
 * Binds one calendar event to a list row and, on tap, opens a detail dialog from which the event
 * can be deleted, marked done or, for workouts, started. The row shows the activity, the formatted
 * hour, the place and a coloured dot. Tapping inflates the expand layout and fills it from the
 * same CalendarItem; for workout events it also attaches a live Firebase list of the scheduled
 * workout's exercises, which is cleaned up when the dialog closes. doneMethod owns the done
 * button: a one-element flag tracks its state across clicks. Marking done either writes a done
 * flag plus a daily-log entry or, for workouts, records exercise completions and opens the summary
 * screen, and every database path hangs below the signed-in user's id from getUid.
 */
package com.sylatro.sporttrack.Home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Calendar.CalendarExerciseAddHolder;
import com.sylatro.sporttrack.Calendar.CalendarItem;
import com.sylatro.sporttrack.Calendar.CalendarNewActivity;
import com.sylatro.sporttrack.Exercise.ExerciseItem;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseSummary;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseWorkoutStart;
import com.sylatro.sporttrack.R;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the row views and shared handles. The RecyclerView reuses one instance for many items, so
 * bindToPost runs again on every rebind.
 */
public class HomeCalendarAdapter  extends RecyclerView.ViewHolder {
    private TextView title,hours,place;
    private ImageView img;
    /**
     * Set to the current dialog's done button each time the dialog opens; both doneMethod and the
     * start-workout handler change its look.
     */
    FloatingActionButton doneToggle;
    /**
     * Preference file handed to convertHour whenever hours are formatted.
     */
    SharedPreferences calendarShared;
    /**
     * Database root; doneMethod builds every write path from it.
     */
    private DatabaseReference mDatabase;

    /**
     * Looks up the row views once and opens the preference file and the database root, so binding
     * does no lookups for these.
     */
    public HomeCalendarAdapter(View itemView) {
        super(itemView);
        title = (itemView.findViewById(R.id.home_calendar_item_title));
        hours = (itemView.findViewById(R.id.home_calendar_item_date));
        place = (itemView.findViewById(R.id.home_calendar_item_place));
        img = itemView.findViewById(R.id.home_calendar_item_img);
        calendarShared = itemView.getContext().getSharedPreferences("CalendarShared", Context.MODE_PRIVATE);
        mDatabase = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * calendar is the child key under the user's user-calendar node and is used when deleting. ref
     * is the event's location; with the host prefix stripped, it serves as a path from the root
     * for the done flag and as the CALENDAR extra.
     */
    public void bindToPost(final CalendarItem item,final String calendar,final String ref) {
        // Each field is written only when it is non-null, so a null field leaves whatever text the
        // recycled row already had.
        if(item.activity!= null)
        title.setText(item.activity);
        if(item.hours!= null)
        {
            // A fresh CalendarNewActivity instance is created only to call convertHour, which
            // formats the stored hours using the CalendarShared preferences.
            CalendarNewActivity con = new CalendarNewActivity();
            hours.setText(con.convertHour(item.hours,calendarShared));
        }
        if(item.place != null)
            place.setText(item.place);
        // The colour string is matched exactly against hex codes to pick a circle drawable; a
        // value that matches none leaves the image as it was.
        if(item.color!=null)
        {
            if (item.color.equals("#F44336")) {
                img.setImageResource(R.drawable.red_circle_img);
            }
            if (item.color.equals("#F06292")) {
                img.setImageResource(R.drawable.pink_circle_img);
            }
            if (item.color.equals("#FF9800")) {
                img.setImageResource(R.drawable.orange_circle_img);
            }
            if (item.color.equals("#FFC107")) {
                img.setImageResource(R.drawable.amber_circle_img);
            }
            if (item.color.equals("#FFC107")) {
                img.setImageResource(R.drawable.yellow_circle_img);
            }
            if (item.color.equals("#4CAF50")) {
                img.setImageResource(R.drawable.green_circle_img);
            }
            if (item.color.equals("#2196F3")) {
                img.setImageResource(R.drawable.blue_circle_img);
            }
            if (item.color.equals("#009688")) {
                img.setImageResource(R.drawable.teal_circle_img);
            }
            if (item.color.equals("#9E9E9E")) {
                img.setImageResource(R.drawable.grey_circle_img);
            }
        }
        // The listener is replaced on every bind and captures this item, so a tap opens the dialog
        // for the row's current event.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                LayoutInflater inflater = (LayoutInflater) itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent because the dialog supplies the container.
                final View view2 = inflater.inflate(R.layout.calendar_dialog_expand, null);
                builder.setView(view2);
                Toolbar toolbar1 = view2.findViewById(R.id.calendar_dialog_exp_toolbar1);
                Toolbar toolbar2 = view2.findViewById(R.id.calendar_dialog_exp_toolbar2);
                // Both toolbars take the event's colour, parsed from its hex string, so the header
                // matches the dot in the row.
                toolbar1.setBackgroundColor(Color.parseColor(item.color));
                toolbar2.setBackgroundColor(Color.parseColor(item.color));
                toolbar1.setTitleTextColor(Color.WHITE);
                toolbar1.setSubtitleTextColor(Color.WHITE);
                toolbar1.setNavigationIcon(itemView.getContext().getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
                // The dialog is created before the rest is filled in so that the handlers below
                // can capture it and dismiss it.
                final AlertDialog dialog1 = builder.create();
                doneToggle = view2.findViewById(R.id.calendar_dialog_exp_done_fab);
                //Inserisce le componenti da View
                if(item.activity != null)
                    ((TextView)view2.findViewById(R.id.calendar_dialog_exp_title)).setText(item.activity);
                String s = null;
                // day holds a string index, from "0" for Monday to "6" for Sunday; any other
                // value, or null, leaves s null and the day field untouched.
                String daySet = item.day;

                if (daySet != null){

                    if (daySet.equals("0"))
                        s = view.getContext().getString(R.string.lunedi);

                    if (daySet.equals("1"))
                        s = view.getContext().getString(R.string.martedi);

                    if (daySet.equals("2"))
                        s = view.getContext().getString(R.string.mercoledi);

                    if (daySet.equals("3"))
                        s = view.getContext().getString(R.string.giovedi);

                    if (daySet.equals("4"))
                        s = view.getContext().getString(R.string.venerdi);

                    if (daySet.equals("5"))
                        s = view.getContext().getString(R.string.sabato);

                    if (daySet.equals("6"))
                        s = view.getContext().getString(R.string.domenica);

                }
                if(s!=null)
                    ((TextView)view2.findViewById(R.id.calendar_dialog_exp_day)).setText(s);
                if(item.hours != null) {
                    CalendarNewActivity con = new CalendarNewActivity();
                    ((TextView) view2.findViewById(R.id.calendar_dialog_exp_hour)).setText(con.convertHour(item.hours,calendarShared));
                }
                if(item.place!=null)
                    ((TextView)view2.findViewById(R.id.calendar_dialog_exp_place)).setText(item.place);
                if(item.note!=null)
                    ((TextView)view2.findViewById(R.id.calendar_dialog_exp_note)).setText(item.note);
                if(item.exercise!=null)
                    ((TextView)view2.findViewById(R.id.calendar_dialog_exp_exercise)).setText(item.exercise);

                // Only workout events show the start button and the exercise list, and the list
                // takes the place of the plain exercise text.
                if (item.type != null){
                    if (item.type.equals("workout")){
                        view2.findViewById(R.id.calendar_dialog_exp_start).setVisibility(View.VISIBLE);
                        final RecyclerView mRecycler = view2.findViewById(R.id.calendar_new_exercise_recycler);
                        mRecycler.setVisibility(View.VISIBLE);
                        view2.findViewById(R.id.calendar_dialog_exp_exercise).setVisibility(View.GONE);
                        mRecycler.setHasFixedSize(true);
                        LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext());
                        mRecycler.setLayoutManager(llm);
                        llm.setReverseLayout(false);
                        llm.setStackFromEnd(false);
                        // Live FirebaseUI adapter over the scheduled workout's content node, keyed
                        // by item.workoutid; it keeps listening until cleanup runs.
                        final FirebaseRecyclerAdapter<ExerciseItem, CalendarExerciseAddHolder> mAdapter3 = new FirebaseRecyclerAdapter<ExerciseItem, CalendarExerciseAddHolder>(ExerciseItem.class, R.layout.calendar_exercise_item,
                                CalendarExerciseAddHolder.class, FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child("scheduled").child(item.workoutid).child("content")) {
                            @Override
                            protected void populateViewHolder(CalendarExerciseAddHolder viewHolder, ExerciseItem model, int position) {
                                final String postKey = getRef(position).getKey();
                                // Each row gets its key and a one-based number, so position 0
                                // shows as 1.
                                viewHolder.bindToPost(model,postKey,String.valueOf(position+1));

                                // Empty listener: tapping an exercise row does nothing.
                                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                                LinearLayout myLyt = view2.findViewById(R.id.calendar_new_exercise_recycler_lyt);

                                ViewGroup.LayoutParams params = myLyt.getLayoutParams();
                                int px = 40;
                                int countPx = 30;
                                // The container grows with each bound row to ((attached rows + 1)
                                // * 40 + 30) dp, converted to pixels with the system density; the
                                // + 1 counts the row being bound now. With two rows already
                                // attached and a density of 2.0 this gives ((2 + 1) * 40 + 30) * 2
                                // = 300 px.
                                params.height = (int) (((mRecycler.getChildCount() + 1) * px + countPx) * Resources.getSystem().getDisplayMetrics().density);
                                myLyt.setLayoutParams(params);
                            }
                        };
                        mRecycler.setAdapter(mAdapter3);
                        // Dismissing the dialog calls cleanup so that the adapter stops listening
                        // to the database once the list is gone.
                        dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface d) {
                                mAdapter3.cleanup();
                            }
                        });
                        // Starting a workout first gives the done button its done colours. It then
                        // opens ExerciseWorkoutStart with the workout id, the activity title and
                        // the event path stripped of the host prefix.
                        view2.findViewById(R.id.calendar_dialog_exp_start_txt).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final String refString = ref;
                                doneToggle.setImageDrawable(itemView.getContext().getDrawable(R.drawable.ic_done_white_24dp));
                                doneToggle.setBackgroundTintList(ColorStateList.valueOf(itemView.getContext().getResources().getColor(R.color.colorPrimary)));
                                Intent intent = new Intent(itemView.getContext(),ExerciseWorkoutStart.class);
                                intent.putExtra("POSTKEY", item.workoutid);
                                intent.putExtra("TITLE", item.activity);
                                intent.putExtra("CALENDAR", refString.replace("https://app-database.example/", ""));
                                itemView.getContext().startActivity(intent);
                            }
                        });

                    }
                }

                // Wires the done button with the event's current done state and with the fields
                // needed to write a daily-log entry.
                doneMethod(doneToggle,item.done,item.key,item.workoutid,item.activity,ref,item.type,item.note,item.place,item.exercise,item.hours,item.color);
                // This local root reference shadows the field, and it is the one the delete
                // handler below captures; both point at the database root.
                DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
                // Editing is hidden in this dialog.
                view2.findViewById(R.id.calendar_edit_btn).setVisibility(View.GONE);
                view2.findViewById(R.id.calendar_dialog_expand_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // item.day must be non-null here; the Italian day name it maps to is the
                        // child key under which the event is stored.
                        String daySet = item.day;
                        // Any value other than "1".."6" maps to Monday
                        String dayString = "lunedi";

                        if (daySet.equals("1"))
                            dayString = "martedi";

                        if (daySet.equals("2"))
                            dayString = "mercoledi";

                        if (daySet.equals("3"))
                            dayString = "giovedi";

                        if (daySet.equals("4"))
                            dayString = "venerdi";

                        if (daySet.equals("5"))
                            dayString = "sabato";

                        if (daySet.equals("6"))
                            dayString = "domenica";

                        final String finalDayString = dayString;

                        new LovelyStandardDialog(itemView.getContext())
                                .setTopColorRes(R.color.colorPrimary)
                                .setButtonsColorRes(R.color.colorPrimaryDark)
                                .setIcon(R.drawable.ic_delete_white)
                                .setTitle(R.string.calendar_delete_item_title)
                                .setMessage(R.string.calendar_delete_item_description)
                                .setPositiveButton(android.R.string.yes, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final ProgressDialog progressD = ProgressDialog.show(itemView.getContext(), null, itemView.getContext().getString(R.string.calendar_delete_event), true);
                                        // Reads the event node once, then removes each of its
                                        // children one by one, which leaves the node empty.
                                        mDatabase.child("user-calendar").child(getUid()).child(calendar).child(finalDayString).child(item.key).addListenerForSingleValueEvent(
                                        new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                for(DataSnapshot child : dataSnapshot.getChildren()){
                                                    child.getRef().removeValue();
                                                }
                                                // Both dialogs are dismissed after the loop, also
                                                // when the event has no children.
                                                dialog1.dismiss();
                                                progressD.dismiss();
                                            }
                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {
                                                // On failure only the progress dialog closes; the
                                                // detail dialog stays open so the user can try
                                                // again.
                                                Toast.makeText(itemView.getContext(),"Error to delete event",Toast.LENGTH_LONG).show();
                                                progressD.dismiss();
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null)
                                .show();
                    }
                });
                // The back arrow in the header closes the dialog.
                toolbar1.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog1.dismiss();
                    }
                });

                // Shown last, after every view and handler is in place.
                dialog1.show();
            }
        });
    }

    /**
     * Needs a signed-in user: getCurrentUser returns null otherwise, and this call then throws.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Sets the done button's look from done and toggles it on each click. result is the event's
     * exercise text and time is its hours; both are copied into the daily-log entry.
     */
    private void doneMethod(final FloatingActionButton doneToggle, String done, final String key, final String workoutid, final String title, final String ref, final String type, final String note, final String place, final String result, final String time, final String color) {
        // A one-element array, so the click listener can change the flag; true means the next
        // click marks the event done. When done is null the flag stays true and the button keeps
        // its layout look.
        final boolean[] doneB = {true};
        if (done != null){
            // Only the exact string "true" counts as done; any other non-null value gives the
            // grey, not-done look.
            if (done.equals("true")){
                doneB[0] = false;
                doneToggle.setImageDrawable(itemView.getContext().getDrawable(R.drawable.ic_done_white_24dp));
                doneToggle.setBackgroundTintList(ColorStateList.valueOf(itemView.getContext().getResources().getColor(R.color.colorPrimary)));
            } else {
                doneB[0] = true;
                doneToggle.setImageDrawable(itemView.getContext().getDrawable(R.drawable.ic_done_grey_24dp));
                doneToggle.setBackgroundTintList(ColorStateList.valueOf(itemView.getContext().getResources().getColor(R.color.grey_400)));
            }
        }
        doneToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new push key under workouts is made on every click, before the branch is
                // chosen; it names the completion record for a workout.
                final String workoutKey = mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("workouts").push().getKey();
                final DatabaseReference workoutRef = mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("workouts").child(workoutKey);
                // Exe_card holds per-workout counters, each keyed by the workout key followed by
                // "completedCount".
                final SharedPreferences prefs = itemView.getContext().getSharedPreferences("Exe_card", Context.MODE_PRIVATE);
                final SharedPreferences.Editor sharedEditor = prefs.edit();
                final String refString = ref;
                // Removing the host prefix turns the event's location into a path from the root,
                // used for its done child.
                final String refAc = refString.replace("https://app-database.example/", "");
                if (type != null){
                    if (type.equals("workout")){
                        // Workout already done: the done child is removed and the button turns
                        // grey again.
                        if (!doneB[0]){
                            mDatabase.child(refAc).child("done").removeValue();
                            doneB[0] = true;
                            doneToggle.setImageDrawable(itemView.getContext().getDrawable(R.drawable.ic_done_grey_24dp));
                            doneToggle.setBackgroundTintList(ColorStateList.valueOf(itemView.getContext().getResources().getColor(R.color.grey_400)));
                        } else {
                            // Marking a workout done flips the button, copies the scheduled
                            // exercises into the new workout record and opens the summary.
                            doneB[0] = false;
                            doneToggle.setImageDrawable(itemView.getContext().getDrawable(R.drawable.ic_done_white_24dp));
                            doneToggle.setBackgroundTintList(ColorStateList.valueOf(itemView.getContext().getResources().getColor(R.color.colorPrimary)));
                            final DatabaseReference mExercises = FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child("scheduled").child(workoutid).child("content");
                            mExercises.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // Each scheduled exercise key is stored as "true" under the
                                    // new workout's exercise node and raises the counter by one.
                                    // Three exercises thus take an absent counter (read as 0) to
                                    // 3.
                                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                        ExerciseItem model = snapshot.getValue(ExerciseItem.class);
                                        workoutRef.child("exercise").child(snapshot.getKey()).setValue("true");
                                        sharedEditor.putInt(workoutKey + "completedCount", prefs.getInt(workoutKey + "completedCount", 0) + 1).apply();
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                            // The summary starts at once, without waiting for the read above, so
                            // those writes may land after the screen opens.
                            Intent intent = new Intent(itemView.getContext().getApplicationContext(), ExerciseSummary.class);
                            intent.putExtra("postkey", (workoutid));
                            intent.putExtra("time", "");
                            intent.putExtra("workoutkey", workoutKey);
                            intent.putExtra("title", title);
                            intent.putExtra("calendar", refString.replace("https://app-database.example/", ""));
                            itemView.getContext().startActivity(intent);
                        }
                    }
                } else {
                    // Plain event already done: the flag is removed and the button turns grey
                    // again.
                    if (!doneB[0]){
                        mDatabase.child(refAc).child("done").removeValue();
                        doneB[0] = true;
                        doneToggle.setImageDrawable(itemView.getContext().getDrawable(R.drawable.ic_done_grey_24dp));
                        doneToggle.setBackgroundTintList(ColorStateList.valueOf(itemView.getContext().getResources().getColor(R.color.grey_400)));
                    } else {
                        // Marking a plain event done writes the flag, then logs a PERSONAL entry
                        // for today in the daily log.
                        mDatabase.child(refAc).child("done").setValue("true");
                        doneB[0] = false;
                        doneToggle.setImageDrawable(itemView.getContext().getDrawable(R.drawable.ic_done_white_24dp));
                        doneToggle.setBackgroundTintList(ColorStateList.valueOf(itemView.getContext().getResources().getColor(R.color.colorPrimary)));
                        SimpleDateFormat dateFormatAnno = new SimpleDateFormat("yyyy", Locale.ITALY);
                        SimpleDateFormat dateFormatMese = new SimpleDateFormat("MM", Locale.ITALY);
                        // The day formats use English, so weekday names in keys do not depend on
                        // the device language; year and month are numeric.
                        SimpleDateFormat dayFormat = new SimpleDateFormat("dd-EE", Locale.ENGLISH);
                        SimpleDateFormat dayFormatWeek = new SimpleDateFormat("EE-dd", Locale.ENGLISH);
                        final String day = dayFormat.format(new Date());
                        final String year = "-" + dateFormatAnno.format(new Date()) + "-" + "Year";
                        final String month = "-" + dateFormatMese.format(new Date()) + "-" + "M";
                        // Keys take the forms -<yyyy>-Year, -03-M for March and, for the 5th on a
                        // Monday, -05-Mon-D. Dots are removed because Firebase keys may not
                        // contain them.
                        final String dayS = "-" + day.replaceAll("\\.","") + "-" + "D";
                        // dayW holds the reversed form, such as Mon-05, and is stored as the days
                        // value.
                        final String dayW = dayFormatWeek.format(new Date());
                        final String monthShow = dateFormatMese.format(new Date());

                        DatabaseReference mDatabaseRef = mDatabase.child("user-daily").child(getUid()).child(year).child(month).child("giorni").child(dayS).child("content");
                        // push gives a unique key for the new entry. The entry is written only
                        // when a key comes back, and tag-key repeats that key inside the entry.
                        String keyTag = mDatabaseRef.push().getKey();
                        if(keyTag!=null) {
                            mDatabaseRef.child(keyTag).child("tag-key").setValue(keyTag);
                            // The month and day nodes get their display fields, which are set
                            // again on each completion.
                            mDatabase.child("user-daily").child(getUid()).child(year).child(month).child("mese").setValue(monthShow);
                            mDatabase.child("user-daily").child(getUid()).child(year).child(month).child("giorni").child(dayS).child("days_reverse").setValue(dayS);
                            mDatabase.child("user-daily").child(getUid()).child(year).child(month).child("giorni").child(dayS).child("days").setValue(dayW);
                            mDatabase.child("user-daily").child(getUid()).child(year).child(month).child("giorni").child(dayS).child("mese").setValue(monthShow);
                            // The entry maps the event's title, hours, exercise text, note and
                            // place onto the log's fields, with box titles from string resources
                            // and empty tags.
                            mDatabaseRef.child(keyTag).child("typology").setValue(title);
                            mDatabaseRef.child(keyTag).child("training").setValue(time);
                            mDatabaseRef.child(keyTag).child("result").setValue(result);
                            mDatabaseRef.child(keyTag).child("note").setValue(note);
                            mDatabaseRef.child(keyTag).child("box3").setValue(place);
                            mDatabaseRef.child(keyTag).child("color").setValue(color);
                            mDatabaseRef.child(keyTag).child("type").setValue("PERSONAL");
                            mDatabaseRef.child(keyTag).child("title_box1").setValue(itemView.getContext().getString(R.string.time));
                            mDatabaseRef.child(keyTag).child("title_box2").setValue(itemView.getContext().getString(R.string.exercise));
                            mDatabaseRef.child(keyTag).child("title_box3").setValue(itemView.getContext().getString(R.string.calendar_new_place));
                            mDatabaseRef.child(keyTag).child("tag2").setValue("");
                            mDatabaseRef.child(keyTag).child("tag1").setValue("");
                            // The toast shows once the writes are queued; it does not wait for the
                            // server.
                            Toast.makeText(itemView.getContext(), itemView.getContext().getString(R.string.completed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }


}
