/*
 * Collects one training-diary entry and writes it to the Firebase Realtime Database under the
 * signed-in user. onCreate first checks sign-in and applies a saved language. It then adapts the
 * input boxes to the TYPE extra (GENERAL, GYM or RUN) and wires the date picker, mood icons, color
 * dialog and tag picker. setTagDaily and updateDate fill the shared tag and date fields that the
 * save handler later reads. On save, the entry goes to a day node keyed by year, month and day, is
 * copied under each chosen tag with the same push key, and a summary overwrites a last-activity
 * node. Non-pro users get ads and only two usable colors; colorString is shared state that tints
 * the bars and is saved with the entry.
 */
package com.sylatro.sporttrack.Daily;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Auth.LoginActivity;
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

public class DailyNewActivity extends AppCompatActivity {
    /**
     * Both toolbars are tinted together from colorString, at start and whenever resetSrcImg runs.
     */
    Toolbar toolbar, toolbar2;
    String month;
    String DAY;
    String MONTH;
    EditText edt_day;
    EditText edt_month, edt_year, edt_date, edt_typology, edt_training, edt_result, edt_note, edt_box3, edt_calorie;
    EditText edt_color;
    private ImageView box1_img, box2_img, box3_img;
    /**
     * Row for the third input, made visible only when TYPE is GYM or RUN.
     */
    LinearLayout layout_box_3;
    FloatingActionButton btn_save;
    String year_shared;
    /**
     * Holds the chosen date; updateDate derives every date field and dayReverse from it, and the
     * picker opens on its current value.
     */
    Calendar myCalendar;
    /**
     * Weekday-then-day text such as "Tue-05", set only by updateDate and saved as the day node's
     * "days" value.
     */
    String dayReverse;
    DisplayMetrics displayMetrics;
    AdView mAdView;
    private DatabaseReference mDatabase, mDatabase_uno;
    /**
     * Stays null until the interstitial finishes loading, and is set back to null if loading
     * fails; the save handler checks it before showing.
     */
    private InterstitialAd mInterstitialAd;
    // Emotions
    private ImageView emo_img, emo_bene, emo_medio, emo_male;
    /**
     * Holds the mood key (emo_bene, emo_medio or emo_male) set by tapping an icon; if no icon is
     * tapped, whatever text the view already has is saved as "emo".
     */
    private TextView emo_txt;
    // Data
    String year_rank;
    // Colors
    ImageView red, pink, orange, amber, yellow, green, blue, teal, grey;
    /**
     * Entry kind; GENERAL stays only when the launching intent has no extras. It picks the labels,
     * the icons and whether the third box shows, and is saved as "type".
     */
    String TYPE = "GENERAL";
    /**
     * Labels over the input boxes, rewritten per TYPE in onCreate.
     */
    TextView text1, text2, text3;
    // Tag
    TextView tag1_txt, tag2_txt;
    /**
     * Chips for the two tag slots, shown when a slot is filled and hidden when it is cleared.
     */
    LinearLayout tag1_lyt, tag2_lyt;
    /**
     * Hex color of the entry, green by default; it tints the toolbars and status bar and is saved
     * with the entry and in the last-activity node.
     */
    String colorString = "#4CAF50";
    /**
     * Adapter listing the user's saved tags; setTagDaily sets it, onCreate then replaces it, and
     * onDestroy releases whichever one it holds.
     */
    private FirebaseRecyclerAdapter<DailyItem, DailySearchActivity.DailySearchHolder2> tagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a signed-in user getUid would have no user to read, so the screen hands over to
        // login and returns before any view or database reference is built.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
            return;
        }
        // Utilizzo la shared preference per prendere la lingua selezionata nelle impostazioni
        SharedPreferences prefsl = getSharedPreferences("SETTING_LANGUAGE", MODE_PRIVATE);
        // "default" means no override; any other stored value is taken as a language code for a
        // Locale.
        String restoredTextl = prefsl.getString("language", "default");
        // cambio lingua
        if (!restoredTextl.equals("default")) {
            Locale locale = new Locale(restoredTextl);
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration conf = resources.getConfiguration();
            // The override is applied before setContentView, so the inflated layout and every
            // getString call below use the chosen language's resources.
            conf.locale = locale;
            resources.updateConfiguration(conf, dm);
        }
        setContentView(R.layout.daily_new);

        toolbar = (Toolbar) findViewById(R.id.daily_day_new_toolbar);
        toolbar2 = (Toolbar) findViewById(R.id.daily_day_new_toolbar_2);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        final Drawable upArrow = getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp);
        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through onBackPressed, so it asks for confirmation just like
                // the system back key.
                onBackPressed();
            }
        });
        // The bars start in the default green; resetSrcImg repaints them whenever a color is
        // picked in the dialog.
        toolbar.setBackgroundColor(Color.parseColor(colorString));
        toolbar2.setBackgroundColor(Color.parseColor(colorString));

        // Setting the status bar color needs API 21; below that the status bar keeps its theme
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(colorString));
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When extras are present, TYPE takes the "TYPE" string from the intent in place of
            // the default.
            TYPE = extras.getString("TYPE");
        }
        // Prendo i DisplayMetrics (schermo)
        displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        //tasti comprati
        SharedPreferences prefs_buy = getSharedPreferences("PRO_VERSION", MODE_PRIVATE);
        // The pro flag is stored as the text "true"; an absent key reads as an empty string, which
        // counts as not pro.
        String pros = prefs_buy.getString("pros", "");
        //begin pubblicità
        if (!pros.equals("true")) {
            // Load Adv in Daily banner button
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            //admob_interstitial
            AdRequest adRequest1 = new AdRequest.Builder().build();
            // Loading is asynchronous: if the user saves before the callback arrives,
            // mInterstitialAd is still null and no interstitial is shown for that save.
            InterstitialAd.load(this, getString(R.string.adMob_daily_interstitial), adRequest1,
                    new InterstitialAdLoadCallback() {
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
        //fine pubblicità
        mDatabase = FirebaseDatabase.getInstance().getReference();//firebase
        edt_month = (EditText) findViewById(R.id.daily_new_train_month);
        edt_day = (EditText) findViewById(R.id.daily_new_train_day);
        edt_year = (EditText) findViewById(R.id.daily_new_train_year);
        edt_date = (EditText) findViewById(R.id.daily_day_new_date);
        edt_typology = (EditText) findViewById(R.id.daily_day_new_typology);
        edt_training = (EditText) findViewById(R.id.daily_day_new_training);
        edt_result = (EditText) findViewById(R.id.daily_day_new_result);
        edt_note = (EditText) findViewById(R.id.daily_day_new_note);
        edt_color = (EditText) findViewById(R.id.daily_day_new_color);
        edt_box3 = (EditText) findViewById(R.id.daily_day_new_edt3);
        btn_save = (FloatingActionButton) findViewById(R.id.daily_new_btn_save);
        text1 = (TextView) findViewById(R.id.daily_new_text1);
        text2 = (TextView) findViewById(R.id.daily_new_text2);
        text3 = (TextView) findViewById(R.id.daily_new_text3);
        edt_calorie = (EditText) findViewById(R.id.daily_day_new_calorie_edt);
        layout_box_3 = (LinearLayout) findViewById(R.id.daily_new_layout_3);
        box1_img = (ImageView) findViewById(R.id.daily_new_box1_img);
        box2_img = (ImageView) findViewById(R.id.daily_new_box2_img);
        box3_img = (ImageView) findViewById(R.id.daily_new_box3_img);
        // setTagDaily must run here, after mDatabase is set, because it builds a query on
        // mDatabase and stores its adapter in tagAdapter, which the cleanup call below needs to be
        // non-null.
        setTagDaily();
        tag1_lyt = (LinearLayout) findViewById(R.id.daily_tag_1_lyt);
        tag2_lyt = (LinearLayout) findViewById(R.id.daily_tag_2_lyt);
        tag1_txt = (TextView) findViewById(R.id.daily_tag_1_txt);
        tag2_txt = (TextView) findViewById(R.id.daily_tag_2_txt);
        RelativeLayout relativeTag = (RelativeLayout) findViewById(R.id.daily_new_relative_tag);
        LinearLayout addTag = (LinearLayout) findViewById(R.id.daily_add_tag_btn);
        RecyclerView tagRecycler = (RecyclerView) findViewById(R.id.daily_search_recycler_tag);
        ToggleButton tagExpand = (ToggleButton) findViewById(R.id.daily_new_tag_expand);
        TextView txtTag = (TextView) findViewById(R.id.daily_tag_txt);
        LinearLayout tagLyt = (LinearLayout) findViewById(R.id.daily_new_tag_btn);

        // Releases the adapter built by setTagDaily before tagAdapter is replaced by the one
        // returned from DailyTagCode.setTagDaily; the replacement is the one onDestroy later
        // cleans up.
        tagAdapter.cleanup();
        tagAdapter = DailyTagCode.setTagDaily(tag1_lyt, tag1_txt, tag2_lyt, tag2_txt, relativeTag, addTag, tagRecycler, mDatabase,
                getUid(),
                tagExpand, txtTag, this, tagLyt);
        //Tooltil advice
        ImageView imageGuide = findViewById(R.id.advice_guide);
        TooltilPersonal tooltipPersonal = new TooltilPersonal();
        tooltipPersonal.Tooltip(this, getResources().getString(R.string.tooltip_daily_tag), imageGuide,
                Tooltip.Gravity.BOTTOM);


        // Each TYPE sets its own icons and labels; GYM and RUN also prefill typology and reveal
        // the third box, while GENERAL and any other value leave the third box as the layout
        // defines it.
        if (TYPE.equals("GENERAL")) {
            Picasso.with(this).load(R.drawable.ic_exercise_grey_24).into(box1_img);
            Picasso.with(this).load(R.drawable.ic_assessement_grey_24).into(box2_img);
            text1.setText(R.string.daily_new_train);
            text2.setText(R.string.daily_new_res);
        } else if (TYPE.equals("GYM")) {
            Picasso.with(this).load(R.drawable.ic_exercise_grey_24).into(box1_img);
            Picasso.with(this).load(R.drawable.ic_pesi_grey_24).into(box2_img);
            Picasso.with(this).load(R.drawable.ic_chart_grey_24).into(box3_img);
            // Prefilling typology means the required-field check on save passes for GYM and RUN
            // without typing anything.
            edt_typology.setText(R.string.gym);
            text1.setText(R.string.exercise);
            text2.setText(R.string.weight);
            text3.setText(R.string.reps);
            layout_box_3.setVisibility(View.VISIBLE);
        } else if (TYPE.equals("RUN")) {
            Picasso.with(this).load(R.drawable.ic_run_balck).into(box1_img);
            Picasso.with(this).load(R.drawable.ic_chart_grey_24).into(box2_img);
            Picasso.with(this).load(R.drawable.ic_crhono_grey_24).into(box3_img);
            edt_typology.setText(R.string.running);
            text1.setText(R.string.daily_new_distance);
            text2.setText(R.string.daily_new_series);
            text3.setText(R.string.time);
            layout_box_3.setVisibility(View.VISIBLE);
        }

        // Matches the default colorString, so the field names the color the bars already show.
        edt_color.setText(getString(R.string.color_green));
        //calendar
        myCalendar = Calendar.getInstance();
        // The picker reports a 0-based month, which Calendar.MONTH also uses, so the value is
        // stored unchanged.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Refreshing after every pick keeps the day, month, year and dayReverse that the
                // save handler reads in step with the calendar.
                updateDate();
            }

        };
        edt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on the calendar's current value, so reopening the picker starts from the
                // last chosen date.
                new DatePickerDialog(DailyNewActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Fills the date fields with today before any pick, so an entry saved without touching the
        // picker is dated today.
        updateDate();

        emo_txt = (TextView) findViewById(R.id.daily_new_emo_txt);
        emo_bene = (ImageView) findViewById(R.id.daily_new_emo_bene);
        emo_medio = (ImageView) findViewById(R.id.daily_new_emo_medio);
        emo_male = (ImageView) findViewById(R.id.daily_new_emo_male);
        emo_img = (ImageView) findViewById(R.id.daily_new_emo_img);
        // Each mood icon writes its key into emo_txt and shows the matching image in emo_img; only
        // the key text is saved.
        emo_bene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emo_txt.setText("emo_bene");
                emo_img.setImageResource(R.drawable.emo_bene);
            }
        });
        emo_medio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emo_txt.setText("emo_medio");
                emo_img.setImageResource(R.drawable.emo_medio);
            }
        });
        emo_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emo_txt.setText("emo_male");
                emo_img.setImageResource(R.drawable.emo_male);
            }
        });
//salvo il pulsante
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//verifico che il tipo di allenamento sia stato riempito
                if (TextUtils.isEmpty(edt_typology.getText().toString())) {
                    edt_typology.setError(getString(R.string.add_field_required));
                    Toast.makeText(getApplicationContext(), getString(R.string.add_field_required),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // Month is the two-digit text from updateDate, e.g. "03"; it is kept in the field
                // month for the writes below.
                month = edt_month.getText().toString().trim();
                year_rank = edt_year.getText().toString().trim();
                // Day text has the form "05-Tue", set by updateDate.
                String day = edt_day.getText().toString().trim();
                // With year text Y, month "03" and day "05-Tue", the keys become "-Y-Year",
                // "-03-M" and "-05-Tue-D", so the entry lands under
                // user-daily/<uid>/-Y-Year/-03-M/giorni/-05-Tue-D/content.
                String year_childname = "-" + edt_year.getText().toString().trim() + "-Year";
                String month_childname = "-" + month + "-M";
                String day_childname = "-" + day + "-D";

                //chiave nodo per tag
                String key_tag = mDatabase.child("user-daily").child(getUid()).child(year_childname).child(month_childname).child("giorni").child(day_childname).child("content").push().getKey();

                mDatabase_uno = mDatabase.child("user-daily").child(getUid()).child(year_childname).child(month_childname).child("giorni").child(day_childname).child("content").child(key_tag);
                // Writes all entry fields first; the tag1 and tag2 writes further down then
                // overwrite two of the values it wrote.
                setDatabaseContent(mDatabase_uno);

                //key
                mDatabase_uno.child("tag-key").setValue(key_tag);
                //tag 1 e 2
                if (!tag1_txt.getText().equals("")) {
                    // Copy of the entry under tag-content/<tag>/<key>, with day, month, year and
                    // tag added so the copy can be shown without reading the day node.
                    DatabaseReference mDatabase_tag_content = mDatabase.child("user-daily-tag").child(getUid()).child
                            ("tag-content").child(tag1_txt.getText().toString().replaceAll("#", "")).child(key_tag);
                    setDatabaseContent(mDatabase_tag_content);
                    mDatabase_tag_content.child("day").setValue(day);
                    mDatabase_tag_content.child("month").setValue(month);
                    mDatabase_tag_content.child("year").setValue(year_rank);
                    mDatabase_tag_content.child("tag").setValue(tag1_txt.getText().toString().replaceAll("#", ""));

                    // Must follow setDatabaseContent above, so the stripped name replaces the
                    // "#"-prefixed text it wrote into the day entry.
                    mDatabase_uno.child("tag1").setValue(tag1_txt.getText().toString().replaceAll("#", ""));
                }

                // Same steps for the second slot; each slot is written only when it holds text, so
                // an entry gets zero, one or two tag copies.
                if (!tag2_txt.getText().equals("")) {
                    DatabaseReference mDatabase_tag_content = mDatabase.child("user-daily-tag").child(getUid()).child("tag-content").child(tag2_txt.getText().toString().replaceAll("#", "")).child(key_tag);
                    setDatabaseContent(mDatabase_tag_content);
                    mDatabase_tag_content.child("day").setValue(day);
                    mDatabase_tag_content.child("month").setValue(month);
                    mDatabase_tag_content.child("year").setValue(year_rank);
                    mDatabase_tag_content.child("tag").setValue(tag2_txt.getText().toString().replaceAll("#", ""));

                    mDatabase_uno.child("tag2").setValue(tag2_txt.getText().toString().replaceAll("#", ""));
                }
                // The month node keeps its month text; the day node keeps day_childname in
                // days_reverse and dayReverse in days, e.g. "-05-Tue-D" and "Tue-05".
                mDatabase.child("user-daily").child(getUid()).child(year_childname).child(month_childname).child("mese").setValue(month);
                mDatabase.child("user-daily").child(getUid()).child(year_childname).child(month_childname).child("giorni").child(day_childname).child("days_reverse").setValue(day_childname);
                mDatabase.child("user-daily").child(getUid()).child(year_childname).child(month_childname).child("giorni").child(day_childname).child("days").setValue(dayReverse);
                mDatabase.child("user-daily").child(getUid()).child(year_childname).child(month_childname).child("giorni").child(day_childname).child("mese").setValue(month);
                //tabella ultima attività per widget
                mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_date").setValue
                        (edt_date.getText().toString().trim());
                mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_training").setValue
                        (edt_training.getText().toString().trim());
                mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_result").setValue
                        (edt_result.getText().toString().trim());
                mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_emo").setValue(emo_txt
                        .getText().toString());
                mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_box3").setValue
                        (edt_box3.getText().toString());
                // Type and color are stored too, so the summary carries the same kind and tint as
                // the entry.
                mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_type").setValue(TYPE);
                mDatabase.child("user-last").child(getUid()).child("last_activity").child("daily_color").setValue
                        (colorString);
                //fine
                Toast.makeText(getApplicationContext(), R.string.add_training, Toast.LENGTH_SHORT).show();
//pro
                SharedPreferences prefs_buy = getSharedPreferences("PRO_VERSION", MODE_PRIVATE);
                String pros = prefs_buy.getString("pros", "");
                String pros_sub = prefs_buy.getString("pros_sub", "");
                //tasti comprati
                if (pros.equals("true")) {
                    //ok
                    Intent intent = new Intent();
                    // The caller receives RESULT_OK with the extra "result" set to deleteRetroTxt.
                    intent.putExtra("result", "deleteRetroTxt");
                    setResult(RESULT_OK, intent);
                    finish();

                } else if (pros_sub.equals("true")) {
                    //ok
                    Intent intent = new Intent();
                    intent.putExtra("result", "deleteRetroTxt");
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    // START Interstitial ad to buy
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(DailyNewActivity.this);
                    }
                    //END
                    Intent intent = new Intent();
                    intent.putExtra("result", "deleteRetroTxt");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

        });

        //colori bottone
        edt_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder
                        (DailyNewActivity.this);
                // Inflated afresh on each tap, so the swatch views and their listeners are rebuilt
                // every time the dialog opens.
                final View dialogView = getLayoutInflater().inflate(R.layout.calendar_dialog_color, null);
                dialogBuilder.setView(dialogView);
                // OK only closes the dialog; each swatch applies its color at the moment it is
                // tapped.
                dialogBuilder.setPositiveButton("OK", new DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                AlertDialog b = dialogBuilder.create();
                // The nine swatch fields are reassigned to this dialog's views, and resetSrcImg
                // reads them, so it must run after these lookups.
                red = (ImageView) dialogView.findViewById(R.id.calendar_img_red);
                pink = (ImageView) dialogView.findViewById(R.id.calendar_img_pink);
                orange = (ImageView) dialogView.findViewById(R.id.calendar_img_orange);
                amber = (ImageView) dialogView.findViewById(R.id.calendar_img_amber);
                yellow = (ImageView) dialogView.findViewById(R.id.calendar_img_yellow);
                green = (ImageView) dialogView.findViewById(R.id.calendar_img_green);
                blue = (ImageView) dialogView.findViewById(R.id.calendar_img_blue);
                teal = (ImageView) dialogView.findViewById(R.id.calendar_img_teal);
                grey = (ImageView) dialogView.findViewById(R.id.calendar_img_grey);
                //primo colore
                colorString = "#4CAF50";
                resetSrcImg();
                green.setImageResource(R.drawable.ic_done_white_24dp);
                //red
                red.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Order matters in every swatch listener: colorString is set first because
                        // resetSrcImg tints the bars from it, and the tick is added after the
                        // reset has cleared all ticks.
                        colorString = "#F44336";
                        resetSrcImg();
                        edt_color.setText(getString(R.string.color_red));
                        red.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                //pink
                pink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorString = "#F06292";
                        resetSrcImg();
                        edt_color.setText(getString(R.string.color_pink));
                        pink.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                //orange
                orange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorString = "#FF9800";
                        resetSrcImg();
                        edt_color.setText(getString(R.string.color_orange));
                        orange.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                //amber
                amber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorString = "#FFC107";
                        resetSrcImg();
                        edt_color.setText(getString(R.string.color_amber));
                        amber.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                //yellow
                yellow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorString = "#FFEB3B";
                        resetSrcImg();
                        edt_color.setText(getString(R.string.color_yellow));
                        yellow.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                //green
                green.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorString = "#4CAF50";
                        resetSrcImg();
                        edt_color.setText(getString(R.string.color_green));
                        green.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                //blue
                blue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorString = "#2196F3";
                        resetSrcImg();
                        edt_color.setText(getString(R.string.color_blue));
                        blue.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                //teal
                teal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorString = "#009688";
                        resetSrcImg();
                        edt_color.setText(getString(R.string.color_teal));
                        teal.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                //grey
                grey.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorString = "#9E9E9E";
                        resetSrcImg();
                        edt_color.setText(getString(R.string.color_grey));
                        grey.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                //disattiva click
                SharedPreferences prefs_buy_color = getSharedPreferences("PRO_VERSION", MODE_PRIVATE);
                String pros_color = prefs_buy_color.getString("pros", "");
                String pros_sub_color = prefs_buy_color.getString("pros_sub", "");
                //tasti comprati
                if (pros_color.equals("true") || pros_sub_color.equals("true")) {
                    //ok
                } else {
                    // An alpha of 0.20 marks a locked swatch.
                    pink.setAlpha((float) 0.20);
                    orange.setAlpha((float) 0.20);
                    amber.setAlpha((float) 0.20);
                    yellow.setAlpha((float) 0.20);
                    blue.setAlpha((float) 0.20);
                    teal.setAlpha((float) 0.20);
                    grey.setAlpha((float) 0.20);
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
                // Shown only after all listeners, including the pro locks, are in place.
                b.show();
            }
        });
    }

    /**
     * Writes eleven entry fields as separate children of the given node, so it serves both the day
     * entry and each tag copy; each setValue is its own write. Typology, training, result, note
     * and calorie are trimmed, while emo, box3 and the tags are written as shown, tags with any
     * "#" prefix and empty when a slot is free.
     */
    private void setDatabaseContent(DatabaseReference mDatabase_uno) {
        // tutto documento daily giorno
        mDatabase_uno.child("typology").setValue(edt_typology.getText().toString().trim());
        mDatabase_uno.child("training").setValue(edt_training.getText().toString().trim());
        mDatabase_uno.child("result").setValue(edt_result.getText().toString().trim());
        mDatabase_uno.child("note").setValue(edt_note.getText().toString().trim());
        mDatabase_uno.child("emo").setValue(emo_txt.getText().toString());
        mDatabase_uno.child("box3").setValue(edt_box3.getText().toString());
        mDatabase_uno.child("type").setValue(TYPE);
        mDatabase_uno.child("color").setValue(colorString);
        mDatabase_uno.child("calorie").setValue(edt_calorie.getText().toString().trim());
        mDatabase_uno.child("tag1").setValue(tag1_txt.getText().toString());
        mDatabase_uno.child("tag2").setValue(tag2_txt.getText().toString());
    }

    // user.getUid()
    public String getUid() {
        // Reads the current user without a null check, relying on the sign-in check at the start
        // of onCreate that finishes the screen when no one is signed in.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return uid;
    }

    /**
     * Clears the tick from all nine swatches and repaints both toolbars and the status bar from
     * colorString; callers set colorString before calling and add a tick after.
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

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(colorString));
        }
    }

    //calendar
    private void updateDate() {
        // Year and month use numeric patterns; the day uses English weekday names, so the stored
        // keys do not change with the app language.
        String myFormat = "yyyy";
        SimpleDateFormat sdfYear = new SimpleDateFormat(myFormat, Locale.ITALY);
        edt_year.setText(sdfYear.format(myCalendar.getTime()));
        String myFormat2 = "MM";
        SimpleDateFormat sdfMonth = new SimpleDateFormat(myFormat2, Locale.ITALY);
        edt_month.setText(sdfMonth.format(myCalendar.getTime()));
        // Day-first form, e.g. a Tuesday the 5th gives "05-Tue"; the save handler turns this into
        // the day node key.
        String myFormat3 = "dd-EE";
        SimpleDateFormat sdfDay = new SimpleDateFormat(myFormat3, Locale.ENGLISH);
        edt_day.setText(sdfDay.format(myCalendar.getTime()));
        // Same parts in reverse order, e.g. "Tue-05", kept in dayReverse for the day node's "days"
        // value.
        String myFormat_reverse_1 = "EE-dd";
        SimpleDateFormat sdf_reverse_day = new SimpleDateFormat(myFormat_reverse_1, Locale.ENGLISH);
        dayReverse = sdf_reverse_day.format(myCalendar.getTime());

        // Display form day/month/two-digit year, e.g. the 5th of March shows as "05/03/" followed
        // by the year's last two digits.
        String myFormatDate = "dd/MM/yy";
        SimpleDateFormat sdfDate = new SimpleDateFormat(myFormatDate, Locale.ENGLISH);
        edt_date.setText(sdfDate.format(myCalendar.getTime()));
    }

    //fine calendario

    @Override
    protected void onDestroy() {
        // mAdView is null for pro users, since it is only looked up when ads are loaded.
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Stops the adapter listening to the tag list once the screen is gone.
        if (tagAdapter != null) {
            tagAdapter.cleanup();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        new LovelyStandardDialog(DailyNewActivity.this, R.style.TintTheme)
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
     * Shown for locked swatches; OK opens PurchaseActivity on top of this screen and No just
     * closes the dialog. Because it is not cancelable, a tap outside does not close it.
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
                .setNegativeButton(android.R.string.no, null)
                .setCancelable(false)
                .show();
    }

    /**
     * Wires the two tag slots, the saved-tag list and the new-tag dialog. Chosen tags live in
     * tag1_txt and tag2_txt as "#name", and an empty text marks a free slot. It builds the list
     * adapter, stores it in tagAdapter, and needs mDatabase and a signed-in user before it runs.
     */
    private void setTagDaily() {
        // Tag
        tag1_lyt = (LinearLayout) findViewById(R.id.daily_tag_1_lyt);
        tag2_lyt = (LinearLayout) findViewById(R.id.daily_tag_2_lyt);
        tag1_txt = (TextView) findViewById(R.id.daily_tag_1_txt);
        tag2_txt = (TextView) findViewById(R.id.daily_tag_2_txt);
        final RelativeLayout relativeTag = (RelativeLayout) findViewById(R.id.daily_new_relative_tag);
        final LinearLayout addTag = (LinearLayout) findViewById(R.id.daily_add_tag_btn);

        //tag Remove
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

        //prendo con le query di firebase
        RecyclerView mDailyRecycler = (RecyclerView) findViewById(R.id.daily_search_recycler_tag);
        mDailyRecycler.setHasFixedSize(false);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        mDailyRecycler.setLayoutManager(flowLayoutManager);

        // Lists each child of tag-list, the same node the new-tag dialog pushes to, so tags
        // created in the dialog are offered here.
        FirebaseRecyclerAdapter<DailyItem, DailySearchActivity.DailySearchHolder2> Adapter = new
                FirebaseRecyclerAdapter<DailyItem, DailySearchActivity.DailySearchHolder2>(
                        DailyItem.class,
                        R.layout.daily_item_tag_layout,
                        DailySearchActivity.DailySearchHolder2.class,
                        mDatabase.child("user-daily-tag").child(getUid()).child("tag-list")
                ) {
                    @Override
                    protected void populateViewHolder(DailySearchActivity.DailySearchHolder2
                                                              holder, final DailyItem
                                                              model, final int position) {
                        getRef(position).getKey();

                        // The holder is given the tag item to display.
                        holder.bindToPost(model);
                        // Selecting a tag fills the first free slot
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Fills tag1 first, then tag2; when both hold text, a tap does
                                // nothing. The add button stays visible after the first tag and is
                                // hidden after the second, because no slot is left.
                                if (tag1_txt.getText().equals("")) {
                                    String hashtag = "#" + model.tag;
                                    tag1_txt.setText(hashtag);
                                    tag1_lyt.setVisibility(View.VISIBLE);
                                    relativeTag.setVisibility(View.GONE);
                                    addTag.setVisibility(View.VISIBLE);

                                } else if (tag2_txt.getText().equals("")) {
                                    String hashtag = "#" + model.tag;
                                    tag2_txt.setText(hashtag);
                                    tag2_lyt.setVisibility(View.VISIBLE);
                                    relativeTag.setVisibility(View.GONE);
                                    addTag.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                };
        mDailyRecycler.setAdapter(Adapter);
        tagAdapter = Adapter;

        final ToggleButton tagExpand = (ToggleButton) findViewById(R.id.daily_new_tag_expand);
        // Add opens the tag panel, checks the toggle and hides both the add button and the hint
        // text.
        addTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeTag.setVisibility(View.VISIBLE);
                tagExpand.setChecked(true);
                addTag.setVisibility(View.GONE);
                findViewById(R.id.daily_tag_txt).setVisibility(View.GONE);
            }
        });

        // The toggle closes the panel and brings back the add button only when at least one slot
        // is still free.
        tagExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeTag.setVisibility(View.GONE);
                if (tag1_txt.getText().equals("") || tag2_txt.getText().equals("")) {
                    addTag.setVisibility(View.VISIBLE);
                }
            }
        });

        // New tag dialog
        findViewById(R.id.daily_new_tag_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LovelyTextInputDialog(DailyNewActivity.this)
                        .setTopColorRes(R.color.colorPrimary)
                        .setTitle(R.string.daily_new_tag_title)
                        .setIcon(R.drawable.ic_security_white_40)
                        .setInputFilter("Enter a valid text", new LovelyTextInputDialog.TextFilter() {
                            @Override
                            public boolean check(String text) {
                                // "\\w+" accepts one or more letters, digits or underscores, so
                                // spaces, an empty text and "#" are all refused.
                                return text.matches("\\w+");
                            }
                        })
                        .setHint("Tag...")
                        .setCancelable(true)
                        .setInputType(1)
                        .setConfirmButton(R.string.confirm, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                            @Override
                            public void onTextInputConfirmed(final String text) {
                                if (text == null) {
                                    return;
                                }
                                // Looks for an existing tag with the same text before adding; a
                                // single-value read fetches once and does not keep listening.
                                mDatabase.child("user-daily-tag").child(getUid()).child("tag-list").orderByChild
                                        ("tag").equalTo(text).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot snapshot) {
                                        // A null value means no match, so a new child with a fresh
                                        // push key is added; matching is exact, so tags differing
                                        // only in case are kept as separate tags.
                                        if (snapshot.getValue() == null) {
                                            String key_tag = mDatabase.child("user-daily-tag").child(getUid()).child
                                                    ("tag-list").push().getKey();
                                            DatabaseReference mDatabase_tag = mDatabase.child("user-daily-tag").child
                                                    (getUid()).child("tag-list").child(key_tag);
                                            // Only the tag text is stored in the new child, under
                                            // the field "tag" that the duplicate query orders by.
                                            mDatabase_tag.child("tag").setValue(text);
                                        } else {
                                            // On a match nothing is written and the user is told
                                            // the tag already exists.
                                            Toast.makeText(getApplicationContext(), R.string.daily_new_tag_exist, Toast
                                                    .LENGTH_LONG).show();
                                        }

                                    }

                                    @Override
                                    public void onCancelled(DatabaseError error) {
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

    }
}
