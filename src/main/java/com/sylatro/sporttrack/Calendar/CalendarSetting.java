/*
 * Calendar settings screen with two actions. A switch stores the Hour12 flag in the CalendarShared
 * preferences. A button deletes every entry of the currently selected week from the database after
 * the user confirms. The selected week comes from the WeekSelection preference, which is read once
 * in onCreate and turned into a calendar-X node name that the delete handler captures. Leaving
 * through the toolbar arrow or the back button reopens CalendarActivity.
 */
package com.sylatro.sporttrack.Calendar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.R;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class CalendarSetting extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.calendar_toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(getResources().getColor(R.color.grey_800));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.grey_800));

        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_back_grey));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        final SharedPreferences calendarShared = getSharedPreferences("CalendarShared", MODE_PRIVATE);
        Switch hourSwitch = (Switch)findViewById(R.id.calendar_setting_hour_switch);
        hourSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hourSwitch.isChecked()) {
                    calendarShared.edit().putBoolean("Hour12",true).apply();
                } else calendarShared.edit().putBoolean("Hour12",false).apply();
            }
        });
        // Hour12 defaults to false. setChecked fires no click listener, so opening the screen
        // writes nothing.
        hourSwitch.setChecked(calendarShared.getBoolean("Hour12",false));

        final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
        // WeekSelection 0–11 maps to calendar-A through calendar-N (no J or K), as in
        // CalendarActivity. It is read once when the screen opens.
        final int weekPosition=calendarShared.getInt("WeekSelection",0);
        final String finalWeekString;
        // For example, position 7 gives "FGHILMN".charAt(2) = 'H', so the node is "calendar-H".
        // Positions 0 to 4 take the explicit branches, and any value below 0 or above 11 falls
        // through to "calendar-A".
        if(weekPosition>4 && weekPosition<12){
            finalWeekString="calendar-"+"FGHILMN".charAt(weekPosition-5);
        }else if(weekPosition==4){
            finalWeekString="calendar-E";
        }else if(weekPosition==3){
            finalWeekString="calendar-D";
        }else if(weekPosition==2){
            finalWeekString="calendar-C";
        }else if(weekPosition==1){
            finalWeekString="calendar-B";
        }else finalWeekString="calendar-A";

        findViewById(R.id.calendar_setting_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message shows the week as weekPosition + 1, so a stored position of 0 reads
                // as week 1.
                new LovelyStandardDialog(CalendarSetting.this,R.style.TintTheme)
                        .setTopColorRes(R.color.colorPrimary)
                        .setButtonsColorRes(R.color.colorAccent)
                        .setIcon(R.drawable.ic_delete_white)
                        .setTitle(R.string.calendar_delete_week)
                        .setMessage(getResources().getString(R.string.calendar_delete_week_des)+": "+getResources().getString(R.string.week)+String.valueOf(weekPosition+1))
                        .setPositiveButton(android.R.string.yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // removeValue deletes the whole week node for this user, and the
                                // toast appears right away without waiting for the write to
                                // finish.
                                mDatabase.child("user-calendar").child(getUid()).child(finalWeekString).removeValue();
                                Toast.makeText(getApplicationContext(), "Done!", Toast.LENGTH_LONG).show();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .setCancelable(false)
                        .show();
            }
        });
    }

    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Override
    public void onBackPressed() {
        // Opens CalendarActivity as a new screen and finishes this one before the default back
        // handling runs.
        startActivity(new Intent(getApplicationContext(),CalendarActivity.class));
        this.finish();
        super.onBackPressed();
    }
}
