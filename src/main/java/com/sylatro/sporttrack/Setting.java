/*
 * Builds the settings screen. It applies any saved language before inflating the layout, then
 * wires each row to a local SharedPreferences file, to the signed-in user's node in the Firebase
 * Realtime Database, or to another screen or link. Most rows open a dialog whose controls read
 * their stored value once and write back on each user click. Saving the notification dialog also
 * re-registers weekly alarms through forday. The colour picker shares colorString and colorInt
 * with ChangeColorString, and the swatch fields with resetSrcImg, so those helpers only work after
 * the dialog has assigned them. Language and colour changes take effect by relaunching the app
 * through its launch intent.
 */
package com.sylatro.sporttrack;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Account.Immagine_rotonda_picasso;
import com.sylatro.sporttrack.Purchase.PurchaseActivity;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Dialog widgets are kept as fields so helpers such as setNotification and resetSrcImg can reach
 * them; each time a dialog opens, the fields are reassigned to that dialog's new views.
 */
public class Setting extends AppCompatActivity {
    /**
     * Day checkboxes of the notification dialog. They are null until that dialog first opens and
     * are reassigned on each opening, so setNotification must only run after the assignments in
     * that click handler.
     */
    CheckBox lun, mar, mer, gio, ven, sab, dom;
    //Notifiche
    Switch notification_switch, advice_switch, nutrition_switch, last_switch;
    /**
     * One AlarmManager handle used by the save handler and by forday; each of them fetches it
     * again before use, so onCreate never has to set it.
     */
    AlarmManager amLUN;
    /**
     * Editor on the SETTING_NOTIFICATION file, created once in onCreate and kept for the
     * activity's life. The time picker, the master switch and the day boxes all queue their
     * changes on it and flush them with apply or commit.
     */
    SharedPreferences.Editor notification_shared;
    //Settings
    SharedPreferences setting_shared;
    /**
     * Root reference of the Realtime Database; every write in this screen builds a path such as
     * user-profile, the uid, Setting and a leaf node from it.
     */
    DatabaseReference mDatabase;
    //LANGUAGE
    SharedPreferences.Editor languages;
    RelativeLayout translate_rlt;
    //Color
    CircleImageView color_img;
    /**
     * Editor for SETTING_LAST, where the "last" flag is stored as the string "true" or "false"
     * rather than as a boolean.
     */
    SharedPreferences.Editor last_shared;
    LinearLayout color_layout;
    ImageView red, pink, orange, amber, yellow, green, blue, teal, grey;
    /**
     * Resource id of the colour drawn as the profile circle's placeholder. ChangeColorString
     * replaces it only for the nine known swatch strings, so any other string leaves the previous
     * id in place.
     */
    int colorInt = R.color.colorPrimary;
    /**
     * Colour string that the picker saves on OK. Each dialog opening overwrites this starting
     * value with the saved one before any tap can use it.
     */
    String colorString = "#F44336";
    //Profile
    Switch profile_height_switch, profile_weight_switch, profile_record_switch, profile_daily_switch, profile_result_switch, profile_friend_switch;
    /**
     * PROFILE_SETTING file holding the string flags advice, nutrition and follow_friend, and the
     * cover_color string.
     */
    SharedPreferences profile_shared;
    //Bonus
    FirebaseUser user;
    //Int
    int REQUEST_INVITE = 1;

    /**
     * Sets up every row in one pass. The locale must be applied before setContentView because
     * layout strings are resolved at inflation; the other steps only need the views to exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "default", which is also the fallback when nothing is saved, keeps the device locale.
        // Any other value is a code written by the language dialog: for example "it" becomes new
        // Locale("it") and replaces the configuration locale used by this activity's resources.
        SharedPreferences pref = getSharedPreferences("SETTING_LANGUAGE", Context.MODE_PRIVATE);
        String language_locale = pref.getString("language", "default");
        if (!language_locale.equals("default")) {
            Locale locale = new Locale(language_locale);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        }
        setContentView(R.layout.setting_activity);
        //Config Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.grey_800));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.grey_800));
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_back_grey));
        // The toolbar's back arrow behaves the same as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mDatabase = FirebaseDatabase.getInstance().getReference();
        profile_shared = getSharedPreferences("PROFILE_SETTING", Context.MODE_PRIVATE);
        setting_shared = getSharedPreferences("SETTING", Context.MODE_PRIVATE);
        color_img = (CircleImageView) findViewById(R.id.setting_profile_color_image);
        color_layout = (LinearLayout) findViewById(R.id.setting_profile_color);
        translate_rlt = (RelativeLayout) findViewById(R.id.setting_translate);
        translate_rlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://translate.example/project"));
                startActivity(i);
            }
        });
        // Cached for the feedback row. getUid looks the user up again each time instead of using
        // this field.
        user = FirebaseAuth.getInstance().getCurrentUser();

        //Ultime Attivita' SharedPreferance
        last_shared = getSharedPreferences("SETTING_LAST", Context.MODE_PRIVATE).edit();
        last_switch = findViewById(R.id.setting_last_switch);
        // The switches use click listeners, not checked-change listeners, so the setChecked calls
        // that restore state do not write anything back. Only a user tap stores a value.
        last_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (last_switch.isChecked()) {
                    last_shared.putString("last", "true");
                    last_shared.apply();
                } else {
                    last_shared.putString("last", "false");
                    last_shared.apply();
                }
            }
        });
        //DataIntake
        advice_switch = findViewById(R.id.setting_advice_switch);
        // Stored as a string flag. A missing key reads as "true" below, so the switch starts on
        // when nothing has been saved.
        advice_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advice_switch.isChecked()) {
                    profile_shared.edit().putString("advice", "true").apply();
                } else {
                    profile_shared.edit().putString("advice", "false").apply();
                }
            }
        });
        String adv = profile_shared.getString("advice", "true");
        if (adv.equals("true")) {
            advice_switch.setChecked(true);
        } else {
            advice_switch.setChecked(false);
        }
        //Nutrition
        String get = getResources().getConfiguration().locale.getCountry();
        // Country codes are two letters, so contains works as an equality test here; only these
        // eight countries show the nutrition row. In every other case nutrition_switch is never
        // looked up and stays null.
        if (get.contains("IT") || get.contains("DE") || get.contains("ES") || get.contains("FR") || get.contains("AT") || get.contains("BE") || get.contains("NL") || get.contains("CZ")) {
            nutrition_switch = findViewById(R.id.setting_nutrition_switch);
            nutrition_switch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nutrition_switch.isChecked()) {
                        profile_shared.edit().putString("nutrition", "true").apply();
                    } else {
                        profile_shared.edit().putString("nutrition", "false").apply();
                    }
                }
            });
            // A missing "nutrition" key counts as "true", so the switch starts on.
            String show = profile_shared.getString("nutrition", "true");
            if (show.equals("true")) {
                nutrition_switch.setChecked(true);
            } else {
                nutrition_switch.setChecked(false);
            }
        } else {
            findViewById(R.id.setting_nutrition_layout).setVisibility(View.GONE);
        }

        //Support Beta
        findViewById(R.id.setting_support_beta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/apps/testing/com.sylatro.sporttrack"));
                startActivity(i);
            }
        });

        //Stato ultime attivita'
        SharedPreferences pref1 = getSharedPreferences("SETTING_LAST", Context.MODE_PRIVATE);
        // Read after the listener is attached; that is fine because setChecked does not fire a
        // click listener. A missing key shows the switch as on.
        String last_string = pref1.getString("last", "true");
        last_switch.setChecked(last_string.equals("true"));

        // Created here, before any dialog can open, because the notification dialog's handlers and
        // setNotification all write through this shared editor.
        notification_shared = getSharedPreferences("SETTING_NOTIFICATION", Context.MODE_PRIVATE).edit();
        //Bottone Lingua
        findViewById(R.id.setting_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this
                );
                View mConfirmView = getLayoutInflater().inflate(R.layout.setting_language, null);
                builder.setView(mConfirmView);
                final AlertDialog showWork = builder.create();
                showWork.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                //Spinner
                final Spinner spinnerCustom = (Spinner) mConfirmView.findViewById(R.id.setting_spinner_lang);
                List<String> languages = new ArrayList<>();
                // The order of this list must match the code-to-position mapping below (1 English,
                // 2 Italian, 3 French, 4 Spanish) and the name-to-code mapping in the listener.
                languages.add("Choose Language");
                languages.add("English");
                languages.add("Italian");
                languages.add("French");
                languages.add("Spanish");
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(Setting.this, android.R.layout.simple_spinner_item, languages);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerCustom.setAdapter(dataAdapter);
                // Carico lingua salvata
                SharedPreferences pref = getSharedPreferences("SETTING_LANGUAGE", Context.MODE_PRIVATE);
                // Maps a saved code to a spinner position; "choose", "default" or any unknown
                // value stays at position 0. For example, "fr" gives position 3, which is
                // "French".
                String state = pref.getString("language", "choose");
                int a = 0;
                if (state.equals("en"))
                    a = 1;
                if (state.equals("it"))
                    a = 2;
                if (state.equals("fr"))
                    a = 3;
                if (state.equals("es"))
                    a = 4;
                // The selection is set before the listener is attached, but a Spinner still
                // reports its selection once it is laid out. A saved language may therefore be
                // written again with the same code, which changes nothing.
                spinnerCustom.setSelection(a);
                spinnerCustom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Display names are turned into locale codes before saving. The first item,
                        // "Choose Language", saves nothing.
                        if (position == 0) return;
                        // Each branch turns the display name into the code that onCreate passes to
                        // Locale; for example, "Spanish" becomes "es".
                        String seleziona = parent.getItemAtPosition(position).toString();
                        if (seleziona.equals("Italian")) {
                            seleziona = "it";
                        }
                        if (seleziona.equals("English")) {
                            seleziona = "en";
                        }
                        if (seleziona.equals("French")) {
                            seleziona = "fr";
                        }
                        if (seleziona.equals("Spanish")) {
                            seleziona = "es";
                        }
                        if (seleziona.equals("German")) {
                            seleziona = "de";
                        }
                        // A fresh editor is taken for each pick, and apply writes the code
                        // asynchronously.
                        Setting.this.languages = getSharedPreferences("SETTING_LANGUAGE", Context.MODE_PRIVATE).edit();
                        Setting.this.languages.putString("language", seleziona);
                        Setting.this.languages.apply();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                //OK BUTTON
                mConfirmView.findViewById(R.id.setting_language_positive).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Relaunches the app's own launch activity with FLAG_ACTIVITY_CLEAR_TOP so
                        // screens are rebuilt, and this activity's onCreate applies the saved
                        // locale.
                        Intent i = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        showWork.dismiss();
                    }
                });
                mConfirmView.findViewById(R.id.setting_language_negative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showWork.dismiss();
                    }
                });
                showWork.show();
            }
        });
        // Notification dialog: master switch, seven weekday boxes and a time field. Alarms are
        // only rebuilt when Save is pressed.
        findViewById(R.id.setting_notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this
                );
                View mConfirmView = getLayoutInflater().inflate(R.layout.setting_notification_dialog, null);
                builder.setView(mConfirmView);
                //Switch
                notification_switch = mConfirmView.findViewById(R.id.set_notification_switch);
                //CheckBox
                lun = (CheckBox) mConfirmView.findViewById(R.id.set_notif_lun);
                mar = (CheckBox) mConfirmView.findViewById(R.id.set_notif_mar);
                mer = (CheckBox) mConfirmView.findViewById(R.id.set_notif_mer);
                gio = (CheckBox) mConfirmView.findViewById(R.id.set_notif_gio);
                ven = (CheckBox) mConfirmView.findViewById(R.id.set_notif_ven);
                sab = (CheckBox) mConfirmView.findViewById(R.id.set_notif_sab);
                dom = (CheckBox) mConfirmView.findViewById(R.id.set_notif_dom);
                final EditText hourEdt = (EditText) mConfirmView.findViewById(R.id.setting_noti_hour);
                SharedPreferences sharedPreferences = getSharedPreferences("SETTING_NOTIFICATION", Context.MODE_PRIVATE);
                // Shows the saved time, defaulting to 20:30. The parts are stored without padding,
                // so a saved 7:05 appears as "7:5".
                hourEdt.setText(sharedPreferences.getString("hour", "20") + ":" + sharedPreferences.getString("minutes", "30"));
                // Not cancelable, so back or an outside tap does not close it; the Save button's
                // handler, which rebuilds the alarms, is what dismisses it.
                builder.setCancelable(false);
                // create alert dialog
                final AlertDialog showWork = builder.create();
                showWork.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                hourEdt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens at the current clock time, not at the saved time.
                        Calendar mcurrentTime = Calendar.getInstance();
                        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                        int minute = mcurrentTime.get(Calendar.MINUTE);
                        TimePickerDialog mTimePicker = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                // The picked time is stored as soon as it is chosen, before Save.
                                // The hour and minute are kept as plain decimal strings, which
                                // forday later parses.
                                hourEdt.setText(selectedHour + ":" + selectedMinute);
                                notification_shared.putString("hour", String.valueOf(selectedHour));
                                notification_shared.putString("minutes", String.valueOf(selectedMinute));
                                notification_shared.apply();
                                Toast.makeText(getApplicationContext(), selectedHour + ":" + selectedMinute, Toast.LENGTH_LONG).show();
                            }
                        }, hour, minute, true);//Yes 24 hour time
                        mTimePicker.setTitle("Select Time");
                        mTimePicker.show();
                    }
                });
                // Binds the master switch and the day boxes to the shared editor and restores
                // their saved state; each of those writes is committed at once.
                setNotification();
                //OK BUTTON
                mConfirmView.findViewById(R.id.setting_notification_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences sharedPreferences = getSharedPreferences("SETTING_NOTIFICATION", Context.MODE_PRIVATE);
                        // An absent "notifi" reads as "true" here, matching setNotification, which
                        // shows the switch as on by default.
                        String notifiche = sharedPreferences.getString("notifi", "true");
                        // A PendingIntent is matched by request code and intent. Codes 1 to 7 are
                        // the same codes forday uses for Calendar day numbers, so cancelling these
                        // seven removes every alarm forday can set. The variable names do not
                        // follow the days: pendingIntentLUN has code 1, which forday uses for
                        // Sunday.
                        Intent intent = new Intent(Setting.this, AlarmReceiver.class);
                        final PendingIntent pendingIntentLUN = PendingIntent.getBroadcast(Setting.this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        final PendingIntent pendingIntentMAR = PendingIntent.getBroadcast(Setting.this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        final PendingIntent pendingIntentMER = PendingIntent.getBroadcast(Setting.this, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        final PendingIntent pendingIntentGIO = PendingIntent.getBroadcast(Setting.this, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        final PendingIntent pendingIntentVEN = PendingIntent.getBroadcast(Setting.this, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        final PendingIntent pendingIntentSAB = PendingIntent.getBroadcast(Setting.this, 6, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        final PendingIntent pendingIntentDOM = PendingIntent.getBroadcast(Setting.this, 7, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        amLUN = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        //Annullo allarme
                        amLUN.cancel(pendingIntentLUN);
                        amLUN.cancel(pendingIntentMAR);
                        amLUN.cancel(pendingIntentMER);
                        amLUN.cancel(pendingIntentGIO);
                        amLUN.cancel(pendingIntentVEN);
                        amLUN.cancel(pendingIntentSAB);
                        amLUN.cancel(pendingIntentDOM);
                        // Each checked day gets its own weekly alarm while notifications are on.
                        // The argument is the Calendar day constant (SUNDAY 1, MONDAY 2 … SATURDAY
                        // 7), so "lun" passes 2 and "dom" passes 1. A missing day key counts as
                        // checked.
                        if (sharedPreferences.getBoolean("lun", true) && notifiche.equals("true")) {
                            forday(2);
                        }
                        if (sharedPreferences.getBoolean("mar", true) && notifiche.equals("true")) {
                            forday(3);
                        }
                        if (sharedPreferences.getBoolean("mer", true) && notifiche.equals("true")) {
                            forday(4);
                        }
                        if (sharedPreferences.getBoolean("gio", true) && notifiche.equals("true")) {
                            forday(5);
                        }
                        if (sharedPreferences.getBoolean("ven", true) && notifiche.equals("true")) {
                            forday(6);
                        }
                        if (sharedPreferences.getBoolean("sab", true) && notifiche.equals("true")) {
                            forday(7);
                        }
                        if (sharedPreferences.getBoolean("dom", true) && notifiche.equals("true")) {
                            forday(1);
                        }
                        showWork.dismiss();
                    }
                });
                showWork.show();
            }
        });
        // Binds the rows that only open links, screens or dialogs.
        OtherSetting();
        //BUY
        findViewById(R.id.setting_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PurchaseActivity.class);
                startActivity(intent);
            }
        });
/////////////////////////////////COLOR////////////////////////////////////////////////////////////////
        FirebaseDatabase.getInstance().getReference().child("user-profile").child(getUid()).child("Setting").child("Profile-Permission").child("follow_friend").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                System.out.println(snapshot.getValue());
                if (snapshot.getValue() != null) {
                    if (snapshot.getValue().equals("true")) {
                        profile_shared.edit().putString("follow_friend", "true").apply();
                    } else {
                        profile_shared.edit().putString("follow_friend", "false").apply();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Colour picker dialog. Swatch taps only change colorString; the value is stored only when
        // OK is pressed.
        color_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder build = new AlertDialog.Builder(Setting.this);
                View customLayout = getLayoutInflater().inflate(R.layout.calendar_dialog_color, null);
                build.setView(customLayout);
                build.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //Database Change
                        mDatabase.child("user-profile").child(getUid()).child("Setting").child("Profile-Color").child("cover_color").setValue(colorString);
                        //Color Change
                        ChangeColorString(colorString);
                        profile_shared.edit().putString("cover_color", String.valueOf(colorString)).apply();
                        // The circle shows the colorInt colour through the placeholder, shaped by
                        // the Immagine_rotonda_picasso transform.
                        Picasso.with(getApplication())
                                .load("www.google.it")
                                .placeholder(colorInt)
                                .transform(new Immagine_rotonda_picasso())
                                .into(color_img);
                        // Offers a restart so other screens pick up the new colour. The negative
                        // button only closes the prompt, and the colour stays saved.
                        new LovelyStandardDialog(Setting.this)
                                .setTopColorRes(R.color.colorPrimary)
                                .setButtonsColorRes(R.color.colorPrimary)
                                .setIcon(R.drawable.ic_exit_white_60)
                                .setTitle(R.string.restartapp)
                                .setMessage(R.string.restartapp_description)
                                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = getBaseContext().getPackageManager()
                                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null)
                                .show();
                    }
                });
                build.setNegativeButton(R.string.annulla, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                });
                final AlertDialog dialog = build.create();
                // The swatch fields point at this dialog's views; resetSrcImg and the database
                // callback below use them.
                red = (ImageView) customLayout.findViewById(R.id.calendar_img_red);
                pink = (ImageView) customLayout.findViewById(R.id.calendar_img_pink);
                orange = (ImageView) customLayout.findViewById(R.id.calendar_img_orange);
                amber = (ImageView) customLayout.findViewById(R.id.calendar_img_amber);
                yellow = (ImageView) customLayout.findViewById(R.id.calendar_img_yellow);
                green = (ImageView) customLayout.findViewById(R.id.calendar_img_green);
                blue = (ImageView) customLayout.findViewById(R.id.calendar_img_blue);
                teal = (ImageView) customLayout.findViewById(R.id.calendar_img_teal);
                grey = (ImageView) customLayout.findViewById(R.id.calendar_img_grey);
                // Reset on every dialog open to the locally saved colour (red if none); the saved
                // colour read below replaces it, so OK without tapping a swatch keeps the saved colour.
                colorString = profile_shared.getString("cover_color", "#bef44336");

                // Asynchronous read. When it arrives it replaces colorString with the stored value
                // and marks the matching swatch. A missing node keeps the local value and marks no
                // swatch.
                FirebaseDatabase.getInstance().getReference().child("user-profile").child(getUid()).child("Setting").child("Profile-Color").child("cover_color").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.getValue() != null) {
                            colorString = String.valueOf(snapshot.getValue());
                            // All marks are cleared first so that only the matching swatch shows
                            // the check; a string that matches none of the nine leaves every
                            // swatch unmarked.
                            resetSrcImg();
                            if (String.valueOf(snapshot.getValue()).equals("#bef44336"))
                                red.setImageResource(R.drawable.ic_done_white_24dp);
                            if (String.valueOf(snapshot.getValue()).equals("#bef06292"))
                                pink.setImageResource(R.drawable.ic_done_white_24dp);
                            if (String.valueOf(snapshot.getValue()).equals("#beff9800"))
                                orange.setImageResource(R.drawable.ic_done_white_24dp);
                            if (String.valueOf(snapshot.getValue()).equals("#beffc107"))
                                amber.setImageResource(R.drawable.ic_done_white_24dp);
                            if (String.valueOf(snapshot.getValue()).equals("#beffeb3b"))
                                yellow.setImageResource(R.drawable.ic_done_white_24dp);
                            if (String.valueOf(snapshot.getValue()).equals("#be4caf50"))
                                green.setImageResource(R.drawable.ic_done_white_24dp);
                            if (String.valueOf(snapshot.getValue()).equals("#be2196f3"))
                                blue.setImageResource(R.drawable.ic_done_white_24dp);
                            if (String.valueOf(snapshot.getValue()).equals("#be009688"))
                                teal.setImageResource(R.drawable.ic_done_white_24dp);
                            if (String.valueOf(snapshot.getValue()).equals("#be9e9e9e"))
                                grey.setImageResource(R.drawable.ic_done_white_24dp);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                // Each swatch sets the string OK will save and moves the check mark onto itself.
                // The strings must match those in ChangeColorString and in the callback above.
                red.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#bef44336";
                        resetSrcImg();
                        red.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                pink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#bef06292";
                        resetSrcImg();
                        pink.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                orange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#beff9800";
                        resetSrcImg();
                        orange.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                amber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#beffc107";
                        resetSrcImg();
                        amber.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                yellow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#beffeb3b";
                        resetSrcImg();
                        yellow.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                green.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#be4caf50";
                        resetSrcImg();
                        green.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                blue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#be2196f3";
                        resetSrcImg();
                        blue.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                teal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#be009688";
                        resetSrcImg();
                        teal.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                grey.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#be9e9e9e";
                        resetSrcImg();
                        grey.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                // Either "pros" or "pros_sub" being "true" unlocks every colour. Otherwise only
                // red and green stay usable, and the other seven are dimmed to 20% opacity.
                SharedPreferences pref = getSharedPreferences("PRO_VERSION", Context.MODE_PRIVATE);
                String pro = pref.getString("pros", "");
                String prosub = pref.getString("pros_sub", "");
                if (!pro.equals("true") && !prosub.equals("true")) {
                    pink.setAlpha(.2f);
                    orange.setAlpha(0.2f);
                    amber.setAlpha(0.2f);
                    yellow.setAlpha(0.2f);
                    blue.setAlpha(0.2f);
                    teal.setAlpha(0.2f);
                    grey.setAlpha(0.2f);
                    // setOnClickListener replaces the selection listener set earlier, so for users
                    // without the flags these swatches open the purchase prompt instead of
                    // selecting a colour.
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
                // show alert dialog
                dialog.show();
            }

        });
        // When the screen opens, sets colorInt and the profile circle from the stored colour. With
        // no stored value, the circle keeps whatever the layout gives it.
        FirebaseDatabase.getInstance().getReference().child("user-profile").child(getUid()).child("Setting").child("Profile-Color").child("cover_color").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.getValue() != null) {
                    ChangeColorString(String.valueOf(snapshot.getValue()));
                    Picasso.with(getApplication())
                            .load("www.google.it")
                            .placeholder(colorInt)
                            .transform(new Immagine_rotonda_picasso())
                            .into(color_img);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
///////////////////////////////////////////////////////////////////////////////////////////////
        findViewById(R.id.setting_unit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SharedPreferences unit_intake = getSharedPreferences("UNIT", Context.MODE_PRIVATE);
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this
                );
                View dialog = LayoutInflater.from(Setting.this).inflate(R.layout.setting_unit_dialog, null);
                builder.setView(dialog);
                AlertDialog alert = builder.create();
                alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Spinner spinnerWeight = dialog.findViewById(R.id.setting_unit_weight_spinner);
                List<String> weight = new ArrayList<>();
                weight.add("kg");
                weight.add("lb");
                weight.add("oz");
                ArrayAdapter<String> w = new ArrayAdapter<>(Setting.this, android.R.layout.simple_spinner_item, weight);
                w.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerWeight.setAdapter(w);
                // Position follows the list order: "lb" gives 1, "oz" gives 2, and "kg" or any
                // other value gives 0.
                int a = 0;
                if (unit_intake.getString("unitWeight", "kg").equals("lb"))
                    a = 1;
                if (unit_intake.getString("unitWeight", "kg").equals("oz"))
                    a = 2;
                spinnerWeight.setSelection(a);
                // Saves the picked unit locally and under Setting/Unit/weight. Because a Spinner
                // reports its selection once it is laid out, opening the dialog can write the
                // current unit again.
                spinnerWeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String seleziona = parent.getItemAtPosition(position).toString();
                        unit_intake.edit().putString("unitWeight", seleziona).apply();
                        mDatabase.child("user-profile").child(getUid()).child("Setting").child("Unit").child("weight").setValue(seleziona);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                ///
                Spinner spinnerMeasure = dialog.findViewById(R.id.setting_unit_height_spinner);
                List<String> measure = new ArrayList<>();
                measure.add("cm");
                measure.add("m");
                measure.add("in");
                measure.add("ft");
                ArrayAdapter<String> m = new ArrayAdapter<>(Setting.this, android.R.layout.simple_spinner_item, measure);
                m.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerMeasure.setAdapter(m);
                // Same mapping for height: "m" gives 1, "in" gives 2, "ft" gives 3, and "cm" or
                // any other value gives 0.
                int b = 0;
                if (unit_intake.getString("unitHeight", "cm").equals("m"))
                    b = 1;
                if (unit_intake.getString("unitHeight", "cm").equals("in"))
                    b = 2;
                if (unit_intake.getString("unitHeight", "cm").equals("ft"))
                    b = 3;
                spinnerMeasure.setSelection(b);
                spinnerMeasure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String seleziona = parent.getItemAtPosition(position).toString();
                        unit_intake.edit().putString("unitHeight", seleziona).apply();
                        // Same double write as for weight, under Setting/Unit/height.
                        mDatabase.child("user-profile").child(getUid()).child("Setting").child("Unit").child("height").setValue(seleziona);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                dialog.findViewById(R.id.setting_unit_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                alert.show();
            }
        });
        ///Change Card
        findViewById(R.id.setting_card_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this
                );
                View mConfirmView = getLayoutInflater().inflate(R.layout.setting_card_home_popup, null);
                builder.setView(mConfirmView);
                final AlertDialog setting_card = builder.create();
                setting_card.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ///Switch findviewbyid
                Switch daily_switch = (Switch) mConfirmView.findViewById(R.id.setting_card_home_training);
                Switch weight_switch = (Switch) mConfirmView.findViewById(R.id.setting_card_home_weight);
                Switch measure_switch = (Switch) mConfirmView.findViewById(R.id.setting_card_home_body);
                Switch spec_switch = (Switch) mConfirmView.findViewById(R.id.setting_card_home_activity);
                Switch plan_switch = (Switch) mConfirmView.findViewById(R.id.setting_card_home_plan);
                Switch record_switch = (Switch) mConfirmView.findViewById(R.id.setting_card_home_record);
                //OnClickSwitch
                weight_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (weight_switch.isChecked()) {
                            setting_shared.edit().putBoolean("weight", true).apply();
                        } else {
                            setting_shared.edit().putBoolean("weight", false).apply();
                        }
                    }
                });
                daily_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (daily_switch.isChecked()) {
                            setting_shared.edit().putBoolean("daily", true).apply();
                        } else {
                            setting_shared.edit().putBoolean("daily", false).apply();
                        }
                    }
                });
                measure_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (measure_switch.isChecked()) {
                            setting_shared.edit().putBoolean("body", true).apply();
                        } else {
                            setting_shared.edit().putBoolean("body", false).apply();
                        }
                    }
                });
                spec_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (spec_switch.isChecked()) {
                            setting_shared.edit().putBoolean("spec", true).apply();
                        } else {
                            setting_shared.edit().putBoolean("spec", false).apply();
                        }
                    }
                });
                plan_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (plan_switch.isChecked()) {
                            setting_shared.edit().putBoolean("plan", true).apply();
                        } else {
                            setting_shared.edit().putBoolean("plan", false).apply();
                        }
                    }
                });
                record_switch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (record_switch.isChecked()) {
                            setting_shared.edit().putBoolean("record", true).apply();
                        } else {
                            setting_shared.edit().putBoolean("record", false).apply();
                        }
                    }
                });
                // Restored after the listeners are attached; that is fine because setChecked does
                // not fire a click listener.
                daily_switch.setChecked(setting_shared.getBoolean("daily", true));
                weight_switch.setChecked(setting_shared.getBoolean("weight", true));
                measure_switch.setChecked(setting_shared.getBoolean("body", true));
                spec_switch.setChecked(setting_shared.getBoolean("spec", true));
                plan_switch.setChecked(setting_shared.getBoolean("plan", true));
                record_switch.setChecked(setting_shared.getBoolean("record", true));
                //OK BUTTON
                mConfirmView.findViewById(R.id.setting_card_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setting_card.dismiss();
                    }
                });
                setting_card.show();
            }
        });
    }

    /**
     * Maps a stored colour string to a colour resource id; for example, "#be2196f3" sets
     * R.color.blue_500. The comparisons are exact and case-sensitive, and no match leaves colorInt
     * as it was, starting from R.color.colorPrimary.
     */
    private void ChangeColorString(String color) {
        if (color.equals("#bef44336"))
            colorInt = R.color.red_500;
        if (color.equals("#bef06292"))
            colorInt = R.color.pink_300;
        if (color.equals("#beff9800"))
            colorInt = R.color.orange_500;
        if (color.equals("#beffc107"))
            colorInt = R.color.amber_500;
        if (color.equals("#beffeb3b"))
            colorInt = R.color.yellow_500;
        if (color.equals("#be4caf50"))
            colorInt = R.color.green_500;
        if (color.equals("#be2196f3"))
            colorInt = R.color.blue_500;
        if (color.equals("#be009688"))
            colorInt = R.color.teal_500;
        if (color.equals("#be9e9e9e"))
            colorInt = R.color.grey_500;
    }

    /**
     * Removes the check mark from all nine swatches. It requires the colour dialog to have
     * assigned the swatch fields first.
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
    }

    /**
     * Purchase prompt for locked swatches. It is not cancelable, so the user must choose OK, which
     * opens PurchaseActivity, or the negative button, which only closes it.
     */
    private void ProDialog() {
        (new LovelyStandardDialog(Setting.this, R.style.TintTheme)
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
                .setCancelable(false)).show();
    }

    //////////////////
    public void forday(int day) {
        // Registers a weekly alarm for day, a Calendar.DAY_OF_WEEK value from 1 (Sunday) to 7
        // (Saturday), at the saved time, which defaults to 20:30.
        SharedPreferences sharedPreferences = getSharedPreferences("SETTING_NOTIFICATION", Context.MODE_PRIVATE);
        String hour_txt = sharedPreferences.getString("hour", "20");
        String minutes_txt = sharedPreferences.getString("minutes", "30");
        Calendar calendar = Calendar.getInstance();
        // Moves the date to that weekday within the current calendar week, whose first day follows
        // the default locale; seconds and milliseconds are kept from the current time.
        calendar.set(Calendar.DAY_OF_WEEK, day);
        // Parses the stored strings; the time picker stores plain numbers such as "7" and "5".
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour_txt));
        calendar.set(Calendar.MINUTE, Integer.parseInt(minutes_txt));
        // If the target time has already passed, it moves one week ahead. Example: it is Thursday
        // 10:00 and day is 2 (Monday); Monday 20:30 of this week is past, so the alarm starts next
        // Monday at 20:30. Later the same day, by contrast, stays today.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 7);
        }
        Intent intent = new Intent(this, AlarmReceiver.class);
        // The request code equals day, so rescheduling a day reuses one PendingIntent per weekday
        // through FLAG_UPDATE_CURRENT, and the save handler's cancel of codes 1 to 7 reaches it.
        PendingIntent pendingIntentLUN = PendingIntent.getBroadcast(this, day, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        amLUN = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; the alarm repeats every seven
        // times INTERVAL_DAY milliseconds.
        amLUN.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntentLUN);
    }

    ////////////////
    private void setNotification() {
        // Wires the master switch and day boxes to the shared editor, then restores their state
        // from the file. Each change is committed synchronously on the UI thread.
        notification_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The master switch only enables or disables the boxes. Their stored day flags are
                // not cleared, so turning it back on restores the same days.
                if (notification_switch.isChecked()) {
                    notification_shared.putString("notifi", "true");
                    notification_shared.commit();
                    lun.setEnabled(true);
                    mar.setEnabled(true);
                    mer.setEnabled(true);
                    gio.setEnabled(true);
                    ven.setEnabled(true);
                    sab.setEnabled(true);
                    dom.setEnabled(true);
                } else {
                    notification_shared.putString("notifi", "false");
                    notification_shared.commit();
                    lun.setEnabled(false);
                    mar.setEnabled(false);
                    mer.setEnabled(false);
                    gio.setEnabled(false);
                    ven.setEnabled(false);
                    sab.setEnabled(false);
                    dom.setEnabled(false);
                }
            }
        });
        // Reads the same SETTING_NOTIFICATION file that notification_shared writes to, so the
        // restore below sees every earlier change.
        final SharedPreferences sharedPreferences = getSharedPreferences("SETTING_NOTIFICATION", Context.MODE_PRIVATE);
        ///Lunedi
        lun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lun.isChecked()) {
                    notification_shared.putBoolean("lun", true);
                    notification_shared.commit();
                } else {
                    notification_shared.putBoolean("lun", false);
                    notification_shared.commit();
                }
            }
        });
        ///Martedi
        mar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mar.isChecked()) {
                    notification_shared.putBoolean("mar", true);
                    notification_shared.commit();
                } else {
                    notification_shared.putBoolean("mar", false);
                    notification_shared.commit();
                }
            }
        });
        ///Mercoledi
        mer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mer.isChecked()) {
                    notification_shared.putBoolean("mer", true);
                    notification_shared.commit();
                } else {
                    notification_shared.putBoolean("mer", false);
                    notification_shared.commit();
                }
            }
        });
        ///Giovedi
        gio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gio.isChecked()) {
                    notification_shared.putBoolean("gio", true);
                    notification_shared.commit();
                } else {
                    notification_shared.putBoolean("gio", false);
                    notification_shared.commit();
                }

            }
        });
        ///Venerdi
        ven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ven.isChecked()) {
                    notification_shared.putBoolean("ven", true);
                    notification_shared.commit();
                } else {
                    notification_shared.putBoolean("ven", false);
                    notification_shared.commit();
                }
            }
        });
        ///Sabato
        sab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sab.isChecked()) {
                    notification_shared.putBoolean("sab", true);
                    notification_shared.commit();
                } else {
                    notification_shared.putBoolean("sab", false);
                    notification_shared.commit();
                }
            }
        });
        ///Domenica
        dom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dom.isChecked()) {
                    notification_shared.putBoolean("dom", true);
                    notification_shared.commit();
                } else {
                    notification_shared.putBoolean("dom", false);
                    notification_shared.commit();
                }
            }
        });
        // A missing "notifi" counts as on. Only the exact string "false" disables the boxes below;
        // any other value leaves them enabled.
        String set_notifi = sharedPreferences.getString("notifi", "true");
        notification_switch.setChecked(set_notifi.equals("true"));
        //Checkbox
        lun.setChecked(sharedPreferences.getBoolean("lun", true));
        mar.setChecked(sharedPreferences.getBoolean("mar", true));
        mer.setChecked(sharedPreferences.getBoolean("mer", true));
        gio.setChecked(sharedPreferences.getBoolean("gio", true));
        ven.setChecked(sharedPreferences.getBoolean("ven", true));
        sab.setChecked(sharedPreferences.getBoolean("sab", true));
        dom.setChecked(sharedPreferences.getBoolean("dom", true));
        if (set_notifi.equals("false")) {
            lun.setEnabled(false);
            mar.setEnabled(false);
            mer.setEnabled(false);
            gio.setEnabled(false);
            ven.setEnabled(false);
            sab.setEnabled(false);
            dom.setEnabled(false);
        }
    }

    /**
     * Binds rows that only open links, other activities, a share sheet or a toast; none of them
     * reads or writes stored settings.
     */
    private void OtherSetting() {
        findViewById(R.id.setting_telegram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://chat.example/group"));
                startActivity(i);
            }
        });
        findViewById(R.id.setting_github).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SupportActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.setting_changelog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the change-log dialog each time the row is tapped.
                new ChangeLog(Setting.this).getLogDialog().show();
            }
        });
        findViewById(R.id.setting_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the store link as plain text through the system chooser, so the user picks
                // the app to share with.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Download SportTrack: Training Diary!!!");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.sylatro.sporttrack");
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });

        findViewById(R.id.setting_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads this app's own package info and shows its versionName in a toast.
                PackageInfo packageInfo = null;
                try {
                    packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String versionName = packageInfo.versionName;
                Toast.makeText(getApplicationContext(), "App Version: " + versionName, Toast.LENGTH_LONG).show();
            }
        });
        findViewById(R.id.setting_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/page"));
                startActivity(i);
            }
        });
        findViewById(R.id.setting_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.sylatro.sporttrack"));
                startActivity(i);
            }
        });
        findViewById(R.id.setting_support_dev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SupportDev.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.setting_dev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = getUid();
                String email = user.getEmail();
                // message/rfc822 narrows the chooser to mail apps, and the recipient and subject
                // are prefilled. If no app can handle it, startActivity throws
                // ActivityNotFoundException, which is caught and shown as a toast.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app-support.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "SportTrack - Feedback");
                try {
                    startActivity(Intent.createChooser(intent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(Setting.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens the screens for the development area and for referral offers; neither needs any
        // state from this activity.
        findViewById(R.id.setting_dev_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DevelopmentZone.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.setting_support_offer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ReferalActivity.class);
                startActivity(intent);
            }
        });
    }

    //Retrieve user ID
    public String getUid() {
        // Returns the uid of the currently signed-in Firebase user. getCurrentUser returns null
        // when nobody is signed in, so every database path built from this assumes a signed-in
        // user.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}
