/*
 * Shows a user's weight record from the Firebase Realtime Database under user-weight/<uid>. It
 * draws a line chart of weight entries, shows the latest weight with a BMI category and coloured
 * bar, tracks progress toward a goal on a gauge, and shows an average. Each stored value carries a
 * unit (kg, lb or oz; none counts as kg) and is converted to the unit held in the "UNIT"
 * preferences before display. onViewCreated seeds defaults, starts the chart listener through
 * linechart(), and attaches a persistent listener on the user node whose callback chains one-shot
 * reads and ends in setCircleSeek. The listener fields let onDestroyView detach them, and the
 * dialogs from setStandardWeight and changeUnit write the initial weight, goal, height and units
 * back.
 */
package com.sylatro.sporttrack.Weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.TooltilPersonal;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import pl.pawelkleczkowski.customgauge.CustomGauge;

/**
 * View references, preference handles and listener fields are instance state so the nested
 * Firebase callbacks can still reach them after onViewCreated has returned.
 */
public class WeightGrafh extends Fragment {

    LineChart lineChart;
    Context context;
    TextView bmi;
    TextView type;
    TextView progress;
    /**
     * Arrow icon next to the progress text; the progress callback swaps its drawable depending on
     * whether the latest weight is above or below the stored progress reference.
     */
    ImageView triangolino;
    /**
     * Receives the absolute distance between the current and goal values, written by
     * setCircleSeek.
     */
    TextView toEnd;
    /**
     * Receives the mean of all chart entries in the display unit, recomputed on every chart
     * update.
     */
    TextView average;
    /**
     * Preferences file named by PREFS_NAME_WEI; it holds the one-time flags my_first_time_wei
     * (tutorial) and firstInitial (standard-weight dialog on first use).
     */
    SharedPreferences settings_;

    /**
     * Chart display options (animationXON, animationYON, labelON, labelDateON, curvedON, GoalOn,
     * limitDate), read on every chart update.
     */
    SharedPreferences sharedPrefs;
    /**
     * "UNIT" preferences: unitWeight, unitHeight and "goal". The goal is kept as digits without a
     * decimal point (70.5 becomes "705") so it matches the tenths scale of the chart's y values.
     */
    SharedPreferences unitPreference;
    private DatabaseReference mDatabase;
    /**
     * Display weight unit, read once in onViewCreated and changed by the unit dialog; every
     * conversion in this class targets it.
     */
    String unitShared;
    String unitHeight;
    /**
     * Points at user-weight/<uid>. The persistent listeners below are registered on it or on its
     * weight-item child, and must be removed from that same reference.
     */
    private DatabaseReference userRef;
    private ValueEventListener lastWeightListener;
    private ValueEventListener chartListener;
    private ValueEventListener goalListener;

    /**
     * Scratch holder reused while building the seek-bar segments; each segment gets a fresh
     * instance before it is added to the list.
     */
    private ProgressItem mProgressItem;
    private ArrayList<ProgressItem> progressItemList;

    /**
     * Each coloured span is divided by this total to get its percentage share of the BMI bar, e.g.
     * blue 16.4 / 50 × 100 = 32.8 percent.
     */
    private double totalSpan = 50.0;
    private double blueSpan = 16.4;
    private double lightblueSpan = 2.0;
    private double greenSpan = 6.5;
    private double yellowSpan = 5.1;
    private double orangeSpan = 4.7;
    private double redSpan = 5.1;
    private double blackSpan = 10.0;
    private CustomSeekBar seekbar;
    /**
     * Keeps the standard-weight dialog that is currently shown, so a later call to
     * setStandardWeight can dismiss it before opening another.
     */
    public AlertDialog alertDialog;
    TextView initial_txt;
    TextView current_txt;
    TextView goal_txt;
    SharedPreferences sharedWeight;
    /**
     * Ring gauge whose value is the percentage of the way from the initial weight to the goal, set
     * in setCircleSeek.
     */
    private CustomGauge customGauge;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    final String PREFS_NAME_RES = "MyPrefs_weight";
    final String PREFS_NAME_WEI = "MyPrefs_wei";
    /**
     * These three numbers are parsed back from the initial, goal and current text views in
     * setCircleSeek. An empty text view leaves the previous number in place.
     */
    float initialValue;
    float goalValue;
    float currentValue;

    /**
     * Inflates the layout without attaching it to the container; all view lookups and listeners
     * are set up in onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.weight_grafh, container, false);
    }

    /**
     * Fields are assigned after linechart() is called (context, average, unitShared,
     * unitPreference), yet the chart callbacks use them. This works because Firebase delivers
     * listener results on the main thread after this method has returned.
     */
    @SuppressLint("CutPasteId")
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //SETTING LANGUAGE
        SharedPreferences languagePrefs = getContext().getSharedPreferences("SETTING_LANGUAGE", 0);
        String lang = languagePrefs.getString("language", "default");
        if (!lang.equals("default")) {
            Locale locale = new Locale(lang);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        }

        settings_ = getContext().getSharedPreferences(PREFS_NAME_WEI, 0);
        FragmentPagerItem.getPosition(getArguments());

        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Reference to this user's weight node; getUid() needs a signed-in user.
        userRef = FirebaseDatabase.getInstance().getReference().child("user-weight").child(getUid());

        lineChart = (LineChart) view.findViewById(R.id.chart);
        sharedPrefs = getContext().getSharedPreferences("SETTING_WEIGHT_PREFERENCES", Context.MODE_PRIVATE);
        sharedWeight = getContext().getSharedPreferences("WEIGHT_LAST_WEIGHT", Context.MODE_PRIVATE);
        customGauge = (CustomGauge) view.findViewById(R.id.weight_seek_rounded);
/////////////////////////////////FIRST TIME///////////////////////////////
        settings = view.getContext().getSharedPreferences(PREFS_NAME_RES, 0);
        // The default of true makes a missing key count as a first launch. The flag is cleared at
        // once so these chart defaults are seeded only once. labelON and labelDateON are seeded
        // false here, while linechart reads them with a default of true.
        if (settings.getBoolean("my_first_time_weight", true)) {

            //the app is being launched for first time, do something
            settings.edit().putBoolean("my_first_time_weight", false).apply();
            settings.edit().putBoolean("my_first_time_weight_new", false).apply();

            editor = view.getContext().getSharedPreferences("SETTING_WEIGHT_PREFERENCES", Context.MODE_PRIVATE).edit();
            editor.putBoolean("animationXON", true);
            editor.putBoolean("animationYON", true);
            editor.putBoolean("labelON", false);
            editor.putBoolean("labelDateON", false);
            editor.putBoolean("curvedON", true);
            editor.putBoolean("GoalOn", true);
            editor.apply();

        }
/////////////////////////////////////////////////////////////////////////

        linechart();

        ImageView img1 = (ImageView) view.findViewById(R.id.advice_guide);
        // Attaches help tooltips to the two guide icons with their string resources, shown below
        // each icon.
        new TooltilPersonal().Tooltip(view.getContext(),getResources().getString(R.string.tooltip_weight_bmi), img1, Tooltip.Gravity.BOTTOM);
        ImageView img2 = (ImageView) view.findViewById(R.id.weight_card_guide);
        new TooltilPersonal().Tooltip(view.getContext(),getResources().getString(R.string.tooltip_weight_card), img2, Tooltip.Gravity.BOTTOM);

        // Stored for the callbacks and the unit dialog, which need a Context after this method
        // ends.
        context = view.getContext();
        bmi = (TextView) view.findViewById(R.id.weight_bmi);
        type = (TextView) view.findViewById(R.id.weight_type);
        progress = (TextView) view.findViewById(R.id.weight_progress);
        toEnd = (TextView) view.findViewById(R.id.weight_graph_seekvalue);
        average = (TextView) view.findViewById(R.id.weight_graph_average);
        seekbar = (CustomSeekBar) view.findViewById(R.id.seekBar0);
        // The coloured segments are built before the bar is disabled. Disabling stops the user
        // dragging it, so only the BMI callback moves it.
        initDataToSeekbar();
        seekbar.setEnabled(false);
        triangolino = (ImageView) view.findViewById(R.id.weight_triangolino);
        unitPreference = view.getContext().getSharedPreferences("UNIT", Context.MODE_PRIVATE);

        // These three are found in the hosting activity's view tree, not in this fragment's view,
        // so the activity layout must contain them.
        initial_txt = (TextView) getActivity().findViewById(R.id.weight_initial_txt);
        current_txt = (TextView) getActivity().findViewById(R.id.weight_current_txt);
        goal_txt = (TextView) getActivity().findViewById(R.id.weight_goal_txt);
        // Unit strings are read once here; the conversions below compare against unitShared.
        unitShared = unitPreference.getString("unitWeight", "kg");
        unitHeight = unitPreference.getString("unitHeight", "cm");

        //GET LAST WEIGHT------------------------------------------------------------------------------------
        // Lasting on the user's weight node, so the figures below follow each save (first setup,
        // WeightNew, height).
        userRef.addValueEventListener(lastWeightListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A one-element array lets the nested anonymous listeners replace the weight after
                // conversion; a plain local would have to be effectively final. The outer listener
                // is persistent, so this whole chain reruns on every change under the user node.
                final String[] value1 = {dataSnapshot.child("0000-last").child("weight_last").getValue(String.class)};
                final String[] value = value1;
                //CHECK EXIST
                if(value[0] != null) {
                    //get unit weight
                    FirebaseDatabase.getInstance().getReference().child("user-weight").child(getUid()).child("0000-last").child("weight_last_unit").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Stored unit of the last weight. The conversion factors are kg→lb
                            // ×2.20462, kg→oz ×35.27392, lb→kg ×0.4536, lb→oz ×16, oz→kg ×0.02835
                            // and oz→lb ×0.0625. A same-unit pair leaves the string unchanged.
                            // Example: 80 kg shown in lb gives 80 × 2.20462 = 176.3696.
                            String value1 = dataSnapshot.getValue(String.class);
                            if (value1 != null) {
                                if(value1.equals("kg")) { if(unitShared.equals("lb"))
                                {value[0] = String.valueOf(Double.parseDouble(value[0]) * 2.20462);}
                                    if(unitShared.equals("oz"))
                                    {value[0] = String.valueOf(Double.parseDouble(value[0]) * 35.27392);}
                                }
                                if(value1.equals("lb")) { if(unitShared.equals("kg"))
                                {value[0] = String.valueOf(Double.parseDouble(value[0]) * 0.4536);}
                                    if(unitShared.equals("oz"))
                                    {value[0] = String.valueOf(Double.parseDouble(value[0]) * 16);}
                                }
                                if(value1.equals("oz")) { if(unitShared.equals("kg"))
                                {value[0] = String.valueOf(Double.parseDouble(value[0]) * 0.02835);}
                                    if(unitShared.equals("lb"))
                                    {value[0] = String.valueOf(Double.parseDouble(value[0]) * 0.0625);}
                                }
                            } else
                            {//Vecchia Data
                                // With no stored unit the weight is treated as kg, so only the lb
                                // and oz displays convert it.
                                if(unitShared.equals("lb"))
                                {value[0] = String.valueOf(Double.parseDouble(value[0]) * 2.20462);}
                                if(unitShared.equals("oz"))
                                {value[0] = String.valueOf(Double.parseDouble(value[0]) * 35.27392);}
                            }
                            // Formatted with one decimal in the default locale, so a comma may be
                            // the separator. setCircleSeek replaces commas with points before it
                            // parses this text back.
                            String mDataSet = String.format(Locale.getDefault(),"%.1f", Double.parseDouble(value[0])) + " " + unitPreference.getString("unitWeight", "kg");
                            current_txt.setText(mDataSet);
                            // Runs only after current_txt has been set, because setCircleSeek
                            // reads the current value back from that text view.
                            setCircleSeek();

                            // A local editor shadows the field of the same name. Each put below is
                            // followed by its own apply, so each key is written on its own.
                            SharedPreferences.Editor editor = view.getContext().getSharedPreferences("WEIGHT_LAST_WEIGHT", Context.MODE_PRIVATE).edit();
                            // Stored as value × 10 − 100, e.g. 72.5 gives 625. value[0] is either
                            // the stored string or a String.valueOf(double) result, so it uses a
                            // point when it is parsed.
                            editor.putFloat("lastWeight", (Float.parseFloat(value[0]) * 10) - 100).apply();
                            ////
                            String str[] = value[0].split("\\.", 2);
                            String dec = value[0].substring(value[0].lastIndexOf('.') + 1);
                            // A value with a leading point such as ".5" gives an empty integer
                            // part, so lastWeightNum is left unchanged.
                            if (!str[0].equals(""))
                                editor.putInt("lastWeightNum", Integer.parseInt(str[0].trim())).apply();
                            editor.putInt("lastWeightDec", Integer.parseInt(dec.substring(0, 1))).apply();
                            editor.putString("lastWeightUnit", unitPreference.getString("unitWeight", "kg")).apply();

                            // The converted current weight is captured for the nested progress
                            // callbacks below, which compare it against the progress reference.
                            final double[] value_progressd = {Double.parseDouble(value[0])};

                            //GET ACTIVITY PROGRESS WEIGHT ITEM------------------------------------------------------------------------------
                            FirebaseDatabase.getInstance().getReference().child("user-weight").child(getUid()).child("0000-weight-progres").child("weight-progres").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // Reference weight under 0000-weight-progres, held in an array
                                    // so the unit callback can replace it after conversion.
                                    final String[] value1 = {dataSnapshot.getValue(String.class)};
                                    final String[] value_progress = value1;

                                    // The progress text and arrow are updated only when a
                                    // reference weight exists; otherwise they keep whatever they
                                    // already show.
                                    if(value_progress[0] != null) {
                                    FirebaseDatabase.getInstance().getReference().child("user-weight").child(getUid()).child("0000-weight-progres").child("weight-progres_unit").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            // Converts the reference weight to unitShared with the
                                            // same factors as the last weight, so the subtraction
                                            // below compares like units.
                                            String value1 = dataSnapshot.getValue(String.class);
                                            if (value1 != null) {
                                                if(value1.equals("lb")) { if(unitShared.equals("kg"))
                                                {value_progress[0] = String.valueOf(Double.parseDouble(value_progress[0]) * 0.4536);}
                                                    if(unitShared.equals("oz"))
                                                    {value_progress[0] = String.valueOf(Double.parseDouble(value_progress[0]) * 16);}
                                                }
                                                if(value1.equals("kg")) { if(unitShared.equals("lb"))
                                                {value_progress[0] = String.valueOf(Double.parseDouble(value_progress[0]) * 2.20462);}
                                                    if(unitShared.equals("oz"))
                                                    {value_progress[0] = String.valueOf(Double.parseDouble(value_progress[0]) * 35.27392);}
                                                }
                                                if(value1.equals("oz")) { if(unitShared.equals("lb"))
                                                {value_progress[0] = String.valueOf(Double.parseDouble(value_progress[0]) * 0.0625);}
                                                    if(unitShared.equals("kg"))
                                                    {value_progress[0] = String.valueOf(Double.parseDouble(value_progress[0]) * 0.02835);}
                                                }
                                            } else
                                            {//Vecchia Data
                                                if(unitShared.equals("lb"))
                                                {value_progress[0] = String.valueOf(Double.parseDouble(value_progress[0]) * 2.20462);}
                                                if(unitShared.equals("oz"))
                                                {value_progress[0] = String.valueOf(Double.parseDouble(value_progress[0]) * 35.27392);}
                                            }

                                            if (value_progress[0] != null) {
                                            // The difference is shown as a positive amount and the
                                            // branch chooses the arrow. Reference 70 and current
                                            // 72 give "2.0" with triangolo_rosso. Reference 75 and
                                            // current 72 give (72 − 75) × −1 = 3.0 with
                                            // triangolo_verde. Equal values take the else branch
                                            // and show 0.0.
                                            double pp = Double.parseDouble(value_progress[0]);
                                            double mDataSet = 0;
                                            String mDataSet_ = "";
                                            if (pp < value_progressd[0]) {

                                                mDataSet = value_progressd[0] - pp;
                                                mDataSet_ = String.format(Locale.getDefault(),"%.1f", mDataSet) + " " + unitShared;
                                                progress.setText(mDataSet_);
                                                triangolino.setImageResource(R.drawable.triangolo_rosso);

                                            } else {
                                                mDataSet  = (value_progressd[0] - pp) * -1;
                                                mDataSet_ = String.format(Locale.getDefault(),"%.1f", mDataSet) + " " + unitShared;
                                                progress.setText(mDataSet_);
                                                triangolino.setImageResource(R.drawable.triangolo_verde);
                                            }
                                            }
                                        }
                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                        }
                                    });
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
                    ////////////////////////////////////////////////////////////////////////////////////////////
                    //GET HEIGHT
                    FirebaseDatabase.getInstance().getReference().child("user-weight").child(getUid()).child("0000-height").child("height").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Stored height as a string; BMI is computed only when a height
                            // exists.
                            String value1 = dataSnapshot.getValue(String.class);
                            // Treats value[0] as being in unitShared and brings it back to kg (lb
                            // ×0.4536, oz ×0.02835) for the BMI formula. The same array is also
                            // rewritten by the unit-conversion callback above.
                            if(value1 != null) { if(unitShared.equals("lb"))
                            {value[0] = String.valueOf(Double.parseDouble(value[0]) * 0.4536);}
                                if(unitShared.equals("oz"))
                                {value[0] = String.valueOf(Double.parseDouble(value[0]) * 0.02835);}

                                double weight = Double.parseDouble(value[0]);
                                // Array form so the height-unit callback can rescale the height to
                                // centimetres in place.
                                final double[] heightValue = {Double.parseDouble(value1)};

                                //get unit height
                                FirebaseDatabase.getInstance().getReference().child("user-weight").child(getUid()).child("0000-height").child("height_unit").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        // Brings the height to centimetres: m ×100, in ×2.54, ft
                                        // ×30.48. A missing unit or cm leaves it as stored.
                                        String value1 = dataSnapshot.getValue(String.class);
                                        if (value1 != null) {
                                            if (value1.equals("m")) {
                                                heightValue[0] = heightValue[0] * 100;
                                            }
                                            if (value1.equals("in")) {
                                                heightValue[0] = heightValue[0] * 2.54;
                                            }
                                            if (value1.equals("ft")) {
                                                heightValue[0] = heightValue[0] * 30.48;
                                            }
                                        }

                                        // BMI is kg / m². Dividing by cm² and multiplying by 10000
                                        // gives the same result. Example: 70 kg and 175 cm give 70
                                        // / 30625 × 10000 ≈ 22.9.
                                        double bmi_value = ((weight) / (heightValue[0] * heightValue[0])) * 10000;
                                        bmi.setText(String.format(Locale.getDefault(),"%.1f", bmi_value));
                                        // Also stores the formatted BMI under
                                        // user-last/<uid>/last_activity/weight_bmi, in the same
                                        // text form as shown on screen.
                                        mDatabase.child("user-last").child(getUid()).child("last_activity").child("weight_bmi").setValue(String.format(Locale.getDefault(),"%.1f", bmi_value));
                                        // The cast truncates toward zero, so a BMI of 22.9 puts
                                        // the bar at 22.
                                        seekbar.setProgress((int) bmi_value);

                                        // The ranges are <16.5, [16.5, 18.5), [18.5, 25), [25,
                                        // 30], (30, 35), [35, 40] and >40, so any numeric BMI
                                        // matches exactly one branch. Exactly 30 counts as
                                        // sovrappeso, and 35 and 40 count as obeso_2. A BMI of
                                        // 22.9 shows the normopeso string.
                                        if (bmi_value < 16.5) {
                                            type.setText(context.getString(R.string.weight_tipologia_sottopeso_grave));
                                        }
                                        if (16.5 <= bmi_value && bmi_value < 18.5) {
                                            type.setText(context.getString(R.string.weight_tipologia_sottopeso));
                                        }
                                        if (18.5 <= bmi_value && bmi_value < 25.0) {
                                            type.setText(context.getString(R.string.weight_tipologia_normopeso));
                                        }
                                        if (25.0 <= bmi_value && bmi_value <= 30) {
                                            type.setText(context.getString(R.string.weight_tipologia_sovrappeso));
                                        }
                                        if (30 < bmi_value && bmi_value < 35) {
                                            type.setText(context.getString(R.string.weight_tipologia_obeso_1));
                                        }
                                        if (35 <= bmi_value && bmi_value <= 40) {
                                            type.setText(context.getString(R.string.weight_tipologia_obeso_2));
                                        }
                                        if (bmi_value > 40) {
                                            type.setText(context.getString(R.string.weight_tipologia_obeso_3));
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        ////////////////////////////////
        //quickstart tutorial
        if (settings_.getBoolean("my_first_time_wei", true)) {
            //the app is being launched for first time, do something

            Display mdisp = getActivity().getWindowManager().getDefaultDisplay();
            // Screen size in pixels from the default display, used only to place the first
            // tutorial target.
            int maxX = mdisp.getWidth();
            int maxY = mdisp.getHeight();

            // A zero-sized rectangle moved to the screen centre, so the first tutorial step is
            // centred with no view behind it.
            Rect ms = new Rect(0, 0, 0, 0);
            ms.offset(maxX/2,maxY/2);

            // Four targets run in order with ids 1, 2, 3 and 5. The casts require the host
            // activity to be WeightActivity with its toolbar and add fields set.
            new TapTargetSequence(getActivity())
                    .targets(
                            TapTarget.forBounds(ms, context.getString(R.string.quickstart_wei_title), context.getString(R.string.quickstart_wei_description))
                                    .icon(ContextCompat.getDrawable(context, R.drawable.ic_done_white_24dp))
                                    .outerCircleColor(R.color.blue_500)
                                    .id(1),
                            TapTarget.forView(lineChart, context.getResources().getString(R.string.quickstart_wei_chart_title), context.getResources().getString(R.string.quickstart_wei_chart_description))
                                    .transparentTarget(true)
                                    .id(2)
                                    .outerCircleColor(R.color.blue_500),
                            //setting unit!!
                            TapTarget.forToolbarMenuItem(((WeightActivity) getActivity()).toolbar, R.id.action_settings, context.getResources().getString(R.string.quickstart_wei_unit_title), context.getResources().getString(R.string.quickstart_wei_unit_description))
                                    .outerCircleColor(R.color.blue_500)
                                    .transparentTarget(true)
                                    .id(3),
                            //fab add
                            TapTarget.forView(((WeightActivity) getActivity()).add, context.getResources().getString(R.string.quickstart_wei_add_title), context.getResources().getString(R.string.quickstart_wei_add_description))
                                    .transparentTarget(true)
                                    .id(5)
                                    .outerCircleColor(R.color.blue_500)
                    ).listener(new TapTargetSequence.Listener() {
                // This listener will tell us when interesting(tm) events happen in regards
                // to the sequence
                @Override
                public void onSequenceFinish() {
                }

                @Override
                public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                    //apre WeightNew dopo il target "add"
                    if (String.valueOf(lastTarget.id()).equals("5")) {
                        // Reached when the step with id 5 (the add button) completes; its id is
                        // compared as the text "5".
                        Intent intent = new Intent(getContext(), WeightNew.class);
                        startActivity(intent);
                    }
                }

                @Override
                public void onSequenceCanceled(TapTarget lastTarget) {
                }

            }).start();
            // Cleared right after the sequence starts, so the tutorial is not shown again even if
            // the user leaves before finishing it.
            settings_.edit().putBoolean("my_first_time_wei", false).apply();
        }
///////////////////////
    }

    /**
     * Each persistent listener is removed from the same reference it was added to: the chart
     * listener from the weight-item child, the others from userRef. Removing from another path
     * would leave it attached and calling into a destroyed view. The fields are nulled so a
     * recreated view starts without stale listeners.
     */
    @Override
    public void onDestroyView() {
        if (userRef != null) {
            if (lastWeightListener != null) userRef.removeEventListener(lastWeightListener);
            if (chartListener != null) userRef.child("weight-item").removeEventListener(chartListener);
            if (goalListener != null) userRef.removeEventListener(goalListener);
        }
        lastWeightListener = null;
        chartListener = null;
        goalListener = null;
        super.onDestroyView();
    }

    /**
     * Converts value_get from unitS to unitShared with the same factors as the callbacks, treating
     * a null unitS as kg, and returns it with one decimal in the default locale. Example:
     * Convert("lb", "150", "kg") gives 150 × 0.4536 = 68.04, returned as "68.0" (or "68,0" under a
     * comma locale). value_get must parse as a double.
     */
    public String Convert(String unitS, String value_get, String unitShared) {
        if(unitS != null) {
            if (unitS.equals("kg")) {
                if (unitShared.equals("lb")) {
                    value_get = String.valueOf(Double.parseDouble(value_get) * 2.20462);
                }
                if (unitShared.equals("oz")) {
                    value_get = String.valueOf(Double.parseDouble(value_get) * 35.27392);
                }
            }
            if (unitS.equals("lb")) {
                if (unitShared.equals("kg")) {
                    value_get = String.valueOf(Double.parseDouble(value_get) * 0.4536);
                }
                if (unitShared.equals("oz")) {
                    value_get = String.valueOf(Double.parseDouble(value_get) * 16);
                }
            }
            if (unitS.equals("oz")) {
                if (unitShared.equals("kg")) {
                    value_get = String.valueOf(Double.parseDouble(value_get) * 0.02835);
                }
                if (unitShared.equals("lb")) {
                    value_get = String.valueOf(Double.parseDouble(value_get) * 0.0625);
                }
            }
        } else
        {
            //Vecchia Data
            if(unitShared.equals("lb"))
            {value_get = String.valueOf(Double.parseDouble(value_get) * 2.20462);}
            if(unitShared.equals("oz"))
            {value_get = String.valueOf(Double.parseDouble(value_get) * 35.27392);}
        }
        return  String.format(Locale.getDefault(),"%.1f", Double.parseDouble(value_get));
    }
    /**
     * Reads the whole user node once and, for each child, updates the goal and initial texts from
     * any target and initial fields, then reparses the three texts and refreshes the distance text
     * and gauge. Gauge percent = (1 − |current − goal| / |initial − goal|) × 100. Initial 90, goal
     * 70 and current 80 give (1 − 10/20) × 100 = 50.
     */
    public void setCircleSeek(){
        //SET CIRCLESEEK ----------------------------------------------------
        FirebaseDatabase.getInstance().getReference().child("user-weight")
                .child(getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {
                        // Each child is mapped to WeightItem. Nodes such as 0000-target and
                        // 0000-initial carry the target and initial fields, and other children
                        // leave those texts alone.
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            WeightItem value = snapshot.getValue(WeightItem.class);
                            String target_get = value.target;
                            String target_unitS = value.target_unit;
                            String initial_get = value.initial;
                            String initial_unitS = value.initial_unit;
                            if(target_get != null) {
                                String mDataSet = Convert(target_unitS, target_get, unitShared) + " " + unitShared;
                                goal_txt.setText(mDataSet);
                            }
                            if(initial_get != null) {
                                String mDataSet = Convert(initial_unitS,initial_get,unitShared) + " " + unitShared;
                                initial_txt.setText(mDataSet);
                            }
                                // The values come back from the text views, so they depend on the
                                // "number unit" format written by this class; a first token that
                                // is not a number would fail to parse.
                                String initValue = initial_txt.getText().toString();
                                String goalValu = goal_txt.getText().toString();
                                String currentValu = current_txt.getText().toString();

                                if(!initValue.equals("")) {
                                    // Commas from locale formatting become points, and the part
                                    // before the first space is the number, e.g. "72,5 kg" becomes
                                    // 72.5.
                                    String []str = initValue.replaceAll(",",".").split(" ");
                                    if (str.length > 0) {
                                        initialValue = Float.parseFloat(str[0]);
                                    }
                                }
                                if(!goalValu.equals("")) {
                                    String []str = goalValu.replaceAll(",",".").split(" ");
                                    if (str.length > 0) {
                                        goalValue = Float.parseFloat(str[0]);
                                    }
                                }
                                if(!currentValu.equals("")) {
                                    String []str = currentValu.replaceAll(",",".").split(" ");
                                    if (str.length > 0) {
                                        currentValue = Float.parseFloat(str[0]);
                                    }
                                }

                                // When initial equals goal the divisor is zero. If current also
                                // equals goal, 0/0 gives NaN and the int cast makes 0. Otherwise
                                // the result is −infinity, which is below 1, so it also becomes 0.
                                float risultato_to_end = Math.abs(initialValue-goalValue);
                                float risultato_toEnd = Math.abs(currentValue-goalValue);

                                String mDataSet = String.format(Locale.getDefault(),"%.1f", Math.abs(currentValue-goalValue)) + " " + unitShared;
                                toEnd.setText(mDataSet);

                                float risultato_finale = (1 - (risultato_toEnd / risultato_to_end)) * 100;
                                // Any result below 1 percent, including negatives when current has
                                // moved away from the goal, shows as 0.
                                if (risultato_finale < 1){risultato_finale = 0;}
                                customGauge.setValue((int) risultato_finale);

                                // Goal below current sets one colour pair and an exact match sets
                                // another. Goal above current leaves the colours as they were.
                                if(goalValue < currentValue){
                                    customGauge.setPointEndColor(Color.parseColor("#F44336"));
                                    customGauge.setPointStartColor(Color.parseColor("#F44336"));
                                }
                                else if(goalValue == currentValue){
                                    customGauge.setPointEndColor(Color.parseColor("#388E3C"));
                                    customGauge.setPointStartColor(Color.parseColor("#388E3C"));
                                }
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    /**
     * Every database path in this class is built from this id, so each caller needs a signed-in
     * Firebase user.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Registers a persistent listener on weight-item. Each delivery rebuilds the entries, labels,
     * average, axis range and styling, and, when GoalOn is set, replaces the goal listener. Y
     * values are weights in tenths as integers ("72.5" becomes 725), matching the "goal"
     * preference and the limit-line values. On first use it also opens the standard-weight dialog
     * once.
     */
    private void linechart() {

        userRef.child("weight-item")
                .addValueEventListener(chartListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {
                        // Every delivery starts from empty lists, so removed or edited items never
                        // leave stale points behind.
                        ArrayList<Entry> lineentries = new ArrayList<>();
                        // set1 is built on the list before it is filled; the same list object is
                        // filled in the loop below.
                        LineDataSet set1 = new LineDataSet(lineentries, "");
                        ArrayList<String> labels = new ArrayList<>();
                        // These lists collect each item's unit, converted value and date, so the
                        // first item (index 0) can seed 0000-initial when that node is missing.
                        final ArrayList<String> forFistValueUnit = new ArrayList<>();
                        final ArrayList<String> forFistValue = new ArrayList<>();
                        final ArrayList<String> forFistValueDate = new ArrayList<>();
                        final ArrayList<Double> forAverage = new ArrayList<>();

                        labels.clear();

                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                            // Children are read in the database's key order, which sets both the x
                            // index and the label order.
                            WeightItem value = snapshot.getValue(WeightItem.class);
                            final String[] value_get = {value.weight};
                                forFistValueUnit.add(value.unit);
                                final String value_unitS = value.unit;
                                // For a non-kg unit the else first sets "0.0"; the lb and oz
                                // branches then replace it from value.weight. Only an unrecognised
                                // unit stays at 0.0.
                                if(value_unitS != null) { if(value.unit.equals("kg")) { value_get[0] = String.valueOf(Double.parseDouble(value_get[0]));if(unitShared.equals("lb"))
                                {value_get[0] = String.valueOf(Double.parseDouble(value_get[0]) * 2.20462);}
                                    if(unitShared.equals("oz"))
                                    {value_get[0] = String.valueOf(Double.parseDouble(value_get[0]) * 35.27392);}
                                } else { value_get[0] = "0.0"; }
                                if(value.unit.equals("lb")) { value_get[0] = String.valueOf(Double.parseDouble(value.weight));if(unitShared.equals("kg"))
                                {value_get[0] = String.valueOf(Double.parseDouble(value_get[0]) * 0.4536);}
                                    if(unitShared.equals("oz"))
                                    {value_get[0] = String.valueOf(Double.parseDouble(value_get[0]) * 16);}
                                }
                                if(value.unit.equals("oz")) { value_get[0] = String.valueOf(Double.parseDouble(value.weight));if(unitShared.equals("kg"))
                                {value_get[0] = String.valueOf(Double.parseDouble(value_get[0]) * 0.02835);}
                                    if(unitShared.equals("lb"))
                                    {value_get[0] = String.valueOf(Double.parseDouble(value_get[0]) * 0.0625);}
                                }
                                } else
                                { //VECCHIA DATA
                                    value_get[0] = String.valueOf(Double.parseDouble(value_get[0]));if(unitShared.equals("lb"))
                                    {value_get[0] = String.valueOf(Double.parseDouble(value_get[0]) * 2.20462);}
                                    if(unitShared.equals("oz"))
                                    {value_get[0] = String.valueOf(Double.parseDouble(value_get[0]) * 35.27392);}
                                }
                                // Rounds to one decimal and forces a point whatever the locale,
                                // e.g. 176.3696 becomes "176.4".
                                value_get[0] = String.valueOf(String.format(Locale.getDefault(),"%.1f", Double.parseDouble(value_get[0]))).replace(",",".");
                                forFistValue.add(value_get[0]);
                                forAverage.add(Double.parseDouble(value_get[0]));
                                forFistValueDate.add(value.date);
                                // Removing the point gives the weight in tenths as an integer:
                                // "176.4" becomes 1764, which is the entry's y value.
                                String value_get0 = null;
                                if (value_get[0] != null)
                                value_get0 = value_get[0].replace(".", "").replace(",","");
                                // An entry and its label are appended together only when date and
                                // weight exist, which keeps labels aligned with x indices. The
                                // average above still includes items that fail this check.
                                if (value_get0 != null && value.date != null && value.weight != null) {
                                    // Drops the last three characters of the date. For the
                                    // dd/MM/yy form written by setStandardWeight this removes the
                                    // "/yy" part.
                                    labels.add(value.date.substring(0, value.date.length() - 3));
                                    lineentries.add(new Entry(Integer.parseInt(value_get0), lineentries.size()));
                                }
                                // This sits inside the loop, so one single-value read is attached
                                // per item. Each read that finds no initial weight writes the
                                // first item's value, unit and date, and by then the lists are
                                // fully built.
                                FirebaseDatabase.getInstance().getReference().child("user-weight").child(getUid()).child("0000-initial").child("initial").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    String mName = snapshot.getValue(String.class);
                                    if (mName == null) {

                                        mDatabase.child("user-weight").child(getUid()).child("0000-initial").child("initial").setValue(forFistValue.get(0));
                                        mDatabase.child("user-weight").child(getUid()).child("0000-initial").child("initial_unit").setValue(forFistValueUnit.get(0));
                                        mDatabase.child("user-weight").child(getUid()).child("0000-initial").child("initial_date").setValue(forFistValueDate.get(0));
                                    }
                                }
                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
//AVERAGE
                            Double media = 0.0;
                            // The mean is recomputed after each item, so the last pass leaves the
                            // mean of all items. Example: 70.0, 72.0 and 71.0 give 71.0.
                            if(!forAverage.isEmpty()){
                            for(double i : forAverage) {
                                media = media + i;
                            }
                            media = media / forAverage.size();
                            String mDataSet = String.format(Locale.getDefault(),"%.1f", media) + " " + unitShared;
                                average.setText(mDataSet);
                            }
                            /////////
                        }
                        // Defaults of 500 and 700 tenths apply when there are no items. Otherwise
                        // the min and max weights lose their point, e.g. 70.5 becomes 705 and 70.0
                        // becomes 700.
                        float graphGoal = 500;
                        float minEdit = 700;
                        LineData data = new LineData(labels, set1);
                        if (!forAverage.isEmpty()) {
                            graphGoal = Float.parseFloat(String.valueOf(Collections.min(forAverage)).replaceAll("\\.",""));
                            minEdit = Float.parseFloat(String.valueOf(Collections.max(forAverage)).replaceAll("\\.",""));
                        }
                        // The stored goal in tenths, or 500 when none is stored yet.
                        float minV = Float.parseFloat(unitPreference.getString("goal", "500"));
                        // A goal above the data spans [min, goal], a goal below spans [goal, max],
                        // and otherwise [min, max]. The paddings favour the side with the goal. In
                        // kg, min 700, max 750 and goal 650 call centerChart(750, 650, 10, 50, …),
                        // giving an axis from 640 to 800.
                        if(minV > minEdit){
                            centerChart(minV,graphGoal,50,10,200,40,5000,1000);
                        }else if(minV < graphGoal){
                            centerChart(minEdit,minV,10,50,40,200,1000,5000);
                        } else{
                            centerChart(minEdit,graphGoal,50,50,200,200,5000,5000);
                        }
                        lineChart.getAxisLeft().setStartAtZero(false);
                        lineChart.setPinchZoom(true);

                        lineChart.invalidate();
                        lineChart.setData(data);
                        data.setValueTextColor(Color.parseColor("#FFFFFF"));
                        set1.setDrawCubic(false);
                        set1.setDrawFilled(false);
                        // Animations default to on when the preference is missing.
                        if (sharedPrefs.getBoolean("animationXON", true)) {
                            lineChart.animateX(3000);
                        }
                        if (sharedPrefs.getBoolean("animationYON", true))
                            lineChart.animateY(1000);
                        if (sharedPrefs.getBoolean("curvedON", true)) {
                            set1.setDrawCubic(true);
                            set1.setDrawFilled(true);
                        }
                        // A maximum of 0 visible values stops the chart drawing any value labels
                        // on the points.
                        if (sharedPrefs.getBoolean("labelON", true)) {
                            lineChart.setMaxVisibleValueCount(0);
                        }
                        set1.setFillColor(Color.parseColor("#17b56c"));

                        lineChart.getAxisRight().setDrawLabels(false);
                        lineChart.getXAxis().setDrawGridLines(false);
                        lineChart.getAxisLeft().setDrawGridLines(false);
                        lineChart.getAxisRight().setEnabled(false);
                        lineChart.getLegend().setEnabled(false);
                        lineChart.setDescription("");
                        lineChart.setNoDataText("No data here");
                        lineChart.setPinchZoom(true);
                        data.setDrawValues(true);
                        data.setValueFormatter(new FormatterGraphWeight());
//SETTING ASSE X
                        XAxis xAxis2 = lineChart.getXAxis();
                        xAxis2.setPosition(XAxis.XAxisPosition.BOTTOM);
                        xAxis2.setTextColor(Color.parseColor("#FFFFFF"));
                        xAxis2.setEnabled(true);
                        xAxis2.setDrawAxisLine(false);
                        lineChart.getXAxis().setDrawLabels(true);
                        lineChart.getAxisLeft().setDrawLabels(true);

                        // When set, the whole x axis is disabled along with its date labels.
                        if (sharedPrefs.getBoolean("labelDateON", true)) {
                            xAxis2.setEnabled(false);
                            lineChart.getXAxis().setDrawLabels(false);
                        }

// ASSE SINISTRO Y
                        YAxis yAxis = lineChart.getAxisLeft();
                        yAxis.setValueFormatter(new FormatterGraphWeight());
                        yAxis.setTextColor(Color.parseColor("#FFFFFF"));
//XRANGE MAX VALUE
                        String vLimit = sharedPrefs.getString("limitDate","30");
                        // An empty string falls back to 30. The visible range is one less than the
                        // setting, so "30" allows 29 and "1" gives 0, which skips the limit and
                        // shows every entry.
                        if(vLimit.equals("")){vLimit = "30";}
                        Float limitDate = Float.parseFloat(vLimit);
                        limitDate = limitDate - 1;
                        if (limitDate != 0)
                            lineChart.setVisibleXRangeMaximum(limitDate);
                        // Scrolls to the right end so the newest entries are in view.
                        lineChart.moveViewToX(lineentries.size());
                        ((LineData) lineChart.getData()).setHighlightEnabled(false);
//GOAL
                        if (sharedPrefs.getBoolean("GoalOn", true)) {
                            // Copied into a final local so the inner goal listener can read it.
                            final float finalMinEdit = minEdit;
                            // The previous goal listener is removed before a new one is added, so
                            // each chart update leaves exactly one goal listener on userRef for
                            // onDestroyView to remove.
                            if (goalListener != null)
                                userRef.removeEventListener(goalListener);
                            userRef.addValueEventListener(goalListener = new ValueEventListener() {
                                @Override
                                public void onDataChange(final DataSnapshot dataSnapshot) {
                                    // Limit lines are cleared on each delivery so the goal line is
                                    // redrawn once instead of piling up.
                                    yAxis.removeAllLimitLines();
                                    // Every child of the user node is checked; only a node with a
                                    // target field, such as 0000-target, adds a line.
                                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                                        WeightItem value = snapshot.getValue(WeightItem.class);
                                        String target_get = value.target;
                                        String target_unitS = value.target_unit;
                                // Converts the target to unitShared with the same factors,
                                // treating a missing unit as kg.
                                if(target_get != null) {
                                    String value_unitS = target_unitS;
                                    if (value_unitS != null) {
                                        if (value_unitS.equals("kg")) {
                                            target_get = String.valueOf(Double.parseDouble(target_get));
                                            if (unitShared.equals("lb")) {
                                                target_get = String.valueOf(Double.parseDouble(target_get) * 2.20462);
                                            }
                                            if (unitShared.equals("oz")) {
                                                target_get = String.valueOf(Double.parseDouble(target_get) * 35.27392);
                                            }
                                        }
                                        if (value_unitS.equals("lb")) {
                                            target_get = String.valueOf(Double.parseDouble(target_get));
                                            if (unitShared.equals("kg")) {
                                                target_get = String.valueOf(Double.parseDouble(target_get) * 0.4536);
                                            }
                                            if (unitShared.equals("oz")) {
                                                target_get = String.valueOf(Double.parseDouble(target_get) * 16);
                                            }
                                        }
                                        if (value_unitS.equals("oz")) {
                                            target_get = String.valueOf(Double.parseDouble(target_get));
                                            if (unitShared.equals("kg")) {
                                                target_get = String.valueOf(Double.parseDouble(target_get) * 0.02835);
                                            }
                                            if (unitShared.equals("lb")) {
                                                target_get = String.valueOf(Double.parseDouble(target_get) * 0.0625);
                                            }
                                        }
                                    } else {
                                        //Vecchia Data
                                        target_get = String.valueOf(Double.parseDouble(target_get));
                                        if (unitShared.equals("lb")) {
                                            target_get = String.valueOf(Double.parseDouble(target_get) * 2.20462);
                                        }
                                        if (unitShared.equals("oz")) {
                                            target_get = String.valueOf(Double.parseDouble(target_get) * 35.27392);
                                        }
                                    }

                                    // Brings the target to tenths with no separator. A 70 kg goal
                                    // shown in lb becomes 154.3234, then "154.3", then "1543".
                                    target_get = String.valueOf(String.format(Locale.getDefault(),"%.1f", Double.parseDouble(target_get))).replace(".","").replace(",","");
                                    // Saving the goal here means the next chart delivery uses it
                                    // as minV when it chooses the axis range.
                                    unitPreference.edit().putString("goal", target_get).apply();
                                    String descrizione = "Goal";
                                    // getContext is null once the fragment is detached, so the
                                    // plain label is kept in that case.
                                    if (getContext() != null)
                                        descrizione = getContext().getString(R.string.weight_goal);
                                    LimitLine limitLine = new LimitLine(Float.parseFloat(target_get), descrizione);
                                    limitLine.setLineWidth(0.5f);
                                    limitLine.enableDashedLine(30f, 10f, 0f);
                                    limitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                                    limitLine.setTextSize(10f);
                                    limitLine.setLineColor(Color.parseColor("#FFFFFF"));
                                    limitLine.setTextColor(Color.parseColor("#FFFFFF"));
                                            yAxis.addLimitLine(limitLine);

                                    // Raises both axes to the goal plus 50 tenths when the goal
                                    // lies above the chart's max weight, so the goal line stays
                                    // inside the visible range.
                                    Float vUp = Float.valueOf(target_get);
                                    if (vUp > finalMinEdit) {
                                                lineChart.getAxisLeft().setAxisMaxValue(vUp + 50);
                                                lineChart.getAxisRight().setAxisMaxValue(vUp + 50);
                                    }
                                }
                                    }
                                }
                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
//Use standard Weight
        if (settings_.getBoolean("firstInitial", true)) {
            // Runs once per fragment setup when the flag is unset; the flag is cleared right
            // after, so the dialog opens only on first use.
            setStandardWeight();
//the app is being launched for first time, do something
            settings_.edit().putBoolean("firstInitial", false).apply();
        }
    }

    /**
     * Builds seven coloured segments, blue through black, each sized at span / totalSpan × 100,
     * and hands them to the seek bar. Example: green 6.5 / 50 × 100 = 13 percent.
     */
    private void initDataToSeekbar() {

        progressItemList = new ArrayList<>();

        //* blue span progress item
        mProgressItem = new ProgressItem();
        // The first segment's percentage is logged at info level.
        mProgressItem.progressItemPercentage = (blueSpan / totalSpan) * 100;
        Log.i("Mainactivity", "" + mProgressItem.progressItemPercentage);
        mProgressItem.color = R.color.blue_500;
        progressItemList.add(mProgressItem);

        // light blue span progress item
        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = (lightblueSpan / totalSpan) * 100;
        mProgressItem.color = R.color.light_blue_500;
        progressItemList.add(mProgressItem);

        // green span progress item
        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = (greenSpan / totalSpan) * 100;
        mProgressItem.color = R.color.green_500;
        progressItemList.add(mProgressItem);

        // yellow progress item
        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = (yellowSpan / totalSpan) * 100;
        mProgressItem.color = R.color.yellow_500;
        progressItemList.add(mProgressItem);

        // orange progress item
        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = (orangeSpan / totalSpan) * 100;
        mProgressItem.color = R.color.orange_500;
        progressItemList.add(mProgressItem);

        // red progress item
        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = (redSpan / totalSpan) * 100;
        mProgressItem.color = R.color.red_500;
        progressItemList.add(mProgressItem);

        // black progress item
        mProgressItem = new ProgressItem();
        mProgressItem.progressItemPercentage = (blackSpan / totalSpan) * 100;
        mProgressItem.color = R.color.black;
        progressItemList.add(mProgressItem);

        //set data to our Custom SeekBar
        seekbar.initData(progressItemList);
        seekbar.invalidate();

    }

//SETTINGS
    private void changeUnit(Context context, DatabaseReference mDatabase) {
        // The local unitPreference and the parameter mDatabase shadow the fields of the same names
        // within this method.
        SharedPreferences unitPreference;
        unitPreference = context.getSharedPreferences("UNIT", Context.MODE_PRIVATE);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View mView = LayoutInflater.from(context).inflate(R.layout.setting_unit_dialog, null);
        builder.setView(mView);
        final AlertDialog bi = builder.create();
        // A colour of 0 is fully transparent, so only the dialog layout's own background shows.
        bi.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        final Spinner spinnerWeight = mView.findViewById(R.id.setting_unit_weight_spinner);
        List<String> spinnerArray =  new ArrayList<>();
        spinnerArray.add("kg");
        spinnerArray.add("lb");
        spinnerArray.add("oz");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerWeight.setAdapter(adapter);
        // Maps the stored unit to its spinner position in list order (kg, lb, oz); any other value
        // selects kg.
        int index = 0;
        if (unitPreference.getString("unitWeight", "kg").equals("lb")) {
            index = 1;
        }
        if (unitPreference.getString("unitWeight", "kg").equals("oz")) {
            index = 2;
        }
        spinnerWeight.setSelection(index);
        spinnerWeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String text = parent.getItemAtPosition(position).toString();
                unitPreference.edit().putString("unitWeight", text).apply();
                // unitShared is updated at once, so the setCircleSeek after OK and any later chart
                // delivery convert to the new unit.
                unitShared = text;
                mDatabase.child("user-profile").child(getUid()).child("Setting").child("Unit").child("weight").setValue(text);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
        //height
        final Spinner spinnerHeight = mView.findViewById(R.id.setting_unit_height_spinner);
        List<String> spinnerArray2 =  new ArrayList<>();
        spinnerArray2.add("cm");
        spinnerArray2.add("m");
        spinnerArray2.add("in");
        spinnerArray2.add("ft");
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, spinnerArray2);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerHeight.setAdapter(adapter2);
        // Reused for the height spinner, positioned in list order (cm, m, in, ft), with an unknown
        // value selecting cm.
        index = 0;
        if (unitPreference.getString("unitHeight", "cm").equals("m")) {
            index = 1;
        }
        if (unitPreference.getString("unitHeight", "cm").equals("in")) {
            index = 2;
        }
        if (unitPreference.getString("unitHeight", "cm").equals("ft")) {
            index = 3;
        }

        spinnerHeight.setSelection(index);
        spinnerHeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String text = parent.getItemAtPosition(position).toString();
                // Only the preference and the profile copy change; the BMI callback converts by
                // the height's stored unit, not by this setting.
                unitPreference.edit().putString("unitHeight", text).apply();
                mDatabase.child("user-profile").child(getUid()).child("Setting").child("Unit").child("height").setValue(text);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {

            }
        });

        // Closes the unit dialog, then reopens the standard-weight dialog so its unit labels are
        // reread, and refreshes the gauge texts in the new unit.
        mView.findViewById(R.id.setting_unit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bi.dismiss();
                setStandardWeight();
                setCircleSeek();
            }
        });
        bi.show();
    }

    /**
     * Opens a non-cancelable dialog prefilled from 0000-initial, 0000-target and 0000-height.
     * Saving writes each non-empty field back with the current unit and refreshes the texts. The
     * dialog closes only when no visible field is empty.
     */
    public void setStandardWeight() {
        final View mStandartView;
        final TextView unitChange;

        // A dialog already showing is dismissed first, so the standard-weight dialog never stacks
        // on itself.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        mStandartView = LayoutInflater.from(getContext()).inflate(R.layout.weight_standard_dialog, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        unitChange = mStandartView.findViewById(R.id.weight_sd_unit);

        final EditText weightIni_edt = (EditText) mStandartView.findViewById(R.id.weight_sd_initial);
        final EditText goal_edt = (EditText) mStandartView.findViewById(R.id.weight_sd_goal);
        final EditText height_edt = (EditText) mStandartView.findViewById(R.id.weight_sd_height);
        final TextView initial_unit = (TextView) mStandartView.findViewById(R.id.weight_sd_initial_unit);
        final TextView goal_unit = (TextView) mStandartView.findViewById(R.id.weight_sd_goal_unit);
        final TextView height_unit = (TextView) mStandartView.findViewById(R.id.weight_sd_height_unit);

        DatabaseReference mDIni = FirebaseDatabase.getInstance().getReference().child("user-weight").child(getUid());
        SharedPreferences unitPreference;
        unitPreference = getContext().getSharedPreferences("UNIT", Context.MODE_PRIVATE);
        // Each field is filled asynchronously from its stored value, and its unit label shows the
        // stored unit or falls back to the current preference.
        setDialogData(mDIni.child("0000-initial").child("initial"), mDIni.child("0000-initial").child("initial_unit"), weightIni_edt, initial_unit, unitPreference.getString("unitWeight", "kg"));
        setDialogData(mDIni.child("0000-target").child("target"), mDIni.child("0000-target").child("target_unit"), goal_edt, goal_unit, unitPreference.getString("unitWeight", "kg"));
        setDialogData(mDIni.child("0000-height").child("height"), mDIni.child("0000-height").child("height_unit"), height_edt, height_unit, unitPreference.getString("unitHeight", "cm"));

        alert.setView(mStandartView);
        alert.setCancelable(false);
        alertDialog = alert.create();

        // bi is the dialog that is actually shown. It gets a transparent window background and is
        // stored in alertDialog before it opens.
        final AlertDialog bi = alert.create();
        bi.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        });

        unitChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the context field set in onViewCreated; the unit dialog's OK reopens this
                // dialog.
                changeUnit(context, mDatabase);
            }
        });

        mStandartView.findViewById(R.id.weight_initial_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Two formats of the same day: dd/MM/yy is stored as the item's date, and
                // yyyy/MM/dd without slashes becomes the item key.
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat mdformat = new SimpleDateFormat("dd/MM/yy", Locale.ITALY);
                String strDate = mdformat.format(calendar.getTime());

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ITALY);
                String getstrDate = dateFormat.format(calendar.getTime());

                boolean cancel = false;
                // 8 is View.GONE, so hidden fields are not required. cancel only keeps the dialog
                // open; non-empty fields are still saved even when another field is missing.
                if (weightIni_edt.getVisibility() != 8) {
                    if (weightIni_edt.getText().toString().equals("")) {
                        weightIni_edt.setError("REQUIRED");
                        cancel = true;
                    }
                }
                if (goal_edt.getVisibility() != 8) {
                    if (goal_edt.getText().toString().equals("")) {
                        goal_edt.setError("REQUIRED");
                        cancel = true;
                    }
                }
                if (height_edt.getVisibility() != 8) {
                    if (height_edt.getText().toString().equals("")) {
                        height_edt.setError("REQUIRED");
                        cancel = true;
                    }
                }

                if (!weightIni_edt.getText().toString().equals("")) {
                    // Commas become points and ".0" is appended when there is no point: "72"
                    // becomes "72.0" and "72,5" becomes "72.5".
                    String temp_initalString = weightIni_edt.getText().toString().replace(",", ".");
                    if (!temp_initalString.contains("."))
                        temp_initalString = temp_initalString + ".0";

                    mDatabase.child("user-weight").child(getUid()).child("0000-initial").child("initial").setValue(String.valueOf(temp_initalString));
                    mDatabase.child("user-weight").child(getUid()).child("0000-initial").child("initial_unit").setValue(unitPreference.getString("unitWeight", "kg"));

                    // The key is "9-" followed by the yyyyMMdd digits, so saving twice on the same
                    // day overwrites that day's item.
                    String strDate_split = getstrDate.replace("/", "");
                    strDate_split = "9-" + strDate_split;

                    // The initial weight is also written as a chart item and as the last weight,
                    // so the persistent listeners redraw the chart and the current-weight figures.
                    mDatabase.child("user-weight").child(getUid()).child("weight-item").child(strDate_split).child("weight").setValue(String.valueOf(temp_initalString));
                    mDatabase.child("user-weight").child(getUid()).child("weight-item").child(strDate_split).child("date").setValue(strDate);
                    mDatabase.child("user-weight").child(getUid()).child("weight-item").child(strDate_split).child("unit").setValue(unitPreference.getString("unitWeight", "kg"));
                    //WEIGHT-LAST -----------------------------------------------------------------------------------------
                    mDatabase.child("user-weight").child(getUid()).child("0000-last").child("weight_last").setValue(String.valueOf(temp_initalString));
                    mDatabase.child("user-weight").child(getUid()).child("0000-last").child("weight_last_unit").setValue(unitPreference.getString("unitWeight", "kg"));
                    //WRITE LAST ACTIVITY ...
                    mDatabase.child("user-last").child(getUid()).child("last_activity").child("weight_weight").setValue(String.valueOf(temp_initalString));
                    mDatabase.child("user-last").child(getUid()).child("last_activity").child("weight_date").setValue(strDate);
                    mDatabase.child("user-last").child(getUid()).child("last_activity").child("weight_unit").setValue(unitPreference.getString("unitWeight", "kg"));
                    // The text uses what the user typed, before the comma and ".0" normalisation.
                    String set = weightIni_edt.getText().toString() + " " + unitPreference.getString("unitWeight", "kg");
                    initial_txt.setText(set);
                }
//SAVE GOAL
                if (!goal_edt.getText().toString().equals("")) {
                    // Normalised in the same way as the initial weight, so "70" becomes "70.0".
                    String goal_ = goal_edt.getText().toString().replace(",", ".");
                    if (!goal_.contains("."))
                        goal_ = goal_ + ".0";
                    String goalText = goal_ + " " + unitPreference.getString("unitWeight", "kg");
                    goal_txt.setText(goalText);
                    // Stored without the point ("70.5" becomes "705"), matching the tenths scale
                    // used for the chart's axis range.
                    unitPreference.edit().putString("goal", goal_.replaceAll("\\.","")).apply();
                    mDatabase.child("user-weight").child(getUid()).child("0000-target").child("target").setValue(goal_);
                    mDatabase.child("user-weight").child(getUid()).child("0000-target").child("target_unit").setValue(unitPreference.getString("unitWeight", "kg"));
                }
//SAVE HEIGHT
                if (!height_edt.getText().toString().equals("")) {
                    // Height is saved as typed, a decimal comma made a point, with the current
                    // height unit.
                    mDatabase.child("user-weight").child(getUid()).child("0000-height").child("height").setValue(String.valueOf(height_edt.getText().toString().replace(",", ".")));
                    mDatabase.child("user-weight").child(getUid()).child("0000-height").child("height_unit").setValue(unitPreference.getString("unitHeight", "cm"));
                }
//END
                if (!cancel) {
                    // Closes the dialog only when every visible field was filled, then refreshes
                    // the initial, goal and distance figures.
                    bi.dismiss();
                    setCircleSeek();
                }
            }
        });
        //////////////////////////////////////////////////////////////////////////////////////////
        alertDialog = bi;
        // The dialog opens before the prefill reads return, so the fields fill in once the
        // database answers.
        bi.show();
    }

    /**
     * Runs two independent one-shot reads. A stored value replaces the text in the edit field, and
     * absence leaves it as laid out. The unit label gets the stored unit, or unit_value when none
     * is stored.
     */
    private void setDialogData(DatabaseReference set, DatabaseReference setU, final EditText editText, final TextView unit, final String unit_value) {
        set.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String mName = snapshot.getValue(String.class);
                if (mName != null) {
                    editText.setText(mName);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        setU.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String mName = snapshot.getValue(String.class);
                if (mName != null) {
                    unit.setText(mName);
                } else{
                    unit.setText(unit_value);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Sets both y axes to [rangeMin − down, rangeMax + up] with the padding pair for the current
     * unit. Values are in tenths, so 50 means 5.0 kg, 200 means 20.0 lb and 5000 means 500.0 oz.
     * Any other unit string leaves the axes unchanged.
     */
    private void centerChart(Float rangeMax,Float rangeMin,int rangeDownKg,int rangeUpKg,int rangeDownLb,int rangeUpLb,int rangeDownOz,int rangeUpOz){
      if(unitPreference.getString("unitWeight", "kg").equals("kg")) {
          lineChart.getAxisLeft().setAxisMinValue(rangeMin - rangeDownKg);
          lineChart.getAxisRight().setAxisMinValue(rangeMin - rangeDownKg);
          lineChart.getAxisLeft().setAxisMaxValue(rangeMax + rangeUpKg);
          lineChart.getAxisRight().setAxisMaxValue(rangeMax + rangeUpKg);
      }
        if(unitPreference.getString("unitWeight", "kg").equals("lb")) {
            lineChart.getAxisLeft().setAxisMinValue(rangeMin - rangeDownLb);
            lineChart.getAxisRight().setAxisMinValue(rangeMin - rangeDownLb);
            lineChart.getAxisLeft().setAxisMaxValue(rangeMax + rangeUpLb);
            lineChart.getAxisRight().setAxisMaxValue(rangeMax + rangeUpLb);
        }
        if(unitPreference.getString("unitWeight", "kg").equals("oz")) {
            lineChart.getAxisLeft().setAxisMinValue(rangeMin - rangeDownOz);
            lineChart.getAxisRight().setAxisMinValue(rangeMin - rangeDownOz);
            lineChart.getAxisLeft().setAxisMaxValue(rangeMax + rangeUpOz);
            lineChart.getAxisRight().setAxisMaxValue(rangeMax + rangeUpOz);
        }
    }
}
