/*
 * Settings screen for result display options: it shows six switches and stores each one's state as
 * a boolean in the private preferences file SETTING_RESULT_PREFERENCES. onCreate sets up a toolbar
 * with a back arrow and binds the switches. It then gives each switch a click listener that writes
 * that switch's key. Finally it sets every switch from the stored value, using true when the key
 * is missing.
 */
package com.sylatro.sporttrack.SpecResult;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sylatro.sporttrack.R;

public class SettingResult extends AppCompatActivity {
    /**
     * Each switch has its own preference key: recordON, animationON, labelON, labelDateON,
     * curvedON and limitON.
     */
    Switch record, animation, label, curved, limit, labeldate;
    /**
     * All six listeners share this one editor, created in onCreate; commit() writes the pending
     * edits synchronously.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // -1 is the ARGB int 0xFFFFFFFF, opaque white, which matches the white back-arrow icon.
        toolbar.setTitleTextColor(-1);
        toolbar.setSubtitleTextColor(-1);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        record = (Switch) findViewById(R.id.setting_result_record);
        animation = (Switch) findViewById(R.id.setting_result_animation);
        label = (Switch) findViewById(R.id.setting_result_label);
        curved = (Switch) findViewById(R.id.setting_result_curved);
        limit = (Switch) findViewById(R.id.setting_result_limit);
        labeldate = (Switch) findViewById(R.id.setting_result_label_date);
        // This file name must match the one read at the end of onCreate, or the switches would
        // show values from a different store.
        SharedPreferences prefs = getSharedPreferences("SETTING_RESULT_PREFERENCES", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // An OnClickListener fires only on user taps, not on setChecked(), so loading the stored
        // states below does not write them back. For example, tapping an on switch turns it off
        // first, so isChecked() is false and recordON=false is committed.
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (record.isChecked()) {
                    editor.putBoolean("recordON", true);
                    editor.commit();
                } else {
                    editor.putBoolean("recordON", false);
                    editor.commit();
                }
            }
        });

        animation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (animation.isChecked()) {
                    editor.putBoolean("animationON", true);
                    editor.commit();
                } else {
                    editor.putBoolean("animationON", false);
                    editor.commit();
                }
            }
        });

        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (label.isChecked()) {
                    editor.putBoolean("labelON", true);
                    editor.commit();
                } else {
                    editor.putBoolean("labelON", false);
                    editor.commit();
                }
            }
        });

        // labeldate is wired before curved and limit, but the order has no effect because each
        // listener touches only its own key.
        labeldate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (labeldate.isChecked()) {
                    editor.putBoolean("labelDateON", true);
                    editor.commit();
                } else {
                    editor.putBoolean("labelDateON", false);
                    editor.commit();
                }
            }
        });
        curved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (curved.isChecked()) {
                    editor.putBoolean("curvedON", true);
                    editor.commit();
                } else {
                    editor.putBoolean("curvedON", false);
                    editor.commit();
                }
            }
        });

        limit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (limit.isChecked()) {
                    editor.putBoolean("limitON", true);
                    editor.commit();
                } else {
                    editor.putBoolean("limitON", false);
                    editor.commit();
                }
            }
        });

        // A key that was never written reads as true, so on first launch all six switches appear
        // on, even though nothing is stored yet.
        SharedPreferences sharedPreferences = getSharedPreferences("SETTING_RESULT_PREFERENCES", Context.MODE_PRIVATE);
        record.setChecked(sharedPreferences.getBoolean("recordON", true));
        animation.setChecked(sharedPreferences.getBoolean("animationON", true));
        label.setChecked(sharedPreferences.getBoolean("labelON", true));
        labeldate.setChecked(sharedPreferences.getBoolean("labelDateON", true));
        curved.setChecked(sharedPreferences.getBoolean("curvedON", true));
        limit.setChecked(sharedPreferences.getBoolean("limitON", true));
    }

}
