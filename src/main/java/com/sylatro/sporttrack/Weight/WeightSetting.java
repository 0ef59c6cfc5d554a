/*
 * Settings screen for the weight chart. It loads chart display switches and a day limit from local
 * preferences, shows the user's height and target weight read from Firebase Realtime Database, and
 * opens dialogs to edit height, target, initial weight and units. Switch changes are written to
 * "SETTING_WEIGHT_PREFERENCES" as they are clicked, while the day limit is saved only when the
 * screen is left through onBackPressed. Height and target are stored in the database together with
 * the unit they were entered in, and are converted to the units chosen in the "UNIT" preferences
 * each time they are shown. Every database path is keyed by getUid(), so a signed-in user is
 * needed throughout.
 */
package com.sylatro.sporttrack.Weight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;
import com.shawnlin.numberpicker.NumberPicker;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the NumberPicker change listener only so the dialog pickers can register this
 * activity; picker values are read when a save button is pressed, not on each change.
 */
public class WeightSetting extends AppCompatActivity implements NumberPicker.OnValueChangeListener {

    private Switch xAxis;
    private Switch yAxis;
    private Switch label;
    private Switch dateLabel;
    private Switch curvedLine;
    private Switch goalSwitch;
    /**
     * Number of days as free text; it is read back and saved in onBackPressed, where an empty
     * field becomes "30".
     */
    private EditText limitDate;
    /**
     * Shows height as value and unit, e.g. "175.00 cm". ChangeHeight doesn't parse this text; it
     * reads the height again from the database.
     */
    private EditText heightEdt;
    /**
     * Shows the target as "number space unit", e.g. "72.5 kg". setTarget splits this text on the
     * space to prefill its pickers, so the format must stay that way.
     */
    private EditText targetEdt;
    private LinearLayout layoutHeight;
    private LinearLayout layoutTarget;
    private LinearLayout layoutUnit;
    /**
     * Holds the chart display flags and the day limit.
     */
    SharedPreferences setting;
    /**
     * The "UNIT" store with unitWeight, unitHeight and the goal string; changeUnit writes to the
     * same store through its context.
     */
    SharedPreferences unitPreference;
    /**
     * Weight unit read once in onCreate; the stored target is converted into this unit when the
     * screen loads.
     */
    String unitShared;
    /**
     * Root reference; every write below hangs off the user's node under it.
     */
    private DatabaseReference mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weight_setting);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        unitPreference = getSharedPreferences("UNIT", MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.weight_toolbar);

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow goes through onBackPressed, so the day limit is saved just as
                // with the system back key.
                onBackPressed();
            }
        });

        xAxis = findViewById(R.id.weight_setting_animationX);
        yAxis = findViewById(R.id.weight_setting_animationY);
        label = findViewById(R.id.weight_setting_label);
        dateLabel = findViewById(R.id.weight_setting_label_date);
        curvedLine = findViewById(R.id.weight_setting_curved);
        goalSwitch = findViewById(R.id.weight_setting_goal_switch);
        limitDate = findViewById(R.id.weight_setting_limit);
        heightEdt = findViewById(R.id.weight_setting_height);
        targetEdt = findViewById(R.id.weight_setting_target);
        layoutHeight = findViewById(R.id.weight_setting_height_layout);
        layoutTarget = findViewById(R.id.weight_setting_target_layout);
        layoutUnit = findViewById(R.id.weight_setting_unit_layout);
        unitShared = unitPreference.getString("unitWeight", "kg");

        setting = getSharedPreferences("SETTING_WEIGHT_PREFERENCES", MODE_PRIVATE);

        // Each switch writes its own flag as soon as it is clicked; by then isChecked already
        // shows the new state, so the stored flag matches what the user sees.
        xAxis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (xAxis.isChecked()){
                    setting.edit().putBoolean("animationXON", true).apply();
                }
                else {
                    setting.edit().putBoolean("animationXON", false).apply();
                }
            }
        });
        yAxis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yAxis.isChecked()){
                    setting.edit().putBoolean("animationYON", true).apply();
                }
                else {
                    setting.edit().putBoolean("animationYON", false).apply();
                }
            }
        });
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (label.isChecked()){
                    setting.edit().putBoolean("labelON", true).apply();
                }
                else {
                    setting.edit().putBoolean("labelON", false).apply();
                }
            }
        });
        dateLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dateLabel.isChecked()){
                    setting.edit().putBoolean("labelDateON", true).apply();
                }
                else {
                    setting.edit().putBoolean("labelDateON", false).apply();
                }
            }
        });
        curvedLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (curvedLine.isChecked()){
                    setting.edit().putBoolean("curvedON", true).apply();
                }
                else {
                    setting.edit().putBoolean("curvedON", false).apply();
                }
            }
        });
        goalSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (goalSwitch.isChecked()){
                    setting.edit().putBoolean("GoalOn", true).apply();
                }
                else {
                    setting.edit().putBoolean("GoalOn", false).apply();
                }
            }
        });

        // Restoring state after attaching the listeners writes nothing, because setChecked doesn't
        // fire click listeners. Every flag is on when it was never saved.
        xAxis.setChecked(setting.getBoolean("animationXON", true));
        yAxis.setChecked(setting.getBoolean("animationYON", true));
        label.setChecked(setting.getBoolean("labelON", true));
        dateLabel.setChecked(setting.getBoolean("labelDateON", true));
        curvedLine.setChecked(setting.getBoolean("curvedON", true));
        goalSwitch.setChecked(setting.getBoolean("GoalOn", true));
        // The day limit defaults to "30" when it was never saved.
        String limitString = setting.getString("limitDate","30");
        limitDate.setText(limitString);

        // Two chained single reads: first the height, then its unit only if a height exists. With
        // no stored height the field keeps its layout text.
        FirebaseDatabase.getInstance().getReference()
                .child("user-weight").child(getUid()).child("0000-height").child("height").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // A one-element array lets the nested listener read the value captured here.
                final String[] valueHeight = {dataSnapshot.getValue(String.class)};

                if (valueHeight[0] != null) {
                    FirebaseDatabase.getInstance().getReference()
                            .child("user-weight").child(getUid()).child("0000-height").child("height_unit").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            String unit = dataSnapshot.getValue(String.class);
                            // Starts as the raw stored value. It stays that way when the stored
                            // and preferred units match or the stored unit is none of the four
                            // known ones.
                            double value = Double.parseDouble(valueHeight[0]);

                            if (unit != null){
                                // Each block converts from the stored unit to the preferred
                                // unitHeight, e.g. a stored 1.75 in m with preference cm gives
                                // 1.75*100 = 175.0.
                                if (unit.equals("cm")){
                                    if (unitPreference.getString("unitHeight", "cm").equals("m")){
                                        value = Double.parseDouble(valueHeight[0])*0.01;
                                    }
                                    if (unitPreference.getString("unitHeight", "cm").equals("in")){
                                        value = Double.parseDouble(valueHeight[0])*0.394;
                                    }
                                    if (unitPreference.getString("unitHeight", "cm").equals("ft")){
                                        value = Double.parseDouble(valueHeight[0])*0.0328;
                                    }
                                }
                                if (unit.equals("m")){
                                    if (unitPreference.getString("unitHeight", "cm").equals("cm")){
                                        value = Double.parseDouble(valueHeight[0])*100;
                                    }
                                    if (unitPreference.getString("unitHeight", "cm").equals("in")){
                                        value = Double.parseDouble(valueHeight[0])*39.3701;
                                    }
                                    if (unitPreference.getString("unitHeight", "cm").equals("ft")){
                                        value = Double.parseDouble(valueHeight[0])*3.2808;
                                    }
                                }
                                // Example: a stored 70 in inches with preference ft gives
                                // 70*0.08333 = 5.8331, shown as "5.83".
                                if (unit.equals("in")){
                                    if (unitPreference.getString("unitHeight", "cm").equals("cm")){
                                        value = Double.parseDouble(valueHeight[0])*2.54;
                                    }
                                    if (unitPreference.getString("unitHeight", "cm").equals("m")){
                                        value = Double.parseDouble(valueHeight[0])*0.0254;
                                    }
                                    if (unitPreference.getString("unitHeight", "cm").equals("ft")){
                                        value = Double.parseDouble(valueHeight[0])* 0.08333;
                                    }
                                }
                                if (unit.equals("ft")){
                                    if (unitPreference.getString("unitHeight", "cm").equals("cm")){
                                        value = Double.parseDouble(valueHeight[0])* 30.48;
                                    }
                                    if (unitPreference.getString("unitHeight", "cm").equals("m")){
                                        value = Double.parseDouble(valueHeight[0])* 0.3048;
                                    }
                                    if (unitPreference.getString("unitHeight", "cm").equals("in")){
                                        value = Double.parseDouble(valueHeight[0])* 12;
                                    }
                                }
                            }
                            else {
                                // A height saved without a unit is treated as centimetres, e.g.
                                // 170 with preference in gives 170*0.394 = 66.98.
                                if (unitPreference.getString("unitHeight", "cm").equals("m")){
                                    value = Double.parseDouble(valueHeight[0])*0.01;
                                }
                                if (unitPreference.getString("unitHeight", "cm").equals("in")){
                                    value = Double.parseDouble(valueHeight[0])*0.394;
                                }
                                if (unitPreference.getString("unitHeight", "cm").equals("ft")){
                                    value = Double.parseDouble(valueHeight[0])*0.0328;
                                }
                            }
                            // Formatted with the device locale, so the separator may be a comma,
                            // e.g. "175,00". Only the display uses this text.
                            valueHeight[0] = String.valueOf(String.format(Locale.getDefault(), "%.2f", value));
                            heightEdt.setText(valueHeight[0] + " " + unitPreference.getString("unitHeight", "cm"));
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

        // Tapping the row or the field itself opens the same height dialog.
        layoutHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeHeight();
            }
        });
        heightEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeHeight();
            }
        });

        layoutTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTarget();
            }
        });
        targetEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTarget();
            }
        });

        // Reads every child under the user's weight node and takes the target from any child that
        // has one. If several do, the last one iterated sets both the field text and the goal
        // preference.
        FirebaseDatabase.getInstance().getReference()
                .child("user-weight").child(getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    WeightItem weightItem = postSnapshot.getValue(WeightItem.class);
                    if (weightItem != null){
                        String target = weightItem.target;
                        String unit = weightItem.target_unit;

                        if(target != null){
                            // Converts from the stored target_unit into the unit captured in
                            // onCreate, then labels the result with the weight unit read now.
                            String targetStr = new WeightGrafh().Convert(unit, target, unitShared) + " " + unitPreference.getString("unitWeight", "kg");
                            targetEdt.setText(targetStr);
                            // The goal preference keeps the stored, unconverted target with every
                            // dot removed, e.g. "72.5" becomes "725".
                            unitPreference.edit().putString("goal", target.replaceAll("\\.","")).apply();
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        layoutUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this activity as the context, so the dialog's OK button sets the result
                // of this screen.
                changeUnit(WeightSetting.this, mDatabase, false);
            }
        });

        // Initial weight dialog: the typed number is stored as text in the current weight unit,
        // with the unit beside it.
        findViewById(R.id.weight_setting_initial_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new LovelyTextInputDialog(WeightSetting.this, R.style.TintTheme)
                        .setTopColorRes(R.color.colorPrimary)
                        .setTitle(R.string.weight_setting_initial)
                        .setIcon(R.drawable.ic_star_white_50)
                        .setHint(unitPreference.getString("unitWeight", "kg"))
                        .setCancelable(true)
                        .setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .setConfirmButton(R.string.confirm, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                            @Override
                            public void onTextInputConfirmed(String text) {
                                // Empty input writes nothing.
                                if (!text.equals("")){
                                    // Turns a decimal comma into a dot and forces a fractional
                                    // part, e.g. "70,5" becomes "70.5" and "70" becomes "70.0".
                                    // The replacement "\\." is a literal dot.
                                    text = text.replaceAll(",","\\.");
                                    if (!text.contains(".")) text = text + ".0";
                                    mDatabase.child("user-weight").child(getUid()).child("0000-initial").child("initial").setValue(text);
                                    // Storing the unit beside the value lets later reads convert
                                    // it.
                                    mDatabase.child("user-weight").child(getUid()).child("0000-initial").child("initial_unit").setValue(unitPreference.getString("unitWeight", "kg"));
                                }
                            }
                        })
                        .setNegativeButton(R.string.annulla, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        })
                        .show();
            }
        });

    }

    /**
     * Shows a dialog with a weight spinner and a height spinner. Each selection is saved at once
     * to the context's "UNIT" preferences and to the user's profile setting, so closing the dialog
     * without OK still keeps the choice. Inside this method, mDatabase and unitPreference are the
     * parameter and a local that shadow the fields of the same names.
     */
    public void changeUnit(final Context context, final DatabaseReference mDatabase, Boolean isSetting) {
        SharedPreferences unitPreference = context.getSharedPreferences("UNIT", MODE_PRIVATE);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.setting_unit_dialog, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog getUnitDialog = dialogBuilder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        getUnitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Spinner spinnerWeight = dialogView.findViewById(R.id.setting_unit_weight_spinner);
        List<String> listWeight = new ArrayList<>();
        listWeight.add("kg");
        listWeight.add("lb");
        listWeight.add("oz");
        ArrayAdapter<String> dataAdapterWeight = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, listWeight);
        dataAdapterWeight.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerWeight.setAdapter(dataAdapterWeight);
        // Maps the saved unit to its list position: kg 0, lb 1, oz 2. Any other value falls back
        // to 0.
        int weightSelect = unitPreference.getString("unitWeight", "kg").equals("lb") ? 1 : 0;
        weightSelect = unitPreference.getString("unitWeight", "kg").equals("oz") ? 2 : weightSelect;
        spinnerWeight.setSelection(weightSelect);

        spinnerWeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Android can call this once after layout for the preselected item, which writes
                // back the same unit. After that it runs on each user choice.
                String selectedWeightUnit = adapterView.getItemAtPosition(position).toString();
                unitPreference.edit().putString("unitWeight", selectedWeightUnit).apply();
                mDatabase.child("user-profile").child(getUid()).child("Setting").child("Unit").child("weight").setValue(selectedWeightUnit);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        Spinner spinnerHeight = dialogView.findViewById(R.id.setting_unit_height_spinner);
        List<String> listHeight = new ArrayList<>();
        listHeight.add("cm");
        listHeight.add("m");
        listHeight.add("in");
        listHeight.add("ft");
        ArrayAdapter<String> dataAdapterHeight = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, listHeight);
        dataAdapterHeight.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerHeight.setAdapter(dataAdapterHeight);
        // Positions are cm 0, m 1, in 2, ft 3; an unknown value falls back to cm.
        int heightSelect = unitPreference.getString("unitHeight", "cm").equals("m") ? 1 : 0;
        heightSelect = unitPreference.getString("unitHeight", "cm").equals("in") ? 2 : heightSelect;
        heightSelect = unitPreference.getString("unitHeight", "cm").equals("ft") ? 3 : heightSelect;
        spinnerHeight.setSelection(heightSelect);

        spinnerHeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String selectedHeightUnit = adapterView.getItemAtPosition(position).toString();
                unitPreference.edit().putString("unitHeight", selectedHeightUnit).apply();
                mDatabase.child("user-profile").child(getUid()).child("Setting").child("Unit").child("height").setValue(selectedHeightUnit);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Only the OK button sets RESULT_OK with "result" = "yes". setResult acts on this activity
        // whatever context was passed in.
        dialogView.findViewById(R.id.setting_unit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("result","yes");
                setResult(Activity.RESULT_OK,intent);
                getUnitDialog.dismiss();
            }
        });
        getUnitDialog.show();
    }

    /**
     * Opens a picker dialog for the target weight in the current weight unit, prefilled from
     * targetEdt. On save it writes the value and unit under "0000-target" and updates the field.
     */
    public void setTarget() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.weight_dialog_target, null);

        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView unitTxt = dialogView.findViewById(R.id.weight_dialog_target_unit_txt);
        unitTxt.setText(unitPreference.getString("unitWeight","kg"));

        final NumberPicker npTAGRGET = dialogView.findViewById(R.id.weight_picker_target);
        // Whole part from 1 to 10000 plus one decimal digit, so a target carries one decimal
        // place.
        npTAGRGET.setMaxValue(10000);
        npTAGRGET.setMinValue(1);
        npTAGRGET.setWrapSelectorWheel(false);
        npTAGRGET.setOnValueChangedListener(this);
        npTAGRGET.setTextColor(Color.GRAY);
        npTAGRGET.setSelectedTextColor(Color.BLACK);

        NumberPicker npTAGRGETDec = dialogView.findViewById(R.id.weight_picker_target_dec);
        npTAGRGETDec.setMaxValue(9);
        npTAGRGETDec.setMinValue(0);
        npTAGRGETDec.setWrapSelectorWheel(false);
        npTAGRGETDec.setOnValueChangedListener(this);
        String[] displayedValuesDec = new String[]{".0",".1",".2",".3",".4",".5",".6",".7",".8",".9"};
        // The labels only change what is shown; getValue() still returns 0 to 9.
        npTAGRGETDec.setDisplayedValues(displayedValuesDec);
        npTAGRGETDec.setTextColor(Color.GRAY);
        npTAGRGETDec.setSelectedTextColor(Color.BLACK);

        String target = targetEdt.getText().toString();
        if (!target.equals("")){
            // Field text like "72.5 kg" is converted from its own unit into the current one and
            // becomes ["72", "5"]. A comma is accepted as the separator.
            String[] setNumber = new WeightGrafh().Convert(target.contains(" ") ? target.split(" ")[1] : unitPreference.getString("unitWeight","kg"),
                    target.split(" ")[0].replace(",","."), unitPreference.getString("unitWeight","kg")).replace(",",".").split("\\.");
            if (setNumber.length > 0){
                String value = setNumber[0];
                // A converted value with no fractional part gets 0 as its decimal digit.
                String dec = setNumber.length > 1 ? setNumber[1] : "0";
                // Both parts go through Integer.parseInt, so the converted text must split into
                // plain digit strings.
                npTAGRGET.setValue(Integer.parseInt(value));
                npTAGRGETDec.setValue(Integer.parseInt(dec));
            }
        }
        else {
            // An empty field prefills 60.0 in the current unit.
            npTAGRGET.setValue(60);
            npTAGRGETDec.setValue(0);
        }

        dialogView.findViewById(R.id.weight_setting_target_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saved as the text "whole.digit", e.g. 72 and 5 give "72.5". The unit is read at
                // save time, so it matches the label shown in the dialog.
                mDatabase.child("user-weight").child(getUid()).child("0000-target")
                        .child("target").setValue(String.valueOf(npTAGRGET.getValue()) + "." + String.valueOf(npTAGRGETDec.getValue()));
                mDatabase.child("user-weight").child(getUid()).child("0000-target")
                        .child("target_unit").setValue(unitPreference.getString("unitWeight", "kg"));

                String targetString = String.valueOf(String.valueOf(npTAGRGET.getValue())
                        + "." + String.valueOf(npTAGRGETDec.getValue()) + " " + unitPreference.getString("unitWeight","kg"));
                // The field keeps the "number space unit" form that the prefill above splits on.
                targetEdt.setText(targetString);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Saves the day limit when the screen is left. super runs first, but the views can still be
     * read during this call. An empty field is stored as "30"; any other text is saved as typed.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        String limit = limitDate.getText().toString();
        if (limit.equals("")){
            limit = "30";
        }
        setting.edit().putString("limitDate",limit).apply();
    }

    /**
     * Left empty: the pickers need a listener registered, but the dialogs read getValue() only
     * when saving.
     */
    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i1) {

    }

    /**
     * Needs a signed-in user, since getCurrentUser() returns null when nobody is signed in.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Opens a picker dialog for height in the current height unit, prefilled from the database
     * rather than from heightEdt. On save it writes the value and unit under "0000-height" and
     * updates the field.
     */
    private void ChangeHeight() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.weight_dialog_height, null);

        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView unitTxt = dialogView.findViewById(R.id.weight_dialog_height_unit_txt);
        unitTxt.setText(unitPreference.getString("unitHeight","cm"));

        final NumberPicker npHEIGHT = dialogView.findViewById(R.id.weight_picker_height);
        // Whole part from 1 to 1000 plus hundredths from 0 to 99, so a height carries two decimal
        // places.
        npHEIGHT.setMaxValue(1000);
        npHEIGHT.setMinValue(1);
        npHEIGHT.setWrapSelectorWheel(false);
        npHEIGHT.setOnValueChangedListener(this);
        npHEIGHT.setTextColor(Color.GRAY);
        npHEIGHT.setSelectedTextColor(Color.BLACK);

        final NumberPicker npHeightDec = dialogView.findViewById(R.id.weight_picker_height_dec);
        npHeightDec.setMaxValue(99);
        npHeightDec.setMinValue(0);
        npHeightDec.setWrapSelectorWheel(false);
        npHeightDec.setOnValueChangedListener(this);
        String[] displayedValuesDec = new String[]{".00",".01",".02",".03",".04",".05",".06",".07",".08",".09",".10",".11",".12.",".13",".14",".15",".16",".17",".18",".19",".20",".21",".22.",".23",".24",".25",".26",".27",".28",".29",".30",".31",".32.",".33",".34",".35",".36",".37",".38",".39",".40",".41",".42.",".43",".44",".45",".46",".47",".48",".49",".50",".51",".52.",".53",".54",".55",".56",".57",".58",".59",".60",".61",".62.",".63",".64",".65",".66",".67",".68",".69",".70",".71",".72.",".73",".74",".75",".76",".77",".78",".79",".80",".81",".82.",".83",".84",".85",".86",".87",".88",".89",".90",".91",".92.",".93",".94",".95",".96",".97",".98",".99"};
        // The labels only change what is shown; getValue() still returns 0 to 99.
        npHeightDec.setDisplayedValues(displayedValuesDec);
        npHeightDec.setTextColor(Color.GRAY);
        npHeightDec.setSelectedTextColor(Color.BLACK);

        //GET CURRENT HEIGHT FROM DB FIREBASE
        FirebaseDatabase.getInstance().getReference()
                .child("user-weight").child(getUid()).child("0000-height").child("height").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                final String[] valueHeight = {dataSnapshot.getValue(String.class)};

                if (valueHeight[0] != null) {
                    FirebaseDatabase.getInstance().getReference()
                            .child("user-weight").child(getUid()).child("0000-height").child("height_unit").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            String unit = dataSnapshot.getValue(String.class);
                            // Same conversion as in onCreate: from the stored unit to the
                            // preferred one, with a missing unit counted as cm.
                            double value = Double.parseDouble(valueHeight[0]);

                            if (unit != null){
                                if (unit.equals("cm")){
                                    if (unitPreference.getString("unitHeight", "cm").equals("m")){
                                        value = Double.parseDouble(valueHeight[0])*0.01;
                                    }
                                    if (unitPreference.getString("unitHeight", "cm").equals("in")){
                                        value = Double.parseDouble(valueHeight[0])*0.394;
                                    }
                                    if (unitPreference.getString("unitHeight", "cm").equals("ft")){
                                        value = Double.parseDouble(valueHeight[0])*0.0328;
                                    }
                                }
                                if (unit.equals("m")){
                                    if (unitPreference.getString("unitHeight", "cm").equals("cm")){
                                        value = Double.parseDouble(valueHeight[0])*100;
                                    }
                                    if (unitPreference.getString("unitHeight", "cm").equals("in")){
                                        value = Double.parseDouble(valueHeight[0])*39.3701;
                                    }
                                    if (unitPreference.getString("unitHeight", "cm").equals("ft")){
                                        value = Double.parseDouble(valueHeight[0])*3.2808;
                                    }
                                }
                                if (unit.equals("in")){
                                    if (unitPreference.getString("unitHeight", "cm").equals("cm")){
                                        value = Double.parseDouble(valueHeight[0])*2.54;
                                    }
                                    if (unitPreference.getString("unitHeight", "cm").equals("m")){
                                        value = Double.parseDouble(valueHeight[0])*0.0254;
                                    }
                                    if (unitPreference.getString("unitHeight", "cm").equals("ft")){
                                        value = Double.parseDouble(valueHeight[0])* 0.08333;
                                    }
                                }
                                if (unit.equals("ft")){
                                    if (unitPreference.getString("unitHeight", "cm").equals("cm")){
                                        value = Double.parseDouble(valueHeight[0])* 30.48;
                                    }
                                    if (unitPreference.getString("unitHeight", "cm").equals("m")){
                                        value = Double.parseDouble(valueHeight[0])* 0.3048;
                                    }
                                    if (unitPreference.getString("unitHeight", "cm").equals("in")){
                                        value = Double.parseDouble(valueHeight[0])* 12;
                                    }
                                }
                            }
                            else {
                                if (unitPreference.getString("unitHeight", "cm").equals("m")){
                                    value = Double.parseDouble(valueHeight[0])*0.01;
                                }
                                if (unitPreference.getString("unitHeight", "cm").equals("in")){
                                    value = Double.parseDouble(valueHeight[0])*0.394;
                                }
                                if (unitPreference.getString("unitHeight", "cm").equals("ft")){
                                    value = Double.parseDouble(valueHeight[0])*0.0328;
                                }
                            }
                            // The comma becomes a dot so the split below works in locales that
                            // print "1,75".
                            valueHeight[0] = String.valueOf(String.format(Locale.getDefault(), "%.2f", value)).replace(",",".");
                            // Splits into the whole part and the hundredths, e.g. "1.75" gives "1"
                            // and "75". %.2f always gives two fraction digits, which fits the 0 to
                            // 99 picker.
                            String valDec = valueHeight[0].split("\\.", 2)[0];
                            String valFrac = valueHeight[0].substring(valueHeight[0].lastIndexOf('.') + 1);

                            if (valDec != null){
                                if (valFrac != null){
                                    // Sets the hundredths first, then the whole part.
                                    npHeightDec.setValue(Integer.parseInt(valFrac));
                                }
                                npHEIGHT.setValue(Integer.parseInt(valDec));
                            }
                            else {
                                if (unitPreference.getString("unitHeight", "cm").equals("cm")){
                                    npHEIGHT.setValue(170);
                                    npHeightDec.setValue(0);
                                }
                                if (unitPreference.getString("unitHeight", "cm").equals("m")){
                                    npHEIGHT.setValue(1);
                                    npHeightDec.setValue(70);
                                }
                                if (unitPreference.getString("unitHeight", "cm").equals("in")){
                                    npHEIGHT.setValue(67);
                                    npHeightDec.setValue(0);
                                }
                                if (unitPreference.getString("unitHeight", "cm").equals("ft")){
                                    npHEIGHT.setValue(5);
                                    npHeightDec.setValue(60);
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }
                else {
                    // With no stored height the whole part prefills 170, whatever unit is current.
                    npHEIGHT.setValue(170);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });



        dialogView.findViewById(R.id.weight_setting_height_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // the decimal picker holds hundredths, so keep two digits (e.g. .05)
                String heightDec = String.format(Locale.US, "%02d", npHeightDec.getValue());

                // Saved as text with the unit read at save time, e.g. 175 and 5 give "175.05".
                mDatabase.child("user-weight").child(getUid()).child("0000-height")
                        .child("height").setValue(String.valueOf(npHEIGHT.getValue()) + "." + heightDec);
                mDatabase.child("user-weight").child(getUid()).child("0000-height")
                        .child("height_unit").setValue(unitPreference.getString("unitHeight", "cm"));

                String heightString = String.valueOf(String.valueOf(npHEIGHT.getValue())
                        + "." + heightDec + " " + unitPreference.getString("unitHeight","cm"));
                heightEdt.setText(heightString);
                dialog.dismiss();
            }
        });

        // The prefill values arrive asynchronously from the database, so the dialog can appear
        // before the pickers are updated.
        dialog.show();

    }

}
