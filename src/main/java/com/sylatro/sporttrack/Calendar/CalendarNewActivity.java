/*
 * Lets a signed-in user create or edit one calendar entry and writes it to Firebase Realtime
 * Database under user-calendar/<uid>/<week node>/<day node>/<key>. onCreate builds the form and
 * attaches listeners: a week spinner sets months, a day spinner is read through dayStringSpinner
 * into dayString, a color dialog sets colorString, and two chained time pickers set FromInt, ToInt
 * and hourStringEdt. The save click reads those fields, checks the inputs and writes each entry
 * field as its own child. Edit mode is chosen by the extra under the key UPDATE holding "true". In
 * that mode the form is prefilled from intent extras and the old node is removed before the new
 * write. Users without a pro flag get ads, a restricted palette and, when editing, a purchase
 * prompt that closes the activity.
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
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.Purchase.PurchaseActivity;
import com.sylatro.sporttrack.R;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Form state lives in fields because each listener callback writes its part and the save click
 * reads all of them later.
 */
public class CalendarNewActivity extends AppCompatActivity {

    /**
     * Intent extra names read in edit mode; a caller must put its values under these exact keys.
     */
    public static final String TITLE = "title";
    public static final String COLOR = "color";
    public static final String HOURS = "hours";
    public static final String NOTE = "note";
    public static final String PLACE = "place";
    public static final String KEY = "key";
    public static final String DAY = "day";
    /**
     * The extra key here is the literal string "false", and edit mode means that extra holds
     * "true"; the save and back handlers read the literal "false" directly, so renaming this
     * constant alone would not change them.
     */
    public static final String UPDATE = "false";
    public static final String DURATION = "duration";
    public static final String TOP = "top";
    public static final String EXERCISE = "exercise";
    /**
     * Hex color saved as the entry's "color"; the default is the value setTextColor labels
     * color_red, matching the label set during onCreate.
     */
    String colorString = "#F44336";
    /**
     * End minus start in minutes, written as "duration"; for 09:30 to 10:30 it is 630 - 570 = 60.
     */
    int durationInt;
    /**
     * Start and end as minutes since midnight, for example 9:30 gives 9 * 60 + 30 = 570; both stay
     * 0 until a time is picked, so an untouched new form fails the ToInt > FromInt check.
     */
    int FromInt, ToInt;
    /**
     * Day node name in the database path, refreshed from the day spinner by dayStringSpinner.
     */
    String dayString = "lunedi";
    SharedPreferences settings;
    /**
     * Preferences file that only holds the flag for showing the quickstart once.
     */
    final String PREFS_NAME_CAL_NEW = "MyPrefs_cal_new";
    private DatabaseReference mDatabase;
    /**
     * Unpadded start and end text such as "9:5", built alongside the padded hourStringEdt.
     */
    String hourFromString, hourToString;
    /**
     * Always 24-hour "HH:MM - HH:MM" and saved as "hours"; convertHour only changes what the hour
     * field displays.
     */
    private String hourStringEdt;
    EditText activityEdt, colorEdt, hourEdt, placeEdt, noteEdt, exerciseEdt;
    Spinner spinner;
    Toolbar toolbar, toolbar2;
    SharedPreferences calendarShared;
    ImageView red, pink, orange, amber, yellow, green, blue, teal, grey;
    /**
     * Passed as the is24HourView argument of both time pickers; becomes false when "Hour12" is
     * set.
     */
    private Boolean am_pm = true;
    /**
     * months names the week node and defaults to "calendar-A", matching week spinner position 0;
     * dayOld keeps the day node the entry had when opened, used to delete it on save.
     */
    private String
            months = "calendar-A",
            day,
            dayOld,
            title,
            color,
            hours,
            place,
            note,
            keyUpdate,
            duration,
            marginTop,
            exerciseStr;
    /**
     * Assigned only for free users, so it stays null for pro users; onDestroy checks for that.
     */
    AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private InterstitialAd interstitialAd;

    /**
     * Pro state is the string "true" under either key; any other value, including the "" default,
     * counts as a free user.
     */
    String pros, premium_sub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything after this point attaches the listeners; the save listener depends on state
        // the others leave in fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_new_activity);

        // With no signed-in user the layout shows but no listener is attached, so the form does
        // nothing.
        if (getUid() == null) {
            return;
        }

        //Shared Pro Version
        SharedPreferences proShared = getSharedPreferences("PRO_VERSION", 0);
        // Missing keys read as "", so a device with no stored purchase is treated as free.
        pros = proShared.getString("pros", "");
        premium_sub = proShared.getString("pros_sub", "");

        // Banner and interstitial ads load only when neither pro flag is "true".
        if(!pros.equals("true") && !premium_sub.equals("true")) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);

            AdRequest interstitialRequest = new AdRequest.Builder().build();
            // Loading is asynchronous; until onAdLoaded runs, or after a failure, mInterstitialAd
            // is null and the save handler skips showing it.
            InterstitialAd.load(CalendarNewActivity.this, getString(R.string.adMob_calendar_interstitial),
                    interstitialRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            mInterstitialAd = null;
                        }
                    });
        }

        //Shared Preferences
        calendarShared = getSharedPreferences("CalendarShared", 0);
        // Index of the week chosen elsewhere; used both to preselect the week spinner and, in edit
        // mode, to build the node the old entry is deleted from.
        int weekSelection = calendarShared.getInt("WeekSelection",0);
        // When "Hour12" is true the pickers use 12-hour mode and convertHour appends AM/PM to the
        // shown times.
        boolean status24 = calendarShared.getBoolean("Hour12", false);
        if (status24) { am_pm = false; }

        // Root reference; every read and write path in this class is built from it.
        mDatabase = FirebaseDatabase.getInstance().getReference();
        toolbar = findViewById(R.id.toolbar);
        toolbar2 = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        toolbar.setSubtitleTextColor(0xFFFFFFFF);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        // The toolbar arrow goes through onBackPressed, so it shows the same leave-without-saving
        // prompt as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //EDIT TEXT
        activityEdt = findViewById(R.id.calendar_new_activity);
        colorEdt = findViewById(R.id.calendar_new_color);
        hourEdt = findViewById(R.id.calendar_new_hour);
        placeEdt = findViewById(R.id.calendar_new_place);
        noteEdt = findViewById(R.id.calendar_new_note);
        exerciseEdt = findViewById(R.id.calendar_new_exercise);

        //SPINNER WEEK
        Spinner spinner2 = findViewById(R.id.calendar_new_week);
        // Twelve labels, "week 1" to "week 12"; list index equals the position the listener below
        // maps to a node name.
        List<String> list1 = new ArrayList<String>();
        list1.add(getString(R.string.week) + " 1");
        list1.add(getString(R.string.week) + " 2");
        list1.add(getString(R.string.week) + " 3");
        list1.add(getString(R.string.week) + " 4");
        list1.add(getString(R.string.week) + " 5");
        list1.add(getString(R.string.week) + " 6");
        list1.add(getString(R.string.week) + " 7");
        list1.add(getString(R.string.week) + " 8");
        list1.add(getString(R.string.week) + " 9");
        list1.add(getString(R.string.week) + " 10");
        list1.add(getString(R.string.week) + " 11");
        list1.add(getString(R.string.week) + " 12");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.result_spinner_item, list1);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(dataAdapter);
        spinner2.setSelection(weekSelection);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {

                // Position to node mapping; letters skip J and K, so position 9 gives
                // "calendar-L", in the same order as the "ABCDEFGHILMN" string used when deleting
                // in edit mode.
                if (position == 0) { months = "calendar-A"; }
                if (position == 1) { months = "calendar-B"; }
                if (position == 2) { months = "calendar-C"; }
                if (position == 3) { months = "calendar-D"; }
                if (position == 4) { months = "calendar-E"; }
                if (position == 5) { months = "calendar-F"; }
                if (position == 6) { months = "calendar-G"; }
                if (position == 7) { months = "calendar-H"; }
                if (position == 8) { months = "calendar-I"; }
                if (position == 9) { months = "calendar-L"; }
                if (position == 10) { months = "calendar-M"; }
                if (position == 11) { months = "calendar-N"; }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //RESET COLOR
        toolbar.setBackgroundColor(Color.parseColor(colorString));
        // Applies the default color to both toolbars; edit mode later repaints them with the
        // entry's own color.
        toolbar2.setBackgroundColor(Color.parseColor(colorString));
        // Window.setStatusBarColor exists only from API 21, so older devices keep their status bar
        // color.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(colorString));
        }
        // Label for the default color; setTextColor changes it whenever colorString changes.
        colorEdt.setText(getString(R.string.color_red));

        //SPINNER DAY
        spinner = findViewById(R.id.calendar_new_day);
        // Seven day labels; the selected index is saved as "day", parsed back from the DAY extra,
        // and mapped to a node name by dayStringSpinner.
        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.lunedi));
        list.add(getString(R.string.martedi));
        list.add(getString(R.string.mercoledi));
        list.add(getString(R.string.giovedi));
        list.add(getString(R.string.venerdi));
        list.add(getString(R.string.sabato));
        list.add(getString(R.string.domenica));
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, R.layout.result_spinner_item, list);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter1);

        //UPDATE SCHEDA E MOSTRO I DATI SULLA VIEW
        if (getIntent().getStringExtra(UPDATE) != null && getIntent().getStringExtra(UPDATE).equals("true")) {
            // ProDialog2 cannot be cancelled and both its buttons finish the activity, so free
            // users cannot complete an edit; the prefill below still runs behind the dialog.
            if(!pros.equals("true") && !premium_sub.equals("true")) { ProDialog2(); }

            //GET DATA INTENT
            day = getIntent().getStringExtra(DAY);
            // DAY holds a day index such as "2", while DURATION and TOP hold minute counts as
            // decimal strings, parsed on save when the time is left unchanged.
            title = getIntent().getStringExtra(TITLE);
            color = getIntent().getStringExtra(COLOR);
            hours = getIntent().getStringExtra(HOURS);
            // Starting hourStringEdt equal to the stored hours lets the save handler detect, by
            // string equality, that no new time was picked.
            hourStringEdt = getIntent().getStringExtra(HOURS);
            place = getIntent().getStringExtra(PLACE);
            note = getIntent().getStringExtra(NOTE);
            keyUpdate = getIntent().getStringExtra(KEY);
            duration = getIntent().getStringExtra(DURATION);
            marginTop = getIntent().getStringExtra(TOP);
            exerciseStr = getIntent().getStringExtra(EXERCISE);

            //UI COLOR
            toolbar.setBackgroundColor(Color.parseColor(color));
            // Color.parseColor throws IllegalArgumentException on a malformed string, so the COLOR
            // extra must be a valid color.
            toolbar2.setBackgroundColor(Color.parseColor(color));
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(color));
            }
            setTextColor(color);
            // Keeping colorString equal to the stored color means saving without opening the color
            // dialog keeps the entry's color.
            colorString = color;


            //EDITTEXT
            if (title != null) {
                activityEdt.setText(title);
            }
            if (place != null) {
                placeEdt.setText(place);
            }
            if (note != null) {
                noteEdt.setText(note);
            }
            if (day != null) {
                // DAY must parse to an index from 0 to 6; a non-numeric value throws
                // NumberFormatException.
                spinner.setSelection(Integer.parseInt(day));
            }
            if (exerciseStr != null) {
                exerciseEdt.setText(exerciseStr);
            }
            if (hours != null) {
                // Only the displayed text is converted; the stored value stays in the 24-hour form
                // held in hourStringEdt.
                hourEdt.setText(convertHour(hours, calendarShared));
            }
            // dayOld records the node the entry lives under now, because the user may pick another
            // day before saving.
            dayStringSpinner();
            dayOld = dayString;
        }

        //BUTTON COLOR
        colorEdt.setOnClickListener(new View.OnClickListener() {
            // A new dialog is inflated on each click and the nine image fields are rebound to its
            // views; resetSrcImg depends on that binding.
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(CalendarNewActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.calendar_dialog_color,null);
                dialog.setView(dialogView);
                // The empty handler only closes the dialog, since each swatch tap has already
                // applied its color.
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alertDialog = dialog.create();
                red = dialogView.findViewById(R.id.calendar_img_red);
                pink = dialogView.findViewById(R.id.calendar_img_pink);
                orange = dialogView.findViewById(R.id.calendar_img_orange);
                amber = dialogView.findViewById(R.id.calendar_img_amber);
                yellow = dialogView.findViewById(R.id.calendar_img_yellow);
                green = dialogView.findViewById(R.id.calendar_img_green);
                blue = dialogView.findViewById(R.id.calendar_img_blue);
                teal = dialogView.findViewById(R.id.calendar_img_teal);
                grey = dialogView.findViewById(R.id.calendar_img_grey);
                // Each time the dialog opens, the current choice is ticked.
                resetSrcImg();
                // Any colorString not listed, including the default, falls to the final else and
                // ticks red.
                if (colorString.equals("#F06292")) { pink.setImageResource(R.drawable.ic_done_white_24dp); }
                else if (colorString.equals("#FF9800")) { orange.setImageResource(R.drawable.ic_done_white_24dp); }
                else if (colorString.equals("#FFC107")) { amber.setImageResource(R.drawable.ic_done_white_24dp); }
                else if (colorString.equals("#4CAF50")) { green.setImageResource(R.drawable.ic_done_white_24dp); }
                else if (colorString.equals("#2196F3")) { blue.setImageResource(R.drawable.ic_done_white_24dp); }
                else if (colorString.equals("#009688")) { teal.setImageResource(R.drawable.ic_done_white_24dp); }
                else if (colorString.equals("#9E9E9E")) { grey.setImageResource(R.drawable.ic_done_white_24dp); }
                else { red.setImageResource(R.drawable.ic_done_white_24dp); }

                // colorString is set before resetSrcImg because that method repaints the toolbars
                // and status bar from colorString.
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

                //   GET PREFERENCES PRO SUBSCRIPTION
                SharedPreferences settings = getSharedPreferences("PRO_VERSION", 0);
                // This local settings shadows the field of the same name; "pros" is read again
                // with a "null" default, while premium_sub comes from the field set in onCreate.
                String pros = settings.getString("pros", "null");
                if(!pros.equals("true")&&!premium_sub.equals("true")) {

                    // Free users see every swatch except red and green dimmed to 0.2 alpha.
                    pink.setAlpha(0.2f);
                    orange.setAlpha(0.2f);
                    amber.setAlpha(0.2f);
                    yellow.setAlpha(0.2f);
                    blue.setAlpha(0.2f);
                    teal.setAlpha(0.2f);
                    grey.setAlpha(0.2f);
                    // A view holds one click listener, so these calls replace the color handlers
                    // set above with the purchase prompt; red and green keep working.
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

                // Listeners and alpha are set before show, so the dialog opens already in its
                // final state.
                alertDialog.show();
            }
        });

        //BUTTON HOUR
        hourEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The From picker opens at the current time; the To picker is opened only from its
                // callback, so a cancelled From leaves the old values in place.
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(CalendarNewActivity.this, R.style.CalendarDatePicker,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, final int selectedHourFrom, final int selectedMinuteFrom) {
                                // For 18:45 this gives 18 * 60 + 45 = 1125.
                                FromInt = selectedHourFrom * 60 + selectedMinuteFrom;
                                hourFromString = selectedHourFrom + ":" + selectedMinuteFrom;

                                TimePickerDialog timePickerDialog = new TimePickerDialog(CalendarNewActivity.this, R.style.CalendarDatePicker,
                                        new TimePickerDialog.OnTimeSetListener() {
                                            @Override
                                            public void onTimeSet(TimePicker view, int selectedHourTo, int selectedMinuteTo) {

                                                // The end time is captured only here, so FromInt and
                                                // ToInt change together whenever both pickers are
                                                // confirmed.
                                                ToInt = selectedHourTo * 60 + selectedMinuteTo;
                                                hourToString = selectedHourTo + ":" + selectedMinuteTo;

                                                // Zero padding gives "09:05 - 10:30" rather than
                                                // "9:5 - 10:30"; convertHour and changehour's cases
                                                // such as "00" and "13" expect that padded form.
                                                hourStringEdt = String.format(Locale.getDefault(),"%02d:%02d",selectedHourFrom,selectedMinuteFrom)
                                                        +" - "+
                                                        String.format(Locale.getDefault(),"%02d:%02d",selectedHourTo,selectedMinuteTo);
                                                // The To picker opens one hour after the chosen
                                                // start, so a start of 9:30 presets 10:30.
                                                hourEdt.setText(convertHour(hourStringEdt,calendarShared));
                                            }
                                        }, selectedHourFrom + 1, selectedMinuteFrom, am_pm);
                                timePickerDialog.setTitle("To");
                                timePickerDialog.show();
                            }
                        }, hour, minute, am_pm);
                timePickerDialog.setTitle("From");
                timePickerDialog.show();
            }
        });
        //BUTTON SAVE
        findViewById(R.id.calendar_new_save).setOnClickListener(new View.OnClickListener() {
            // Validation, key choice and the database write all happen here, using the state the
            // other listeners left behind.
            @Override
            public void onClick(View view) {

                //WRITE TO DATABASE
                dayStringSpinner();
                // Computed before the edit-mode branch, which may replace it with the stored
                // duration.
                durationInt = ToInt - FromInt;

                // push() generates a fresh unique child key on the client; in edit mode it is
                // thrown away in favour of keyUpdate.
                String key = mDatabase.child("user-calendar").child(getUid()).child(months).child(dayString).push().getKey();

                if (getIntent().getStringExtra("false") != null && getIntent().getStringExtra("false").equals("true")) {
                    key = keyUpdate;

                    // When no new time was picked, FromInt and ToInt are still 0, so they are
                    // rebuilt from the extras: TOP "570" and DURATION "60" give FromInt 570 and
                    // ToInt 630. Missing extras throw NumberFormatException.
                    if(hourStringEdt.equals(hours)){
                        durationInt = Integer.parseInt(duration);
                        FromInt = Integer.parseInt(marginTop);
                        ToInt = durationInt + FromInt;
                    }
                }

                // setError only marks the field; the write itself is blocked by the combined check
                // further down.
                if(activityEdt.getText().toString().equals("")){
                    activityEdt.setError(getString(R.string.calendar_new_required));
                }

                if(hourEdt.getText().toString().equals("")){
                    hourEdt.setError(getString(R.string.calendar_new_required));
                }

                // The single bar is a non-short-circuit OR on two booleans, so this is ToInt <=
                // FromInt; the dialog only informs, and the later ToInt > FromInt check skips the
                // write.
                if (ToInt < FromInt | ToInt == FromInt) {
                    new AlertDialog.Builder(CalendarNewActivity.this)
                            .setMessage(getString(R.string.calendar_new_error_hour))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }

                // The path is built after key is final, so in edit mode it points at the entry's
                // existing key under the currently selected week and day.
                DatabaseReference currentCalendarDB = mDatabase.child("user-calendar").child(getUid()).child(months).child(dayString).child(key);

                // Writing needs a title, an hour text and an end strictly after the start; ranges
                // that cross midnight, such as 23:00 to 01:00, never pass.
                if(!activityEdt.getText().toString().equals("") && !hourEdt.getText().toString().equals("") && ToInt>FromInt){
                    if (getIntent().getStringExtra("false") != null && getIntent().getStringExtra("false").equals("true")) {
                        // In edit mode, the old node under dayOld is removed before writing under
                        // the current day with the same key. This stops a moved entry from being
                        // left behind. The removal uses the week the calendar showed (weekSelection).
                        mDatabase.child("user-calendar").child(getUid()).child("calendar-" + "ABCDEFGHILMN".charAt(weekSelection)).child(dayOld).child(key).removeValue();
                    }
                    // Each field is written by its own setValue call, so the entry's children are
                    // written as separate operations.
                    currentCalendarDB.child("activity").setValue(activityEdt.getText().toString());
                    currentCalendarDB.child("color").setValue(colorString);
                    // Duration and start are stored as decimal strings such as "60" and "570", the
                    // same form parsed from the DURATION and TOP extras.
                    currentCalendarDB.child("duration").setValue(String.valueOf(durationInt));
                    currentCalendarDB.child("minutes_top").setValue(String.valueOf(FromInt));
                    currentCalendarDB.child("key").setValue(key);
                    // The day is stored as the spinner index, for example "4", not as the node
                    // name in the path.
                    currentCalendarDB.child("day").setValue(String.valueOf(spinner.getSelectedItemPosition()));
                    currentCalendarDB.child("hours").setValue(hourStringEdt);
                    currentCalendarDB.child("note").setValue(noteEdt.getText().toString());
                    currentCalendarDB.child("place").setValue(placeEdt.getText().toString());
                    currentCalendarDB.child("exercise").setValue(exerciseEdt.getText().toString());

                    // For free users the interstitial shows only if it has loaded, and the
                    // activity finishes either way.
                    if (!pros.equals("true") && !premium_sub.equals("true")) {
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(CalendarNewActivity.this);
                        }

                        finish();
                        Toast.makeText(getApplicationContext(), getString(R.string.calendar_new_event_created), Toast.LENGTH_LONG).show();

                    } else {
                        // Pro users editing an entry are sent to CalendarActivity after this one
                        // finishes; in new mode the activity just finishes.
                        finish();

                        if (getIntent().getStringExtra("false") != null && getIntent().getStringExtra("false").equals("true")) {
                            Intent intent = new Intent(getApplicationContext(), CalendarActivity.class);
                            startActivity (intent);
                        }
                        Toast.makeText(getApplicationContext(), getString(R.string.calendar_new_event_created), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        //QUICK START
        settings = getSharedPreferences(PREFS_NAME_CAL_NEW, 0);
        // The quickstart shows once; commit writes the false flag synchronously so it holds on the
        // next launch.
        if (settings.getBoolean("my_first_time_cal_new", true)) {
            Quickstart();
            settings.edit().putBoolean("my_first_time_cal_new", false).commit();
        }
    }

    private void dayStringSpinner() {
        // Maps index 0 to 6 onto the day node names; any other value, such as -1 for no selection,
        // leaves dayString as it was.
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
     * Expects "H:M - H:M". Input without "-" or ":" throws ArrayIndexOutOfBoundsException, and a
     * non-numeric hour throws NumberFormatException. Unchanged unless "Hour12" is set; then each
     * half gets its own suffix, for example "11:05 - 14:30" becomes "11:05 AM - 2:30 PM".
     */
    public String convertHour(String string, SharedPreferences calendarShared) {
        String from1 = string.split("-")[0].trim().split(":")[0].trim();
        String from2 = string.split("-")[0].trim().split(":")[1].trim();
        String to1 = string.split("-")[1].trim().split(":")[0].trim();
        String to2 = string.split("-")[1].trim().split(":")[1].trim();

        // Only the start hour decides the first suffix and only to1 the second, so "00:15 - 13:00"
        // becomes "12:15 AM - 1:00 PM".
        int orario = Integer.parseInt(string.split("-")[0].trim().split(":")[0].trim());
        String hourString = string;
        if (calendarShared.getBoolean("Hour12", false)){
            hourString = changehour(from1)+":"+from2+(orario >= 12 ? " PM" : " AM")+" - "+changehour(to1)+":"+to2+(Integer.parseInt(to1) >= 12 ? " PM" : " AM");
        }
        return hourString;
    }
    /**
     * Maps "13" to "24" onto "1" to "12" and midnight "00" onto "12". Any other string, including
     * zero-padded morning hours, is returned as given.
     */
    private String changehour(String hour) {
        // Cases compare the whole string, so "1" and "01" both fall through unchanged.
        switch (hour) {
            case "00":
                hour = "12";
                break;

            case "13":
                hour = "1";
                break;

            case "14":
                hour = "2";
                break;

            case "15":
                hour = "3";
                break;

            case "16":
                hour = "4";
                break;

            case "17":
                hour = "5";
                break;

            case "18":
                hour = "6";
                break;

            case "19":
                hour = "7";
                break;

            case "20":
                hour = "8";
                break;

            case "21":
                hour = "9";
                break;

            case "22":
                hour = "10";
                break;

            case "23":
                hour = "11";
                break;

            case "24":
                hour = "12";
                break;
        }
        return hour;
    }

    private void setTextColor(String colorString) {
        // Separate ifs rather than else-if, so when several values match, the last matching branch
        // sets the label; an unlisted hex leaves it unchanged.
        if (colorString.equals("#F44336")) {
            colorEdt.setText(getString(R.string.color_red));
        }
        if (colorString.equals("#F06292")) {
            colorEdt.setText(getString(R.string.color_pink));
        }
        if (colorString.equals("#FF9800")) {
            colorEdt.setText(getString(R.string.color_orange));
        }
        if (colorString.equals("#FFC107")) {
            colorEdt.setText(getString(R.string.color_amber));
        }
        if (colorString.equals("#FFC107")) {
            colorEdt.setText(getString(R.string.color_yellow));
        }
        if (colorString.equals("#4CAF50")) {
            colorEdt.setText(getString(R.string.color_green));
        }
        if (colorString.equals("#2196F3")) {
            colorEdt.setText(getString(R.string.color_blue));
        }
        if (colorString.equals("#009688")) {
            colorEdt.setText(getString(R.string.color_teal));
        }
        if (colorString.equals("#9E9E9E")) {
            colorEdt.setText(getString(R.string.color_grey));
        }
    }

    private void resetSrcImg() {
        // Needs the nine image fields bound by the color dialog; calling it before that dialog has
        // opened throws NullPointerException.
        red.setImageDrawable(null);
        pink.setImageDrawable(null);
        orange.setImageDrawable(null);
        amber.setImageDrawable(null);
        yellow.setImageDrawable(null);
        green.setImageDrawable(null);
        blue.setImageDrawable(null);
        teal.setImageDrawable(null);
        grey.setImageDrawable(null);

        // Every swatch tap ends here, so the toolbars and status bar always show the latest
        // colorString.
        toolbar.setBackgroundColor(Color.parseColor(colorString));
        toolbar2.setBackgroundColor(Color.parseColor(colorString));
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(colorString));
        }
    }

    public String getUid() {
        // null when no user is signed in
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            return null;
        }
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Override
    public void onBackPressed() {
        // Choosing yes calls the default back handling, which finishes the activity; in edit mode
        // CalendarActivity is then started again.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.exit_no_saving))
                .setMessage(getString(R.string.exit_no_saving_description))
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        CalendarNewActivity.super.onBackPressed();

                        if (getIntent().getStringExtra("false") != null && getIntent().getStringExtra("false").equals("true")) {
                            Intent intent = new Intent(getApplicationContext(), CalendarActivity.class);
                            startActivity (intent);
                        }
                    }
                }).create().show();
    }

    //QUICKSTART
    private void Quickstart() {
        //QUICK START--------------------------------------------------------
        Display display = getWindowManager().getDefaultDisplay();
        // A zero-size Rect moved to the screen center gives one target point; the sequence has a
        // single target with id 1.
        Rect point = new Rect(0,0,0,0);
        point.offset(display.getWidth() /2, display.getHeight() /2);

        new TapTargetSequence(this)
                .targets(TapTarget.forBounds(point, getResources().getString(R.string.quickstart_cal_new_title),
                        getResources().getString(R.string.quickstart_cal_new_description))
                        .icon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_done_white_24dp))
                        .id(1))

                .listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceFinish() {
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                        // The only id in the sequence is 1, so this branch is not entered for the
                        // target defined above.
                        final String idString = String.valueOf(lastTarget.id());
                        if(idString.equals("2")) {
                        }
                    }
                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {
                    }
                }).start();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // For pro users mAdView was never assigned, so this check avoids calling destroy on null.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    private void ProDialog() {
        // Leaves the activity open: OK starts PurchaseActivity on top, and the negative button
        // only closes the dialog.
        new LovelyStandardDialog(this, R.style.TintTheme)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorAccent)
                .setIcon(R.drawable.ic_euro_symbol_white_48dp)
                .setTitle(R.string.dialog_pro_required_title)
                .setMessage(R.string.dialog_pro_required_description)
                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    public void onClick(View v) {

                        Intent intent = new Intent(getApplicationContext(), PurchaseActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setCancelable(false)
                .show();
    }

    private void ProDialog2() {
        // Cannot be cancelled, and both buttons finish the activity, so the user leaves the edit
        // either way; OK also opens PurchaseActivity.
        new LovelyStandardDialog(this, R.style.TintTheme)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorAccent)
                .setIcon(R.drawable.ic_euro_symbol_white_48dp)
                .setTitle(R.string.dialog_pro_required_title)
                .setMessage(R.string.dialog_pro_required_description)

                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                        Intent intent = new Intent(getApplicationContext(), PurchaseActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.no, new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
