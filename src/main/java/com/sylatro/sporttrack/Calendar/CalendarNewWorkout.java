/*
 * Screen for adding a workout to the signed-in user's Firebase calendar, or for editing one,
 * stored under user-calendar/<uid>/<week key>/<day key>/<entry key>. It opens by showing a dialog
 * that cannot be dismissed, listing the user's scheduled exercises; each row's holder gets that
 * dialog and the title and workout-id fields. The form gathers the week, day, colour, time range,
 * place and note; the range comes from two chained time pickers. Saving checks the fields, works
 * out the start minute and duration, and writes each child separately under the chosen week and
 * day, then finishes. In update mode, the intent extras fill the form first, and the save deletes
 * the entry at its old week and day before writing.
 */
package com.sylatro.sporttrack.Calendar;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Exercise.ExerciseItem;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseSchedeDetail;
import com.sylatro.sporttrack.Purchase.PurchaseActivity;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CalendarNewWorkout extends AppCompatActivity {
    /**
     * Name of the preferences file that holds only the quickstart first-run flag read and cleared
     * at the end of onCreate.
     */
    static final String PREFS_NAME_CAL_NEW="MyPrefs_cal_new";

    /**
     * Root of the Realtime Database, set in onCreate. The save handler builds every read path and
     * write path from it.
     */
    private DatabaseReference mDatabase;
    /**
     * The next two fields are assigned together in chooseWorkout, and onDestroy detaches the
     * listener from the reference. Because of this, a non-null listener always comes with a
     * non-null reference.
     */
    private DatabaseReference scheduledRef;
    private ValueEventListener scheduledListener;
    Toolbar toolbar, toolbar2;
    EditText hourEdt, placeEdt, noteEdt, colorEdt, activityEdt, exerciseEdt, workoutId;
    Spinner spinner;

    ImageView red, pink, orange, amber, yellow, green, blue, teal, grey;
    /**
     * Start and end of the picked range in minutes since midnight, for example 9:30 gives 570 and
     * 10:45 gives 645. They stay 0 until the pickers set them, or until the save restores them
     * from the TOP and DURATION extras.
     */
    int FromInt, ToInt;
    AdView mAdView;
    String hourToString, hourFromString;
    /**
     * The range as a 24-hour "HH:MM - HH:MM" string; it is saved under "hours". In update mode it
     * starts as the HOURS extra, so the save compares it with hours to tell whether the user
     * picked a new range.
     */
    private String hourStringEdt;
    /**
     * Passed to both TimePickerDialogs as the 24-hour-view flag. onCreate sets it to false when
     * CalendarShared has Hour12 set, so the pickers then show AM/PM.
     */
    private Boolean am_pm = true;
    int durationInt;
    private InterstitialAd mInterstitialAd;

    /**
     * Intent extra keys that the caller uses to pass a stored entry's values into update mode.
     * UPDATE is itself a key: the screen edits only when the extra stored under that key equals
     * "true".
     */
    public static final String COLOR = "color";
    public static final String DAY = "day";
    public static final String HOURS = "hours";
    public static final String PLACE = "place";
    public static final String NOTE = "note";
    public static final String TITLE = "title";
    public static final String KEY = "key";
    public static final String UPDATE = "false";
    public static final String EXERCISE = "exercise";
    public static final String TOP = "top";
    public static final String DURATION = "duration";

    private InterstitialAd interstitialAd;
    /**
     * Values read from the intent in update mode. marginTop and duration hold minute counts as
     * strings, and the save parses them when the time is left unchanged; dayOld is the day node
     * the entry had when the screen opened.
     */
    private String title, hours, place, note, color, day, dayOld, keyUpdate, duration, marginTop,  exerciseStr;
    /**
     * Day node key for the save path, refreshed from the day spinner by dayStringSpinner before
     * each use.
     */
    String dayString = "lunedi";
    /**
     * Current colour as a hex string. It is saved under "color", and it paints both toolbars and
     * the status bar through resetSrcImg.
     */
    String colorString = "#F44336";
    SharedPreferences settings;
    SharedPreferences calendarShared;

    /**
     * Week node key for the save path. The week spinner's listener rewrites it; its start value
     * matches position 0.
     */
    private String weekString = "calendar-A";


    /**
     * Every view lookup, listener and database reference in the screen is set up here, and only
     * when a user is signed in, since every database path below contains getUid().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calendar_new_workout_activity);

        // With no signed-in user only the layout is set, and none of the listeners below are
        // attached.
        if (getUid() == null) {

        }
        else {

            // Opened first so that the workout list dialog sits over the form while the rest of
            // onCreate fills the fields underneath.
            chooseWorkout();

            //ProChecker
            SharedPreferences prefData3 = getSharedPreferences("PRO_VERSION", 0);
            // Ads load only when neither the "pros" flag nor the "pros_sub" flag is the string
            // "true"; an absent key reads as "" and so counts as not pro.
            String Pro = prefData3.getString("pros", "");
            String Pros_sub = prefData3.getString("pros_sub", "");
            if (!Pro.equals("true")) {
                if (!Pros_sub.equals("true")) {
                    mAdView = findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);

                    AdRequest interstitialRequest = new AdRequest.Builder().build();

                    // The interstitial arrives asynchronously. mInterstitialAd stays null until
                    // the ad loads, or again after a failure, and the save handler checks for null
                    // before it shows the ad.
                    InterstitialAd.load(this, getString(R.string.adMob_calendar_interstitial), interstitialRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            mInterstitialAd = null;
                        }
                    });

                }
            }

            calendarShared = getSharedPreferences("CalendarShared", 0);
            // Index from 0 to 11. It preselects the week spinner, and in update mode it names the
            // week node the old entry is deleted from, through the letter string used in the save
            // handler.
            int weekSelection = calendarShared.getInt("WeekSelection", 0);
            // When true, the pickers switch to AM/PM, and convertHour also reads this flag to
            // format the hour text.
            boolean mSelection = calendarShared.getBoolean("Hour12", false);
            if (mSelection) {
                am_pm = false;
            }


            mDatabase = FirebaseDatabase.getInstance().getReference();

            toolbar = findViewById(R.id.toolbar);
            toolbar2 = findViewById(R.id.toolbar2);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setSubtitleTextColor(Color.WHITE);
            // The back arrow goes through onBackPressed, so leaving this way also asks for
            // confirmation.
            toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();

                }
            });

            activityEdt = findViewById(R.id.calendar_new_activity);
            colorEdt = findViewById(R.id.calendar_new_color);
            hourEdt = findViewById(R.id.calendar_new_hour);
            placeEdt = findViewById(R.id.calendar_new_place);
            noteEdt = findViewById(R.id.calendar_new_note);
            exerciseEdt = findViewById(R.id.calendar_new_exercise);
            workoutId = findViewById(R.id.calendar_new_workoutid);

            // Week spinner with twelve entries. Spinner also calls the listener for the initial
            // selection, so weekString follows the stored WeekSelection.
            spinner = findViewById(R.id.calendar_new_week);
            List<String> list = new ArrayList<String>();
            list.add(getString(R.string.week) + " 1");
            list.add(getString(R.string.week) + " 2");
            list.add(getString(R.string.week) + " 3");
            list.add(getString(R.string.week) + " 4");
            list.add(getString(R.string.week) + " 5");
            list.add(getString(R.string.week) + " 6");
            list.add(getString(R.string.week) + " 7");
            list.add(getString(R.string.week) + " 8");
            list.add(getString(R.string.week) + " 9");
            list.add(getString(R.string.week) + " 10");
            list.add(getString(R.string.week) + " 11");
            list.add(getString(R.string.week) + " 12");
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    R.layout.result_spinner_item, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
            spinner.setSelection(weekSelection);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The positions map to the keys calendar-A to calendar-N, with J and K left
                    // out. The save handler uses the same sequence as "ABCDEFGHILMN" to rebuild
                    // the old week key, so both mappings must change together.
                    if (position == 0) {
                        weekString = "calendar-A";
                    }
                    if (position == 1) {
                        weekString = "calendar-B";
                    }
                    if (position == 2) {
                        weekString = "calendar-C";
                    }
                    if (position == 3) {
                        weekString = "calendar-D";
                    }
                    if (position == 4) {
                        weekString = "calendar-E";
                    }
                    if (position == 5) {
                        weekString = "calendar-F";
                    }
                    if (position == 6) {
                        weekString = "calendar-G";
                    }
                    if (position == 7) {
                        weekString = "calendar-H";
                    }
                    if (position == 8) {
                        weekString = "calendar-I";
                    }
                    if (position == 9) {
                        weekString = "calendar-L";
                    }
                    if (position == 10) {
                        weekString = "calendar-M";
                    }
                    if (position == 11) {
                        weekString = "calendar-N";
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Default red bars, which update mode repaints from the stored colour a few lines
            // below.
            toolbar.setBackgroundColor(Color.parseColor(colorString));
            toolbar2.setBackgroundColor(Color.parseColor(colorString));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(colorString));
            }
            colorEdt.setText(getString(R.string.color_red));

            // The field is reassigned to the day spinner. From here on, dayStringSpinner and the
            // saved "day" child read the day spinner, while the week spinner keeps working through
            // its own listener.
            spinner = findViewById(R.id.calendar_new_day);
            List<String> list2 = new ArrayList<String>();
            list2.add(getString(R.string.lunedi));
            list2.add(getString(R.string.martedi));
            list2.add(getString(R.string.mercoledi));
            list2.add(getString(R.string.giovedi));
            list2.add(getString(R.string.venerdi));
            list2.add(getString(R.string.sabato));
            list2.add(getString(R.string.domenica));
            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this,
                    R.layout.result_spinner_item, list2);
            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter2);

            //If is UPDATE
            if (getIntent().getStringExtra(UPDATE) != null) {
                // Update mode applies only when the extra exists and is exactly "true"; any other
                // value, or none at all, creates a new entry.
                if (getIntent().getStringExtra(UPDATE).equals("true")) {

                    // Only the "pros" flag is checked here. ProDialog2 cannot be cancelled, and
                    // both of its buttons finish this activity, so only pro users can edit a
                    // stored entry.
                    SharedPreferences prefData2 = getSharedPreferences("PRO_VERSION", 0);
                    String Pros = prefData2.getString("pros", "");
                    if (!Pros.equals("true")) {
                        ProDialog2();
                    }
                    // Every value is taken as the caller sent it. Any of them can be null except
                    // color, which Color.parseColor needs to be a parseable colour string.
                    day = getIntent().getStringExtra(DAY);
                    title = getIntent().getStringExtra(TITLE);
                    color = getIntent().getStringExtra(COLOR);
                    hours = getIntent().getStringExtra(HOURS);
                    hourStringEdt = getIntent().getStringExtra(HOURS);
                    place = getIntent().getStringExtra(PLACE);
                    note = getIntent().getStringExtra(NOTE);
                    keyUpdate = getIntent().getStringExtra(KEY);
                    duration = getIntent().getStringExtra(DURATION);
                    marginTop = getIntent().getStringExtra(TOP);
                    exerciseStr = getIntent().getStringExtra(EXERCISE);

                    toolbar.setBackgroundColor(Color.parseColor(color));
                    toolbar2.setBackgroundColor(Color.parseColor(color));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(Color.parseColor(color));
                    }

                    // Sets the colour label and makes the stored colour the current one, so the
                    // picker ticks it and the save keeps it unless another swatch is tapped.
                    setTextColor(color);
                    colorString = color;

                    if (title != null)
                        activityEdt.setText(title);

                    if (place != null)
                        placeEdt.setText(place);

                    if (note != null)
                        noteEdt.setText(note);

                    if (day != null) {
                        // day holds the saved spinner position as text, for example "2" selects
                        // the third day; anything that is not a number makes parseInt throw.
                        spinner.setSelection(Integer.parseInt(day));
                    }

                    if (exerciseStr != null)
                        exerciseEdt.setText(exerciseStr);

                    if (hours != null)
                        hourEdt.setText(convertHour(hours, calendarShared));

                    // Reads the prefilled day spinner so that the save can delete the entry from
                    // the day node it had when the screen opened, even if the user then picks
                    // another day.
                    dayStringSpinner();
                    dayOld = dayString;
                }
            }

            colorEdt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The swatch views are looked up again each time the dialog is built.
                    // resetSrcImg and the tick loop rely on these fields, so they must be assigned
                    // first.
                    AlertDialog.Builder builder = new AlertDialog.Builder(CalendarNewWorkout.this);
                    // Get the layout inflater
                    LayoutInflater inflater = getLayoutInflater();
                    View view = inflater.inflate(R.layout.calendar_dialog_color, null);
                    builder.setView(view);
                    //Butons
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    // The OK button does nothing more, because each swatch tap applies its colour
                    // at once; closing the dialog only hides it.
                    AlertDialog alertDialog = builder.create();
                    red = view.findViewById(R.id.calendar_img_red);
                    pink = view.findViewById(R.id.calendar_img_pink);
                    orange = view.findViewById(R.id.calendar_img_orange);
                    amber = view.findViewById(R.id.calendar_img_amber);
                    yellow = view.findViewById(R.id.calendar_img_yellow);
                    green = view.findViewById(R.id.calendar_img_green);
                    blue = view.findViewById(R.id.calendar_img_blue);
                    teal = view.findViewById(R.id.calendar_img_teal);
                    grey = view.findViewById(R.id.calendar_img_grey);
                    // Each opening of the picker starts from the current colour, with its swatch
                    // ticked. resetSrcImg also repaints the bars from colorString.
                    resetSrcImg();
                    // Yellow is left out of the tick loop: it shares amber's hex, so amber's
                    // swatch gets the tick for that value.
                    ImageView[] swatches = {red, pink, orange, amber, green, blue, teal, grey};
                    String[] hexes = {"#F44336", "#F06292", "#FF9800", "#FFC107", "#4CAF50", "#2196F3", "#009688", "#9E9E9E"};
                    for (int i = 0; i < swatches.length; i++) {
                        if (hexes[i].equals(colorString)) swatches[i].setImageResource(R.drawable.ic_done_white_24dp);
                    }
                    // Every swatch handler follows the same steps: set colorString, clear all
                    // ticks and repaint the bars through resetSrcImg, update the label, then tick
                    // itself. The order matters, because resetSrcImg reads colorString and clears
                    // every tick.
                    red.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            colorString = "#F44336";
                            resetSrcImg();
                            setTextColor(colorString);
                            red.setImageResource(R.drawable.ic_done_white_24dp);
                        }
                    });
                    pink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            colorString = "#F06292";
                            resetSrcImg();
                            setTextColor(colorString);
                            pink.setImageResource(R.drawable.ic_done_white_24dp);
                        }
                    });
                    orange.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            colorString = "#FF9800";
                            resetSrcImg();
                            setTextColor(colorString);
                            orange.setImageResource(R.drawable.ic_done_white_24dp);
                        }
                    });
                    amber.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            colorString = "#FFC107";
                            resetSrcImg();
                            setTextColor(colorString);
                            amber.setImageResource(R.drawable.ic_done_white_24dp);
                        }
                    });
                    yellow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            colorString = "#FFC107";
                            resetSrcImg();
                            setTextColor(colorString);
                            yellow.setImageResource(R.drawable.ic_done_white_24dp);
                        }
                    });
                    green.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            colorString = "#4CAF50";
                            resetSrcImg();
                            setTextColor(colorString);
                            green.setImageResource(R.drawable.ic_done_white_24dp);
                        }
                    });
                    blue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            colorString = "#2196F3";
                            resetSrcImg();
                            setTextColor(colorString);
                            blue.setImageResource(R.drawable.ic_done_white_24dp);
                        }
                    });
                    teal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            colorString = "#009688";
                            resetSrcImg();
                            setTextColor(colorString);
                            teal.setImageResource(R.drawable.ic_done_white_24dp);
                        }
                    });
                    grey.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            colorString = "#9E9E9E";
                            resetSrcImg();
                            setTextColor(colorString);
                            grey.setImageResource(R.drawable.ic_done_white_24dp);
                        }
                    });

                    //ProChecker
                    SharedPreferences prefData = getSharedPreferences("PRO_VERSION", 0);
                    // Here a missing key defaults to "null", which also counts as not pro. The
                    // seven swatches other than red and green are dimmed to 0.2 alpha and their
                    // colour listeners are replaced, so a tap opens ProDialog instead of changing
                    // colour.
                    String Pro = prefData.getString("pros", "null");
                    if (!Pro.equals("true")) {
                        pink.setAlpha((float) 0.2);
                        orange.setAlpha((float) 0.2);
                        amber.setAlpha((float) 0.2);
                        yellow.setAlpha((float) 0.2);
                        blue.setAlpha((float) 0.2);
                        teal.setAlpha((float) 0.2);
                        grey.setAlpha((float) 0.2);
                        pink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProDialog();
                            }
                        });
                        orange.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProDialog();
                            }
                        });
                        amber.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProDialog();
                            }
                        });
                        yellow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProDialog();
                            }
                        });
                        blue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProDialog();
                            }
                        });
                        teal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProDialog();
                            }
                        });
                        grey.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProDialog();
                            }
                        });
                    }

                    // Shown only after all listeners are attached, including the pro replacements.
                    alertDialog.show();
                }
            });

            hourEdt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // calcolo data e ora corrente
                    final Calendar cal = Calendar.getInstance();
                    // The start picker opens at the current time. Its callback then opens the end
                    // picker, so one tap on the field sets both ends.
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);

                    TimePickerDialog statTime = new TimePickerDialog(
                            CalendarNewWorkout.this,
                            R.style.CalendarDatePicker,
                            new TimePickerDialog.OnTimeSetListener() {
                                public void onTimeSet(
                                        TimePicker view,
                                        final int hourFrom,
                                        final int minuteFrom) {
                                    // Start in minutes since midnight, for example 18:05 gives
                                    // 18*60+5 = 1085.
                                    FromInt = (hourFrom * 60) + minuteFrom;
                                    // This string is not zero-padded, so 9:05 becomes "9:5"; the
                                    // padded form is built separately for hourStringEdt.
                                    hourFromString = "" + hourFrom + ":" + minuteFrom;


                                    // Ora fine corso
                                    TimePickerDialog endTime = new TimePickerDialog(
                                            CalendarNewWorkout.this,
                                            R.style.CalendarDatePicker,
                                            new TimePickerDialog.OnTimeSetListener() {
                                                public void onTimeSet(
                                                        TimePicker view,
                                                        int hourTo, int minuteTo) {
                                                    // End in minutes, in the same units as FromInt, so
                                                    // that ToInt - FromInt gives the duration; for
                                                    // example 19:35 gives 1175, a duration of 90.
                                                    ToInt = (hourTo * 60) + minuteTo;
                                                    hourToString = "" + hourTo + ":" + minuteTo;

                                                    // Zero-padded range, for example 9:05 to 10:30 gives
                                                    // "09:05 - 10:30". This is the exact form
                                                    // convertHour splits on "-" and ":".
                                                    hourStringEdt = String.format(Locale.getDefault(), "%02d:%02d", hourFrom, minuteFrom) + " - " + String.format(Locale.getDefault(), "%02d:%02d", hourTo, minuteTo);
                                                    hourEdt.setText(convertHour(hourStringEdt, calendarShared));
                                                }

                                            }, hourFrom + 1, minuteFrom, am_pm);
                                    // The end picker starts one hour after the chosen start, at
                                    // the same minute.
                                    endTime.setTitle("To");
                                    endTime.show();

                                }
                            }, hour, minute, am_pm);
                    // The start picker is shown first; the end picker appears only after a start
                    // time is confirmed.
                    statTime.setTitle("From");
                    statTime.show();
                }
            });

            findViewById(R.id.calendar_new_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Refreshes dayString from the day spinner now, so the path follows the
                    // current selection.
                    dayStringSpinner();
                    // With no range picked in create mode both values are 0, so the duration is 0,
                    // the error dialog below appears and nothing is written.
                    durationInt = ToInt - FromInt;

                    // push().getKey() only generates a unique child key on the client and writes
                    // nothing. In update mode the key is replaced by the stored one, so the entry
                    // keeps its identity when it moves.
                    String key = mDatabase.child("user-calendar").child(getUid())
                            .child(weekString)
                            .child(dayString).push().getKey();

                    if (getIntent().getStringExtra(UPDATE) != null) {
                        if (getIntent().getStringExtra(UPDATE).equals("true")) {
                            // keyUpdate must be non-null here, because it becomes a child path
                            // segment for both the delete and the writes.
                            key = keyUpdate;

                            //If is UPDATE and is OLD Minutes, Duration doesn't change.
                            if (hourStringEdt.equals(hours)) {
                                // The pickers were not used, so FromInt and ToInt are still 0. The
                                // stored values restore them: for example marginTop "570" and
                                // duration "60" give 570 to 630. Both extras must be numeric
                                // strings.
                                durationInt = Integer.parseInt(duration);
                                FromInt = Integer.parseInt(marginTop);
                                ToInt = FromInt + durationInt;
                            }

                        }
                    }

                    // setError only marks the field and does not stop the handler; the non-empty
                    // check before the writes is what blocks the save.
                    if (activityEdt.getText().toString().equals(""))
                        activityEdt.setError(getString(R.string.calendar_new_required));

                    if (hourEdt.getText().toString().equals(""))
                        hourEdt.setError(getString(R.string.calendar_new_required));

                    // Both booleans are computed anyway, so the non-short-circuit | gives the same
                    // result as ||. Equal times, including the unpicked 0 to 0 case, get the same
                    // message as an end before the start.
                    boolean endBeforeStart = ToInt < FromInt;
                    boolean endEqualsStart = ToInt == FromInt;
                    if (endBeforeStart | endEqualsStart) {
                        new AlertDialog.Builder(CalendarNewWorkout.this)
                                .setMessage(getString(R.string.calendar_new_error_hour))
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                })
                                .show();
                    }

                    // Built from the week and day selected now, so changing either spinner in
                    // update mode makes the writes land at a new path, after the delete below.
                    DatabaseReference postRef = mDatabase.child("user-calendar").child(getUid())
                            .child(weekString)
                            .child(dayString)
                            .child(key);

                    // The write runs only when both required fields have text and the end is
                    // strictly after the start; otherwise the screen stays open with the marks or
                    // the dialog shown above.
                    if (!activityEdt.getText().toString().equals("") && !hourEdt.getText().toString().equals("")) {
                        if (ToInt > FromInt) {

                            //UPDATE
                            if (getIntent().getStringExtra(UPDATE) != null) {
                                if (getIntent().getStringExtra(UPDATE).equals("true")) {
                                    // The path contains the week and day, so the entry is removed
                                    // under the week and day it had when the screen opened
                                    // (weekSelection, dayOld) before being rewritten under the
                                    // current ones with the same key. When they are unchanged, the
                                    // writes that follow recreate it at the same path.
                                    mDatabase.child("user-calendar").child(getUid())
                                            .child("calendar-" + "ABCDEFGHILMN".charAt(weekSelection))
                                            .child(dayOld)
                                            .child(key).removeValue();
                                }
                            }


                            // Each child is written with its own setValue call, so these are
                            // separate writes, and a listener on the calendar can see the entry
                            // while it is only partly filled.
                            postRef.child("activity").setValue(activityEdt.getText().toString());
                            postRef.child("color").setValue(colorString);
                            // Minutes as a string, for example "90" for 18:05 to 19:35.
                            postRef.child("duration").setValue(String.valueOf(durationInt));
                            // Start in minutes since midnight as a string; update mode later reads
                            // it back through the TOP extra.
                            postRef.child("minutes_top").setValue(String.valueOf(FromInt));
                            postRef.child("key").setValue(key);
                            // The spinner field here is the day spinner, so "day" stores its
                            // position, from "0" to "6", which update mode passes back through
                            // setSelection.
                            postRef.child("day").setValue(String.valueOf(spinner.getSelectedItemPosition()));
                            // The raw 24-hour form, not the displayed one, so convertHour can
                            // parse it again later.
                            postRef.child("hours").setValue(hourStringEdt);
                            postRef.child("note").setValue(noteEdt.getText().toString());
                            postRef.child("place").setValue(placeEdt.getText().toString());
                            // Whatever the workout list's holder put into the hidden workout-id
                            // field, and "" if no row set it.
                            postRef.child("workoutid").setValue(workoutId.getText().toString());
                            // Every entry this screen writes is marked as a workout.
                            postRef.child("type").setValue("workout");

                            SharedPreferences prefData3 = getSharedPreferences("PRO_VERSION", 0);
                            // Only the "pros" flag is read here. A "pros_sub"-only user therefore
                            // falls through to the ad branches, where mInterstitialAd is still
                            // null because no ad was loaded, and the screen just finishes.
                            String Pro = prefData3.getString("pros", "");

                            //ProChecker
                            if (Pro.equals("true")) {
                                // Finishing before startActivity is allowed; the new
                                // CalendarActivity is started from this activity's application
                                // context.
                                finish();
                                // UPDATE Intent CalendarActivity
                                if (getIntent().getStringExtra(UPDATE) != null) {
                                    if (getIntent().getStringExtra(UPDATE).equals("true")) {
                                        // After an edit, the calendar is opened again as a new
                                        // activity. The other two branches only finish the screen
                                        // and return to whatever lies beneath it.
                                        Intent myIntent = new Intent(getApplicationContext(), CalendarActivity.class);
                                        startActivity(myIntent);
                                    }
                                }
                                Toast.makeText(getApplicationContext(), getString(R.string.calendar_new_event_created), Toast.LENGTH_LONG).show();
                            } else if (mInterstitialAd != null) {
                                // The ad is shown over this activity and then finish is called
                                // straight away; the toast follows in both cases.
                                mInterstitialAd.show(CalendarNewWorkout.this);
                                finish();

                                Toast.makeText(getApplicationContext(), getString(R.string.calendar_new_event_created), Toast.LENGTH_LONG).show();
                            } else {
                                // Reached when the user is not pro and no interstitial has loaded
                                // or the load failed.
                                finish();

                                Toast.makeText(getApplicationContext(), getString(R.string.calendar_new_event_created), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                }
            });

            //QuickStart
            settings = getSharedPreferences(PREFS_NAME_CAL_NEW, 0);
            // The flag defaults to true, so the quickstart shows on the first save-capable open.
            // commit writes it synchronously so that it is cleared even if the activity ends at
            // once.
            if (settings.getBoolean("my_first_time_cal_new", true)) {
                Quickstart();

                // record that the quickstart has been shown
                settings.edit().putBoolean("my_first_time_cal_new", false).commit();
            }
        }

    }


    /**
     * Maps the day spinner's position from 0 to 6 onto the seven day node keys used in the
     * database path. Any other position, such as -1 when nothing is selected, leaves dayString
     * unchanged, so its previous value or its initial value is used.
     */
    private void dayStringSpinner(){
        // Reads the spinner field, which by now points at the day spinner, not the week spinner.
        int position = spinner.getSelectedItemPosition();
        if (position == 0) {
            dayString = "lunedi";
        }
        if (position == 1) {
            dayString = "martedi";
        }
        if (position == 2) {
            dayString = "mercoledi";
        }
        if (position == 3) {
            dayString = "giovedi";
        }
        if (position == 4) {
            dayString = "venerdi";
        }
        if (position == 5) {
            dayString = "sabato";
        }
        if (position == 6) {
            dayString = "domenica";
        }
    }

    /**
     * Called for display only, both when prefilling in update mode and after each pick; the saved
     * "hours" keeps the 24-hour input.
     */
    public String convertHour(String time, SharedPreferences shared){
        // Expects the "HH:MM - HH:MM" form built in the time pickers. It needs one "-" with a ":"
        // on each side and numeric hours, otherwise the split indexing or parseInt throws. Without
        // Hour12 the text comes back unchanged; with it each half gets its own suffix, for example
        // "11:05 - 15:30" becomes "11:05 AM - 3:30 PM".
        String mFrom = time.split("-")[0].trim().split(":")[0].trim();
        String mFrom2 = time.split("-")[0].trim().split(":")[1].trim();

        String mTo = time.split("-")[1].trim().split(":")[0].trim();
        String mTo2 = time.split("-")[1].trim().split(":")[1].trim();

        // The start hour as a number decides the first suffix; the end hour is parsed inline at
        // its suffix. For example "00:15 - 13:00" gives 0, so AM, and 13, so PM; changehour maps
        // them to "12" and "1", which gives "12:15 AM - 1:00 PM".
        int mFrom13 = Integer.parseInt(time.split("-")[0].trim().split(":")[0].trim());
        if (shared.getBoolean("Hour12", false)){
            String mFromA =  changehour(mFrom);
            String mToB =  changehour(mTo);
            // The minute parts mFrom2 and mTo2 are copied as they are, so the zero padding from
            // the picker format stays, as in "9:05 AM".
            time = mFromA + ":" + mFrom2 + (mFrom13 >= 12 ? " PM" : " AM") + " - " + mToB + ":" + mTo2 + (Integer.parseInt(mTo) >= 12 ? " PM" : " AM");
        }

        return time;
    }

    /**
     * Maps the hour strings "13" to "24" onto "1" to "12" and midnight "00" onto "12". Any other
     * string, such as "09", is returned as is.
     */
    private String changehour(String time){
        // A string switch matches on exact text, so "0" and "00" are treated differently; only the
        // two-digit forms produced by the %02d format are mapped.
        switch (time) {
            case "00":
                time = "12";
                break;
            case "13":
                time = "1";
                break;
            case "14":
                time = "2";
                break;
            case "15":
                time = "3";
                break;
            case "16":
                time = "4";
                break;
            case "17":
                time = "5";
                break;
            case "18":
                time = "6";
                break;
            case "19":
                time = "7";
                break;
            case "20":
                time = "8";
                break;
            case "21":
                time = "9";
                break;
            case "22":
                time = "10";
                break;
            case "23":
                time = "11";
                break;
            case "24":
                time = "12";
                break;
        }
        return time;
    }

    /**
     * Sets the colour label from a hex string. A value matching none of the cases leaves the label
     * as it was, and "#FFC107" matches both the amber check and the yellow check, so the later
     * yellow label is the one that stays.
     */
    private void setTextColor(String color){
        //Color Text
        if (color.equals("#F44336")) { //Red
            colorEdt.setText(getString(R.string.color_red));
        }
        if (color.equals("#F06292")) { //Pink
            colorEdt.setText(getString(R.string.color_pink));
        }
        if (color.equals("#FF9800")) { //Orange
            colorEdt.setText(getString(R.string.color_orange));
        }
        if (color.equals("#FFC107")) { //Amber
            colorEdt.setText(getString(R.string.color_amber));
        }
        if (color.equals("#FFC107")) { //Yellow
            colorEdt.setText(getString(R.string.color_yellow));
        }
        if (color.equals("#4CAF50")) { //Green
            colorEdt.setText(getString(R.string.color_green));
        }
        if (color.equals("#2196F3")) { //blue
            colorEdt.setText(getString(R.string.color_blue));
        }
        if (color.equals("#009688")) { //teal
            colorEdt.setText(getString(R.string.color_teal));
        }
        if (color.equals("#9E9E9E")) { //grey
            colorEdt.setText(getString(R.string.color_grey));
        }

    }

    /**
     * Clears the tick on all nine swatches, then repaints both toolbars and the status bar from
     * colorString. It assumes the colour dialog has already assigned the swatch fields; before
     * that they are null.
     */
    private void resetSrcImg() {
        red.setImageDrawable(null);
        pink.setImageDrawable(null);
        orange.setImageDrawable(null);
        amber.setImageDrawable(null);
        yellow.setImageDrawable(null);
        green.setImageDrawable(null);
        blue.setImageDrawable(null);
        teal.setImageDrawable(null);
        grey.setImageDrawable(null);

        // Repainting here is how the bars preview a swatch tap, since the handlers update
        // colorString just before calling this.
        toolbar.setBackgroundColor(Color.parseColor(colorString));
        toolbar2.setBackgroundColor(Color.parseColor(colorString));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(colorString));
        }

    }

    /**
     * Returns null when nobody is signed in. onCreate checks for null before any database path is
     * built from it.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser() != null ? FirebaseAuth.getInstance().getCurrentUser().getUid() : null;
    }

    /**
     * Asks before leaving, because nothing is saved until the save button writes. "No" keeps the
     * screen open; "yes" closes it.
     */
    @Override
    public void onBackPressed() {
        //Dialog if exit without saving
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.exit_no_saving))
                .setMessage(getString(R.string.exit_no_saving_description))


                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs the standard back handling, which finishes the activity, and then
                        // in update mode opens the calendar again, as a successful pro save does.
                        CalendarNewWorkout.super.onBackPressed();

                        // UPDATE Intent CalendarActivity
                        if (getIntent().getStringExtra(UPDATE) != null) {
                            if (getIntent().getStringExtra(UPDATE).equals("true")) {
                                Intent myIntent = new Intent(getApplicationContext(), CalendarActivity.class);
                                startActivity(myIntent);
                            }
                        }
                    }
                }).create().show();
    }

    private void Quickstart(){

        // Centres a zero-size rectangle on the display, so the single tap target is drawn around
        // the middle of the screen rather than around a view.
        final Display display = this.getWindowManager().getDefaultDisplay();
        Rect target = new Rect(0, 0, 0, 0);
        target.offset(display.getWidth() / 2, display.getHeight() / 2);

        // A sequence with one target, id 1; it runs once, guarded by the first-run flag in
        // onCreate.
        new TapTargetSequence(this)
                .targets(
                        TapTarget.forBounds(target, getResources().getString(R.string.quickstart_cal_new_title), getResources().getString(R.string.quickstart_cal_new_description))
                                .icon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_done_white_24dp))
                                .id(1)
                )
                .listener(new TapTargetSequence.Listener() {
                    // This listener will tell us when interesting(tm) events happen in regards
                    // to the sequence
                    @Override
                    public void onSequenceFinish() {
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                        String t = String.valueOf(lastTarget.id());
                        if (t.equals("2")) {

                        }
                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {
                    }
                }).start();
    }

    @Override
    public void onDestroy() {
        // The ad view exists only for users who are not pro, so it is destroyed only when it was
        // created.
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Detaches the value listener added in chooseWorkout, so it stops toggling the empty-state
        // layout once the activity is destroyed.
        if (scheduledListener != null) {
            scheduledRef.removeEventListener(scheduledListener);
        }
    }

    /**
     * Offered when a user who is not pro taps a locked swatch. OK opens the purchase screen but
     * leaves this one open underneath, and "no" just closes the dialog.
     */
    private void ProDialog(){
        final LovelyStandardDialog dialog = new LovelyStandardDialog(this, R.style.TintTheme);
        dialog
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorAccent)
                .setIcon(R.drawable.ic_euro_symbol_white_48dp)
                .setTitle(R.string.dialog_pro_required_title)
                .setMessage(R.string.dialog_pro_required_description)
                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myIntent = new Intent(getApplicationContext(), PurchaseActivity.class);
                        startActivity(myIntent);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setCancelable(false)
                .show();
    }

    /**
     * Used in update mode for users who are not pro. It cannot be cancelled, and both buttons
     * finish this activity, OK after opening the purchase screen, so editing cannot continue.
     */
    private void ProDialog2(){
        final LovelyStandardDialog dialog = new LovelyStandardDialog(this, R.style.TintTheme);
        dialog
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorAccent)
                .setIcon(R.drawable.ic_euro_symbol_white_48dp)
                .setTitle(R.string.dialog_pro_required_title)
                .setMessage(R.string.dialog_pro_required_description)
                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        Intent myIntent = new Intent(getApplicationContext(), PurchaseActivity.class);
                        startActivity(myIntent);
                    }
                })

                .setNegativeButton(android.R.string.no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Builds the workout list dialog that opens over the form. The dialog cannot be cancelled, and
     * its only button finishes the whole activity, so the user either picks through a row's holder
     * or leaves the screen.
     */
    private void chooseWorkout() {

        final AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        // Get the layout inflater
        LayoutInflater inflater2 = getLayoutInflater();
        View view2 = inflater2.inflate(R.layout.calendar_dialog_workout, null);
        builder2.setView(view2);
        //Butons
        builder2.setNegativeButton(getString(R.string.annulla), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        // With cancelling disabled, back or an outside tap cannot close the dialog, so the form
        // stays unreachable until the holder or the cancel button acts.
        builder2.setCancelable(false);
        final AlertDialog alertDialog2 = builder2.create();

        RecyclerView mRecycler;
        mRecycler = view2.findViewById(R.id.exercise_recycler);
        mRecycler.setHasFixedSize(true);
        LinearLayoutManager mLinearManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mLinearManager);

        final LinearLayout retroLayout = view2.findViewById(R.id.body_general_retro_layout);
        ImageView workoutNew = view2.findViewById(R.id.body_general_retro_img);
        Picasso.with(this)
                .load(R.drawable.search_empy_flat)
                .into(workoutNew);
        mLinearManager.setReverseLayout(false);
        mLinearManager.setStackFromEnd(false);

        //Query
        scheduledRef = FirebaseDatabase.getInstance().getReference()
                .child("Exercises")
                .child("user_exercises")
                .child(getUid())
                .child("scheduled");
        // Watches the same scheduled node the adapter lists. The empty-state layout is shown when
        // the node has no value and hidden otherwise, since the adapter itself has no empty view.
        scheduledListener = scheduledRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Establish whether or not there are any children
                        if (snapshot.getValue() == null) {
                            // No children? Then the retro layout view needs to be shown
                            retroLayout.setVisibility(View.VISIBLE);
                        } else {
                            // There are children, so ensure that the retro layout is hidden
                            retroLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError firebaseError) {
                    }
                });
        // Lists every child of user_exercises/<uid>/scheduled as an ExerciseItem, with each
        // child's key taken from its database reference.
        FirebaseRecyclerAdapter<ExerciseItem, CalendarWorkoutNewHolder> mAdapter = new FirebaseRecyclerAdapter<ExerciseItem, CalendarWorkoutNewHolder>(ExerciseItem.class, R.layout.calendar_new_workout_item,
                CalendarWorkoutNewHolder.class, FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child("scheduled")) {
            @Override
            protected void populateViewHolder(CalendarWorkoutNewHolder viewHolder, final ExerciseItem model, int position) {
                //get Key
                final String postKey = getRef(position).getKey();
                // The holder gets the dialog, the title field and the workout-id field, along with
                // the row's key and the user id; this is how a chosen workout reaches the form
                // that the save reads.
                viewHolder.bindToPost(model, postKey, getUid(), alertDialog2, activityEdt, workoutId, CalendarNewWorkout.this, CalendarNewWorkout.this);

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the whole row opens that workout's detail screen with its key
                        // and title, without filling the form.
                        Intent intent = new Intent(getApplicationContext(), ExerciseSchedeDetail.class);
                        intent.putExtra("POSTKEY", postKey);
                        intent.putExtra("TITLE", model.title);
                        startActivity(intent);
                    }
                });
            }
        };
        mRecycler.setAdapter(mAdapter);
        // Shown after the adapter is attached; rows fill in as the database delivers the scheduled
        // items.
        alertDialog2.show();
    }
}
