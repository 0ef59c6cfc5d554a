/*
 * Shows one training diary entry that arrives through intent extras, and lets the user edit it,
 * copy it to another day and attach up to two tags. onCreate copies every extra into String
 * fields, then fills or hides rows of the screen from them and tints the bars with the entry's
 * color. The edit screen sends changed values back through onActivityResult, which redraws the
 * rows. The duplicate menu item and the tag editor built by setTag both write to the Realtime
 * Database under the signed-in user's id, reading those same String fields, with
 * setDatabaseContent copying the entry's values onto a given node. updateDate must run before a
 * duplicate is confirmed, because it fills the date strings that the duplicate's paths are built
 * from.
 */
package com.sylatro.sporttrack.Daily;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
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
 * Entry values live in the String fields below. They are copied once from the intent and refreshed
 * by onActivityResult. setDatabaseContent and the duplicate path write these fields, not the text
 * shown in the views, so any change to one must keep the other in step.
 */
public class DailyDetail extends AppCompatActivity {

    /**
     * Intent extra keys shared with the screens that start this one and with DailyUpdateActivity,
     * which receives the same keys when an edit is started.
     */
    public static final String EXTRA_POST_KEY = "post_key";
    public static final String TRAINING = "training";
    public static final String TYPOLOGY = "typology";
    public static final String RESULT = "result";
    public static final String DATE = "date";
    public static final String NOTE = "note";
    public static final String EMO = "emo";
    public static final String BOX3 = "BOX3";
    public static final String BOX4 = "BOX4";
    public static final String BOX5 = "BOX5";
    public static final String BOX6 = "BOX6";
    /**
     * TYPE's key is the text "GENERAL" and only names the extra. The entry's type arrives as that
     * extra's value and is matched by the switch in onCreate.
     */
    public static final String TYPE = "GENERAL";
    public static final String COLOR = "color";
    public static final String CALORIE = "calorie";
    public static final String TITLE1 = "title1";
    public static final String TITLE2 = "title2";
    public static final String TITLE3 = "title3";
    public static final String TITLE4 = "title4";
    public static final String TITLE5 = "title5";
    public static final String TITLE6 = "title6";
    public static final String YEAR = "year";
    public static final String MONTH = "month";
    /**
     * DAY_REVERSE and DAY hold the same key, so day and day_reverse read the same extra. day is
     * then cut down to digits, while day_reverse keeps the raw text, which the tag save uses as a
     * node name.
     */
    public static final String DAY_REVERSE = "day";
    public static final String DAY = "day";
    public static final String TAG1 = "tag1";
    public static final String TAG2 = "tag2";

    /**
     * Root reference of the Realtime Database. Every path in this class is built from it with
     * child() calls, starting at user-daily, user-daily-tag or user-last.
     */
    private DatabaseReference mDatabase;

    ImageView box1_img;
    ImageView box2_img;
    ImageView box3_img;
    ImageView box4_img;
    ImageView box5_img;
    ImageView box6_img;

    private LinearLayout box1_layout;
    private LinearLayout box2_layout;
    private LinearLayout box3_layout;
    private LinearLayout box4_layout;
    private LinearLayout box5_layout;
    private LinearLayout box6_layout;
    private TextView box1_title;
    private TextView box2_title;
    private TextView box3_title;
    private TextView box4_title;
    private TextView box5_title;
    private TextView box6_title;

    ImageView img_emo;
    private String mPostKey;
    private TextView training_txt;
    private String training;
    private TextView typology_txt;
    private String typology;
    private TextView result_txt;
    private String result;
    private TextView date_txt;
    private String note;
    private String box3;
    private String box4;
    private String box5;
    private String box6;
    private String type;
    private TextView note_txt;
    private TextView box3_txt;
    private TextView box4_txt;
    private TextView box5_txt;
    private TextView box6_txt;
    private String color;
    private String calorie;
    private TextView calorie_txt;
    private Toolbar toolbar;
    private String title1;
    private String title2;
    private String title3;
    private String title4;
    private String title5;
    private String title6;
    private String emo;
    private String year;
    private String month;
    private String day;
    /**
     * Date parts of the day picked in the duplicate dialog. updateDate sets them and the
     * duplicate's OK button reads them; they stay null until updateDate has run once.
     */
    String yearSTR;
    String monthSTR;
    String daySTR;
    String dateReverseSTR;
    private TextView tag_txt;
    private String tag1;
    private String tag2;
    private String day_reverse;

    /**
     * Text of a new tag, held from the input dialog's confirm until the database query's callback
     * writes it, then cleared. Deleting a tag also clears it.
     */
    String input;

    /**
     * Preferences file whose only use here is the flag that makes the toolbar walkthrough run
     * once.
     */
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_detail_detail);

        // Two toolbars are looked up. Only the first becomes the action bar, and both are tinted
        // with the entry color further down.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Toolbar toolbar2 = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        // The back arrow in the toolbar behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });
        // The toolbar menu inflated here holds the duplicate item that Quickstart highlights.
        // onCreateOptionsMenu inflates the same menu into the options menu.
        toolbar.inflateMenu(R.menu.menu_daily_detail);

        // Get post key from intent
        mPostKey = getIntent().getStringExtra(EXTRA_POST_KEY);
        // Any of these extras may be missing, in which case getStringExtra returns null. The
        // display code below checks each of them before use.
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
        // Year, month and day are cut down to their digits; for example, a month value "-03-M"
        // leaves "03". replaceAll is called on the extra directly, so the intent must carry all
        // three.
        year = year.replaceAll("\\D+","");
        month = getIntent().getStringExtra(MONTH);
        month = month.replaceAll("\\D+","");
        day = getIntent().getStringExtra(DAY);
        // day_reverse receives the same extra as day, before the stripping on the next line, so it
        // keeps the full text.
        day_reverse = getIntent().getStringExtra(DAY_REVERSE);

        // A day value such as "-05-Fri-D" becomes "05". Every digit in the text is kept and joined
        // together.
        day = day.replaceAll("\\D+","");
        tag1 = getIntent().getStringExtra(TAG1);
        tag2 = getIntent().getStringExtra(TAG2);

        // Initialize Database
        mDatabase = FirebaseDatabase.getInstance().getReference();

        // Initialize Views
        training_txt = (TextView) findViewById(R.id.daily_detail_training);
        typology_txt = (TextView) findViewById(R.id.daily_detail_typology);
        result_txt = (TextView) findViewById(R.id.daily_detail_result);
        date_txt = (TextView) findViewById(R.id.daily_detail_date);
        note_txt = (TextView) findViewById(R.id.daily_detail_note);
        img_emo = (ImageView) findViewById(R.id.daily_detail_emo_img1);
        box3_txt = (TextView) findViewById(R.id.daily_detail_box3);
        box4_txt = (TextView) findViewById(R.id.daily_detail_box4);
        box5_txt = (TextView) findViewById(R.id.daily_detail_box5);
        box6_txt = (TextView) findViewById(R.id.daily_detail_box6);
        box1_layout = (LinearLayout) findViewById(R.id.daily_detail_box1_layout);
        box2_layout = (LinearLayout) findViewById(R.id.daily_detail_box2_layout);
        box3_layout = (LinearLayout) findViewById(R.id.daily_detail_box3_layout);
        box4_layout = (LinearLayout) findViewById(R.id.daily_detail_box4_layout);
        box5_layout = (LinearLayout) findViewById(R.id.daily_detail_box5_layout);
        box6_layout = (LinearLayout) findViewById(R.id.daily_detail_box6_layout);
        box1_title = (TextView) findViewById(R.id.daily_detail_training_title);
        box2_title = (TextView) findViewById(R.id.daily_detail_box2_title);
        box3_title = (TextView) findViewById(R.id.daily_detail_box3_title);
        box4_title = (TextView) findViewById(R.id.daily_detail_box4_title);
        box5_title = (TextView) findViewById(R.id.daily_detail_box5_title);
        box6_title = (TextView) findViewById(R.id.daily_detail_box6_title);
        tag_txt = (TextView) findViewById(R.id.daily_detail_tag);
        calorie_txt = (TextView) findViewById(R.id.daily_detail_calorie);
        box1_img = (ImageView) findViewById(R.id.daily_detail_box1_img);
        box2_img = (ImageView) findViewById(R.id.daily_detail_box2_img);
        box3_img = (ImageView) findViewById(R.id.daily_detail_box3_img);
        box4_img = (ImageView) findViewById(R.id.daily_detail_box4_img);
        box5_img = (ImageView) findViewById(R.id.daily_detail_box5_img);
        box6_img = (ImageView) findViewById(R.id.daily_detail_box6_img);


        // typology has no row of its own to hide. When it is null, the view keeps its current
        // text.
        if (typology!=null){
            typology_txt.setText(typology);
        }

        // The notes row is shown only for a non-empty note; both null and "" hide it.
        if (note != null){
        if (!note.equals("")){
            note_txt.setText(note);

            if (note.equals("")) {
                findViewById(R.id.daily_detail_note_layout).setVisibility(View.GONE);
            }

        }else{findViewById(R.id.daily_detail_note_layout).setVisibility(View.GONE);
        }
        }else{findViewById(R.id.daily_detail_note_layout).setVisibility(View.GONE);
            }

        // Calorie is shown with a unit, so "350" is displayed as "350 kcal". Null or empty hides
        // the row.
        if (calorie != null){
        if (!calorie.equals("")){
            String newcalorie = calorie + " kcal";
            calorie_txt.setText(newcalorie);

            if (calorie.equals("")) {
                findViewById(R.id.daily_detail_calorie_layout).setVisibility(View.GONE);
            }

        }else{findViewById(R.id.daily_detail_calorie_layout).setVisibility(View.GONE);
        }
        }else{findViewById(R.id.daily_detail_calorie_layout).setVisibility(View.GONE);
            }

        // Boxes one to three follow the same rule: training fills box 1, result fills box 2 and
        // box3 fills box 3. A null or empty value hides that row.
        if (training != null){
        if (!training.equals("")){
            training_txt.setText(training);

            if (training.equals("")) {
                box1_layout.setVisibility(View.GONE);
            }

        }else{box1_layout.setVisibility(View.GONE);
        }
        }else{box1_layout.setVisibility(View.GONE);
            }

        if (result != null){
        if (!result.equals("")){
            result_txt.setText(result);

            if (result.equals("")) {
                box2_layout.setVisibility(View.GONE);
            }

        }else{box2_layout.setVisibility(View.GONE);
        }
        }else{box2_layout.setVisibility(View.GONE);
            }

        if (box3 != null){
        if (!box3.equals("")){
            box3_txt.setText(box3);

            if (box3.equals("")) {
                box3_layout.setVisibility(View.GONE);
            }

        }else{box3_layout.setVisibility(View.GONE);
        }
        }else{box3_layout.setVisibility(View.GONE);
            }

        // Boxes 4 to 6 are only made visible when filled. Nothing here hides them, so an empty
        // value leaves the row at its starting visibility.
        if (box4 != null){
        if (!box4.equals("")){
            box4_txt.setText(box4);
            box4_layout.setVisibility(View.VISIBLE);

        }
        }

        if (box5 != null){
        if (!box5.equals("")){
            box5_txt.setText(box5);
            box5_layout.setVisibility(View.VISIBLE);

        }
        }

        if (box6 != null){
        if (!box6.equals("")){
            box6_txt.setText(box6);
            box6_layout.setVisibility(View.VISIBLE);

        }
        }

        // String concatenation turns a null tag into the text "null". So the else branch runs only
        // when both tags are empty strings.
        if (!(tag1+tag2).equals("")) {
            findViewById(R.id.daily_detail_tag_include).setVisibility(View.GONE);
            String hashtag1 = "#";
            String tag1_a = hashtag1 + tag1;
            // The first tag is shown as "#" plus the tag, so "run" gives "#run". The prefixed text
            // is built before the null check but used only for a non-empty tag1.
            if (tag1!=null){
            if (!tag1.equals("")){
                tag_txt.setText(tag1_a);
            }}
            // The second tag is appended with no separator to the text already shown, so "#run"
            // and "legs" give "#run#legs". With no first tag, it follows whatever text the view
            // held.
            if (tag2!=null){
            if (!tag2.equals("")){
                String tag1_b = tag_txt.getText().toString();
                String hashtag2 = "#";
                String tag2_a = hashtag2.concat(tag2);
                String tag_total = tag1_b.concat(tag2_a);
                tag_txt.setText(tag_total);
            }}

        } else{findViewById(R.id.daily_detail_tag_layout).setVisibility(View.GONE);
            findViewById(R.id.daily_detail_tag_include).setVisibility(View.VISIBLE);
        }

        // With |, every operand is evaluated, and the result is true when any part is non-null.
        // The text is joined as day/month/year, so "05" and "03" give "05/03/" followed by the
        // year digits.
        boolean hasBasicInfo = year != null | month != null | day != null;
        if (hasBasicInfo) {
            String space = "/";
            String day_1 = day.concat(space);
            String month_a = month.concat(space);
            String year_a = day_1.concat(month_a);
            String date_string = year_a.concat(year);
            date_txt.setText(date_string);
        }

        // emo selects one of three face images by exact name. "emo_null", null or "" hide the mood
        // row; any other name leaves the image as it is.
        if (emo!=null){
        if (!emo.equals("")){
                if (emo.equals("emo_bene")) {
                    img_emo.setImageResource(R.drawable.emo_bene);
                }
                if (emo.equals("emo_male")) {
                    img_emo.setImageResource(R.drawable.emo_male);
                }
                if (emo.equals("emo_medio")) {
                    img_emo.setImageResource(R.drawable.emo_medio);
                }
                if (emo.equals("emo_null")) {
                    findViewById(R.id.daily_detail_emo_layout).setVisibility(View.GONE);
                }
        }else{findViewById(R.id.daily_detail_emo_layout).setVisibility(View.GONE);
        }
        }else{findViewById(R.id.daily_detail_emo_layout).setVisibility(View.GONE);
            }



        // The entry type decides the icons and titles of the first boxes. GENERAL labels two
        // boxes, GYM and RUN label three, and PERSONAL uses the entry's own titles. A type
        // matching none of the cases sets nothing.
        if (type!=null){
        switch (type) {
            case "GENERAL":
                Picasso.with(this).load(R.drawable.ic_exercise_grey_24).into(box1_img);
                Picasso.with(this).load(R.drawable.ic_assessement_grey_24).into(box2_img);

                box1_title.setText(R.string.daily_new_train);
                box2_title.setText(R.string.daily_new_res);
                break;
            case "GYM":
                Picasso.with(this).load(R.drawable.ic_exercise_grey_24).into(box1_img);
                Picasso.with(this).load(R.drawable.ic_pesi_grey_24).into(box2_img);
                Picasso.with(this).load(R.drawable.ic_chart_grey_24).into(box3_img);

                box1_title.setText(R.string.exercise);
                box2_title.setText(R.string.weight);
                box3_title.setText(R.string.reps);
                break;
            case "RUN":
                Picasso.with(this).load(R.drawable.ic_run_balck).into(box1_img);
                Picasso.with(this).load(R.drawable.ic_chart_grey_24).into(box2_img);
                Picasso.with(this).load(R.drawable.ic_crhono_grey_24).into(box3_img);

                box1_title.setText(R.string.daily_new_distance);
                box2_title.setText(R.string.daily_new_series);
                box3_title.setText(R.string.time);
                break;
                case "PERSONAL":

                    // In PERSONAL entries a box is made visible whenever its title is non-empty,
                    // even if its value was empty and hid the row above. All six boxes get the
                    // same exercise icon.
                    if (title1 != null) {
                        if (!title1.equals("")) {
                            Picasso.with(this).load(R.drawable.ic_exercise_grey_24).into(box1_img);

                            box1_title.setText(title1);
                            box1_layout.setVisibility(View.VISIBLE);
                        }
                    }

                    if (title2 != null) {
                        if (!title2.equals("")) {
                            Picasso.with(this).load(R.drawable.ic_exercise_grey_24).into(box2_img);
                            box2_title.setText(title2);
                            box2_layout.setVisibility(View.VISIBLE);
                        }
                    }

                    if (title3 != null) {
                        if (!title3.equals("")) {
                            Picasso.with(this).load(R.drawable.ic_exercise_grey_24).into(box3_img);
                            box3_title.setText(title3);
                            box3_layout.setVisibility(View.VISIBLE);
                        }
                    }

                    if (title4 != null) {
                        if (!title4.equals("")) {
                            Picasso.with(this).load(R.drawable.ic_exercise_grey_24).into(box4_img);

                            box4_title.setText(title4);
                            box4_layout.setVisibility(View.VISIBLE);
                        }
                    }

                    if (title5 != null) {
                        if (!title5.equals("")) {
                            Picasso.with(this).load(R.drawable.ic_exercise_grey_24).into(box5_img);

                            box5_title.setText(title5);
                            box5_layout.setVisibility(View.VISIBLE);
                        }
                    }

                    if (title6 != null) {
                        if (!title6.equals("")) {
                            Picasso.with(this).load(R.drawable.ic_exercise_grey_24).into(box6_img);

                            box6_title.setText(title6);
                            box6_layout.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
        }
        } else{Picasso.with(this).load(R.drawable.ic_exercise_grey_24).into(box1_img);
              Picasso.with(this).load(R.drawable.ic_assessement_grey_24).into(box2_img);}

        // Color.parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException
        // for text it cannot parse. The same color tints both toolbars and, from API 21 (where
        // setStatusBarColor exists), the status bar.
        if (color!=null){
            toolbar.setBackgroundColor(Color.parseColor(color));
            toolbar2.setBackgroundColor(Color.parseColor(color));

            if (Build.VERSION.SDK_INT >= 21) {
                Window window = this.getWindow();
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the status bar itself,
                // which the color set on the next line relies on.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(color));
            }
        }

        // Opens the edit screen with the current field values. Request code 1 is the one
        // onActivityResult checks, so the two must change together.
        findViewById(R.id.daily_detail_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), DailyUpdateActivity.class);
                intent.putExtra(EXTRA_POST_KEY, mPostKey);
                intent.putExtra(TRAINING, training);
                intent.putExtra(TYPOLOGY, typology);
                intent.putExtra(RESULT, result);
                intent.putExtra(NOTE, note);
                intent.putExtra(TYPE, type);
                intent.putExtra(COLOR, color);
                intent.putExtra(CALORIE, calorie);
                intent.putExtra(BOX3, box3);
                intent.putExtra(BOX4, box4);
                intent.putExtra(BOX5, box5);
                intent.putExtra(BOX6, box6);
                intent.putExtra(TITLE1, title1);
                intent.putExtra(TITLE2, title2);
                intent.putExtra(TITLE3, title3);
                intent.putExtra(TITLE4, title4);
                intent.putExtra(TITLE5, title5);
                intent.putExtra(TITLE6, title6);
                intent.putExtra(EMO, emo);
                intent.putExtra(TAG1, tag1);
                intent.putExtra(TAG2, tag2);
                // The date goes out as the raw extras of the starting intent, not the digit-only
                // fields, so the edit screen receives the same date text this screen was given.
                intent.putExtra(YEAR, getIntent().getStringExtra(YEAR));
                intent.putExtra(MONTH, getIntent().getStringExtra(MONTH));
                intent.putExtra(DAY, getIntent().getStringExtra(DAY));

                startActivityForResult(intent, 1);
            }
        });

        // get prefs
        settings = getSharedPreferences("MyPrefs_daily_dess", 0);

        if (settings.getBoolean("my_first_time_daily_dess", true)) {

            // first time task

            Quickstart();

            // record the fact that the app has been started at least once
            settings.edit().putBoolean("my_first_time_daily_dess", false).apply();
        }

       // When both tags are null, or both are empty, the tag editor is shown and wired by setTag;
       // any other mix leaves the tag display built above. setTag is the only place where
       // tagAdapter gets a value.
       if (tag1 == null && tag2 == null){
           findViewById(R.id.daily_detail_tag_layout).setVisibility(View.GONE);
           findViewById(R.id.daily_detail_tag_include).setVisibility(View.VISIBLE);
           setTag();
       }else{
           // This if governs only the inner if, so a pair with one null tag and one non-null tag
           // does nothing here.
           if (tag1 != null && tag2 != null)
           if (tag1.equals("") && tag2.equals("")){
               findViewById(R.id.daily_detail_tag_layout).setVisibility(View.GONE);
               findViewById(R.id.daily_detail_tag_include).setVisibility(View.VISIBLE);
               setTag();
           }
       }

        // Passes the tag hint text and the guide icon to TooltilPersonal, with the tooltip placed
        // below the icon.
        ImageView guide =(ImageView) findViewById(R.id.advice_guide);
        new TooltilPersonal().Tooltip(this, getResources().getString(R.string.tooltip_daily_tag), guide, Tooltip.Gravity.BOTTOM);

    }





    /**
     * Redraws the views from the edited values. The entry fields used for duplicating and tag
     * saving are refreshed too, apart from the tags and the date.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only results from the edit screen started with request code 1 are handled, and only when
        // it finished with RESULT_OK. A cancelled edit leaves the screen untouched.
        if (requestCode==1) {
            if(resultCode==RESULT_OK){

                // Each assignment inside setText updates the field and the view in one step, so
                // later duplicates and tag saves use the edited values. The box extras come back
                // under lower-case keys such as "box3", not the BOX3 constant.
                typology_txt.setText(typology = data.getStringExtra("typology"));
                training_txt.setText(training = data.getStringExtra("training"));
                // showIfFilled only turns rows on. A value cleared in the edit leaves its row
                // visible with empty text.
                showIfFilled(training, box1_layout);
                result_txt.setText(result = data.getStringExtra("result"));
                showIfFilled(result, box2_layout);
                note_txt.setText(note = data.getStringExtra("note"));
                showIfFilled(note, findViewById(R.id.daily_detail_note_layout));

                // The calorie field is replaced even when the returned value is empty. When it is
                // non-empty, the row is shown with the value as returned, without the " kcal"
                // suffix onCreate adds; an empty value leaves the row's visibility unchanged.
                if (!(calorie = data.getStringExtra("calorie")).equals("")){
                calorie_txt.setText(data.getStringExtra("calorie"));
                findViewById(R.id.daily_detail_calorie_layout).setVisibility(View.VISIBLE);}
                box3_txt.setText(box3 = data.getStringExtra("box3"));
                showIfFilled(box3, box3_layout);
                box4_txt.setText(box4 = data.getStringExtra("box4"));
                showIfFilled(box4, box4_layout);
                box5_txt.setText(box5 = data.getStringExtra("box5"));
                showIfFilled(box5, box5_layout);
                box6_txt.setText(box6 = data.getStringExtra("box6"));
                showIfFilled(box6, box6_layout);
                // date_txt shows the returned text as it comes.
                date_txt.setText(data.getStringExtra("date"));
                emo=data.getStringExtra("emo");

                // The three checks match exact names. "emo_null", another name or null leaves the
                // previous face image and the mood row as they were.
                if (emo!=null){
                if (emo.equals("emo_bene")) {
                    img_emo.setImageResource(R.drawable.emo_bene);
                }}
                if (emo!=null){
                if (emo.equals("emo_male")) {
                    img_emo.setImageResource(R.drawable.emo_male);
                }}
                if (emo!=null){
                if (emo.equals("emo_medio")) {
                    img_emo.setImageResource(R.drawable.emo_medio);
                }}

                String new_tag1 = data.getStringExtra("tag1");
                String new_tag2 = data.getStringExtra("tag2");

               // A non-empty first tag replaces the shown text with "#" plus the tag and hides the
               // tag editor.
               if (new_tag1!=null){
                   if (!new_tag1.equals("")) {
               findViewById(R.id.daily_detail_tag_include).setVisibility(View.GONE);
                String hashtag1= "#";
               String tag1_a = hashtag1.concat(new_tag1);
               tag_txt.setText(tag1_a);
               }}


                // The second tag is appended after a space, so "run" and "legs" give "#run #legs",
                // unlike onCreate's "#run#legs". With an empty first tag, it is appended to
                // whatever tag text was already shown.
                if (new_tag2!=null){
                    if (!new_tag2.equals("")) {
                        findViewById(R.id.daily_detail_tag_include).setVisibility(View.GONE);
               String hashtag2 = " #";
               String tag2_a = hashtag2.concat(new_tag2);
               String tag1_a = tag_txt.getText().toString();
               String tag_total = tag1_a.concat(tag2_a);
               tag_txt.setText(tag_total);
                }}


                // When both tags come back empty, or either is missing, the tag row is hidden and
                // the editor is shown again. The editor's listeners exist only if setTag ran in
                // onCreate.
                if (new_tag1 != null && new_tag2!=null){
                if (new_tag1.equals("") && new_tag2.equals("")){
                    findViewById(R.id.daily_detail_tag_layout).setVisibility(View.GONE);
                    findViewById(R.id.daily_detail_tag_include).setVisibility(View.VISIBLE);
                }}else{  findViewById(R.id.daily_detail_tag_layout).setVisibility(View.GONE);
                    findViewById(R.id.daily_detail_tag_include).setVisibility(View.VISIBLE);}

            }
        } }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_daily_detail, menu);
        // Returning true lets the menu be shown; onOptionsItemSelected handles its items.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Search and duplicate are handled here; any other item falls through to the superclass.
        switch (item.getItemId()) {

            case R.id.daily_search:
                Intent searchIntent = new Intent(getApplicationContext(), DailySearchActivity.class);
                startActivity(searchIntent);
                return true;

            // Duplicate builds a dialog with one date field. Picking a date and pressing OK writes
            // a copy of this entry to that day under a new push key.
            case R.id.daily_duplicate:

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.daily_d_duplicate_activity, null);
                dialogBuilder.setView(dialogView);

                // date_edt is a field because updateDate writes into it, both from the date
                // listener and from the first call below.
                date_edt = (EditText) dialogView.findViewById(R.id.daily_d_duplicate_edt);
                // The user counts as pro when either stored string equals "true"; a missing key
                // reads as "" and so counts as not pro. Non-pro users see a purchase row in the
                // dialog that opens PurchaseActivity.
                final SharedPreferences prefs = getSharedPreferences("PRO_VERSION", 0);
                final String pro = prefs.getString("pros", "");
                final String premium_sub = prefs.getString("pros_sub", "");
                if (!pro.equals("true")) {
                    if (!premium_sub.equals("true")){
                        // pro version off
                        dialogView.findViewById(R.id.daily_d_duplicate_pro_lay).setVisibility(View.VISIBLE);
                        dialogView.findViewById(R.id.daily_d_duplicate_pro_lay).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(getApplicationContext(), PurchaseActivity.class);
                                startActivity(intent);
                            }
                        });}
                }

                dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Without pro, OK only shows ProDialog and writes nothing.
                        if (!pro.equals("true")) {
                            if (!premium_sub.equals("true")){
                                // pro version off

                                ProDialog();


                            }else {
                                // pro version on
                                String yearr = "-" + yearSTR;
                                // Node names are built from updateDate's strings: month "03"
                                // becomes "-03-M", day "05-Fri" becomes "-05-Fri-D", and the year
                                // is wrapped as "-" + year + "-Year". The copy goes to
                                // user-daily/uid/year/month/giorni/day/content/key.
                                final String year_content = yearr.concat("-Year");
                                String monthh = "-" + monthSTR;
                                final String month_content = monthh.concat("-M");
                                String dayy = "-" + daySTR;
                                final String day_content = dayy.concat("-D");

                                // push().getKey() creates a unique key on the device. The same key
                                // names the copy in the day's content and in each tag's
                                // tag-content list, which ties those nodes together.
                                String key = mDatabase.child("user-daily").child(getUid()).child(year_content).child(month_content).child("giorni").child(day_content).child("content").push().getKey();

                                DatabaseReference database = mDatabase.child("user-daily").child(getUid()).child(year_content).child(month_content).child("giorni").child(day_content).child("content").child(key);

                                // Each child is written by a separate setValue, so the copy is
                                // stored field by field. A null field removes that child rather
                                // than storing a value.
                                database.child("typology").setValue(typology);
                                database.child("training").setValue(training);
                                database.child("result").setValue(result);
                                database.child("note").setValue(note);
                                database.child("emo").setValue(emo);
                                database.child("box3").setValue(box3);
                                database.child("box4").setValue(box4);
                                database.child("box5").setValue(box5);
                                database.child("box6").setValue(box6);
                                database.child("type").setValue(type);
                                database.child("color").setValue(color);
                                database.child("calorie").setValue(calorie);
                                database.child("title_box1").setValue(title1);
                                database.child("title_box2").setValue(title2);
                                database.child("title_box3").setValue(title3);
                                database.child("title_box4").setValue(title4);
                                database.child("title_box5").setValue(title5);
                                database.child("title_box6").setValue(title6);

                                // For each non-empty tag, the copy is also filed under
                                // user-daily-tag/uid/tag-content/tag/key with its date parts, and
                                // the day entry records the tag. "#" is stripped, so "#run" and
                                // "run" name the same node.
                                if (tag1 != null) {
                                    if (!tag1.equals("")) {
                                        DatabaseReference database_tag = mDatabase.child("user-daily-tag").child(getUid()).child("tag-content").child(tag1.replaceAll("#", "")).child(key);
                                        // setDatabaseContent writes the entry's fields, including
                                        // tag1 and tag2 as currently held. The date and tag
                                        // children are set after it.
                                        setDatabaseContent(database_tag);

                                        database_tag.child("day").setValue(day_content);
                                        database_tag.child("month").setValue(monthSTR);
                                        database_tag.child("year").setValue(year_content);
                                        database_tag.child("tag").setValue(tag1.replaceAll("#", ""));

                                        mDatabase.child("user-daily").child(getUid()).child(year_content).child(month_content).child("giorni").child(day_content).child("content").child(key).child("tag1").setValue(tag1.replaceAll("#", ""));
                                    }
                                }

                                if (tag2 != null) {
                                    if (!tag2.equals("")) {
                                        DatabaseReference database_tag = mDatabase.child("user-daily-tag").child(getUid()).child("tag-content").child(tag2.replaceAll("#", "")).child(key);
                                        setDatabaseContent(database_tag);

                                        database_tag.child("day").setValue(day_content);
                                        database_tag.child("month").setValue(monthSTR);
                                        database_tag.child("year").setValue(year_content);
                                        database_tag.child("tag").setValue(tag2.replaceAll("#", ""));

                                        mDatabase.child("user-daily").child(getUid()).child(year_content).child(month_content).child("giorni").child(day_content).child("content").child(key).child("tag2").setValue(tag2.replaceAll("#", ""));
                                    }
                                }

                                // The month and day nodes get marker children: mese holds the
                                // month digits, days_reverse holds the day node's own name, and
                                // days holds the weekday-first form, such as "Fri-05".
                                mDatabase.child("user-daily").child(getUid()).child(year_content).child(month_content).child("mese").setValue(monthSTR);
                                mDatabase.child("user-daily").child(getUid()).child(year_content).child(month_content).child("giorni").child(day_content).child("days_reverse").setValue(day_content);
                                mDatabase.child("user-daily").child(getUid()).child(year_content).child(month_content).child("giorni").child(day_content).child("days").setValue(dateReverseSTR);
                                mDatabase.child("user-daily").child(getUid()).child(year_content).child(month_content).child("giorni").child(day_content).child("mese").setValue(monthSTR);

                                // user-last keeps a summary of the most recent activity. The date
                                // is stored as the dialog field shows it, in updateDate's dd/MM/yy
                                // form.
                                mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_date").setValue(date_edt.getText().toString().trim());
                                mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_training").setValue(training);
                                mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_result").setValue(result);
                                mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_emo").setValue(emo);
                                mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_box3").setValue(box3);
                                mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_box4").setValue(box4);
                                mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_box5").setValue(box5);
                                mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_box6").setValue(box6);
                                mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_type").setValue(type);
                                mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_color").setValue(color);


                                Toast.makeText(getApplicationContext(), R.string.add_training, Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            // pro version on
                            String yearr = "-" + yearSTR;
                            // With the one-time purchase flag set, the same writes as in the
                            // subscription branch above run unchanged.
                            final String year_content = yearr.concat("-Year");
                            String monthh = "-" + monthSTR;
                            final String month_content = monthh.concat("-M");
                            String dayy = "-" + daySTR;
                            final String day_content = dayy.concat("-D");

                            String key = mDatabase.child("user-daily").child(getUid()).child(year_content).child(month_content).child("giorni").child(day_content).child("content").push().getKey();

                            DatabaseReference database = mDatabase.child("user-daily").child(getUid()).child(year_content).child(month_content).child("giorni").child(day_content).child("content").child(key);

                            database.child("typology").setValue(typology);
                            database.child("training").setValue(training);
                            database.child("result").setValue(result);
                            database.child("note").setValue(note);
                            database.child("emo").setValue(emo);
                            database.child("box3").setValue(box3);
                            database.child("box4").setValue(box4);
                            database.child("box5").setValue(box5);
                            database.child("box6").setValue(box6);
                            database.child("type").setValue(type);
                            database.child("color").setValue(color);
                            database.child("calorie").setValue(calorie);
                            database.child("title_box1").setValue(title1);
                            database.child("title_box2").setValue(title2);
                            database.child("title_box3").setValue(title3);
                            database.child("title_box4").setValue(title4);
                            database.child("title_box5").setValue(title5);
                            database.child("title_box6").setValue(title6);

                            if (tag1 != null) {
                                if (!tag1.equals("")) {
                                    DatabaseReference database_tag = mDatabase.child("user-daily-tag").child(getUid()).child("tag-content").child(tag1.replaceAll("#", "")).child(key);
                                    setDatabaseContent(database_tag);

                                    database_tag.child("day").setValue(day_content);
                                    database_tag.child("month").setValue(monthSTR);
                                    database_tag.child("year").setValue(year_content);
                                    database_tag.child("tag").setValue(tag1.replaceAll("#", ""));

                                    mDatabase.child("user-daily").child(getUid()).child(year_content).child(month_content).child("giorni").child(day_content).child("content").child(key).child("tag1").setValue(tag1.replaceAll("#", ""));
                                }
                            }

                            if (tag2 != null) {
                                if (!tag2.equals("")) {
                                    DatabaseReference database_tag = mDatabase.child("user-daily-tag").child(getUid()).child("tag-content").child(tag2.replaceAll("#", "")).child(key);
                                    setDatabaseContent(database_tag);

                                    database_tag.child("day").setValue(day_content);
                                    database_tag.child("month").setValue(monthSTR);
                                    database_tag.child("year").setValue(year_content);
                                    database_tag.child("tag").setValue(tag2.replaceAll("#", ""));

                                    mDatabase.child("user-daily").child(getUid()).child(year_content).child(month_content).child("giorni").child(day_content).child("content").child(key).child("tag2").setValue(tag2.replaceAll("#", ""));
                                }
                            }

                            mDatabase.child("user-daily").child(getUid()).child(year_content).child(month_content).child("mese").setValue(monthSTR);
                            mDatabase.child("user-daily").child(getUid()).child(year_content).child(month_content).child("giorni").child(day_content).child("days_reverse").setValue(day_content);
                            mDatabase.child("user-daily").child(getUid()).child(year_content).child(month_content).child("giorni").child(day_content).child("days").setValue(dateReverseSTR);
                            mDatabase.child("user-daily").child(getUid()).child(year_content).child(month_content).child("giorni").child(day_content).child("mese").setValue(monthSTR);

                            mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_date").setValue(date_edt.getText().toString().trim());
                            mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_training").setValue(training);
                            mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_result").setValue(result);
                            mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_emo").setValue(emo);
                            mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_box3").setValue(box3);
                            mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_box4").setValue(box4);
                            mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_box5").setValue(box5);
                            mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_box6").setValue(box6);
                            mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_type").setValue(type);
                            mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_color").setValue(color);


                            Toast.makeText(getApplicationContext(), R.string.add_training, Toast.LENGTH_SHORT).show();

                        }

                    }
                });
                // Cancel only closes the dialog.
                dialogBuilder.setNegativeButton(R.string.annulla, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                AlertDialog alertDialog = dialogBuilder.create();

                // A new Calendar starts at the current time each time the dialog opens, so the
                // dialog defaults to today.
                myCalendar = Calendar.getInstance();
                // Picking a date copies it into myCalendar and reruns updateDate, which rewrites
                // the field and the date strings. monthOfYear is 0-based, as Calendar.MONTH
                // expects.
                final DatePickerDialog.OnDateSetListener date_2 = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        updateDate();

                    }

                };

                // Tapping the field opens a picker seeded from myCalendar, so it reopens on the
                // last picked day.
                date_edt.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v) {
                        new DatePickerDialog(DailyDetail.this, date_2, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });

                // This call runs before OK can be pressed. It fills yearSTR, monthSTR, daySTR and
                // dateReverseSTR, which the write paths are built from.
                updateDate();
                alertDialog.show();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Derives four strings from myCalendar and shows the short date. Year and month use numeric
     * patterns with Locale.ITALY. The day forms use Locale.ENGLISH, so weekday abbreviations are
     * English: day 5 on a Friday gives daySTR "05-Fri" and dateReverseSTR "Fri-05". The field
     * shows dd/MM/yy.
     */
    private void updateDate() {

        String format1 = "yyyy";
        SimpleDateFormat simpleDate = new SimpleDateFormat(format1, Locale.ITALY);
        yearSTR = simpleDate.format(myCalendar.getTime());

        String format2 = "MM";
        SimpleDateFormat simpleDate2 = new SimpleDateFormat(format2, Locale.ITALY);
        monthSTR = simpleDate2.format(myCalendar.getTime());

        String format3 = "dd-EE";
        SimpleDateFormat simpleDate3 = new SimpleDateFormat(format3, Locale.ENGLISH);
        daySTR = simpleDate3.format(myCalendar.getTime());

        String format4 = "EE-dd";
        SimpleDateFormat simpleDate4 = new SimpleDateFormat(format4,
                Locale.ENGLISH);
        dateReverseSTR = simpleDate4.format(myCalendar.getTime());

        String myFormat = "dd/MM/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        date_edt.setText(sdf.format(myCalendar.getTime()));

    }

    /**
     * Date field of the duplicate dialog, replaced each time the dialog is built.
     */
    private EditText date_edt;
    /**
     * Date picked in the duplicate dialog, created fresh each time the dialog opens.
     */
    Calendar myCalendar;

    /**
     * Adapter made by setTag, kept so onDestroy can release it. It stays null when setTag did not
     * run.
     */
    private FirebaseRecyclerAdapter tagAdapter;

    /**
     * Shows the row for a non-null, non-empty value; otherwise the row keeps whatever visibility
     * it already had.
     */
    private void showIfFilled(String value, View row) {
        if (value != null && !value.equals("")) {
            row.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cleanup is the older FirebaseUI call that detaches the adapter's database listener. The
        // null check covers the case where setTag never ran.
        if (tagAdapter != null) {
            tagAdapter.cleanup();
        }
    }


    /**
     * FirebaseAuth.getCurrentUser returns null when nobody is signed in, so every caller needs a
     * signed-in user. The uid is the second level of every path written here.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. OK opens PurchaseActivity, and the
     * negative button only closes it.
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
                    }
                })
                .setCancelable(false)
                .show();
    }
    /**
     * Highlights the duplicate menu item in the toolbar with a title and description. It finds the
     * item by id in the menu inflated near the top of onCreate, which runs before this call.
     */
    private void Quickstart(){

        new TapTargetSequence(this)
                .targets(
                        TapTarget.forToolbarMenuItem(toolbar,R.id.daily_duplicate, getResources().getString(R.string.daily_d_duplicate), getResources().getString(R.string.daily_d_duplicate_des2))
                                .outerCircleColor(R.color.blue_500) // Specify a color for the outer circle
                                .transparentTarget(true)  .id(1)
                ).start();

    }
    /**
     * Wires the tag editor: two chip slots, a list of the user's saved tags from tag-list, and
     * buttons to open the list, create a tag and save. Chosen tags stay in the two chip views
     * until Save writes them to the entry and to tag-content.
     */
    private void setTag(){

        findViewById(R.id.daily_detail_tag_include).setVisibility(View.VISIBLE);

        final LinearLayout tag1_lyt=(LinearLayout)findViewById(R.id.daily_tag_1_lyt);
        final LinearLayout tag2_lyt=(LinearLayout)findViewById(R.id.daily_tag_2_lyt);
        final TextView tag1_txt=(TextView)findViewById(R.id.daily_tag_1_txt);
        final TextView tag2_txt=(TextView)findViewById(R.id.daily_tag_2_txt);
        final RelativeLayout relativeTag =(RelativeLayout)findViewById(R.id.daily_new_relative_tag);
        final LinearLayout addTag =(LinearLayout)findViewById(R.id.daily_add_tag_btn);
        final RecyclerView tagList=(RecyclerView) findViewById(R.id.daily_search_recycler_tag);
        final ToggleButton tagExpand=(ToggleButton)findViewById(R.id.daily_new_tag_expand);
        final TextView tag_txt_gen=(TextView)findViewById(R.id.daily_tag_txt);

        LinearLayout newTagBtn=(LinearLayout)findViewById(R.id.daily_new_tag_btn);
        final LinearLayout save=(LinearLayout)findViewById(R.id.daily_save_tag_btn);

        // Tapping a chip empties its slot and offers Add again. Save is hidden only when the other
        // slot is empty too.
        tag1_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag1_txt.setText("");
                v.setVisibility(View.GONE);
                addTag.setVisibility(View.VISIBLE);
                if(tag2_txt.getText().equals("")){
                    save.setVisibility(View.GONE);
                }
            }
        });
        tag2_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag2_txt.setText("");
                v.setVisibility(View.GONE);
                addTag.setVisibility(View.VISIBLE);
                if(tag1_txt.getText().equals("")){
                    save.setVisibility(View.GONE);
                }
            }
        });

        // FlowLayoutManager wraps tag items across lines. Auto-measure lets the list size itself
        // to its contents, so fixed size is turned off.
        tagList.setHasFixedSize(false);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        tagList.setLayoutManager(flowLayoutManager);
        // Listens to user-daily-tag/uid/tag-list and binds each child as a DailyItem through
        // DailySearchActivity's holder.
        FirebaseRecyclerAdapter adapter=new FirebaseRecyclerAdapter<DailyItem,DailySearchActivity.DailySearchHolder2>(DailyItem.class,R.layout.daily_item_tag_layout,DailySearchActivity.DailySearchHolder2.class,mDatabase.child("user-daily-tag").child(getUid()).child("tag-list")) {
            @Override
            protected void populateViewHolder(final DailySearchActivity.DailySearchHolder2 viewHolder, final DailyItem model, final int position) {
                // The list child's push key, used to delete that entry.
                final String postKey = getRef(position).getKey();

                viewHolder.bindToPost(model);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A tap fills the first empty slot with "#" plus the tag and closes the
                        // list. When both slots are full, the tap does nothing; the same tag can
                        // fill both slots.
                        if (tag1_txt.getText().equals("")){
                            String tag1_a = "#" + model.tag;
                            tag1_txt.setText(tag1_a);
                            tag1_lyt.setVisibility(View.VISIBLE);
                            relativeTag.setVisibility(View.GONE);
                            // Add stays offered only while the second slot is still empty.
                            addTag.setVisibility(tag2_txt.getText().equals("") ? View.VISIBLE : View.GONE);

                        }else{
                            if (tag2_txt.getText().equals("")){
                                String tag2_a = "#" + model.tag;
                                tag2_txt.setText(tag2_a);
                                tag2_lyt.setVisibility(View.VISIBLE);
                                relativeTag.setVisibility(View.GONE);
                                addTag.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View view) {

                        // A long press asks before deleting. Yes removes tag-content/tag, which
                        // holds every entry copy filed under that tag, and the tag's own tag-list
                        // child. Entries that store the tag in tag1 or tag2 are left as they are.
                        new LovelyStandardDialog(view.getContext())
                                .setTopColorRes(R.color.colorPrimary)
                                .setButtonsColorRes(R.color.colorPrimaryDark)
                                .setIcon(R.drawable.ic_delete_white)
                                .setTitle(getString(R.string.daily_delete_tag)+" "+model.tag)
                                .setMessage(R.string.daily_delete_tag_description)
                                .setPositiveButton(R.string.yes, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Clears any pending new-tag text before the deletes are
                                        // issued.
                                        input=null ;

                                        DatabaseReference dr_tag_content_del=mDatabase.child("user-daily-tag").child(getUid()).child("tag-content").child(model.tag);
                                        dr_tag_content_del.removeValue();

                                        DatabaseReference dr_tag_list_del=mDatabase.child("user-daily-tag").child(getUid()).child("tag-list").child(postKey);
                                        dr_tag_list_del.removeValue();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null)
                                .show();
                        return true;
                    }
                });

            }
        };
        tagList.setAdapter(adapter);
        tagAdapter = adapter;

        addTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Add opens the list and shows Save; the toggle is set to checked to match the
                // open list.
                save.setVisibility(View.VISIBLE);
                relativeTag.setVisibility(View.VISIBLE);
                tagExpand.setChecked(true);
                addTag.setVisibility(View.GONE);
                tag_txt_gen.setVisibility(View.GONE);

            }
        });

        // The toggle closes the list and hides Save; Add comes back when a slot is free.
        tagExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                save.setVisibility(View.GONE);
                relativeTag.setVisibility(View.GONE);
                if (tag1_txt.getText().equals("") || tag2_txt.getText().equals("")){
                    addTag.setVisibility(View.VISIBLE);}

            }
        });

        newTagBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // New tag asks for a name matching \w+: one or more ASCII letters, digits or
                // underscores. "leg_day" passes and "leg day" is refused.
                new LovelyTextInputDialog(DailyDetail.this)
                        .setTopColorRes(R.color.colorPrimary)
                        .setTitle(R.string.daily_new_tag_title)
                        .setIcon(R.drawable.ic_turned_in_white_48dp)
                        .setInputFilter("Enter a valid text", new LovelyTextInputDialog.TextFilter() {
                            @Override
                            public boolean check(String text) {
                                return text.matches("\\w+");
                            }
                        })
                        .setHint("Tag...")
                        .setCancelable(true)
                        .setInputType(InputType.TYPE_CLASS_TEXT)
                        .setConfirmButton(R.string.confirm, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                            @Override
                            public void onTextInputConfirmed(String text) {
                                input = text;

                                if (input == null) {
                                    return;

                                } else {
                                    // add the tag to the list only if it does not exist yet
                                    mDatabase.child("user-daily-tag").child(getUid()).child("tag-list").orderByChild("tag").equalTo(input).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            // A null snapshot value means no tag-list child has
                                            // that exact tag, so a new child is added under a push
                                            // key. An existing name writes nothing.
                                            if (dataSnapshot.getValue() == null) {

                                                String key = mDatabase.child("user-daily-tag").child(getUid()).child("tag-list").push().getKey();
                                                DatabaseReference dr1 = mDatabase.child("user-daily-tag").child(getUid()).child("tag-list").child(key).child("tag");
                                                // input is read inside this callback after the query
                                                // returns, and is cleared once it has been written.
                                                dr1.setValue(input);
                                                input = null;

                                            }
                                        }
                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                        }
                                    });

                                }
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

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Save needs at least one chosen tag. Otherwise a Snackbar asks for one for 3000
                // ms, and nothing is written.
                if(tag1_txt.getText().equals("") && tag2_txt.getText().equals("")){
                 Snackbar.make(findViewById(R.id.a), R.string.daily_detail_add_tag, 3000).show();}
                 else{
                 findViewById(R.id.daily_detail_tag_include).setVisibility(View.GONE);
                 // The save button hides itself once a save goes ahead; the tag row is shown a few
                 // lines below.
                 v.setVisibility(View.GONE);

                 // Here the node names use the digit-only fields, so month "03" gives "-03-M", and
                 // the day node is the raw day extra. The entry is found by mPostKey, so the
                 // intent must carry it.
                 String yearr = "-" + year;
                 final String year_content = yearr.concat("-Year");
                 String monthh = "-" + month;
                 final String month_content = monthh.concat("-M");


                // dr points at this entry's node; tag1 and tag2 are set under it below.
                DatabaseReference dr = mDatabase.child("user-daily").child(getUid()).child(year_content).child(month_content).child("giorni").child(day_reverse).child("content").child(mPostKey);
                findViewById(R.id.daily_detail_tag_layout).setVisibility(View.VISIBLE);

                // Each chosen slot, without "#", is written three ways: a copy under
                // tag-content/tag/mPostKey, the tag1 or tag2 child of the entry, and the field.
                // setDatabaseContent runs before tag1 is updated, so the copy carries the tags
                // held before this save.
                if (!tag1_txt.getText().equals("")) {
                    DatabaseReference database_tag = mDatabase.child("user-daily-tag").child(getUid()).child("tag-content").child(tag1_txt.getText().toString().replaceAll("#", "")).child(mPostKey);
                    setDatabaseContent(database_tag);

                    // Tag copies written here store the digit-only day, month and year, such as
                    // "05" and "03".
                    database_tag.child("day").setValue(day);
                    database_tag.child("month").setValue(month);
                    database_tag.child("year").setValue(year);
                    database_tag.child("tag").setValue(tag1_txt.getText().toString().replaceAll("#", ""));

                    dr.child("tag1").setValue(tag1_txt.getText().toString().replaceAll("#", ""));
                    // tag_txt is rebuilt from the first slot alone, and the second slot is
                    // appended next.
                    tag_txt.setText("#" + tag1_txt.getText().toString().replaceAll("#", ""));
                    tag1=tag1_txt.getText().toString().replaceAll("#", "");
                }
                if (!tag2_txt.getText().equals("")) {
                    DatabaseReference database_tag = mDatabase.child("user-daily-tag").child(getUid()).child("tag-content").child(tag2_txt.getText().toString().replaceAll("#", "")).child(mPostKey);
                    setDatabaseContent(database_tag);

                    database_tag.child("day").setValue(day);
                    database_tag.child("month").setValue(month);
                    database_tag.child("year").setValue(year);
                    database_tag.child("tag").setValue(tag2_txt.getText().toString().replaceAll("#", ""));

                    dr.child("tag2").setValue(tag2_txt.getText().toString().replaceAll("#", ""));
                    // The second tag is appended without a space, giving for example "#run#legs",
                    // the same form onCreate shows.
                    tag_txt.setText(tag_txt.getText().toString()+"#"+tag2_txt.getText().toString().replaceAll("#", ""));
                    tag2=tag2_txt.getText().toString().replaceAll("#", "");
                }
            }
            }
        });


    }
    /**
     * Copies all 20 entry fields onto the given node, with one setValue each; null fields remove
     * their child. Callers add date and tag children after it, and it reads tag1 and tag2 as they
     * are at the moment of the call.
     */
    private void setDatabaseContent(DatabaseReference database_content){

        database_content.child("typology").setValue(typology);
        database_content.child("training").setValue(training);
        database_content.child("result").setValue(result);
        database_content.child("note").setValue(note);
        database_content.child("emo").setValue(emo);
        database_content.child("box3").setValue(box3);
        database_content.child("box4").setValue(box4);
        database_content.child("box5").setValue(box5);
        database_content.child("box6").setValue(box6);
        database_content.child("type").setValue(type);
        database_content.child("color").setValue(color);
        database_content.child("calorie").setValue(calorie);
        database_content.child("title_box1").setValue(title1);
        database_content.child("title_box2").setValue(title2);
        database_content.child("title_box3").setValue(title3);
        database_content.child("title_box4").setValue(title4);
        database_content.child("title_box5").setValue(title5);
        database_content.child("title_box6").setValue(title6);
        database_content.child("tag1").setValue(tag1);
        database_content.child("tag2").setValue(tag2);
    }
}
