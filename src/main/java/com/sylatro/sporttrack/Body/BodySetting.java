/*
 * Settings screen for the body section with two switches whose states are stored as the booleans
 * GoalOn and OrderOn in the private preferences file SETTING_BODY_PREFERENCES. Each click writes
 * the switch's new state at once with apply, so there is no separate save step. The stored values
 * are loaded into the switches only after the listeners are attached, and setChecked does not fire
 * a click listener, so loading writes nothing back.
 */
package com.sylatro.sporttrack.Body;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sylatro.sporttrack.R;

public class BodySetting extends AppCompatActivity {

    private LinearLayout layout;
    private Switch goalSwitch;
    private Switch orderSwitch;
    private SharedPreferences setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.body_setting_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.weight_toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        // The toolbar's back arrow behaves exactly like the system back button.
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setting = getSharedPreferences("SETTING_BODY_PREFERENCES",MODE_PRIVATE);

        layout = (LinearLayout) findViewById(R.id.body_setting_layout);
        goalSwitch = (Switch)findViewById(R.id.body_setting_goal_switch);
        orderSwitch = (Switch)findViewById(R.id.body_setting_order_switch);
        goalSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(goalSwitch.isChecked())
                    setting.edit().putBoolean("GoalOn",true).apply();
                else setting.edit().putBoolean("GoalOn",false).apply();
            }
        });

        orderSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderSwitch.isChecked())
                    setting.edit().putBoolean("OrderOn",true).apply();
                else setting.edit().putBoolean("OrderOn",false).apply();
            }
        });

        // Both keys default to true, so on first run, before any click, both switches appear on.
        goalSwitch.setChecked(setting.getBoolean("GoalOn",true));
        orderSwitch.setChecked(setting.getBoolean("OrderOn",true));

    }
}
