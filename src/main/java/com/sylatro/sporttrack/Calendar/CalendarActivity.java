/*
 * Shows a weekly timetable of the signed-in user's calendar events, read from Firebase Realtime
 * Database, for one of twelve stored weeks picked with a spinner, and lets the user open, edit,
 * delete, start or mark an event done. onCreate applies the saved language and picks the week node
 * from preferences. popolateCalendar then attaches one persistent listener per day through
 * listenDay, and each snapshot goes to AddEvents, which rebuilds that day's column at one dp per
 * minute. Tapping an event opens a detail dialog whose buttons lead to editor or workout screens,
 * or to doneMethod, which toggles completion and can write a daily log entry. onDestroy detaches
 * the listeners, and changing week or deleting an event restarts the activity.
 */
package com.sylatro.sporttrack.Calendar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Exercise.ExerciseItem;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseSummary;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseWorkoutStart;
import com.sylatro.sporttrack.Purchase.PurchaseActivity;
import com.sylatro.sporttrack.R;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarActivity extends AppCompatActivity {

    Toolbar toolbar;
    FloatingActionMenu addButton;
    FloatingActionButton doneToggle;
    /**
     * Preference file that holds only the first-run flag deciding whether Quickstart runs.
     */
    final String PREFS_NAME_CAL = "MyPrefs_cal";
    SharedPreferences settings;
    /**
     * Display density captured in onCreate; the auto-scroll and AddEvents multiply dp values by it
     * to get pixels.
     */
    float density;
    /**
     * Scratch view and layout params reused by AddEvents; each loop pass replaces them, so
     * afterwards they refer only to the last event built.
     */
    TextView DOMtv;
    RelativeLayout.LayoutParams DOMparams;
    /**
     * Day columns, looked up in onCreate before popolateCalendar so each day listener has a
     * container to fill.
     */
    RelativeLayout DOMrl, LUNrl, MARrl, MERrl, GIOrl, VENrl, SABrl;
    private DatabaseReference mDatabase;
    /**
     * Most recently opened detail dialog; the copy, edit, delete, back and workout handlers and
     * onDestroy all dismiss through this field.
     */
    private AlertDialog expandDialog;
    /**
     * Name of the week node under user-calendar/<uid>; onCreate replaces this default with the
     * node for the stored WeekSelection index.
     */
    private String weekString = "calendar-A";
    /**
     * Filled only by listenDay, so entry i of dayRefs always pairs with entry i of dayListeners;
     * onDestroy relies on that pairing to detach each listener.
     */
    private final ArrayList<DatabaseReference> dayRefs = new ArrayList<>();
    private final ArrayList<ValueEventListener> dayListeners = new ArrayList<>();
    AdView mAdView;
    /**
     * Holds WeekSelection and the Hour12 flag, and is also passed to convertHour when a dialog
     * formats an event's hours.
     */
    SharedPreferences calendarShared;


    /**
     * Order matters here: the locale before the layout, the layout before any findViewById, the
     * columns before popolateCalendar, and addButton before Quickstart targets it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language is applied to the resources before setContentView, so the inflated
        // layout and later getString calls use it; the value "default" keeps the system locale.
        SharedPreferences prefs_language = getSharedPreferences("SETTING_LANGUAGE", Context.MODE_PRIVATE);
        String language = prefs_language.getString("language", "default");
        if (!language.equals("default")) {
            Locale locale = new Locale(language);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration configuration = res.getConfiguration();
            configuration.locale = locale;
            res.updateConfiguration(configuration, dm);
        }
        setContentView(R.layout.calendar_activity);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;

        // Ads load only when neither the one-time nor the subscription flag is the string "true";
        // otherwise mAdView stays null, which onDestroy checks before destroying it.
        SharedPreferences sharedPref = getSharedPreferences("PRO_VERSION", Context.MODE_PRIVATE);
        final String pros = sharedPref.getString("pros", "");
        final String premium_sub = sharedPref.getString("pros_sub", "");

        if (!pros.equals("true") && !premium_sub.equals("true")) {
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        }

        calendarShared = getSharedPreferences("CalendarShared", Context.MODE_PRIVATE);
        // The stored index maps to week nodes A through I, then L, M and N, with no J or K. For
        // example, index 9 selects calendar-L. An index outside 0 to 11 keeps the default
        // calendar-A.
        int selectedWeek = calendarShared.getInt("WeekSelection", 0);

        if (selectedWeek == 0) {
            weekString = "calendar-A";
        }
        if (selectedWeek == 1) {
            weekString = "calendar-B";
        }
        if (selectedWeek == 2) {
            weekString = "calendar-C";
        }
        if (selectedWeek == 3) {
            weekString = "calendar-D";
        }
        if (selectedWeek == 4) {
            weekString = "calendar-E";
        }
        if (selectedWeek == 5) {
            weekString = "calendar-F";
        }
        if (selectedWeek == 6) {
            weekString = "calendar-G";
        }
        if (selectedWeek == 7) {
            weekString = "calendar-H";
        }
        if (selectedWeek == 8) {
            weekString = "calendar-I";
        }
        if (selectedWeek == 9) {
            weekString = "calendar-L";
        }
        if (selectedWeek == 10) {
            weekString = "calendar-M";
        }
        if (selectedWeek == 11) {
            weekString = "calendar-N";
        }
        

        // Looked up before Quickstart, which uses it as the second tutorial target.
        addButton = (FloatingActionMenu) findViewById(R.id.calendar_add_menu);

        // With Hour12 set, hoursetting relabels the afternoon hour column before the grid is
        // shown.
        Boolean hour12 = calendarShared.getBoolean("Hour12", false);
        if (hour12) {
            hoursetting();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);

        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Firebase Initialization
        mDatabase = FirebaseDatabase.getInstance().getReference();

        //Days of the week
        LUNrl = (RelativeLayout) findViewById(R.id.mondayRelativeLayout);
        MARrl = (RelativeLayout) findViewById(R.id.tuesdayRelativeLayout);
        MERrl = (RelativeLayout) findViewById(R.id.wednesdayRelativeLayout);
        GIOrl = (RelativeLayout) findViewById(R.id.thursdayRelativeLayout);
        VENrl = (RelativeLayout) findViewById(R.id.fridayRelativeLayout);
        SABrl = (RelativeLayout) findViewById(R.id.saturdayRelativeLayout);
        DOMrl = (RelativeLayout) findViewById(R.id.sundayRelativeLayout);

        //POST DAYS OF THE WEEK
        popolateCalendar();

        //WEEK SPINNER A,B,C,D
        Spinner calendar_week_spinner = (Spinner) findViewById(R.id.calendar_week_spinner);

        // Twelve labels, Week 1 to Week 12. Position i matches the WeekSelection index i used
        // above, so this list and the weekString mapping must stay the same length.
        List<String> spinnerArray = new ArrayList<>();
        spinnerArray.add(getString(R.string.week) + " 1");
        spinnerArray.add(getString(R.string.week) + " 2");
        spinnerArray.add(getString(R.string.week) + " 3");
        spinnerArray.add(getString(R.string.week) + " 4");
        spinnerArray.add(getString(R.string.week) + " 5");
        spinnerArray.add(getString(R.string.week) + " 6");
        spinnerArray.add(getString(R.string.week) + " 7");
        spinnerArray.add(getString(R.string.week) + " 8");
        spinnerArray.add(getString(R.string.week) + " 9");
        spinnerArray.add(getString(R.string.week) + " 10");
        spinnerArray.add(getString(R.string.week) + " 11");
        spinnerArray.add(getString(R.string.week) + " 12");
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                this, R.layout.result_spinner_item, spinnerArray);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        calendar_week_spinner.setAdapter(spinnerArrayAdapter);
        calendar_week_spinner.setSelection(selectedWeek);
        // The flag starts false, so the first onItemSelected call, which the spinner delivers when
        // it is first laid out, only arms it. The next call is treated as the user's choice.
        final boolean[] userSelect = {false};
        calendar_week_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner's first child is the collapsed label, which can be null before
                // layout; hence the check before recolouring it.
                TextView textView = (TextView) parent.getChildAt(0);
                if (textView != null) {
                    textView.setTextColor(Color.parseColor("#FFFFF0"));
                }
                // Armed path: a non-zero week is stored only for pro or subscription users. Other
                // users get ProDialog, the spinner is reset to week 1, 0 is stored, and the method
                // returns without a restart. A permitted choice restarts the activity, so onCreate
                // reads the new WeekSelection and listens on the new week node.
                if (userSelect[0]) {
                    userSelect[0] = false;
                    if (position != 0) {
                        if (pros.equals("true") || premium_sub.equals("true")) {
                            calendarShared.edit().putInt("WeekSelection", position).apply();
                        }else {
                            ProDialog();
                            calendar_week_spinner.setSelection(0);
                            calendarShared.edit().putInt("WeekSelection", 0).apply();
                            return;
                        }
                    } else {
                        calendarShared.edit().putInt("WeekSelection", position).apply();
                    }
                    finish();
                    startActivity(getIntent());
                }
                // After a handled choice the flag was cleared, so this re-arms it; on the first
                // setup call it arms the flag for the first time. The put that follows stores the
                // position in every path except the early return.
                if (!userSelect[0]) {
                    userSelect[0] = true;
                }
                calendarShared.edit().putInt("WeekSelection", position).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



        //GRAVITY AUTO SCROLL
        Calendar now = Calendar.getInstance();
        // Auto-scroll to the current time. The grid uses one dp per minute, so the offset is
        // hours×60 plus minutes, times density. At 14:30 and density 2.0 that is 14×60×2 = 1680
        // plus 30×2 = 60, so 1740 px.
        int hours = now.get(Calendar.HOUR_OF_DAY);
        int minutes = now.get(Calendar.MINUTE);

        int top = (int) ((hours*60)*density);
        int top2 = (int) ((minutes)*density);
        final ScrollView mScrollView = (ScrollView) findViewById(R.id.calendarScrollView);
        final int finalTop = top;
        final int finalTop1 = top2;
        // Posting defers the scroll until the view's message queue runs, after layout has measured
        // the content to scroll through.
        mScrollView.post(new Runnable() {
            public void run() {
                        mScrollView.scrollTo(0, finalTop + finalTop1);
            }
        });


        settings = getSharedPreferences(PREFS_NAME_CAL, 0);
        // The tutorial runs only on the first visit. The flag is cleared right after it starts, so
        // an abandoned tutorial is not shown again.
        boolean firstStart = settings.getBoolean("my_first_time_cal", true);
        if (firstStart) {
            Quickstart();
            settings.edit().putBoolean("my_first_time_cal", false).apply();
        }

    }


    /**
     * Switches to 12-hour labels: the pm marker is shown and the views for hours 13 through 24 are
     * relabelled 1 through 12, so 13 reads 1 and 24 reads 12.
     */
    private void hoursetting() {

        findViewById(R.id.calendar_pm).setVisibility(View.VISIBLE);
        findViewById(R.id.calendar_pm).setVisibility(View.VISIBLE);

        TextView HOUR_13 = (TextView) findViewById(R.id.calendar_13);
        TextView HOUR_14 = (TextView) findViewById(R.id.calendar_14);
        TextView HOUR_15 = (TextView) findViewById(R.id.calendar_15);
        TextView HOUR_16 = (TextView) findViewById(R.id.calendar_16);
        TextView HOUR_17 = (TextView) findViewById(R.id.calendar_17);
        TextView HOUR_18 = (TextView) findViewById(R.id.calendar_18);
        TextView HOUR_19 = (TextView) findViewById(R.id.calendar_19);
        TextView HOUR_20 = (TextView) findViewById(R.id.calendar_20);
        TextView HOUR_21 = (TextView) findViewById(R.id.calendar_21);
        TextView HOUR_22 = (TextView) findViewById(R.id.calendar_22);
        TextView HOUR_23 = (TextView) findViewById(R.id.calendar_23);
        TextView HOUR_24 = (TextView) findViewById(R.id.calendar_24);

        HOUR_13.setText("1");
        HOUR_14.setText("2");
        HOUR_15.setText("3");
        HOUR_16.setText("4");
        HOUR_17.setText("5");
        HOUR_18.setText("6");
        HOUR_19.setText("7");
        HOUR_20.setText("8");
        HOUR_21.setText("9");
        HOUR_22.setText("10");
        HOUR_23.setText("11");
        HOUR_24.setText("12");


    }

    /**
     * Needs a signed-in user, because getCurrentUser returns null when there is none and this call
     * then throws. Every database path built in this class goes through it.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Rebuilds one day column from a snapshot of that day's event nodes. Valid events are copied
     * into thirteen parallel lists that share an index, the old event views are removed, and one
     * positioned, coloured TextView is added per event. Each view's click listener captures those
     * lists and its index to build the detail dialog.
     */
    private void AddEvents(final DataSnapshot dataSnapshot, final RelativeLayout finalRelativeLayout){

        //COSTANTS VARIABLE
        final ArrayList<String> DOMlist = new ArrayList<>();
        DOMlist.clear();

        final ArrayList<String> DOMcolor = new ArrayList<>();
        DOMcolor.clear();

        final ArrayList<Integer> DOMmarginTop = new ArrayList<>();
        DOMmarginTop.clear();

        final ArrayList<Integer> DOMduration = new ArrayList<>();
        DOMduration.clear();

        final ArrayList<String> keyArray = new ArrayList<>();
        keyArray.clear();

        final ArrayList<String> hoursArray = new ArrayList<>();
        hoursArray.clear();

        final ArrayList<String> noteArray = new ArrayList<>();
        noteArray.clear();

        final ArrayList<String> placeArray = new ArrayList<>();
        placeArray.clear();

        final ArrayList<String> exerciseArray = new ArrayList<>();
        exerciseArray.clear();

        final ArrayList<String> dayArray = new ArrayList<>();
        dayArray.clear();

        final ArrayList<String> workoutArray = new ArrayList<>();
        workoutArray.clear();

        final ArrayList<String> typeArray = new ArrayList<>();
        typeArray.clear();

        final ArrayList<String> doneArray = new ArrayList<>();
        doneArray.clear();


        // Children missing minutes_top, activity, color or duration are skipped, so every index
        // refers to an event that can be positioned; the other fields may still be null.
        // minutes_top and duration must be numeric strings, or Integer.valueOf throws.
        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

            CalendarItem post = postSnapshot.getValue(CalendarItem.class);

            if (post.minutes_top != null) {
            if (post.activity != null) {
            if (post.color != null) {
            if (post.duration != null) {


                DOMlist.add(post.activity);
                DOMcolor.add(post.color);
                DOMmarginTop.add(Integer.valueOf(post.minutes_top));
                DOMduration.add(Integer.valueOf(post.duration));
                keyArray.add(post.key);
                hoursArray.add(post.hours);
                noteArray.add(post.note);
                placeArray.add(post.place);
                exerciseArray.add(post.exercise);
                dayArray.add(post.day);
                workoutArray.add(post.workoutid);
                typeArray.add(post.type);
                doneArray.add(post.done);


                }}}}
        }






        // Removes only views tagged calendar_event and keeps the column's own children, so a
        // repeated onDataChange replaces events instead of stacking duplicates. The loop runs
        // backwards so a removal doesn't shift indices not yet visited.
        for (int c = finalRelativeLayout.getChildCount() - 1; c >= 0; c--) {
            if ("calendar_event".equals(finalRelativeLayout.getChildAt(c).getTag())) {
                finalRelativeLayout.removeViewAt(c);
            }
        }

        // Builds one view per valid event; index i addresses the same event in every parallel
        // list.
        for (int i = 0; i < DOMlist.size(); i++) {
            DOMtv = new TextView(this);
            DOMtv.setTag("calendar_event");
            DOMtv.setText("" + DOMlist.get(i));
            DOMtv.setGravity(Gravity.CENTER);
            DOMtv.setTextColor(Color.WHITE);

            // Any non-null done value picks the done background; the event colour is applied over
            // either background further down.
            if (doneArray.get(i) != null) {
                DOMtv.setBackgroundResource(R.drawable.tags_rounded_corners_done);
            }else {
                DOMtv.setBackgroundResource(R.drawable.tags_rounded_corners);
            }


            // Copied to a final local so the listener reads this event's index in the lists
            // captured by the closure.
            final int finalI = i;
            DOMtv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Each tap inflates a new dialog. The fields below are filled only when the
                    // event's value is non-null; otherwise the layout's default text stays.
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(CalendarActivity.this);
                    View mView   = getLayoutInflater().inflate(R.layout.calendar_dialog_expand,null);
                    mBuilder.setView(mView);

                    final Toolbar toolbar = (Toolbar) mView.findViewById(R.id.calendar_dialog_exp_toolbar1);
                    final Toolbar toolbar2 = (Toolbar) mView.findViewById(R.id.calendar_dialog_exp_toolbar2);

                    // The event's stored colour tints both dialog toolbars; Color.parseColor
                    // throws if the string is not a colour it can parse.
                    toolbar.setBackgroundColor(Color.parseColor(DOMcolor.get(finalI)));
                    toolbar2.setBackgroundColor(Color.parseColor(DOMcolor.get(finalI)));

                    toolbar.setTitleTextColor(Color.WHITE);
                    toolbar.setSubtitleTextColor(Color.WHITE);

                    toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));

                    // The dialog is created before any button is wired, so their handlers can
                    // dismiss it through expandDialog.
                    expandDialog = mBuilder.create();

                    // The shared doneToggle field is pointed at this dialog's button; doneMethod
                    // and the start button both act on it.
                    doneToggle = (FloatingActionButton) mView.findViewById(R.id.calendar_dialog_exp_done_fab);



                    String day = null;
                    if (DOMlist.get(finalI) != null) {
                    TextView WorkoutTitle = (TextView) mView.findViewById(R.id.calendar_dialog_exp_title);
                    WorkoutTitle.setText(DOMlist.get(finalI));
                    }

                    // Day indices "0" to "6" map to the Monday through Sunday strings; any other
                    // value leaves the day label unset.
                    final String dayStringArray = dayArray.get(finalI);
                    if (dayStringArray != null) {
                        if (dayStringArray.equals("0")) {
                            day = getString(R.string.lunedi);
                        }
                        if (dayStringArray.equals("1")) {
                            day = getString(R.string.martedi);
                        }
                        if (dayStringArray.equals("2")) {
                            day = getString(R.string.mercoledi);
                        }
                        if (dayStringArray.equals("3")) {
                            day = getString(R.string.giovedi);
                        }
                        if (dayStringArray.equals("4")) {
                            day = getString(R.string.venerdi);
                        }
                        if (dayStringArray.equals("5")) {
                            day = getString(R.string.sabato);
                        }
                        if (dayStringArray.equals("6")) {
                            day = getString(R.string.domenica);
                        }
                    }
                    if (day != null) {

                    TextView daytv = (TextView) mView.findViewById(R.id.calendar_dialog_exp_day);
                    daytv.setText(day);
                    }

                    final String finalHourStringEdt;
                    // The raw range is kept for the edit intent, and the shown text comes from
                    // convertHour on a new CalendarNewActivity instance with calendarShared. An
                    // event without hours sends the fixed placeholder range to the editor instead.
                    if (hoursArray.get(finalI) != null) {
                        TextView hours = (TextView) mView.findViewById(R.id.calendar_dialog_exp_hour);
                        String hourString = hoursArray.get(finalI);
                        CalendarNewActivity calendarNewActivity = new CalendarNewActivity();
                        hours.setText(calendarNewActivity.convertHour(hourString, calendarShared));
                        finalHourStringEdt = hourString;
                    }else {
                        finalHourStringEdt = "11:11 - 11:11";
                    }

                    if (placeArray.get(finalI) != null) {
                        TextView place = (TextView) mView.findViewById(R.id.calendar_dialog_exp_place);
                        place.setText(placeArray.get(finalI));
                    }

                    if (exerciseArray.get(finalI) != null) {
                        TextView exercise = (TextView) mView.findViewById(R.id.calendar_dialog_exp_exercise);
                        exercise.setText(exerciseArray.get(finalI));
                    }

                    if (noteArray.get(finalI) != null) {
                        TextView note = (TextView) mView.findViewById(R.id.calendar_dialog_exp_note);
                        note.setText(noteArray.get(finalI));
                    }

                    ImageView delete = (ImageView) mView.findViewById(R.id.calendar_dialog_expand_delete);
                    ImageView copy = (ImageView) mView.findViewById(R.id.calendar_copy_btn);
                    // Only the delete icon's background takes the event colour; a null colour
                    // keeps the layout default.
                    if (DOMcolor.get(finalI) != null) {
                    delete.setBackgroundColor(Color.parseColor(DOMcolor.get(finalI)));
                    }



                    // Workout events show the start button and a list of the scheduled workout's
                    // exercises in place of the plain exercise text. The workout id is used as a
                    // path segment, so it must be non-null for this branch.
                    if (typeArray.get(finalI) != null){
                    if (typeArray.get(finalI).equals("workout")) {

                        View startView = mView.findViewById(R.id.calendar_dialog_exp_start);
                        startView.setVisibility(View.VISIBLE);

                        final RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.calendar_new_exercise_recycler);
                        recyclerView.setVisibility(View.VISIBLE);
                        mView.findViewById(R.id.calendar_dialog_exp_exercise).setVisibility(View.GONE);
                        recyclerView.setHasFixedSize(true);

                        LinearLayoutManager layoutManager = new LinearLayoutManager(CalendarActivity.this);
                        recyclerView.setLayoutManager(layoutManager);
                        layoutManager.setReverseLayout(false);
                        layoutManager.setStackFromEnd(false);

                        // Live adapter over
                        // Exercises/user_exercises/<uid>/scheduled/<workoutid>/content, ordered by
                        // the order child. Each row is bound with its key and a 1-based number.
                        FirebaseRecyclerAdapter<ExerciseItem, CalendarExerciseAddHolder> mAdapter = new FirebaseRecyclerAdapter<ExerciseItem, CalendarExerciseAddHolder>(
                                ExerciseItem.class, R.layout.calendar_exercise_item,
                                CalendarExerciseAddHolder.class,
                                FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child(
                                        "scheduled").child(workoutArray.get(finalI)).child("content").orderByChild("order")) {
                            @Override
                            protected void populateViewHolder(final CalendarExerciseAddHolder viewHolder, final ExerciseItem model, final int position) {

                                String number;
                                number = String.valueOf(position + 1);
                                viewHolder.bindToPost(model, getRef(position).getKey(), number);

                                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });

                                //recyclerview height
                                LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.calendar_new_exercise_recycler_lyt);
                                ViewGroup.LayoutParams lnparams = (ViewGroup.LayoutParams) linearLayout.getLayoutParams();
                                // Resizes the wrapper to fit the list: 30 dp, plus 40 dp for each
                                // attached row plus one more. With 2 rows attached at density 3.0
                                // that is (30 + 3×40) × 3 = 450 px. It is recomputed on every bind
                                // as rows attach.
                                int elements =  (int) (30 + (recyclerView.getChildCount() + 1 )  * 40);
                                float scale = Resources.getSystem().getDisplayMetrics().density;
                                int dpAsPixels = (int) (elements*scale);
                                lnparams.height = dpAsPixels;
                                linearLayout.setLayoutParams(lnparams);
                            }
                        };
                        recyclerView.setAdapter(mAdapter);

                        View startBtn = mView.findViewById(R.id.calendar_dialog_exp_start_txt);
                        startBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Passes the workout id, the title and the event's path to the
                                // workout screen. The path is the day reference's URL string plus
                                // the event key, with the literal prefix stripped, built the same
                                // way doneMethod builds the path it uses with mDatabase.child.
                                String POSTKEY = workoutArray.get(finalI);
                                String TITLE = DOMlist.get(finalI);
                                String calendarString = dataSnapshot.getRef().toString()+"/"+ keyArray.get(finalI);
                                String calendarKey = calendarString.replace("https://app-database.example/", "");

                                // Gives the toggle its done look before the workout screen opens;
                                // nothing is written to the database here.
                                doneToggle.setImageDrawable(getDrawable(R.drawable.ic_done_white_24dp));
                                doneToggle.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));

                                Intent intent = new Intent(getApplicationContext(), ExerciseWorkoutStart.class);
                                intent.putExtra("POSTKEY", POSTKEY);
                                intent.putExtra("TITLE", TITLE);
                                intent.putExtra("CALENDAR", calendarKey);
                                startActivity(intent);

                            }
                        });

                    }

                    }



                    // Copy calls CopyEvent and then closes the dialog.
                    copy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CopyEvent();
                            expandDialog.dismiss();
                        }
                    });


                    // doneMethod sets the toggle's starting look from the stored done value and
                    // installs its click handler, using the same parallel lists and index.
                    doneMethod(doneToggle, doneArray, keyArray, workoutArray, DOMlist, finalI, dataSnapshot, typeArray, noteArray, placeArray, exerciseArray, hoursArray, DOMcolor);

                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                                // Maps the day index to the Italian node name used by
                                // popolateCalendar. "0" and any unmatched index fall back to
                                // lunedi, so the index must match the column the event was read
                                // from.
                                if (dayStringArray.equals("0")) {
                                }
                                String day = "lunedi";
                                if (dayStringArray.equals("1")) {
                                    day = "martedi";
                                }
                                if (dayStringArray.equals("2")) {
                                    day = "mercoledi";
                                }
                                if (dayStringArray.equals("3")) {
                                    day = "giovedi";
                                }
                                if (dayStringArray.equals("4")) {
                                    day = "venerdi";
                                }
                                if (dayStringArray.equals("5")) {
                                    day = "sabato";
                                }
                                if (dayStringArray.equals("6")) {
                                    day = "domenica";
                                }
                                final String finalDay = day;

                                new AlertDialog.Builder(CalendarActivity.this)
                                .setTitle(getString(R.string.calendar_delete_item_title))
                                .setMessage(getString(R.string.calendar_delete_item_description))
                                .setPositiveButton(android.R.string.yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {


                                                // Stays visible until the single read finishes; both
                                                // callbacks dismiss it.
                                                final  ProgressDialog progressDialog = ProgressDialog.show(CalendarActivity.this, null, getString(R.string.calendar_delete_event), true);
                                                progressDialog.show();

                                                // Reads the event's node under the current week and
                                                // day once and removes each child of that node one
                                                // at a time. If the node has no children, nothing is
                                                // removed but the activity still restarts.
                                                mDatabase.child("user-calendar").child(getUid()).child(weekString).child(finalDay).child(keyArray.get(finalI)).addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                                            postSnapshot.getRef().removeValue();
                                                            expandDialog.dismiss();

                                                        }
                                                        progressDialog.dismiss();
                                                        // The grid is rebuilt by restarting the activity
                                                        // once the removals have been issued.
                                                        finish();
                                                        startActivity(getIntent());

                                                    }

                                                    @Override
                                                    public void onCancelled(DatabaseError databaseError) {

                                                        progressDialog.dismiss();
                                                        // When the read is cancelled, nothing is removed and
                                                        // the activity stays as it is.
                                                        Toast.makeText(getApplicationContext(), "Error to delete event", Toast.LENGTH_LONG).show();

                                                    }
                                                });

                                            }})
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();

                            }
                    });

                    // Opens the matching editor, CalendarNewWorkout for workout events and
                    // CalendarNewActivity otherwise, with every field of the event; duration and
                    // top go as decimal strings. This activity then finishes.
                    mView.findViewById(R.id.calendar_edit_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            final String finalDayStringcop = dayStringArray;
                            String POSTKEY = "false";

                            Intent intent = new Intent(getApplicationContext(), "workout".equals(typeArray.get(finalI)) ? CalendarNewWorkout.class : CalendarNewActivity.class);
                            // The edit flag is stored with the value "true" under the extra name
                            // held in POSTKEY, which is the string "false".
                            intent.putExtra(POSTKEY, "true");
                            intent.putExtra("day", finalDayStringcop);
                            intent.putExtra("title", DOMlist.get(finalI));
                            intent.putExtra("color", DOMcolor.get(finalI));
                            intent.putExtra("hours", finalHourStringEdt);
                            intent.putExtra("place", placeArray.get(finalI));
                            intent.putExtra("note", noteArray.get(finalI));
                            intent.putExtra("key", keyArray.get(finalI));
                            intent.putExtra("duration", String.valueOf(DOMduration.get(finalI)));
                            intent.putExtra("top", String.valueOf(DOMmarginTop.get(finalI)));
                            intent.putExtra("exercise", exerciseArray.get(finalI));
                            startActivity(intent);

                            expandDialog.dismiss();
                            finish();

                        }
                    });

                    // The dialog's back arrow only closes the dialog.
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            expandDialog.dismiss();
                        }
                    });


                    expandDialog.show();

            }
            });


            //SET SELECTED COLOR
            GradientDrawable drawable = (GradientDrawable) DOMtv.getBackground().mutate();
            // mutate() above gives this view its own copy of the background, so setting the colour
            // doesn't change other views built from the same resource. The cast needs the
            // background resources to be GradientDrawables.
            drawable.setColor(Color.parseColor(DOMcolor.get(i)));

            //HEIGTH ITEMS
            int height = (int) ((DOMduration.get(i))*density);
            // Height and top offset use the same one-dp-per-minute scale as the auto-scroll. A
            // 90-minute event with minutes_top 600 at density 2.0 is 180 px tall and placed 1200
            // px down, at the 10:00 row.
            DOMparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

            //SET DISPACE FROM TOP
            int margintop = (int) ((DOMmarginTop.get(i))*density);
            // setMargins gives a 6 px inset on the left, right and top; the next step resets
            // topMargin to the plain offset, so only the side insets remain.
            DOMparams.setMargins(6, margintop+6, 6, 0);
            DOMparams.topMargin = margintop;
            finalRelativeLayout.addView(DOMtv,DOMparams);


        }
    }

    /**
     * Registers seven persistent listeners, one for each day node from lunedi to domenica of the
     * selected week. Each passes its snapshot to AddEvents with its own column. A cancelled
     * listener is ignored, which leaves that column empty.
     */
    private void popolateCalendar(){

        listenDay(FirebaseDatabase.getInstance().getReference().child("user-calendar").child(getUid()).child(weekString).child("lunedi"), new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {

                final RelativeLayout relativeLayout = LUNrl;
                AddEvents(dataSnapshot, relativeLayout);

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        listenDay(FirebaseDatabase.getInstance().getReference().child("user-calendar").child(getUid()).child(weekString).child("martedi"), new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {

                final RelativeLayout relativeLayout = MARrl;
                AddEvents(dataSnapshot, relativeLayout);

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        listenDay(FirebaseDatabase.getInstance().getReference().child("user-calendar").child(getUid()).child(weekString).child("mercoledi"), new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {

                final RelativeLayout relativeLayout = MERrl;
                AddEvents(dataSnapshot, relativeLayout);

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        listenDay(FirebaseDatabase.getInstance().getReference().child("user-calendar").child(getUid()).child(weekString).child("giovedi"), new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {

                final RelativeLayout relativeLayout = GIOrl;
                AddEvents(dataSnapshot, relativeLayout);

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        listenDay(FirebaseDatabase.getInstance().getReference().child("user-calendar").child(getUid()).child(weekString).child("venerdi"), new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {

                final RelativeLayout relativeLayout = VENrl;
                AddEvents(dataSnapshot, relativeLayout);

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        listenDay(FirebaseDatabase.getInstance().getReference().child("user-calendar").child(getUid()).child(weekString).child("sabato"), new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {

                final RelativeLayout relativeLayout = SABrl;
                AddEvents(dataSnapshot, relativeLayout);

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        listenDay(FirebaseDatabase.getInstance().getReference().child("user-calendar").child(getUid()).child(weekString).child("domenica"), new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {

                final RelativeLayout relativeLayout = DOMrl;
                AddEvents(dataSnapshot, relativeLayout);

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }


    /**
     * Stores the reference and the listener returned by addValueEventListener at matching indices
     * so onDestroy can detach each one.
     */
    private void listenDay(DatabaseReference ref, ValueEventListener listener) {
        dayRefs.add(ref);
        dayListeners.add(ref.addValueEventListener(listener));
    }

    /**
     * First-run tutorial. The first target is a zero-size rectangle moved to the screen centre,
     * and the second highlights the add menu. Ending the step with id 2 opens CalendarNewActivity.
     */
    private void Quickstart() {

        Display display = getWindowManager().getDefaultDisplay();
        Rect point = new Rect(0, 0, 0, 0);
        point.offset(display.getWidth()/2, display.getHeight()/2);

        // We have a sequence of targets, so lets build it!
        final TapTargetSequence sequence = new TapTargetSequence(this)
                .targets(
                        TapTarget.forBounds(point, getResources().getString(R.string.quickstart_cal_title), getResources().getString(R.string.quickstart_cal_description))
                                .icon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_done_white_24dp)).id(1),
                        TapTarget.forView(addButton,  getResources().getString(R.string.quickstart_cal_add_title), getResources().getString(R.string.quickstart_cal_add_description))
                                .transparentTarget(true)
                                .id(2))

                // This listener will tell us when interesting(tm) events happen in regards
                // to the sequence
                .listener(new TapTargetSequence.Listener() {

                    @Override
                    public void onSequenceFinish() {

                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

                        // Target ids are compared as strings, and only id 2 triggers an action.
                        String id = String.valueOf(lastTarget.id());

                        if (id.equals("2")) {
                            Intent intent = new Intent(getApplicationContext(), CalendarNewActivity.class);
                            startActivity(intent);
                        }

                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {

                    }
                });
        sequence.start();

    }


    /**
     * Dismisses an open detail dialog, releases the ad view if ads were loaded, and detaches every
     * day listener so no callback rebuilds the columns of a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (expandDialog != null && expandDialog.isShowing()) {
            expandDialog.dismiss();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        for (int i = 0; i < dayRefs.size(); i++) {
            dayRefs.get(i).removeEventListener(dayListeners.get(i));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_body, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_settings) {
            // The settings screen opens and this activity finishes, so onCreate runs again when
            // the calendar is next opened and reads the settings anew.
            Intent intent = new Intent(getApplicationContext(), CalendarSetting.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Upsell dialog shown when a non-pro user picks a week other than the first. OK opens
     * PurchaseActivity, the negative button just closes the dialog, and it can't be dismissed by
     * tapping outside.
     */
    private void ProDialog() {

        LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(this, R.style.TintTheme)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorAccent)
                .setIcon(R.drawable.ic_euro_symbol_white_48dp)
                .setTitle(R.string.dialog_pro_required_title)
                .setMessage(R.string.dialog_pro_required_description)
                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), PurchaseActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setCancelable(false);
        lovelyStandardDialog.show();

    }

    /**
     * Click handler bound from the layout: it closes the floating menu with animation, then opens
     * the editor for a new event.
     */
    public void calendar_add(View view) {

        addButton.close(true);
        Intent intent = new Intent(getApplicationContext(), CalendarNewActivity.class);
        startActivity(intent);

    }

    /**
     * Same pattern as calendar_add, but opens the editor for a new workout event.
     */
    public void calendar_add_workout(View view) {

        addButton.close(true);
        Intent intent = new Intent(getApplicationContext(), CalendarNewWorkout.class);
        startActivity(intent);

    }

    private void CopyEvent() {

    }

    /**
     * Wires the completion toggle for event finalI. done[0] is true while the event is not done,
     * so a click marks it done when true and undoes it when false. A null type stores or removes
     * done at the event path and, when marking, writes a daily log entry. A workout type fills a
     * new workout record and opens ExerciseSummary. Any other non-null type does nothing on click.
     */
    private void doneMethod(FloatingActionButton doneToggle,  final ArrayList<String> doneArray, final ArrayList<String> keyArray, final ArrayList<String> workoutArray, final ArrayList<String> DOMlist, final int finalI, final DataSnapshot dataSnapshot, ArrayList<String> typeArray, final ArrayList<String> noteArray, final ArrayList<String> placeArray, final ArrayList<String> exerciseArray, final ArrayList<String> hoursArray, final ArrayList<String> DOMcolor) {
        final boolean[] done = {true};

        // The button's look is set only when a done value exists: "true" shows done, and any other
        // value shows not done. With null, the layout's default look stays and done[0] stays true.
        if (doneArray.get(finalI) != null) {
        if (doneArray.get(finalI).equals("true")) {
            done[0] = false;
            doneToggle.setImageDrawable(getDrawable(R.drawable.ic_done_white_24dp));
            doneToggle.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));

        }else {
            done[0] = true;
            doneToggle.setImageDrawable(getDrawable(R.drawable.ic_done_grey_24dp));
            doneToggle.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_400)));
        }
        }

        doneToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new workout key is generated locally on every click, before the type is
                // checked; only the workout branch uses it.
                String key = mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("workouts").push().getKey();
                final DatabaseReference[] myRef = {mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("workouts").child(key)};
                final SharedPreferences sharedPref = getSharedPreferences("Exe_card", Context.MODE_PRIVATE);
                final SharedPreferences.Editor sharedEditor = sharedPref.edit();

                // The event path is the day reference's URL plus the event key, with the prefix
                // stripped; it is used with mDatabase.child below.
                String calendarString = dataSnapshot.getRef().toString()+"/"+ keyArray.get(finalI);
                String calendarKey = calendarString.replace("https://app-database.example/", "");

                if (typeArray.get(finalI) != null) {

                if (typeArray.get(finalI).equals("workout")) {

                    // Undo: the done child is removed and the toggle returns to grey; this branch
                    // doesn't touch any workout record.
                    if(!done[0]) {

                        mDatabase.child(calendarKey).child("done").removeValue();
                        done[0] = true;
                        doneToggle.setImageDrawable(getDrawable(R.drawable.ic_done_grey_24dp));
                        doneToggle.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_400)));

                        }else {

                        // Marking a workout done doesn't write the done child here. It reads the
                        // scheduled workout's content once, and the summary screen receives the
                        // calendar path.
                        done[0] = false;
                        doneToggle.setImageDrawable(getDrawable(R.drawable.ic_done_white_24dp));
                        doneToggle.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));

                        FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child(
                                "scheduled").child(workoutArray.get(finalI)).child("content").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(final DataSnapshot dataSnapshot) {

                                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                                    ExerciseItem object = postSnapshot.getValue(ExerciseItem.class);

                                    String objectkey = postSnapshot.getKey();

                                    // Each exercise key gets "true" under the new workout record,
                                    // and the Exe_card counter for the new key goes up by one.
                                    // Because the key is new, the count ends equal to the number
                                    // of exercises: 1, 2, 3 for three exercises.
                                    myRef[0].child("exercise").child(objectkey).setValue("true");

                                    int count = sharedPref.getInt(key + "completedCount", 0)+1;
                                    sharedEditor.putInt(key + "completedCount", count).apply();



                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });


                        // Started right after the read is requested; the read's callback runs
                        // later, on its own.
                        Intent intent = new Intent(getApplicationContext(), ExerciseSummary.class);
                        intent.putExtra("postkey", workoutArray.get(finalI));
                        intent.putExtra("time", "");
                        intent.putExtra("color", DOMcolor.get(finalI));
                        intent.putExtra("workoutkey", key);
                        intent.putExtra("title", DOMlist.get(finalI));
                        // dataSnapshot here is still the outer day snapshot, not the callback
                        // parameter, so this path equals calendarKey.
                        String calendarString2 = dataSnapshot.getRef().toString()+"/"+ keyArray.get(finalI);
                        String calendarKey2 = calendarString2.replace("https://app-database.example/", "");
                        intent.putExtra("calendar", calendarKey2);
                        startActivity(intent);

                    }

                    }}else {

                    // The type is null here, so the done flag is set or removed directly at the
                    // event path.
                    if(!done[0]) {

                        mDatabase.child(calendarKey).child("done").removeValue();
                        done[0] = true;
                        doneToggle.setImageDrawable(getDrawable(R.drawable.ic_done_grey_24dp));
                        doneToggle.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_400)));

                    }else {

                        mDatabase.child(calendarKey).child("done").setValue("true");
                        done[0] = false;
                        doneToggle.setImageDrawable(getDrawable(R.drawable.ic_done_white_24dp));
                        doneToggle.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));

                        // Builds the daily-log path parts from today. The year yyyy gives
                        // "-yyyy-Year", the month MM gives "-MM-M", and the English "dd-EE" day
                        // with dots removed gives, for example, "-05-Tue-D". formattedDate is the
                        // "EE-dd" form, such as "Tue-05".
                        SimpleDateFormat sdfYearDat = new SimpleDateFormat("yyyy", Locale.ITALY);
                        SimpleDateFormat sdfMonthDat = new SimpleDateFormat("MM", Locale.ITALY);
                        SimpleDateFormat sdfDayDat = new SimpleDateFormat("dd-EE", Locale.ENGLISH);
                        SimpleDateFormat sdfDayYearDat = new SimpleDateFormat("dd", Locale.ENGLISH);

                        SimpleDateFormat fullDate = new SimpleDateFormat("EE-dd", Locale.ENGLISH);

                        String UserName = sdfDayDat.format(new Date());

                        String thirdEvent = "-"+sdfYearDat.format(new Date())+"-Year";
                        String forthEvent = "-"+sdfMonthDat.format(new Date())+"-M";
                        String fifEvent = "-"+UserName.replaceAll("\\.", "")+"-D";
                        String formattedDate = fullDate.format(new Date());

                        sdfYearDat.format(new Date());
                        String sixthEvent = sdfMonthDat.format(new Date());
                        sdfDayYearDat.format(new Date());

                        // Log entries go under
                        // user-daily/<uid>/<year>/<month>/giorni/<day>/content with a new push
                        // key. The month and day nodes also receive their mese, days and
                        // days_reverse labels.
                        DatabaseReference calendarDose = mDatabase.child("user-daily").child(getUid()).child(thirdEvent).child(forthEvent).child("giorni").child(fifEvent).child("content");
                        String calendarKeyItem = calendarDose.push().getKey();

                        // The key is generated locally; the check guards the writes that use it as
                        // a path segment.
                        if (calendarKeyItem != null) {

                            calendarDose.child(calendarKeyItem).child("tag-key").setValue(calendarKeyItem);
                            mDatabase.child("user-daily").child(getUid()).child(thirdEvent).child(forthEvent).child("mese").setValue(sixthEvent);
                            mDatabase.child("user-daily").child(getUid()).child(thirdEvent).child(forthEvent).child("giorni").child(fifEvent).child("days_reverse").setValue(fifEvent);
                            mDatabase.child("user-daily").child(getUid()).child(thirdEvent).child(forthEvent).child("giorni").child(fifEvent).child("days").setValue(formattedDate);
                            mDatabase.child("user-daily").child(getUid()).child(thirdEvent).child(forthEvent).child("giorni").child(fifEvent).child("mese").setValue(sixthEvent);

                            // The event's fields fill the log entry's generic slots: title to
                            // typology, hours to training, exercise text to result, note to note
                            // and place to box3. The entry also gets localized box titles, empty
                            // tags and the fixed type PERSONAL.
                            calendarDose.child(calendarKeyItem).child("typology").setValue(DOMlist.get(finalI));
                            calendarDose.child(calendarKeyItem).child("training").setValue(hoursArray.get(finalI));
                            calendarDose.child(calendarKeyItem).child("result").setValue(exerciseArray.get(finalI));
                            calendarDose.child(calendarKeyItem).child("note").setValue(noteArray.get(finalI));
                            calendarDose.child(calendarKeyItem).child("box3").setValue(placeArray.get(finalI));
                            calendarDose.child(calendarKeyItem).child("color").setValue(DOMcolor.get(finalI));
                            calendarDose.child(calendarKeyItem).child("type").setValue("PERSONAL");

                            calendarDose.child(calendarKeyItem).child("title_box1").setValue(getString(R.string.time));
                            calendarDose.child(calendarKeyItem).child("title_box2").setValue(getString(R.string.exercise));
                            calendarDose.child(calendarKeyItem).child("title_box3").setValue(getString(R.string.calendar_new_place));
                            calendarDose.child(calendarKeyItem).child("tag2").setValue("");
                            calendarDose.child(calendarKeyItem).child("tag1").setValue("");

                            // The confirmation appears as soon as the writes are issued, without
                            // waiting for them to finish.
                            Toast.makeText(CalendarActivity.this, getString(R.string.completed), Toast.LENGTH_SHORT).show();

                        }

                    }

                }




            }
        });
    }


}
