/*
 * Developer screen with four buttons: one with an empty handler, one that unlocks the pro licence,
 * one that clears the local pro flag, and one that opens SocialActivity. The unlock path opens a
 * code dialog. Its filter first accepts only word characters. The confirmed text is then compared
 * with the signed-in user's Firebase uid. On a match, the licence is written to the Realtime
 * Database under ProVersionBuy/Register/<uid>/licence, the local PRO_VERSION preference "pros" is
 * set to "true", and a non-cancelable dialog offers to relaunch the app. The cancel button only
 * resets the local preference and leaves the database entry unchanged.
 */
package com.sylatro.sporttrack;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.Friend.SocialActivity;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

public class DevelopmentZone extends AppCompatActivity {

    DatabaseReference mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_development_zone);

        mDatabase = FirebaseDatabase.getInstance().getReference();

        // The click listener is attached but does nothing, so tapping this item has no effect.
        findViewById(R.id.dev_zone_daily).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.dev_zone_pro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new LovelyTextInputDialog(DevelopmentZone.this, R.style.TintTheme)
                        .setTopColorRes(R.color.red_500)
                        .setTitle("Enter code")
                        .setIcon(R.drawable.ic_dev_white)
                        .setInputFilter("The code is not right", new LovelyTextInputDialog.TextFilter() {
                            @Override
                            public boolean check(String text) {
                                // The whole input must be one or more letters, digits or
                                // underscores: "abc_12" passes, while "ab-c" or an empty string
                                // fails and shows the filter's error text.
                                return text.matches("\\w+");
                            }
                        })
                        .setConfirmButton(android.R.string.ok, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                            @Override
                            public void onTextInputConfirmed(final String text) {

                                // The unlock code is the current user's own uid, so each account
                                // needs a different code.
                                if (text.equals(getUid())) {

                                    // The database write is not awaited or checked, so the local
                                    // flag and toast below follow even if the write later fails.
                                    FirebaseDatabase.getInstance().getReference().child("ProVersionBuy").child("Register").child(getUid()).child("licence").setValue("pro_true");

                                    // apply() saves the preference asynchronously. Code that reads
                                    // "pros" from PRO_VERSION will see "true" from now on.
                                    SharedPreferences.Editor editor = getSharedPreferences("PRO_VERSION", MODE_PRIVATE).edit();
                                    editor.putString("pros", "true");
                                    editor.apply();

                                    Toast.makeText(DevelopmentZone.this, "Success!", Toast.LENGTH_SHORT).show();

                                    // Because the dialog cannot be dismissed by back or by
                                    // touching outside it, the user can only leave through the OK
                                    // button.
                                    new LovelyStandardDialog(DevelopmentZone.this, R.style.TintTheme)
                                            .setTopColorRes(R.color.colorPrimary)
                                            .setButtonsColorRes(R.color.colorAccent)
                                            .setIcon(R.drawable.ic_done_white_24dp)
                                            .setTitle(R.string.restartapp)
                                            .setMessage(R.string.restartapp_description)
                                            .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Gets the app's launcher intent.
                                                    // FLAG_ACTIVITY_CLEAR_TOP removes activities above
                                                    // that entry if it is already in the task, so the
                                                    // app starts again from its first screen.
                                                    Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                                                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(mStartActivity);
                                                }
                                            })
                                            .setCancelable(false)
                                            .show();

                                } else {
                                    Toast.makeText(DevelopmentZone.this, "error", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .show();
            }
        });

        findViewById(R.id.dev_zone_cancel_pro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Writes "false" to the same key the unlock path sets; it does not touch the
                // database licence.
                SharedPreferences.Editor editor = getSharedPreferences("PRO_VERSION", MODE_PRIVATE).edit();
                editor.putString("pros", "false");
                editor.apply();

                Toast.makeText(DevelopmentZone.this, "Reset", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.dev_zone_social).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SocialActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Expects a signed-in Firebase user, because the result of getCurrentUser() is dereferenced
     * directly.
     */
    public String getUid() { return FirebaseAuth.getInstance().getCurrentUser().getUid(); }
}
