/*
 * Edits one saved daily training entry for the signed-in user in a Firebase Realtime Database and
 * hands the edited values back to the calling screen. onCreate copies the entry from intent extras
 * into the form, then sets box icons, titles and hints by the entry's type and colours the bars.
 * The save button works only when pro or premium_sub is "true". That value comes from
 * SharedPreferences, a live license node or a rewarded ad; otherwise ProDialog opens. If the date
 * text is unchanged, the entry is updated in place under its key; otherwise it is deleted and
 * re-created under a new pushed key for the picked date, and its copies under
 * user-daily-tag/tag-content move with it. setTag is the only writer of tag1_new and tag2_new,
 * which the save handler reads.
 */
package com.sylatro.sporttrack.Daily;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Home.HomeLastItem;
import com.sylatro.sporttrack.Purchase.PurchaseActivity;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.TooltilPersonal;
import com.squareup.picasso.Picasso;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Each field of the entry is held in a String copied from the launching intent. The tag dialog and
 * the date picker store the user's later choices in the tag*_new fields and in year_c, month_c,
 * day_c and dayReverse_c, which the save handler reads.
 */
public class DailyUpdateActivity extends AppCompatActivity {

    /**
     * Intent extra keys, used both to read the launching intent and to fill the result intent. The
     * result's box values are the exception: they are written under lowercase literal keys.
     */
    public static final String EXTRA_POST_KEY = "post_key";
    public static final String TRAINING = "training";
    public static final String TYPOLOGY = "typology";
    public static final String RESULT = "result";
    public static final String NOTE = "note";
    /**
     * The value "GENERAL" is the extra key the type is read from, not a type value. It also
     * happens to equal the switch label for the general layout, so renaming either one changes a
     * different thing.
     */
    public static final String TYPE = "GENERAL";
    public static final String COLOR = "color";
    public static final String CALORIE = "calorie";
    public static final String BOX3 = "BOX3";
    public static final String BOX4 = "BOX4";
    public static final String BOX5 = "BOX5";
    public static final String BOX6 = "BOX6";
    public static final String TITLE1 = "title1";
    public static final String TITLE2 = "title2";
    public static final String TITLE3 = "title3";
    public static final String TITLE4 = "title4";
    public static final String TITLE5 = "title5";
    public static final String TITLE6 = "title6";
    public static final String EMO = "emo";
    public static final String YEAR = "year";
    public static final String MONTH = "month";
    public static final String DAY = "day";
    public static final String DATE = "date";
    public static final String TAG1 = "tag1";
    public static final String TAG2 = "tag2";

    /**
     * Day/month/year text built in onCreate from the digits of the DAY, MONTH and YEAR extras.
     * Save compares the date field to it by plain string equality to choose between updating in
     * place and moving the entry.
     */
    private String date;
    private EditText edt_training;
    private EditText edt_typology;
    private EditText edt_result;
    private EditText edt_note;
    private EditText edt_calorie;
    private EditText edt_box3;
    private EditText edt_box4;
    private EditText edt_box5;
    private EditText edt_box6;
    private EditText edt_date;

    /**
     * Initialised to the current time, not to the entry's date. The picker therefore opens on
     * today until the first pick.
     */
    private Calendar myCalendar;
    private FloatingActionButton save;
    private String typology;
    private String result;
    private String note;
    private String type;
    private String color;
    private String calorie;
    private String box3;
    private String box4;
    private String box5;
    private String box6;
    private String training;
    private String emo;
    /**
     * Path segments of the entry as received, used verbatim as child keys when the entry is
     * updated in place.
     */
    private String year;
    private String month;
    private String day;
    /**
     * Set only by updateDate after a pick in the date dialog; the move branch of save builds its
     * new path keys from them.
     */
    private String year_c;
    private String month_c;
    private String day_c;
    private String dayReverse_c;
    private ImageView box1_img;
    private ImageView box2_img;
    private ImageView box3_img;
    private ImageView box4_img;
    private ImageView box5_img;
    private ImageView box6_img;
    private TextView box1_title;
    private TextView box2_title;
    private TextView box3_title;
    private TextView box4_title;
    private TextView box5_title;
    private TextView box6_title;
    private LinearLayout box1_layout;
    private LinearLayout box2_layout;
    private LinearLayout box3_layout;
    private LinearLayout box4_layout;
    private LinearLayout box5_layout;
    private LinearLayout box6_layout;
    private String title1;
    private String title2;
    private String title3;
    private String title4;
    private String title5;
    private String title6;
    private ImageView img_emo;
    /**
     * Tags as received from the intent. At save they are compared with tag1_new and tag2_new to
     * decide whether each tag-content copy is refreshed in place or moved to another tag.
     */
    private String tag1 = "";
    private String tag2 = "";
    private TextView tag_txt;
    /**
     * Start equal to tag1 and tag2 and are replaced, with any '#' removed, only when the tag
     * dialog's OK button is pressed.
     */
    private String tag1_new;
    private String tag2_new;
    /**
     * Text of the last confirmed new tag; set to null once it is stored, and also when a tag is
     * deleted.
     */
    String input;
    /**
     * Null until an ad loads, and set back to null after it is dismissed or fails to show, so a
     * loaded ad is shown at most once. Only onCreate loads an ad.
     */
    private RewardedAd mRewardedAd;
    boolean finishedad = false;
    /**
     * Compared with "true". Any other value, including the "" that a missing SharedPreferences key
     * yields, keeps saving locked unless premium_sub is "true".
     */
    private String pro = "false";
    String premium_sub = "false";

    /**
     * Key of the entry under its day's content node and under each tag-content node that holds a
     * copy of it. The move branch deletes the nodes under this key and writes under a freshly
     * pushed one.
     */
    private String mPostKey;
    DatabaseReference mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //shared preference VARIABLE premium
        SharedPreferences gettingData = getSharedPreferences("PRO_VERSION", 0);
        // A missing preference key yields "", which is treated the same as not unlocked.
        pro = gettingData.getString("pros", "");
        premium_sub = gettingData.getString("pros_sub", "");
        //if the TEXT is the same that i put then the application is already buy
        FirebaseDatabase.getInstance().getReference().child("ProVersionBuy").child("Register").child(getUid()).child("licence").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing node leaves pro at whatever it already holds.
                if (dataSnapshot.getValue() != null) {
                    if (dataSnapshot.getValue().equals("pro_true")) {
                        pro = "true";
                    } else {
                        pro = "false";
                    }
                    //a stored pro flag always unlocks

                    if (gettingData.getString("pros", "").equals("true")) {
                        pro = "true";
                    }

                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });



        setContentView(R.layout.daily_update_activity);


        // One rewarded ad is loaded when the screen opens so that ProDialog's watch-video button
        // can show it without waiting. If loading fails, mRewardedAd stays null and that button
        // only shows a toast.
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getString(R.string.adMob_pro_video),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;

                        // These callbacks must be attached before show(). Both dismissal and a
                        // failure to show drop the reference, so a spent ad cannot be shown a
                        // second time.
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                finishedad = true;
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // When the ad cannot be shown, the purchase dialog opens again so
                                // the user is still offered a way forward.
                                Toast.makeText(DailyUpdateActivity.this, "Sorry, but now there isn't a video", Toast.LENGTH_SHORT).show();

                                ProDialog();
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                            }

                            @Override
                            public void onAdClicked() {
                            }
                        });


                    }
                });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // toolbar is the action bar; toolbar2 is only recoloured, further below, to match the
        // entry's colour.
        Toolbar toolbar2 = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);

        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //Database
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Every field arrives as a string extra. A missing extra becomes null, and many checks
        // below treat null and "" differently.
        mPostKey = getIntent().getStringExtra(EXTRA_POST_KEY);
        training = getIntent().getStringExtra(TRAINING);
        typology = getIntent().getStringExtra(TYPOLOGY);
        result = getIntent().getStringExtra(RESULT);
        note = getIntent().getStringExtra(NOTE);
        type = getIntent().getStringExtra(TYPE);
        color = getIntent().getStringExtra(COLOR);
        calorie = getIntent().getStringExtra(CALORIE);
        box3 = getIntent().getStringExtra(BOX3);
        box4 = getIntent().getStringExtra(BOX4);
        box5 = getIntent().getStringExtra(BOX5);
        box6 = getIntent().getStringExtra(BOX6);
        title1 = getIntent().getStringExtra(TITLE1);
        title2 = getIntent().getStringExtra(TITLE2);
        title3 = getIntent().getStringExtra(TITLE3);
        title4 = getIntent().getStringExtra(TITLE4);
        title5 = getIntent().getStringExtra(TITLE5);
        title6 = getIntent().getStringExtra(TITLE6);


        emo = getIntent().getStringExtra(EMO);
        year = getIntent().getStringExtra(YEAR);
        month = getIntent().getStringExtra(MONTH);
        day = getIntent().getStringExtra(DAY);
        // Non-digit characters are stripped from each part. For example, a day key "-05-Mon-D"
        // contributes "05" and a month key "-03-M" contributes "03". A null DAY, MONTH or YEAR
        // extra throws here, so all three extras are required.
        date = day.replaceAll("\\D+", "") + "/" + month.replaceAll("\\D+", "") + "/" + year.replaceAll("\\D+", "");

        tag1 = getIntent().getStringExtra(TAG1);
        tag2 = getIntent().getStringExtra(TAG2);

        // These copies mean that, if the tag dialog is never confirmed, save sees no change and
        // keeps the existing tag-content copies in place.
        tag1_new = tag1;
        tag2_new = tag2;

        //quest e gli elementi che prendo dall'intent del full day
        String quest = getIntent().getStringExtra(TRAINING);


        //Get String element
        edt_training = findViewById(R.id.daily_update_training);
        edt_typology = findViewById(R.id.daily_update_typology);
        edt_result = findViewById(R.id.daily_update_result);
        edt_note = findViewById(R.id.daily_update_note);
        edt_calorie = findViewById(R.id.daily_update_calorie);
        edt_date = findViewById(R.id.daily_update_date);

        edt_box3 = findViewById(R.id.daily_update_box3);
        edt_box4 = findViewById(R.id.daily_update_box4);
        edt_box5 = findViewById(R.id.daily_update_box5);
        edt_box6 = findViewById(R.id.daily_update_box6);

        //Set emo
        img_emo = findViewById(R.id.daily_update_emo);

        //Get button
        save = findViewById(R.id.daily_update_save);

        //Get box layout
        box1_layout = findViewById(R.id.daily_update_box1_layout);
        box2_layout = findViewById(R.id.daily_update_box2_layout);
        box3_layout = findViewById(R.id.daily_update_box3_layout);
        box4_layout = findViewById(R.id.daily_update_box4_layout);
        box5_layout = findViewById(R.id.daily_update_box5_layout);
        box6_layout = findViewById(R.id.daily_update_box6_layout);

        //Get ImageView -----------------------------------------
        box1_img = findViewById(R.id.daily_update_box1_img);
        box2_img = findViewById(R.id.daily_update_box2_img);
        box3_img = findViewById(R.id.daily_update_box3_img);
        box4_img = findViewById(R.id.daily_update_box4_img);
        box5_img = findViewById(R.id.daily_update_box5_img);
        box6_img = findViewById(R.id.daily_update_box6_img);


        //Get TextView --------------------------------------------
        tag_txt = findViewById(R.id.daily_update_tag);
        box1_title = findViewById(R.id.daily_update_box1_title);
        box2_title = findViewById(R.id.daily_update_box2_title);
        box3_title = findViewById(R.id.daily_update_box3_title);
        box4_title = findViewById(R.id.daily_update_box4_title);
        box5_title = findViewById(R.id.daily_update_box5_title);
        box6_title = findViewById(R.id.daily_update_box6_title);


        //Set TextElement
        edt_training.setText(training);
        edt_typology.setText(typology);
        edt_result.setText(result);
        edt_note.setText(note);
        edt_calorie.setText(calorie);
        edt_box3.setText(box3);
        edt_box4.setText(box4);
        edt_box5.setText(box5);
        edt_box6.setText(box6);


        //TAG
        String tag_new = "";
        // Builds the label "#a #b" from the tags. A null or "" tag is skipped, so tag1 "" with
        // tag2 "b" gives " #b" with a leading space, and tag1 "a" with tag2 "" gives "#a".
        if (tag1 != null && !tag1.equals("")) tag_new = "#" + tag1;
        if (tag2 != null && !tag2.equals(""))
            tag_new = tag_new + " " + "#" + tag2;


        // The tag row is hidden only when both extras are null, and then setTag cannot be opened
        // from this screen. Empty strings keep the row visible.
        if (tag1 == null && tag2 == null) {
            findViewById(R.id.daily_update_tag_layout).setVisibility(View.GONE);
        }


        tag_txt.setText(tag_new);

        // The type chooses which boxes show, plus their icons, titles and hints. Within each case
        // a hint is set only when the value is exactly "", not when it is null.
        if (type != null) {
            switch (type) {

                //-----------------TIPOLOGIA DI ALLENAMENTO GENERICO-----------------------//
                case "GENERAL":

                    //Text purpose
                    if (training != null) {
                        if (training.equals(""))
                            edt_training.setHint(R.string.write_training);
                    }

                    if (result != null) {
                        if (result.equals(""))
                            edt_result.setHint(R.string.write_result);
                    }


                    //Set the icon layout and the title
                    box3_layout.setVisibility(View.GONE);
                    // GENERAL uses only boxes 1 and 2, so box3 is hidden just above. Picasso loads
                    // each drawable into its ImageView asynchronously.
                    Picasso.with(this).load(R.drawable.ic_exercise_grey_24).into(box1_img);
                    Picasso.with(this).load(R.drawable.ic_assessement_grey_24).into(box2_img);


                    box1_title.setText(R.string.daily_new_train);
                    box2_title.setText(R.string.daily_new_res);
                    // ------------ END --- TIPOLOGIA DI ALLENAMENTO GENERICO---------//

                    break;

                //-----------------TIPOLOGIA DI GYM-----------------------//
                case "GYM":
                    //Text purpose
                    if (training != null) {
                        if (training.equals(""))
                            edt_training.setHint(R.string.write_exercise);
                    }

                    if (result != null) {
                        if (result.equals(""))
                            edt_result.setHint(R.string.write_weight);
                    }

                    // GYM and RUN use a third box. box3 gets a hint the same way the first two
                    // fields do.
                    if (box3 != null) {
                        if (box3.equals(""))
                            edt_box3.setHint(R.string.write_reps);
                    }


                    //Set the icon layout and the title
                    Picasso.with(this).load(R.drawable.ic_exercise_grey_24).into(box1_img);
                    Picasso.with(this).load(R.drawable.ic_pesi_grey_24).into(box2_img);
                    Picasso.with(this).load(R.drawable.ic_chart_grey_24).into(box3_img);


                    // Titles come from string resources here, unlike PERSONAL, which uses the
                    // titles stored with the entry.
                    box1_title.setText(R.string.exercise);
                    box2_title.setText(R.string.weight);
                    box3_title.setText(R.string.reps);
                    // ------------ END --- TIPOLOGIA DI GYM---------//

                    break;

                //-----------------TIPOLOGIA DI RUN-----------------------//
                case "RUN":
                    //Text purpose
                    if (training != null) {
                        if (training.equals(""))
                            edt_training.setHint(R.string.write_distance);
                    }

                    if (result != null) {
                        if (result.equals(""))
                            edt_result.setHint(R.string.write_series);
                    }

                    if (box3 != null) {
                        if (box3.equals(""))
                            edt_box3.setHint(R.string.write_time);
                    }


                    //Set the icon layout and the title
                    Picasso.with(this).load(R.drawable.ic_run_balck).into(box1_img);
                    Picasso.with(this).load(R.drawable.ic_chart_grey_24).into(box2_img);
                    Picasso.with(this).load(R.drawable.ic_crhono_grey_24).into(box3_img);

                    box1_title.setText(R.string.daily_new_distance);
                    box2_title.setText(R.string.daily_new_series);
                    box3_title.setText(R.string.time);
                    // ------------ END --- TIPOLOGIA DI RUN---------//

                    break;

                //-----------------TIPOLOGIA PERSONALIZZATA-----------------------//
                case "PERSONAL":
                    // Each box is shown only when its custom title is non-empty. For example,
                    // titles "A", "", "C" show boxes 1 and 3, and box 2 keeps whatever visibility
                    // the layout gives it. All shown boxes get the same icon.
                    if (title1 != null && !title1.equals("")) {
                        Picasso.with(this).load(R.drawable.ic_exercise_grey_24).into(box1_img);
                        box1_title.setText(title1);
                        box1_layout.setVisibility(View.VISIBLE);
                    }
                    if (title2 != null && !title2.equals("")) {
                        Picasso.with(this).load(R.drawable.ic_exercise_grey_24).into(box2_img);
                        box2_title.setText(title2);
                        box2_layout.setVisibility(View.VISIBLE);
                    }
                    if (title3 != null && !title3.equals("")) {
                        Picasso.with(this).load(R.drawable.ic_exercise_grey_24).into(box3_img);
                        box3_title.setText(title3);
                        box3_layout.setVisibility(View.VISIBLE);
                    }
                    if (title4 != null && !title4.equals("")) {
                        Picasso.with(this).load(R.drawable.ic_exercise_grey_24).into(box4_img);
                        box4_title.setText(title4);
                        box4_layout.setVisibility(View.VISIBLE);
                    }
                    if (title5 != null && !title5.equals("")) {
                        Picasso.with(this).load(R.drawable.ic_exercise_grey_24).into(box5_img);
                        box5_title.setText(title5);
                        box5_layout.setVisibility(View.VISIBLE);
                    }
                    if (title6 != null && !title6.equals("")) {
                        Picasso.with(this).load(R.drawable.ic_exercise_grey_24).into(box6_img);
                        box6_title.setText(title6);
                        box6_layout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            // An empty type matches no case, so it gets the same two-box icons as GENERAL but no
            // titles or hints. A non-empty type that matches none of the four labels gets no box
            // setup at all.
            if (type.equals("")) {
                box3_layout.setVisibility(View.GONE);
                Picasso.with(this).load(R.drawable.ic_exercise_grey_24).into(box1_img);
                Picasso.with(this).load(R.drawable.ic_assessement_grey_24).into(box2_img);
            }
        } else {
            // A null type gets the same two-box setup as an empty one.
            box3_layout.setVisibility(View.GONE);
            Picasso.with(this).load(R.drawable.ic_exercise_grey_24).into(box1_img);
            Picasso.with(this).load(R.drawable.ic_assessement_grey_24).into(box2_img);
        }


        // These hints apply to every type, again only when the value is exactly "".
        if (typology != null) {
            if (typology.equals(""))
                edt_typology.setHint(R.string.write_category);
        }
        if (note != null) {
            if (note.equals(""))
                edt_note.setHint(R.string.write_note);
        }

        if (calorie != null) {
            if (calorie.equals(""))
                edt_calorie.setHint("123 . . .");
        }

        // date is never null after being built by concatenation above, so this branch always runs.
        if (date != null) {
            edt_date.setText(date);
        }

        //Set color
        if (color != null) {
            // parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on a
            // string it cannot parse, so a stored colour must be in one of those forms.
            toolbar.setBackgroundColor(Color.parseColor(color));
            toolbar2.setBackgroundColor(Color.parseColor(color));

            //Set the same color for the status bar
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

                Window window = this.getWindow();
                // The window must be told to draw the system bar background before
                // setStatusBarColor has any effect. The version check keeps these calls off
                // releases older than Lollipop.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(color));
            }
        }

        //Set Emo
        if (emo != null) {
            // Only one of these three checks can match. An unknown or null emo leaves the preview
            // image as the layout defines it.
            if (emo.equals("emo_bene"))
                img_emo.setImageResource(R.drawable.emo_bene);
        }
        if (emo != null) {
            if (emo.equals("emo_male"))
                img_emo.setImageResource(R.drawable.emo_male);
        }
        if (emo != null) {
            if (emo.equals("emo_medio"))
                img_emo.setImageResource(R.drawable.emo_medio);
        }


        // The three emo buttons change only the field and the preview image. Nothing is written to
        // the database until save.
        findViewById(R.id.daily_update_emo_bene).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                emo = "emo_bene";
                img_emo.setImageResource(R.drawable.emo_bene);
            }
        });

        findViewById(R.id.daily_update_emo_medio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                emo = "emo_medio";
                img_emo.setImageResource(R.drawable.emo_medio);
            }
        });


        findViewById(R.id.daily_update_emo_male).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                emo = "emo_male";
                img_emo.setImageResource(R.drawable.emo_male);
            }
        });


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saving requires either flag to be exactly "true". Otherwise ProDialog offers a
                // purchase, closing the screen, or a rewarded unlock.
                if (pro.equals("true") || premium_sub.equals("true")) {

                    Toast.makeText(getApplicationContext(), "Save...", Toast.LENGTH_LONG).show();
                    // Plain text equality picks the branch. updateDate writes dd/MM/yy text, so
                    // after a pick the field matches date only if the two strings are identical
                    // character for character.
                    if (edt_date.getText().toString().equals(date)) {
                        // The path is rebuilt from the year, month and day keys as received, so it
                        // points at the entry's existing node.
                        DatabaseReference mDailyRef = FirebaseDatabase.getInstance().getReference().child("user-daily").child(getUid()).child(year).child(month).child("giorni").child(day).child("content").child(mPostKey);

                        // Untrimmed values, unlike the move branch, which trims every field.
                        String get_training = edt_training.getText().toString();
                        String get_typology = edt_typology.getText().toString();
                        String get_result = edt_result.getText().toString();
                        String get_note = edt_note.getText().toString();
                        String get_calorie = edt_calorie.getText().toString();
                        String get_box3 = edt_box3.getText().toString();
                        String get_box4 = edt_box4.getText().toString();
                        String get_box5 = edt_box5.getText().toString();
                        String get_box6 = edt_box6.getText().toString();
                        //Changing value
                        UpdateTrainSameDate(mDailyRef, get_training, get_typology, get_result, get_note, get_calorie, get_box3, get_box4, get_box5, get_box6, day, month, year, "", emo, tag1_new, tag2_new);


                        //Verify if i update the tag
                        if (tag1 != null) {
                            // If tag1 is unchanged, its tag-content copy is refreshed in place
                            // (skipped when tag1 is "") and the tag name is stored again on the
                            // entry. If it changed, the copy under the old tag is deleted and a
                            // full copy is written under the new one.
                            if (tag1.equals(tag1_new)) {
                                // '#' is stripped because tag node keys and stored tag names are
                                // kept without it; "#run" becomes the key "run".
                                DatabaseReference mDailyRef1 = FirebaseDatabase.getInstance().getReference().child("user-daily-tag").child(getUid()).child("tag-content").child(tag1.replaceAll("#", "")).child(mPostKey);
                                if (!tag1.equals("")) UpdateTrainSameDate(mDailyRef1, get_training, get_typology, get_result, get_note, get_calorie, get_box3, get_box4, get_box5, get_box6, day, month, year, tag1, emo, tag1_new, tag2_new);
                                mDailyRef.child("tag1").setValue(tag1.replaceAll("#", ""));
                            } else {

                                //Removing content of the old tag content
                                FirebaseDatabase.getInstance().getReference().child("user-daily-tag").child(getUid()).child("tag-content").child(tag1.replaceAll("#", "")).child(mPostKey).removeValue();


                                //Set the new content but with all value
                                DatabaseReference mDailyRef1 = FirebaseDatabase.getInstance().getReference().child("user-daily-tag").child(getUid()).child("tag-content").child(tag1_new.replaceAll("#", "")).child(mPostKey);
                                // setDatabaseContent also writes type, colour and titles, because
                                // it builds the node under the new tag from nothing.
                                if (!tag1_new.equals("")) setDatabaseContent(mDailyRef1, get_typology, get_training, get_result, get_note, emo, get_box3, get_box4, get_box5, get_box6, type, color, get_calorie, title1, title2, title3, title4, title5, title6, day, month, year, tag1_new, tag2_new);
                                // An empty tag1_new stores "" as tag1, which clears the tag on the
                                // entry.
                                mDailyRef.child("tag1").setValue(tag1_new.replaceAll("#", ""));
                            }
                        } else {
                            // No tag1 was received. A new, non-empty tag gets a full copy and is
                            // stored on the entry; otherwise nothing tag-related is written.
                            if (tag1_new != null && !tag1_new.equals("")) {
                                DatabaseReference mDailyRef1 = FirebaseDatabase.getInstance().getReference().child("user-daily-tag").child(getUid()).child("tag-content").child(tag1_new.replaceAll("#", "")).child(mPostKey);
                                setDatabaseContent(mDailyRef1, get_typology, get_training, get_result, get_note, emo, get_box3, get_box4, get_box5, get_box6, type, color, get_calorie, title1, title2, title3, title4, title5, title6, day, month, year, tag1_new, tag2_new);
                                mDailyRef.child("tag1").setValue(tag1_new.replaceAll("#", ""));
                            }
                        }


                        if (tag2 != null) {
                            // Same handling for the second slot. It runs independently of the
                            // first, so each slot can be kept, replaced or cleared on its own.
                            if (tag2.equals(tag2_new)) {
                                DatabaseReference mDailyRef2 = FirebaseDatabase.getInstance().getReference().child("user-daily-tag").child(getUid()).child("tag-content").child(tag2.replaceAll("#", "")).child(mPostKey);

                                if (!tag2.equals("")) UpdateTrainSameDate(mDailyRef2, get_training, get_typology, get_result, get_note, get_calorie, get_box3, get_box4, get_box5, get_box6, day, month, year, tag2, emo, tag1_new, tag2_new);

                                mDailyRef.child("tag2").setValue(tag2.replaceAll("#", ""));
                            } else {
                                //Removing content of the old tag content
                                FirebaseDatabase.getInstance().getReference().child("user-daily-tag").child(getUid()).child("tag-content").child(tag2.replaceAll("#", "")).child(mPostKey).removeValue();

                                //Set the new content but with all value
                                DatabaseReference mDailyRef2 = FirebaseDatabase.getInstance().getReference().child("user-daily-tag").child(getUid()).child("tag-content").child(tag2_new.replaceAll("#", "")).child(mPostKey);
                                if (!tag2_new.equals("")) setDatabaseContent(mDailyRef2, get_typology, get_training, get_result, get_note, emo, get_box3, get_box4, get_box5, get_box6, type, color, get_calorie, title1, title2, title3, title4, title5, title6, day, month, year, tag1_new, tag2_new);
                                mDailyRef.child("tag2").setValue(tag2_new.replaceAll("#", ""));
                            }
                        } else {
                            if (tag2_new != null && !tag2_new.equals("")) {
                                DatabaseReference mDailyRef2 = FirebaseDatabase.getInstance().getReference().child("user-daily-tag").child(getUid()).child("tag-content").child(tag2_new.replaceAll("#", "")).child(mPostKey);
                                setDatabaseContent(mDailyRef2, get_typology, get_training, get_result, get_note, emo, get_box3, get_box4, get_box5, get_box6, type, color, get_calorie, title1, title2, title3, title4, title5, title6, day, month, year, tag1_new, tag2_new);
                                mDailyRef.child("tag2").setValue(tag2_new.replaceAll("#", ""));
                            }
                        }


                        // A one-time read of all user-last children. The handler looks for a child
                        // whose daily_training equals quest, the training as it was before
                        // editing.
                        FirebaseDatabase.getInstance().getReference().child("user-last").child(getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                //SEARCH IN DATABASE IF THERE IS A TRAINING LIKE this.quest
                                for (DataSnapshot child : dataSnapshot.getChildren()) {
                                    // Each child is mapped to HomeLastItem. A null quest never
                                    // matches, because equals(null) is false.
                                    HomeLastItem fruit = child.getValue(HomeLastItem.class);
                                    if (fruit.daily_training != null && fruit.daily_training.equals(quest)) {


                                        // Every match writes to the last_activity child, whichever
                                        // child matched, and repeats once per matching child. Only
                                        // non-empty edited values overwrite, so a field cleared in
                                        // the form keeps its old value there.
                                        DatabaseReference database = FirebaseDatabase.getInstance().getReference();
                                        //quelli modificati velocemente

                                        if (!get_training.equals(""))
                                            database.child("user-last").child(getUid()).child("last_activity").child("daily_training").setValue(get_training);
                                        if (!get_result.equals(""))
                                            database.child("user-last").child(getUid()).child("last_activity").child("daily_result").setValue(get_result);
                                        // emo may be null if the entry had none and no emo button
                                        // was pressed.
                                        if (emo != null && !emo.equals(""))
                                            database.child("user-last").child(getUid()).child("last_activity").child("daily_emo").setValue(emo);


                                        if (!get_box3.equals("")) {
                                            database.child("user-last").child(getUid()).child("last_activity").child("daily_box3").setValue(get_box3);
                                        }
                                        if (!get_box4.equals("")) {
                                            database.child("user-last").child(getUid()).child("last_activity").child("daily_box4").setValue(get_box4);
                                        }
                                        if (!get_box5.equals("")) {
                                            database.child("user-last").child(getUid()).child("last_activity").child("daily_box5").setValue(get_box5);
                                        }
                                        if (!get_box6.equals("")) {
                                            database.child("user-last").child(getUid()).child("last_activity").child("daily_box6").setValue(get_box6);
                                        }

                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                    } else {


                        // The date text differs, so the old node is deleted first and the entry is
                        // then re-created under the picked date. year_c, month_c, day_c and
                        // dayReverse_c are set only by updateDate.
                        mDatabase.child("user-daily").child(getUid()).child(year).child(month).child("giorni").child(day).child("content").child(mPostKey).removeValue();


                        // The keys wrap the picked values. For example, month_c "03" gives "-03-M"
                        // and day_c "05-Mon" gives "-05-Mon-D", which is the shape that the digit
                        // stripping in onCreate reduces back to "05".
                        final String yearKey = "-" + year_c + "-Year";
                        final String monthKey = "-" + month_c + "-M";
                        final String dayKey = "-" + day_c + "-D";


                        // Trimmed copies are used for the new node and its tag copies.
                        String typology1 = edt_typology.getText().toString().trim();
                        String training1 = edt_training.getText().toString().trim();
                        String result1 = edt_result.getText().toString().trim();
                        String note1 = edt_note.getText().toString().trim();
                        String calorie1 = edt_calorie.getText().toString().trim();
                        String box3_1 = edt_box3.getText().toString().trim();
                        String box4_1 = edt_box4.getText().toString().trim();
                        String box5_1 = edt_box5.getText().toString().trim();
                        String box6_1 = edt_box6.getText().toString().trim();


                        // push().getKey() generates a unique key locally without writing anything.
                        // From here on the entry lives under key, not mPostKey.
                        String key = mDatabase.child("user-daily").child(getUid()).child(yearKey).child(monthKey).child("giorni").child(dayKey).child("content").push().getKey();

                        DatabaseReference mDailyRef1 = mDatabase.child("user-daily").child(getUid()).child(yearKey).child(monthKey).child("giorni").child(dayKey).child("content").child(key);

                        // Field by field writes to the new node. The tag fields are added further
                        // below, after the tag copies are handled.
                        mDailyRef1.child("typology").setValue(typology1);
                        mDailyRef1.child("training").setValue(training1);
                        mDailyRef1.child("result").setValue(result1);
                        mDailyRef1.child("note").setValue(note1);
                        mDailyRef1.child("calorie").setValue(calorie1);
                        mDailyRef1.child("emo").setValue(emo);
                        mDailyRef1.child("box3").setValue(box3_1);
                        mDailyRef1.child("box4").setValue(box4_1);
                        mDailyRef1.child("box5").setValue(box5_1);
                        mDailyRef1.child("box6").setValue(box6_1);
                        mDailyRef1.child("type").setValue(type);
                        mDailyRef1.child("color").setValue(color);
                        mDailyRef1.child("title_box1").setValue(title1);
                        mDailyRef1.child("title_box2").setValue(title2);
                        mDailyRef1.child("title_box3").setValue(title3);
                        mDailyRef1.child("title_box4").setValue(title4);
                        mDailyRef1.child("title_box5").setValue(title5);
                        mDailyRef1.child("title_box6").setValue(title6);


                        // Day and month metadata nodes. days_reverse receives dayKey and days
                        // receives dayReverse_c, for example "-05-Mon-D" and "Mon-05".
                        mDatabase.child("user-daily").child(getUid()).child(yearKey).child(monthKey).child("mese").setValue(month_c);
                        mDatabase.child("user-daily").child(getUid()).child(yearKey).child(monthKey).child("giorni").child(dayKey).child("days_reverse").setValue(dayKey);
                        mDatabase.child("user-daily").child(getUid()).child(yearKey).child(monthKey).child("giorni").child(dayKey).child("days").setValue(dayReverse_c);
                        mDatabase.child("user-daily").child(getUid()).child(yearKey).child(monthKey).child("giorni").child(dayKey).child("mese").setValue(month_c);


                        // Unlike the in-place branch, last_activity is overwritten
                        // unconditionally, including with empty values, and also receives the
                        // date, type and colour.
                        mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_date").setValue(edt_date.getText().toString().trim());
                        mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_training").setValue(edt_training.getText().toString().trim());
                        mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_result").setValue(edt_result.getText().toString().trim());
                        mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_emo").setValue(emo);
                        mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_box3").setValue(edt_box3.getText().toString());
                        mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_box4").setValue(edt_box4.getText().toString());
                        mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_box5").setValue(edt_box5.getText().toString());
                        mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_box6").setValue(edt_box6.getText().toString());
                        mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_type").setValue(type);
                        mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_color").setValue(color);


                        //Verify if i update the tag
                        if (tag1 != null) {
                            // Both outcomes first delete the copy stored under the old key,
                            // because the entry's key has changed. The copy is then written again
                            // under key.
                            if (tag1.equals(tag1_new)) {
                                //Removing content of the old tag content
                                FirebaseDatabase.getInstance().getReference().child("user-daily-tag").child(getUid()).child("tag-content").child(tag1.replaceAll("#", "")).child(mPostKey).removeValue();

                                DatabaseReference mDailyRef6 = FirebaseDatabase.getInstance().getReference().child("user-daily-tag").child(getUid()).child("tag-content").child(tag1.replaceAll("#", "")).child(key);
                                // When the tag is unchanged, the copy under the new key gets only
                                // the fields UpdateTrainSameDate writes, with no title_box values,
                                // and its day, month and year are set to day_c, month_c and
                                // year_c.
                                if (!tag1.equals("")) UpdateTrainSameDate(mDailyRef6, training1, typology1, result1, note1, calorie1, box3_1, box4_1, box5_1, box6_1, day_c, month_c, year_c, tag1, emo, tag1_new, tag2_new);
                                mDatabase.child("user-daily").child(getUid()).child(yearKey).child(monthKey).child("giorni").child(dayKey).child("content").child(key).child("tag1").setValue(tag1.replaceAll("#", ""));
                            } else {

                                //Removing content of the old tag content
                                FirebaseDatabase.getInstance().getReference().child("user-daily-tag").child(getUid()).child("tag-content").child(tag1.replaceAll("#", "")).child(mPostKey).removeValue();


                                //Set the new content but with all value
                                DatabaseReference mDailyRef6 = FirebaseDatabase.getInstance().getReference().child("user-daily-tag").child(getUid()).child("tag-content").child(tag1_new.replaceAll("#", "")).child(key);
                                // A changed tag gets a full copy, with titles, under the new tag
                                // and the new key.
                                if (!tag1_new.equals("")) setDatabaseContent(mDailyRef6, typology1, training1, result1, note1, emo, box3_1, box4_1, box5_1, box6_1, type, color, calorie1, title1, title2, title3, title4, title5, title6, day_c, month_c, year_c, tag1_new, tag2_new);
                                mDatabase.child("user-daily").child(getUid()).child(yearKey).child(monthKey).child("giorni").child(dayKey).child("content").child(key).child("tag1").setValue(tag1_new.replaceAll("#", ""));
                            }
                        } else {
                            // With no tag received, only a non-empty new tag creates a copy.
                            if (tag1_new != null && !tag1_new.equals("")) {
                                DatabaseReference mDailyRef6 = FirebaseDatabase.getInstance().getReference().child("user-daily-tag").child(getUid()).child("tag-content").child(tag1_new.replaceAll("#", "")).child(key);
                                setDatabaseContent(mDailyRef6, typology1, training1, result1, note1, emo, box3_1, box4_1, box5_1, box6_1, type, color, calorie1, title1, title2, title3, title4, title5, title6, day_c, month_c, year_c, tag1_new, tag2_new);
                                mDatabase.child("user-daily").child(getUid()).child(yearKey).child(monthKey).child("giorni").child(dayKey).child("content").child(key).child("tag1").setValue(tag1_new.replaceAll("#", ""));
                            }
                        }
                        if (tag2 != null) {
                            // Same handling for the second slot against the new key.
                            if (tag2.equals(tag2_new)) {
                                //Removing content of the old tag content
                                FirebaseDatabase.getInstance().getReference().child("user-daily-tag").child(getUid()).child("tag-content").child(tag2.replaceAll("#", "")).child(mPostKey).removeValue();

                                DatabaseReference mDailyRef7 = FirebaseDatabase.getInstance().getReference().child("user-daily-tag").child(getUid()).child("tag-content").child(tag2.replaceAll("#", "")).child(key);
                                if (!tag2.equals("")) UpdateTrainSameDate(mDailyRef7, training1, typology1, result1, note1, calorie1, box3_1, box4_1, box5_1, box6_1, day_c, month_c, year_c, tag2, emo, tag1_new, tag2_new);
                                mDatabase.child("user-daily").child(getUid()).child(yearKey).child(monthKey).child("giorni").child(dayKey).child("content").child(key).child("tag2").setValue(tag2.replaceAll("#", ""));
                            } else {
                                //Removing content of the old tag content
                                FirebaseDatabase.getInstance().getReference().child("user-daily-tag").child(getUid()).child("tag-content").child(tag2.replaceAll("#", "")).child(mPostKey).removeValue();
                                //Set the new content but with all value
                                DatabaseReference mDailyRef7 = FirebaseDatabase.getInstance().getReference().child("user-daily-tag").child(getUid()).child("tag-content").child(tag2_new.replaceAll("#", "")).child(key);
                                if (!tag2_new.equals("")) setDatabaseContent(mDailyRef7, typology1, training1, result1, note1, emo, box3_1, box4_1, box5_1, box6_1, type, color, calorie1, title1, title2, title3, title4, title5, title6, day_c, month_c, year_c, tag1_new, tag2_new);
                                mDatabase.child("user-daily").child(getUid()).child(yearKey).child(monthKey).child("giorni").child(dayKey).child("content").child(key).child("tag2").setValue(tag2_new.replaceAll("#", ""));
                            }
                        }


                    }


                    // The result carries the edited, trimmed values and both tags, whichever
                    // branch ran. Box values use the lowercase keys "box3" to "box6", not the BOX3
                    // to BOX6 constants that the launching intent was read with.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(TYPOLOGY, edt_typology.getText().toString().trim());
                    resultIntent.putExtra(TRAINING, edt_training.getText().toString().trim());
                    resultIntent.putExtra(RESULT, edt_result.getText().toString().trim());
                    resultIntent.putExtra(EMO, emo);
                    resultIntent.putExtra(NOTE, edt_note.getText().toString().trim());
                    resultIntent.putExtra(CALORIE, edt_calorie.getText().toString().trim());
                    resultIntent.putExtra("box3", edt_box3.getText().toString().trim());
                    resultIntent.putExtra("box4", edt_box4.getText().toString().trim());
                    resultIntent.putExtra("box5", edt_box5.getText().toString().trim());
                    resultIntent.putExtra("box6", edt_box6.getText().toString().trim());
                    resultIntent.putExtra(DATE, edt_date.getText().toString().trim());
                    resultIntent.putExtra(TAG1, tag1_new);
                    resultIntent.putExtra(TAG2, tag2_new);
                    // The database writes above are queued and finish asynchronously, so the
                    // result is returned before the server confirms them.
                    setResult(Activity.RESULT_OK, resultIntent);
                    //closing the activity
                    finish();

                } else {

                    // Locked users are sent to the purchase, exit or rewarded-unlock dialog, and
                    // nothing is saved.
                    ProDialog();
                }

            }
        });


        //calendar functionality
        myCalendar = Calendar.getInstance();

        // The local name shadows the date field inside onCreate. monthOfYear is 0-based, as
        // DatePicker reports it, which matches Calendar.MONTH.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDate();
            }

        };

        // The picker opens on myCalendar's current value: today until the first pick, and the last
        // picked date after that.
        edt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(DailyUpdateActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        // Only reachable while the tag row is visible.
        findViewById(R.id.daily_update_tag_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTag();
            }
        });
    }

    ///Get user
    public String getUid() {
        // Requires a signed-in user. Every database path in this class sits under this uid.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }


    /**
     * Overwrites each listed child with its own setValue, so other children of the node, such as
     * title_box values, are kept. color and type are taken from the activity fields, not from
     * parameters. On the main entry the tag child is written as "".
     */
    private void UpdateTrainSameDate(DatabaseReference reference, String training, String typology, String result, String note, String calorie, String box3, String box4, String box5, String box6, String day, String month, String year, String tag, String emo, String tag1, String tag2) {
        reference.child("training").setValue(training);
        reference.child("typology").setValue(typology);
        reference.child("result").setValue(result);
        reference.child("note").setValue(note);
        reference.child("calorie").setValue(calorie);
        reference.child("box3").setValue(box3);
        reference.child("box4").setValue(box4);
        reference.child("box5").setValue(box5);
        reference.child("box6").setValue(box6);
        reference.child("day").setValue(day);
        reference.child("month").setValue(month);
        reference.child("year").setValue(year);
        reference.child("tag").setValue(tag);
        reference.child("emo").setValue(emo);
        reference.child("color").setValue(color);
        reference.child("type").setValue(type);
        reference.child("tag1").setValue(tag1);
        reference.child("tag2").setValue(tag2);
    }

    private void updateDate() {
        // All outputs are read from myCalendar. A Monday the 5th gives day_c "05-Mon" and
        // dayReverse_c "Mon-05", because EE uses English short day names. Year and month are plain
        // digits.
        SimpleDateFormat sdfyear = new SimpleDateFormat("yyyy", Locale.ITALY);
        year_c = sdfyear.format(myCalendar.getTime());
        SimpleDateFormat sdfmese = new SimpleDateFormat("MM", Locale.ITALY);
        month_c = sdfmese.format(myCalendar.getTime());
        SimpleDateFormat sdfdays = new SimpleDateFormat("dd-EE", Locale.ENGLISH);
        day_c = sdfdays.format(myCalendar.getTime());
        SimpleDateFormat sdfdaysRE = new SimpleDateFormat("EE-dd", Locale.ENGLISH);
        dayReverse_c = sdfdaysRE.format(myCalendar.getTime());


        // The field shows a two-digit year, and the save handler uses this text only to compare it
        // with date.
        String myFormat = "dd/MM/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);

        edt_date.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Builds a dialog whose two TextViews act as tag slots. A FirebaseUI list shows the user's
     * tag-list entries as chips: a tap fills the first free slot and a long press deletes the tag.
     * tag1_new and tag2_new change only when OK is pressed, so cancelling keeps the earlier
     * choice.
     */
    private void setTag() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);

        View dialoglayout = getLayoutInflater().inflate(R.layout.daily_update_dialog_tag, null);
        b.setView(dialoglayout);


        final LinearLayout tag1_lyt = (LinearLayout) dialoglayout.findViewById(R.id.daily_tag_1_lyt);
        final LinearLayout tag2_lyt = (LinearLayout) dialoglayout.findViewById(R.id.daily_tag_2_lyt);
        final TextView tag1_txt = (TextView) dialoglayout.findViewById(R.id.daily_tag_1_txt);
        final TextView tag2_txt = (TextView) dialoglayout.findViewById(R.id.daily_tag_2_txt);
        final RelativeLayout relativeTag = (RelativeLayout) dialoglayout.findViewById(R.id.daily_new_relative_tag);
        final LinearLayout addTag = (LinearLayout) dialoglayout.findViewById(R.id.daily_add_tag_btn);
        final RecyclerView tagRecycler = (RecyclerView) dialoglayout.findViewById(R.id.daily_search_recycler_tag);

        final ToggleButton tagExpand = (ToggleButton) dialoglayout.findViewById(R.id.daily_new_tag_expand);

        final TextView tag_txt_gen = (TextView) dialoglayout.findViewById(R.id.daily_tag_txt);
        final LinearLayout newTagBtn = (LinearLayout) dialoglayout.findViewById(R.id.daily_new_tag_btn);

        //set height recycler view tag
        // Get the screen's density scale
        final float scale = dialoglayout.getContext().getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        int pixel = (int) (200 * scale + 0.5f);
        relativeTag.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, pixel));


        ImageView adviceGuide = (ImageView) dialoglayout.findViewById(R.id.advice_guide);
        // Attaches the help tooltip to the advice icon, shown below it.
        TooltilPersonal tooltilPersonal = new TooltilPersonal();
        tooltilPersonal.Tooltip(this, getResources().getString(R.string.tooltip_daily_tag), adviceGuide, Tooltip.Gravity.BOTTOM);


        //Load string
        if (tag1 != null && !tag1.equals("")) {
            tag1_lyt.setVisibility(View.VISIBLE);
            tag1_txt.setText(tag1);
        }
        if (tag2 != null && !tag2.equals("")) {
            tag2_lyt.setVisibility(View.VISIBLE);
            tag2_txt.setText(tag2);
        }
        // With both slots filled there is no free slot, so the add button is hidden.
        if (tag1 != null && tag2 != null && !tag1.equals("") && !tag2.equals("")) {
            addTag.setVisibility(View.GONE);
        }


        // Tapping a filled slot empties it and shows the add button. The slot stays empty only
        // inside the dialog until OK is pressed.
        tag1_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tag1_txt.setText("");
                tag1_lyt.setVisibility(View.GONE);
                addTag.setVisibility(View.VISIBLE);


            }
        });
        tag2_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tag2_txt.setText("");
                tag2_lyt.setVisibility(View.GONE);
                addTag.setVisibility(View.VISIBLE);

            }
        });


        tagRecycler.setHasFixedSize(false);
        // The flow layout wraps chips onto new lines, and auto-measure lets the list size itself
        // within the fixed-height container.
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        tagRecycler.setLayoutManager(flowLayoutManager);


        // Older FirebaseUI constructor: the adapter listens on tag-list and binds each DailyItem
        // with DailySearchActivity.DailySearchHolder2. It must be cleaned up when the dialog
        // closes.
        FirebaseRecyclerAdapter<DailyItem, DailySearchActivity.DailySearchHolder2> adapter = new FirebaseRecyclerAdapter<DailyItem, DailySearchActivity.DailySearchHolder2>(DailyItem.class, R.layout.daily_item_tag_layout,
                DailySearchActivity.DailySearchHolder2.class, mDatabase.child("user-daily-tag").child(getUid()).child("tag-list")) {
            @Override
            protected void populateViewHolder(final DailySearchActivity.DailySearchHolder2 viewHolder, final DailyItem model, final int position) {
                // Key of this tag-list entry, kept so a long press can delete exactly this entry.
                final String postKey = getRef(position).getKey();
                viewHolder.bindToPost(model);


                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //put the chosen tag into the first free slot


                        if (tag1_txt.getText().equals("")) {
                            // Slot 1 is filled first. The add button stays visible only while slot
                            // 2 is still empty, and the chooser collapses after each pick.
                            String tag = "#" + model.tag;
                            tag1_txt.setText(tag);
                            tag1_lyt.setVisibility(View.VISIBLE);
                            relativeTag.setVisibility(View.GONE);
                            addTag.setVisibility(tag2_txt.getText().equals("") ? View.VISIBLE : View.GONE);

                        } else if (tag2_txt.getText().equals("")) {

                            // Slot 2 is used only when slot 1 is taken. With both slots full, a
                            // tap does nothing.
                            String tag = "#" + model.tag;
                            tag2_txt.setText(tag);
                            tag2_lyt.setVisibility(View.VISIBLE);
                            relativeTag.setVisibility(View.GONE);
                            addTag.setVisibility(View.GONE);
                        }


                    }
                });


                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {


                        // A long press asks for confirmation before deleting the tag. Returning
                        // true consumes the event so it does not also count as a tap.
                        String title = getString(R.string.daily_delete_tag) + " " + model.tag;
                        new LovelyStandardDialog(v.getContext())
                                .setTopColorRes(R.color.colorPrimary)
                                .setButtonsColorRes(R.color.colorPrimaryDark)
                                .setIcon(R.drawable.ic_delete_white)
                                .setTitle(title)
                                .setMessage(R.string.daily_delete_tag_description)
                                .setPositiveButton(R.string.yes, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        input = null;

                                        // Deletes the whole tag-content subtree for this tag,
                                        // meaning every entry copy under it, and then the tag's
                                        // tag-list entry. Tags already stored on entries are not
                                        // touched here.
                                        DatabaseReference databaseReference = mDatabase.child("user-daily-tag").child(getUid()).child("tag-content").child(model.tag);
                                        databaseReference.removeValue();


                                        DatabaseReference databaseReference2 = mDatabase.child("user-daily-tag").child(getUid()).child("tag-list").child(postKey);
                                        databaseReference2.removeValue();

                                    }
                                })
                                .setNegativeButton(android.R.string.no, null)
                                .show();


                        return true;
                    }
                });
            }
        };
        tagRecycler.setAdapter(adapter);


        final LinearLayout addTagLayout = addTag;
        // Opens the chooser and hides the add button and the general tag text while it is open.
        addTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                relativeTag.setVisibility(View.VISIBLE);
                tagExpand.setChecked(true);

                addTagLayout.setVisibility(View.GONE);
                tag_txt_gen.setVisibility(View.GONE);

            }
        });


        //Collapse the TAG layout
        tagExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collapses the chooser. The add button comes back only if at least one slot is
                // still empty.
                relativeTag.setVisibility(View.GONE);

                if (tag1_txt.getText().equals("") || tag2_txt.getText().equals("")) {
                    addTagLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        //Creat a new Tag
        newTagBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dialog for creating a tag. The new tag is added to tag-list only; it is not put
                // into a slot.
                new LovelyTextInputDialog(DailyUpdateActivity.this)
                        .setTopColorRes(R.color.colorPrimary)
                        .setTitle(R.string.daily_new_tag_title)
                        .setIcon(R.drawable.ic_turned_in_white_48dp)

                        .setInputFilter("Enter a valid text", new LovelyTextInputDialog.TextFilter() {
                            @Override
                            public boolean check(String text) {
                                // Accepts one or more letters, digits or underscores, so "leg_day"
                                // passes while "leg day" and "#leg" are rejected.
                                return text.matches("\\w+");
                            }
                        })
                        .setHint("Tag...")
                        .setCancelable(true)
                        .setInputType(InputType.TYPE_CLASS_TEXT)
                        .setConfirmButton(R.string.confirm, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                            @Override
                            public void onTextInputConfirmed(String text) {

                                // input is shared with the query callback below, which writes it
                                // and then clears it.
                                input = text;

                                if (input == null) {
                                    return;
                                }


                                //Verify if the text insert already exist throw the database of tag-list {none ---> add with press button tag without and #}
                                mDatabase.child("user-daily-tag").child(getUid()).child("tag-list").orderByChild("tag").equalTo(input).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {



                                        // Adds the tag only when no tag-list entry has exactly
                                        // this text, so a duplicate is ignored without any
                                        // message.
                                        if (dataSnapshot.getValue() == null) {


                                            //Get key
                                            String key = mDatabase.child("user-daily-tag").child(getUid()).child("tag-list").push().getKey();
                                            // The new entry gets a pushed key, and only its tag
                                            // child is written.
                                            DatabaseReference databaseReference = mDatabase.child("user-daily-tag").child(getUid()).child("tag-list").child(key).child("tag");
                                            databaseReference.setValue(input);

                                            input = null;
                                        }


                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                });

                            }
                        })
                        .setNegativeButton(R.string.annulla, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();

            }
        });

        b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                // Commits the slots without '#'. For example, slots "#run" and "" give tag1_new
                // "run", tag2_new "" and the label "#run". With both slots filled the label is "#a
                // #b", with two spaces between the tags.
                tag1_new = tag1_txt.getText().toString().replace("#", "");
                tag2_new = tag2_txt.getText().toString().replace("#", "");
                String tag = "";
                if (!tag1_new.equals("")) {
                    tag = "#" + tag1_new;
                }
                if (!tag2_new.equals(""))
                    tag = tag + "  " + "#" + tag2_new;

                tag_txt.setText(tag);
            }
        });
        AlertDialog d = b.create();
        // Cleaning up the adapter on dismiss removes its database listener so it does not outlive
        // the dialog.
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adapter.cleanup();
            }
        });
        d.show();


    }

    /**
     * Full write of an entry copy, including type, colour, all six titles, the date parts and both
     * tags. Used when a tag-content copy is created under a tag or key it was not stored under
     * before.
     */
    private void setDatabaseContent(DatabaseReference mDailyRef6, String get_typology, String get_training, String get_result, String get_note, String emo, String get_box3, String get_box4, String get_box5, String get_box6, String type, String color, String get_calorie, String title1, String title2, String title3, String title4, String title5, String title6, String day, String month, String year, String tag1_new, String tag2_new) {


        mDailyRef6.child("typology").setValue(get_typology);
        mDailyRef6.child("training").setValue(get_training);
        mDailyRef6.child("result").setValue(get_result);
        mDailyRef6.child("note").setValue(get_note);
        mDailyRef6.child("emo").setValue(emo);
        mDailyRef6.child("box3").setValue(get_box3);
        mDailyRef6.child("box4").setValue(get_box4);
        mDailyRef6.child("box5").setValue(get_box5);
        mDailyRef6.child("box6").setValue(get_box6);
        mDailyRef6.child("type").setValue(type);
        mDailyRef6.child("color").setValue(color);
        mDailyRef6.child("calorie").setValue(get_calorie);
        mDailyRef6.child("title_box1").setValue(title1);
        mDailyRef6.child("title_box2").setValue(title2);
        mDailyRef6.child("title_box3").setValue(title3);
        mDailyRef6.child("title_box4").setValue(title4);
        mDailyRef6.child("title_box5").setValue(title5);
        mDailyRef6.child("title_box6").setValue(title6);
        mDailyRef6.child("day").setValue(day);
        mDailyRef6.child("month").setValue(month);
        mDailyRef6.child("year").setValue(year);
        mDailyRef6.child("tag1").setValue(tag1_new);
        mDailyRef6.child("tag2").setValue(tag2_new);


    }

    /**
     * Dialog that cannot be cancelled. OK opens PurchaseActivity, No closes this screen, and the
     * video button shows the rewarded ad if one is loaded.
     */
    private void ProDialog() {


        new LovelyStandardDialog(this, R.style.TintTheme)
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
                .setNegativeButton(android.R.string.no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        finish();
                    }
                })
                .setNeutralButton(R.string.watch_video, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // mRewardedAd is non-null only while a loaded ad has not yet been shown.
                        if (mRewardedAd != null) {
                            mRewardedAd.show(DailyUpdateActivity.this, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                                    finishedad = true;
                                    // Earning the reward unlocks saving for this activity only,
                                    // because nothing here writes the flag to SharedPreferences.
                                    // The license listener can later replace it.
                                    pro = "true";

                                    findViewById(R.id.daily_new_personal_pro_lay).setVisibility(View.GONE);
                                }
                            });
                        } else {

                            // Without a loaded ad, the dialog is shown again so the user is still
                            // offered a purchase or closing the screen.
                            Toast.makeText(getApplicationContext(), "Sorry, now there isn't a video ad", Toast.LENGTH_LONG).show();
                            ProDialog();


                        }
                    }
                })
                .setCancelable(false)
                .show();

    }


}
