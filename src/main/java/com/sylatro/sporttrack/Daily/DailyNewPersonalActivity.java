/*
 * Collects one personal daily training entry and writes it to the Firebase Realtime Database for
 * the signed-in user. The entry holds a typology, up to six titled value boxes, a note, calories,
 * a mood, a colour, a date and up to two tags. onCreate wires every view and listener. updateDate
 * fills the hidden date fields that the save handler later reads to build the year/month/day path.
 * colorString is shared by the colour picker, resetSrcImg, the save handler and the model save.
 * Saving is allowed only when proStatus or the subscription flag is "true"; otherwise ProDialog
 * offers a purchase or a rewarded video. The toolbar menu saves, loads and clears reusable
 * "models" of box titles.
 */
package com.sylatro.sporttrack.Daily;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.Purchase.PurchaseActivity;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.TooltilPersonal;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@SuppressWarnings("ALL")
public class DailyNewPersonalActivity extends AppCompatActivity {

    /**
     * Root database reference set in onCreate; every read and write in this class builds its path
     * from here.
     */
    private DatabaseReference mDatabase;
    /**
     * Points at the entry node created by the most recent save; it is reassigned on each save
     * before any child is written.
     */
    private DatabaseReference mDatabase_uno;
    /**
     * Rewarded ad loaded in onCreate. It is null until loading succeeds, and it is set back to
     * null after the ad is dismissed or fails to show, so ProDialog can only play it once.
     */
    private RewardedAd mRewardedAd;

    EditText edt_typology;
    /**
     * The month, day and year fields are filled by updateDate and read by the save handler to form
     * the database path keys, so they must hold values before a save.
     */
    EditText edt_month;
    EditText edt_day;
    EditText edt_year;
    EditText edt_training;
    EditText edt_result;
    EditText edt_note;
    EditText edt_box3;
    EditText edt_box4;
    EditText edt_box5;
    EditText edt_box6;
    EditText edt_color;
    EditText edt_date;
    EditText edt_calorie;
    /**
     * Each title field labels the value box with the same number; the save handler rejects a
     * filled value box whose title is empty.
     */
    EditText title_box1;
    EditText title_box2;
    EditText title_box3;
    EditText title_box4;
    EditText title_box5;
    EditText title_box6;
    /**
     * Tag labels filled by DailyTagCode; the save handler strips "#" from them before using them
     * as database keys, because Firebase keys may not contain "#".
     */
    TextView tag1_txt;
    TextView tag2_txt;

    /**
     * Holds the date chosen for the entry; it starts at the current time and is changed only by
     * the date picker listener.
     */
    Calendar myCalendar;
    Toolbar toolbar;
    Toolbar toolbar2;
    LinearLayout tag1_lyt;
    LinearLayout tag2_lyt;
    SharedPreferences settings;

    // Name Data
    String month;
    /**
     * Copied from the year field at save time and written into each tag index node.
     */
    String year_rank;
    /**
     * Weekday-first form of the day, such as "Mon-07", set by updateDate and saved as the day's
     * "days" value.
     */
    String dayReverse;

    //choose color
    ImageView red;
    ImageView pink;
    ImageView orange;
    ImageView amber;
    ImageView yellow;
    ImageView green;
    ImageView blue;
    ImageView teal;
    ImageView grey;
    private TextView emo_txt;
    private ImageView emo_bene;
    private ImageView emo_medio;
    private ImageView emo_male;
    private ImageView emo_img;
    /**
     * Hex colour of the entry. It tints the toolbars and status bar and is saved with the entry
     * and with models. The default goes with the green label set on edt_color.
     */
    String colorString = "#4CAF50";
    /**
     * Only the exact string "true" unlocks saving. It is loaded from preferences in onCreate and
     * set in memory by the rewarded-ad callbacks, which never write it back to preferences.
     */
    String proStatus = "NO";
    FloatingActionButton btn_save;

    @SuppressLint("CommitPrefEdits")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //change language
        SharedPreferences sp = getSharedPreferences("SETTING_LANGUAGE", Context.MODE_PRIVATE);
        // A stored language other than "default" replaces the resources' locale before
        // setContentView, so the layout and every getString call use that language.
        String language = sp.getString("language", "default");
        if(!language.equals("default")) {
            Locale locale = new Locale(language);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading starts before the layout is inflated; the callbacks may arrive at any later
        // time, and until onAdLoaded runs mRewardedAd stays null.
        RewardedAd.load(this, getString(R.string.adMob_pro_video),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A null ad makes ProDialog's "watch video" button show a toast and reopen
                        // the dialog instead of playing an ad.
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        // The full-screen callback is attached once per loaded ad and handles the
                        // ad's closing or its failure to show.
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Dismissing the ad unlocks saving and hides the pro banner, as
                                // the reward listener in ProDialog also does; the ad is dropped
                                // because a rewarded ad cannot be shown twice.
                                proStatus = "true";
                                findViewById(R.id.daily_new_personal_pro_lay).setVisibility(View.GONE);
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // When the ad cannot be shown, the user gets a toast and the pro
                                // dialog again; with mRewardedAd nulled, a second "watch video"
                                // tap takes the no-ad branch.
                                Toast.makeText(DailyNewPersonalActivity.this, "Sorry, but now there isn't a video", Toast.LENGTH_SHORT).show();
                                ProDialog();
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }

                            @Override
                            public void onAdClicked() {
                            }

                            @Override
                            public void onAdImpression() {
                            }
                        });
                    }
                });

        // The layout is inflated after the locale update so its strings come from the chosen
        // language.
        setContentView(R.layout.daily_new_personal);

        toolbar = findViewById(R.id.daily_day_new_toolbar);
        toolbar2 =  findViewById(R.id.daily_day_new_toolbar_2);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow goes through onBackPressed so leaving always asks for
                // confirmation first.
                onBackPressed();
            }
        });
        // Both toolbars, and the status bar below, start in the default colour; resetSrcImg
        // repaints all three whenever the colour changes.
        toolbar.setBackgroundColor(Color.parseColor(colorString));
        toolbar.inflateMenu(R.menu.menu_daily_new_pers);
        toolbar2.setBackgroundColor(Color.parseColor(colorString));

        //colore status bar
        if (Build.VERSION.SDK_INT >= 21) {
            // setStatusBarColor needs API 21 and takes effect only when the window draws system
            // bar backgrounds, hence the flag.
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(colorString));
        }

        // Status version pro
        SharedPreferences prof = getSharedPreferences("PRO_VERSION", MODE_PRIVATE);

        // "pros" is the purchase flag and "pros_sub" the subscription flag; either being "true"
        // unlocks saving. premium_sub is read once here and captured by the save and colour
        // listeners.
        proStatus = prof.getString("pros", "");
        String premium_sub = prof.getString("pros_sub", "");
        if (!proStatus.equals("true") && !premium_sub.equals("true")) {
            // Non-pro users see a banner that opens the purchase screen; the rewarded-ad callbacks
            // hide it again once the ad unlocks saving.
            findViewById(R.id.daily_new_personal_pro_lay).setVisibility(View.VISIBLE);
            findViewById(R.id.daily_new_personal_pro_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent marketIntent = new Intent(getApplicationContext(), PurchaseActivity.class);
                    startActivity(marketIntent);
                }
            });

        }

        // [START create_database_reference]
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // [END create_database_reference]

        // findViewById
        edt_month = findViewById(R.id.daily_new_train_month);
        edt_day = findViewById(R.id.daily_new_train_day);
        edt_year = findViewById(R.id.daily_new_train_year);
        edt_date = findViewById(R.id.daily_day_new_date);
        edt_typology = findViewById(R.id.daily_day_new_typology);
        edt_training = findViewById(R.id.daily_day_new_training);
        edt_result = findViewById(R.id.daily_day_new_result);
        edt_note = findViewById(R.id.daily_day_new_note);
        edt_color = findViewById(R.id.daily_day_new_color);
        edt_box3 = findViewById(R.id.daily_day_new_edt3);
        edt_box4 = findViewById(R.id.daily_day_new_edt4);
        edt_box5 = findViewById(R.id.daily_day_new_edt5);
        edt_box6 = findViewById(R.id.daily_day_new_edt6);
        btn_save = findViewById(R.id.daily_new_btn_save);
        title_box1 = findViewById(R.id.daily_day_new_training_title);
        title_box2 = findViewById(R.id.daily_day_new_result_title);
        title_box3 = findViewById(R.id.daily_day_new_edt3_title);
        title_box4 = findViewById(R.id.daily_day_new_edt4_title);
        title_box5 = findViewById(R.id.daily_day_new_edt5_title);
        title_box6 = findViewById(R.id.daily_day_new_edt6_title);
        edt_calorie = findViewById(R.id.daily_day_new_calorie_edt);
        // The colour label starts as green to match the default colorString.
        edt_color.setText(getString(R.string.color_green));
        //find
        tag1_lyt = findViewById(R.id.daily_tag_1_lyt);
        tag2_lyt = findViewById(R.id.daily_tag_2_lyt);
        tag1_txt = findViewById(R.id.daily_tag_1_txt);
        tag2_txt = findViewById(R.id.daily_tag_2_txt);

        //RelativeLayout
        RelativeLayout relativeLayout = findViewById(R.id.daily_new_relative_tag);
        LinearLayout linearLayout = findViewById(R.id.daily_add_tag_btn);
        RecyclerView recycler_tag = findViewById(R.id.daily_search_recycler_tag);
        ToggleButton expand = findViewById(R.id.daily_new_tag_expand);
        TextView search_tag = findViewById(R.id.daily_tag_txt);
        // These views go to DailyTagCode.setTagDaily together with the database root and user id.
        // The adapter it returns is kept in tagAdapter and cleaned up in onDestroy.
        LinearLayout tag_btn = findViewById(R.id.daily_new_tag_btn);

        //Tag
        tagAdapter = DailyTagCode.setTagDaily(tag1_lyt, tag1_txt, tag2_lyt, tag2_txt, relativeLayout, linearLayout,
                recycler_tag, mDatabase, getUid(), expand, search_tag, this, tag_btn);

        //CalendarDialog
        myCalendar = Calendar.getInstance();

        // DatePicker and Calendar both number months from zero, so monthOfYear is stored as is.
        // updateDate then rewrites every derived date field from the new calendar value.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDate();
            }
        };

        // The picker opens on the currently selected date, not always on today.
        edt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(DailyNewPersonalActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Fills the date fields with the current date at once, so a save works even if the user
        // never opens the picker.
        updateDate();

        //emotion
        emo_txt = findViewById(R.id.daily_new_emo_txt);
        // The hidden emo_txt holds the mood key that setDatabaseContent and the last-activity
        // summary save as "emo"; the image only shows the choice.
        emo_bene = findViewById(R.id.daily_new_emo_bene);
        emo_medio = findViewById(R.id.daily_new_emo_medio);
        emo_male = findViewById(R.id.daily_new_emo_male);
        emo_img = findViewById(R.id.daily_new_emo_img);

        emo_bene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emo_txt.setText("emo_bene");
                emo_img.setImageResource(R.drawable.emo_bene);
            }
        });

        emo_medio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emo_txt.setText("emo_medio");
                emo_img.setImageResource(R.drawable.emo_medio);

            }
        });

        emo_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emo_txt.setText("emo_male");
                emo_img.setImageResource(R.drawable.emo_male);
            }
        });

        //ToolTip
        ImageView tooltip = findViewById(R.id.advice_guide);
        // Shows a bottom-anchored tooltip on the guide icon explaining tags.
        TooltilPersonal tooltilPersonal = new TooltilPersonal();
        tooltilPersonal.Tooltip(this, getResources().getString(R.string.tooltip_daily_tag), tooltip, Tooltip.Gravity.BOTTOM);

        // Validates the form and then fans the entry out to three places: the dated entry node,
        // one tag index node per tag, and the user's last-activity summary.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(final View view) {
                // Reads the in-memory proStatus, so an unlock from the rewarded ad counts here, as
                // does the subscription flag read in onCreate.
                if (proStatus.equals("true") || premium_sub.equals("true")) {

                    // Typology is mandatory; on failure the field is marked and nothing is
                    // written.
                    if (TextUtils.isEmpty(edt_typology.getText().toString())) {
                        edt_typology.setError(getString(R.string.add_field));
                        Toast.makeText(getApplicationContext(), getString(R.string.add_field_required), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The previous check returns on an empty typology, so this branch always runs
                    // and title_box1 must always be filled.
                    if (!TextUtils.isEmpty(edt_typology.getText().toString())) {
                        if (title_box1.getText().toString().equals("")) {
                            title_box1.setError(getString(R.string.add_field));
                            Toast.makeText(getApplicationContext(), getString(R.string.add_field_required), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // A value box may stay empty, but a filled one needs its title. For example,
                    // "12" in edt_box4 with an empty title_box4 marks title_box4 and aborts the
                    // save. The first failing check wins.
                    if (!TextUtils.isEmpty(edt_result.getText().toString())) {
                        if (title_box2.getText().toString().equals("")) {
                            title_box2.setError(getString(R.string.add_field));
                            Toast.makeText(getApplicationContext(), getString(R.string.add_field_required), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(edt_box3.getText().toString())) {
                        if (title_box3.getText().toString().equals("")) {
                            title_box3.setError(getString(R.string.add_field));
                            Toast.makeText(getApplicationContext(), getString(R.string.add_field_required), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(edt_box4.getText().toString())) {
                        if (title_box4.getText().toString().equals("")) {
                            title_box4.setError(getString(R.string.add_field));
                            Toast.makeText(getApplicationContext(), getString(R.string.add_field_required), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(edt_box5.getText().toString())) {
                        if (title_box5.getText().toString().equals("")) {
                            title_box5.setError(getString(R.string.add_field));
                            Toast.makeText(getApplicationContext(), getString(R.string.add_field_required), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(edt_box6.getText().toString())) {
                        if (title_box6.getText().toString().equals("")) {
                            title_box6.setError(getString(R.string.add_field));
                            Toast.makeText(getApplicationContext(), getString(R.string.add_field_required), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // The path keys get a prefix and a suffix. Year text "YYYY" becomes
                    // "-YYYY-Year", month "03" becomes "-03-M", and day "07-Mon" becomes
                    // "-07-Mon-D".
                    month = edt_month.getText().toString().trim();
                    year_rank = edt_year.getText().toString().trim();
                    final String giorno_record = edt_day.getText().toString().trim();
                    final String year_daily_rank = "-" + edt_year.getText().toString().trim() + "-Year";
                    final String month_daily_rank = "-" + month + "-M";
                    final String days_daily_rank = "-" + giorno_record + "-D";

                    // push().getKey() only generates a unique, time-ordered key on the client;
                    // nothing is written until the setValue calls that follow.
                    String key = mDatabase.child("user-daily").child(getUid()).child(year_daily_rank)
                            .child(month_daily_rank).child("giorni").child(days_daily_rank).child("content").push().getKey();
                    mDatabase_uno = mDatabase.child("user-daily").child(getUid()).child(year_daily_rank)
                            .child(month_daily_rank).child("giorni").child(days_daily_rank).child("content").child(key);
                    // Writes every form field under the new key; the key is also stored in the
                    // entry as "tag-key" so the entry and its tag copies share one identifier.
                    setDatabaseContent(mDatabase_uno);
                    mDatabase_uno.child("tag-key").setValue(key);

                    // A non-empty tag gets a full copy of the entry under
                    // user-daily-tag/uid/tag-content/<tag without "#">/<same key>, plus the raw
                    // day, month and year strings so the copy can be dated on its own.
                    if (!tag1_txt.getText().equals("")) {
                        DatabaseReference myRef = mDatabase.child("user-daily-tag").child(getUid()).child("tag-content")
                                .child(tag1_txt.getText().toString().replaceAll("#", ""))
                                .child(key);
                        setDatabaseContent(myRef);
                        myRef.child("day").setValue(giorno_record);
                        myRef.child("month").setValue(month);
                        myRef.child("year").setValue(year_rank);
                        myRef.child("tag").setValue(tag1_txt.getText().toString().replaceAll("#", ""));
                        // Overwrites the raw tag1 value written by setDatabaseContent with the
                        // "#"-stripped form, but only when the tag is set.
                        mDatabase_uno.child("tag1").setValue(tag1_txt.getText().toString().replaceAll("#", ""));
                    }
                    if (!tag2_txt.getText().equals("")) {
                        DatabaseReference myRef = mDatabase.child("user-daily-tag").child(getUid()).child("tag-content")
                                .child(tag2_txt.getText().toString().replaceAll("#", ""))
                                .child(key);
                        setDatabaseContent(myRef);
                        myRef.child("day").setValue(giorno_record);
                        myRef.child("month").setValue(month);
                        myRef.child("year").setValue(year_rank);
                        myRef.child("tag").setValue(tag2_txt.getText().toString().replaceAll("#", ""));
                        mDatabase_uno.child("tag2").setValue(tag2_txt.getText().toString().replaceAll("#", ""));
                    }

                    // Month- and day-level metadata. "days_reverse" stores the day key itself,
                    // such as "-07-Mon-D", and "days" stores the weekday-first form from
                    // updateDate, such as "Mon-07".
                    mDatabase.child("user-daily").child(getUid()).child(year_daily_rank).child(month_daily_rank)
                            .child("mese").setValue(month);
                    mDatabase.child("user-daily").child(getUid()).child(year_daily_rank).child(month_daily_rank)
                            .child("giorni").child(days_daily_rank).child("days_reverse").setValue(days_daily_rank);
                    mDatabase.child("user-daily").child(getUid()).child(year_daily_rank).child(month_daily_rank)
                            .child("giorni").child(days_daily_rank).child("days").setValue(dayReverse);
                    mDatabase.child("user-daily").child(getUid()).child(year_daily_rank).child(month_daily_rank)
                            .child("giorni").child(days_daily_rank).child("mese").setValue(month);

                    // Summary of the latest save, overwritten field by field on every save.
                    DatabaseReference myRef = mDatabase.child("user-last").child(getUid())
                            .child("last_activity");

                    myRef.child("daily_date").setValue(edt_date.getText().toString().trim());
                    myRef.child("daily_training").setValue(edt_training.getText().toString().trim());
                    myRef.child("daily_result").setValue(edt_result.getText().toString().trim());
                    myRef.child("daily_emo").setValue(emo_txt.getText().toString());
                    myRef.child("daily_box3").setValue(edt_box3.getText().toString());
                    myRef.child("daily_type").setValue("PERSONAL");
                    myRef.child("daily_color").setValue(colorString);
                    myRef.child("daily_title_box1").setValue(title_box1.getText().toString());
                    myRef.child("daily_title_box2").setValue(title_box2.getText().toString());
                    myRef.child("daily_title_box3").setValue(title_box3.getText().toString());
                    // Boxes 4 to 6 and their titles are written only when non-empty, so values
                    // from an earlier save stay in the summary when these fields are now blank.
                    if (!edt_box4.getText().toString().equals(""))
                        myRef.child("daily_box4").setValue(edt_box4.getText().toString());
                    if (!edt_box5.getText().toString().equals(""))
                        myRef.child("daily_box5").setValue(edt_box5.getText().toString());
                    if (!edt_box6.getText().toString().equals(""))
                        myRef.child("daily_box6").setValue(edt_box6.getText().toString());
                    if (!title_box4.getText().toString().equals(""))
                        myRef.child("daily_title_box4").setValue(title_box4.getText().toString());
                    if (!title_box5.getText().toString().equals(""))
                        myRef.child("daily_title_box5").setValue(title_box5.getText().toString());
                    if (!title_box6.getText().toString().equals(""))
                        myRef.child("daily_title_box6").setValue(title_box6.getText().toString());

                    // setValue runs asynchronously, so the activity closes without waiting for the
                    // writes to complete.
                    Toast.makeText(getApplicationContext(), "Add Training...", Toast.LENGTH_SHORT).show();

                    finish();

                } else {
                    // Without pro, saving is replaced by the purchase/rewarded-video dialog.
                    ProDialog();
                }
            }
        });

        // Opens a swatch dialog. All nine swatch fields are reassigned from the newly inflated
        // layout on each opening, which resetSrcImg relies on.
        edt_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DailyNewPersonalActivity.this);
                LayoutInflater li = getLayoutInflater();
                View layoutView = li.inflate(R.layout.calendar_dialog_color, null);
                builder.setView(layoutView);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogy, int bi) {
                    }
                });

                // The dialog is built before the swatches are wired so it can be shown once all
                // listeners are set.
                AlertDialog bi = builder.create();

                red = layoutView.findViewById(R.id.calendar_img_red);
                pink = layoutView.findViewById(R.id.calendar_img_pink);
                orange = layoutView.findViewById(R.id.calendar_img_orange);
                amber = layoutView.findViewById(R.id.calendar_img_amber);
                yellow = layoutView.findViewById(R.id.calendar_img_yellow);
                green = layoutView.findViewById(R.id.calendar_img_green);
                blue = layoutView.findViewById(R.id.calendar_img_blue);
                teal = layoutView.findViewById(R.id.calendar_img_teal);
                grey = layoutView.findViewById(R.id.calendar_img_grey);

                // Each opening resets the colour to green and marks the green swatch, so a
                // previous choice is lost unless it is picked again.
                colorString = "#4CAF50";
                resetSrcImg();
                edt_color.setText(getString(R.string.color_green));
                green.setImageResource(R.drawable.ic_done_white_24dp);

                // Each swatch stores its hex string, then resetSrcImg clears all check marks and
                // repaints the bars, then this swatch gets the check mark; reversing the last two
                // steps would erase the new mark.
                red.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#F44336";
                        resetSrcImg();
                        edt_color.setText(getString(R.string.color_red));
                        red.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                pink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#F06292";
                        resetSrcImg();
                        edt_color.setText(getString(R.string.color_pink));
                        pink.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                orange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#FF9800";
                        resetSrcImg();
                        edt_color.setText(getString(R.string.color_orange));
                        orange.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                amber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#FFC107";
                        resetSrcImg();
                        edt_color.setText(getString(R.string.color_amber));
                        amber.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                yellow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#FFEB3B";
                        resetSrcImg();
                        edt_color.setText(getString(R.string.color_yellow));
                        yellow.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                green.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#4CAF50";
                        resetSrcImg();
                        edt_color.setText(getString(R.string.color_green));
                        green.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                blue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#2196F3";
                        resetSrcImg();
                        edt_color.setText(getString(R.string.color_blue));
                        blue.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                teal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#009688";
                        resetSrcImg();
                        edt_color.setText(getString(R.string.color_teal));
                        teal.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                grey.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#9E9E9E";
                        resetSrcImg();
                        edt_color.setText(getString(R.string.color_grey));
                        grey.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });

                // Reads the stored flag rather than proStatus, so an unlock from the rewarded ad
                // does not lift this limit. Non-pro users keep only red and green; the rest are
                // dimmed and their listeners are replaced, since a view holds one click listener.
                SharedPreferences pro = getSharedPreferences("PRO_VERSION", MODE_PRIVATE);
                if (!pro.getString("pros", "null").equals("true") && !premium_sub.equals("true")){

                    pink.setAlpha((float) 0.2);
                    orange.setAlpha((float) 0.2);
                    amber.setAlpha((float) 0.2);
                    yellow.setAlpha((float) 0.2);
                    blue.setAlpha((float) 0.2);
                    teal.setAlpha((float) 0.2);
                    grey.setAlpha((float) 0.2);

                    pink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ProDialog();
                        }
                    });
                    orange.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ProDialog();
                        }
                    });
                    amber.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ProDialog();
                        }
                    });
                    yellow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ProDialog();
                        }
                    });
                    blue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ProDialog();
                        }
                    });
                    teal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ProDialog();
                        }
                    });
                    grey.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ProDialog();
                        }
                    });
                }

                bi.show();
            }
        });

        // The quick-start tour runs on the first opening only; the flag is cleared as soon as the
        // tour starts.
        settings = getSharedPreferences("MyPrefs_daily_new", Context.MODE_PRIVATE);
        if (settings.getBoolean("my_first_time_daily_new_persf", true)) {

            Quickstart();
            settings.edit().putBoolean("my_first_time_daily_new_persf", false).apply();
        }

    }

    /**
     * A four-step tap-target tour: first the first title box, then the toolbar three times for the
     * save-model, load-model and clear-model actions.
     */
    private void Quickstart() {
        if (toolbar != null) {

            new TapTargetSequence(this)
                    .targets(
                            TapTarget.forView(title_box1, getResources().getString(R.string.quickstart_daily_new_1)
                                    , getResources().getString(R.string.quickstart_daily_new_1_des))
                                    .outerCircleColor(R.color.blue_500)    // Specify a color for the outer circle
                                    .transparentTarget(true)
                                    .id(1),
                            TapTarget.forView(toolbar, getResources().getString(R.string.save_model)
                                    , getResources().getString(R.string.save_model_des))
                                    .outerCircleColor(R.color.blue_500)
                                    .transparentTarget(true)
                                    .id(2),
                            TapTarget.forView(toolbar, getResources().getString(R.string.download_model_target)
                                    , getResources().getString(R.string.download_model_target_des))
                                    .outerCircleColor(R.color.blue_500)
                                    .transparentTarget(true)
                                    .id(3),
                            TapTarget.forView(toolbar, getResources().getString(R.string.cancel_model_tagett)
                                    , getResources().getString(R.string.cancel_model_target_des2))
                                    .outerCircleColor(R.color.blue_500)
                                    .transparentTarget(true)
                                    .id(4)).start();
        }
    }

    /**
     * Requires a signed-in user, because FirebaseAuth returns a null current user otherwise; every
     * database path in this class depends on it.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Created by the load-model menu action, cleaned up before being replaced and in onDestroy.
     */
    private FirebaseRecyclerAdapter<DailyItem, DailyModelHolder> mAdapter;
    /**
     * Returned by DailyTagCode.setTagDaily in onCreate and cleaned up in onDestroy.
     */
    private FirebaseRecyclerAdapter tagAdapter;

    /**
     * Clears the check mark from every swatch and repaints both toolbars and the status bar from
     * colorString. Callers set colorString first, and the swatch fields must already come from the
     * open dialog.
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

        toolbar.setBackgroundColor(Color.parseColor(colorString));
        toolbar2.setBackgroundColor(Color.parseColor(colorString));

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(colorString));
        }
    }

    /**
     * Derives every date field from myCalendar. Numbers use a fixed Italian locale and weekday
     * names a fixed English one, so the database keys do not change with the device language. Day
     * 7 on a Monday gives "07-Mon" for the day field and "Mon-07" for dayReverse.
     */
    private void updateDate() {

        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy", Locale.ITALY);
        edt_year.setText(sdfYear.format(myCalendar.getTime()));

        SimpleDateFormat sdfMonth = new SimpleDateFormat("MM", Locale.ITALY);
        edt_month.setText(sdfMonth.format(myCalendar.getTime()));

        SimpleDateFormat sdfDay = new SimpleDateFormat("dd-EE", Locale.ENGLISH);
        edt_day.setText(sdfDay.format(myCalendar.getTime()));

        SimpleDateFormat rimbalzoDay = new SimpleDateFormat("EE-dd", Locale.ENGLISH);
        dayReverse = rimbalzoDay.format(myCalendar.getTime());

        // Short visible date in dd/MM/yy form, saved as the summary's "daily_date".
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
        edt_date.setText(format.format(myCalendar.getTime()));
    }

    @Override
    public void onBackPressed() {
        new LovelyStandardDialog(DailyNewPersonalActivity.this, R.style.TintTheme)
                .setTopColorRes(R.color.blue_grey_600)
                .setButtonsColorRes(R.color.blue_grey_600)
                .setIcon(R.drawable.ic_exit_white_60)
                .setTitle(R.string.exit_no_saving)
                .setMessage(R.string.exit_no_saving_description)
                .setPositiveButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.annulla, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * Offers three ways out: OK opens the purchase screen, No just closes, and "watch video" plays
     * the rewarded ad. The dialog cannot be cancelled, so one button must be pressed. With no ad
     * loaded, it shows a toast and opens itself again.
     */
    private void ProDialog() {

        new LovelyStandardDialog(DailyNewPersonalActivity.this, R.style.TintTheme)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorAccent)
                .setIcon(R.drawable.ic_euro_symbol_white_48dp)
                .setTitle(R.string.dialog_pro_required_title)
                .setMessage(R.string.dialog_pro_required_description)
                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent marketIntent = new Intent(getApplicationContext(), PurchaseActivity.class);
                        startActivity(marketIntent);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setNeutralButton(R.string.watch_video, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mRewardedAd != null) {
                            mRewardedAd.show(DailyNewPersonalActivity.this, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    // The reward unlocks saving only for this activity instance;
                                    // proStatus is not written to preferences.
                                    proStatus = "true";
                                    findViewById(R.id.daily_new_personal_pro_lay).setVisibility(View.GONE);
                                }
                            });
                        } else {
                            Toast.makeText(getApplicationContext(), "Sorry, now there isn't a video ad", Toast.LENGTH_LONG).show();
                            ProDialog();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onDestroy() {
        // Cleanup detaches the adapters' database listeners; the model adapter exists only if the
        // load-model dialog was opened.
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
        tagAdapter.cleanup();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Because the toolbar is the support action bar, this inflation supplies the menu items
        // handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_daily_new_pers, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Clears the model part of the form only, meaning typology and the six titles; values,
            // note, colour and date are left as they are.
            case R.id.daily_cancel_model:

                new LovelyStandardDialog(DailyNewPersonalActivity.this, R.style.TintTheme)
                        .setTopColorRes(R.color.colorPrimary)
                        .setButtonsColorRes(R.color.colorAccent)
                        .setIcon(R.drawable.ic_cancel_white_60)
                        .setTitle(R.string.cancel_model)
                        .setMessage(R.string.cancel_model_des)
                        .setPositiveButton(android.R.string.yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                title_box1.setText("");
                                title_box2.setText("");
                                title_box3.setText("");
                                title_box4.setText("");
                                title_box5.setText("");
                                title_box6.setText("");
                                edt_typology.setText("");
                            }
                        })
                        .setNegativeButton(R.string.annulla, null)
                        .setCancelable(true)
                        .show();
                return true;

            // Saves the current typology, the six titles and the colour as a named model; box
            // values are not stored. An empty name shows a toast and writes nothing.
            case R.id.daily_save_model:

                new LovelyTextInputDialog(this)
                        .setTopColorRes(R.color.colorPrimary)
                        .setTitle(R.string.save_model)
                        .setMessage(R.string.save_model_des)
                        .setIcon(R.drawable.ic_save_white_60)
                        .setHint(getString(R.string.model_name))
                        .setCancelable(true)
                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                        .setConfirmButton(R.string.confirm, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                            @Override
                            public void onTextInputConfirmed(String text) {
                                if (!text.equals("")) {

                                    // Each model gets its own push key under
                                    // user-daily-model/Model/uid, and its fields are written one
                                    // by one beneath that key.
                                    String key = mDatabase.child("user-daily-model")
                                            .child("Model").child(getUid()).push().getKey();

                                    mDatabase.child("user-daily-model").child("Model").child(getUid()).child(key)
                                            .child("model_name").setValue(text);
                                    mDatabase.child("user-daily-model").child("Model").child(getUid()).child(key)
                                            .child("m_box0").setValue(edt_typology.getText().toString());
                                    mDatabase.child("user-daily-model").child("Model").child(getUid()).child(key)
                                            .child("m_box1").setValue(title_box1.getText().toString());
                                    mDatabase.child("user-daily-model").child("Model").child(getUid()).child(key)
                                            .child("m_box2").setValue(title_box2.getText().toString());
                                    mDatabase.child("user-daily-model").child("Model").child(getUid()).child(key)
                                            .child("m_box3").setValue(title_box3.getText().toString());
                                    mDatabase.child("user-daily-model").child("Model").child(getUid()).child(key)
                                            .child("m_box4").setValue(title_box4.getText().toString());
                                    mDatabase.child("user-daily-model").child("Model").child(getUid()).child(key)
                                            .child("m_box5").setValue(title_box5.getText().toString());
                                    mDatabase.child("user-daily-model").child("Model").child(getUid()).child(key)
                                            .child("m_box6").setValue(title_box6.getText().toString());
                                    mDatabase.child("user-daily-model").child("Model").child(getUid()).child(key)
                                            .child("m_color").setValue(colorString);

                                    Toast.makeText(getApplicationContext(), getString(R.string.saved),
                                            Toast.LENGTH_LONG).show();
                                } else {

                                    Toast.makeText(getApplicationContext(), getString(R.string.add_field),
                                            Toast.LENGTH_LONG).show();

                                }
                            }
                        })
                        .setNegativeButton(R.string.annulla, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();

                return true;

            // Lists the user's saved models in a dialog so one can be applied to the form.
            case R.id.daily_down_model:

                AlertDialog.Builder builder = new AlertDialog.Builder(DailyNewPersonalActivity.this);
                LayoutInflater li = getLayoutInflater();
                View layoutView = li.inflate(R.layout.daily_model_list, null);
                builder.setView(layoutView);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogy, int bi) {
                    }
                });

                final AlertDialog bi = builder.create();

                RecyclerView recyclerView = layoutView.findViewById(R.id.daily_model_recycler);
                recyclerView.setHasFixedSize(true);

                LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(llm);

                // Reverse layout with stack-from-end puts the last items of the query at the top
                // of the list.
                llm.setReverseLayout(true);
                llm.setStackFromEnd(true);

                // Any earlier adapter is cleaned up first so its database listener does not keep
                // running after the new list replaces it.
                if (mAdapter != null) {
                    mAdapter.cleanup();
                }

                mAdapter = new FirebaseRecyclerAdapter<DailyItem, DailyModelHolder>(DailyItem.class
                        , R.layout.daily_model_item,
                        DailyModelHolder.class, mDatabase.child("user-daily-model").child("Model").child(getUid())) {
                    @Override
                    protected void populateViewHolder(DailyModelHolder viewHolder, DailyItem model, final int position) {
                        // The model's push key comes from the snapshot reference at this position;
                        // it is passed to bindToPost together with the form fields, the dialog,
                        // the user id and the current colour.
                        final String post_key = getRef(position).getKey();
                        final String uid = getUid();
                        viewHolder.bindToPost(model, post_key, title_box1, title_box2, title_box3, title_box4
                                , title_box5, title_box6, edt_typology, bi, uid, mDatabase, colorString);

                    }
                };
                recyclerView.setAdapter(mAdapter);

                recyclerView.invalidate();
                bi.show();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Writes one fixed set of child fields under the given reference, each as a separate setValue,
     * so the writes are not atomic. Typology, training, result, note and calorie are trimmed; the
     * boxes and titles are stored as typed. Type is always "PERSONAL". Tags are stored raw,
     * including any "#".
     */
    private void setDatabaseContent(DatabaseReference mDatabase) {
        mDatabase.child("typology").setValue(edt_typology.getText().toString().trim());
        mDatabase.child("training").setValue(edt_training.getText().toString().trim());
        mDatabase.child("result").setValue(edt_result.getText().toString().trim());
        mDatabase.child("note").setValue(edt_note.getText().toString().trim());
        mDatabase.child("emo").setValue(emo_txt.getText().toString());
        mDatabase.child("box3").setValue(edt_box3.getText().toString());
        mDatabase.child("box4").setValue(edt_box4.getText().toString());
        mDatabase.child("box5").setValue(edt_box5.getText().toString());
        mDatabase.child("box6").setValue(edt_box6.getText().toString());
        mDatabase.child("type").setValue("PERSONAL");
        mDatabase.child("color").setValue(colorString);
        mDatabase.child("calorie").setValue(edt_calorie.getText().toString().trim());
        mDatabase.child("title_box1").setValue(title_box1.getText().toString());
        mDatabase.child("title_box2").setValue(title_box2.getText().toString());
        mDatabase.child("title_box3").setValue(title_box3.getText().toString());
        mDatabase.child("title_box4").setValue(title_box4.getText().toString());
        mDatabase.child("title_box5").setValue(title_box5.getText().toString());
        mDatabase.child("title_box6").setValue(title_box6.getText().toString());
        mDatabase.child("tag1").setValue(tag1_txt.getText().toString());
        mDatabase.child("tag2").setValue(tag2_txt.getText().toString());

    }
}
