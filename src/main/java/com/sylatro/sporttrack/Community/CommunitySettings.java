/*
 * Activity for community settings with a toolbar and three entries: a rules dialog, a profile
 * privacy dialog and a link to SupportActivity. The privacy dialog edits two flags, weight and
 * height. Each flag is kept as the string "true" or "false", both in the PROFILE_SETTING
 * preferences and under user-profile/<uid>/Setting/Profile-Permission in Firebase. Opening the
 * dialog starts a fetch of the stored flags into the preferences, while the switches start from
 * the cached preference values.
 */
package com.sylatro.sporttrack.Community;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Switch;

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
import com.sylatro.sporttrack.SettingProfileItem;
import com.sylatro.sporttrack.SupportActivity;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class CommunitySettings extends AppCompatActivity {

    DatabaseReference mDatabase;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_settings_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.grey_800));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.grey_800));
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_back_grey));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Root reference reused by the OK handler to write the two permission flags.
        mDatabase = FirebaseDatabase.getInstance().getReference();

        findViewById(R.id.community_setting_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the rules text in a dialog whose single OK button has an empty handler.
                new LovelyStandardDialog(CommunitySettings.this)
                        .setTopColorRes(R.color.colorPrimary)
                        .setButtonsColorRes(R.color.colorPrimary)
                        .setIcon(R.drawable.ic_star_white_50)
                        .setTitle(R.string.community_rules_title)
                        .setMessage(R.string.community_rules_des)
                        .setPositiveButton("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }
        });

        // Cache of the permission flags; it presets the switches and is written by both the OK
        // handler and the Firebase fetch.
        SharedPreferences profile_shared = getSharedPreferences("PROFILE_SETTING", MODE_PRIVATE);

        findViewById(R.id.community_setting_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CommunitySettings.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.setting_profile_permission, null);
                builder.setView(dialogView);

                final Switch profile_weight_switch = (Switch) dialogView.findViewById(R.id.setting_permission_weight_switch);
                final Switch profile_height_switch = (Switch) dialogView.findViewById(R.id.setting_permission_height_switch);

                // Nothing is saved unless OK is pressed; Cancel only dismisses the dialog.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each switch is written separately to both Firebase and the cache, so
                        // both flags are saved on OK even if only one changed.
                        if(profile_weight_switch.isChecked()){
                            mDatabase.child("user-profile").child(getUid()).child("Setting").child("Profile-Permission").child("weight").setValue("true");
                            profile_shared.edit().putString("weight", "true").apply();
                        }else{
                            mDatabase.child("user-profile").child(getUid()).child("Setting").child("Profile-Permission").child("weight").setValue("false");
                            profile_shared.edit().putString("weight", "false").apply();
                        }if (profile_height_switch.isChecked()){
                            mDatabase.child("user-profile").child(getUid()).child("Setting").child("Profile-Permission").child("height").setValue("true");
                            profile_shared.edit().putString("height", "true").apply();
                        }else {
                            mDatabase.child("user-profile").child(getUid()).child("Setting").child("Profile-Permission").child("height").setValue("false");
                            profile_shared.edit().putString("height", "false").apply();
                        }
                    }
                });

                // The fetch is asynchronous and its callback runs on the main thread only after
                // this click handler returns, so the switches set below keep the cached values;
                // fetched values show only the next time the dialog opens.
                FirebaseDatabase.getInstance().getReference().child("user-profile").child(getUid()).child("Setting").addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Only the Profile-Permission child under Setting is read as a
                                // SettingProfileItem.
                                for (DataSnapshot someData : dataSnapshot.getChildren()) {
                                    if (!someData.getKey().equals("Profile-Permission")) continue;
                                    // getValue maps the node's children onto SettingProfileItem;
                                    // weight or height is null when that child is absent.
                                    SettingProfileItem permission = someData.getValue(SettingProfileItem.class);
                                    // A missing or non-"true" value is cached as "false"; for
                                    // example, a Profile-Permission node with no weight child
                                    // turns weight off, whereas an empty cache presets the switch
                                    // on.
                                    if(permission.weight != null && permission.weight.equals("true"))
                                        profile_shared.edit().putString("weight", "true").apply();
                                    else profile_shared.edit().putString("weight", "false").apply();

                                    if(permission.height != null && permission.height.equals("true"))
                                        profile_shared.edit().putString("height", "true").apply();
                                    else profile_shared.edit().putString("height", "false").apply();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        }
                );

                builder.setNegativeButton(R.string.annulla, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                final AlertDialog alertDialog = builder.create();
                // Missing cache entries default to "true", so on first use both switches start on.
                profile_weight_switch.setChecked(profile_shared.getString("weight", "true").equals("true") ? true : false);
                profile_height_switch.setChecked(profile_shared.getString("height", "true").equals("true") ? true : false);
                alertDialog.show();
            }
        });

        findViewById(R.id.community_setting_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SupportActivity with no extras.
                Intent sendFeedback = new Intent(getApplicationContext(), SupportActivity.class);
                startActivity(sendFeedback);
            }
        });
    }

    public String getUid() {
        // Throws NullPointerException with no signed-in user; both the OK handler and the privacy
        // fetch call it.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}
