/*
 * Shows the signed-in user's profile screen, filling each view from its own one-time Firebase
 * Realtime Database read under "user-profile" and "user-weight" keyed by the auth uid. Before any
 * view is inflated, onCreate applies a saved language and a green status bar. It then starts all
 * reads in parallel, and their callbacks arrive in any order, each writing only to its own view.
 * The last weight is converted from its stored unit to the unit saved in the "UNIT" preferences by
 * a nested listener that stays attached until onDestroy removes it. Buttons open editing screens,
 * send password-reset mail, sign out, or answer a one-time Google-account prompt whose state lives
 * in the "GOOGLE_LOGIN" preferences.
 */
package com.sylatro.sporttrack.Account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.RandomTransitionGenerator;
import com.flaviofaria.kenburnsview.Transition;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Auth.LoginActivity;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

public class AccountPersonal extends AppCompatActivity {
    //Variables for Firebase
    DatabaseReference mDatabase;
    FirebaseUser user;
    private FirebaseAuth auth;

    CircleImageView profile_img;
    KenBurnsView sfondo_img;
    ImageView color_img, sex_img;

    private TextView name_txt, email_txt, weight_txt, height_txt, gold_txt, silver_txt, bronze_txt;
    /**
     * Holds "unitWeight", the display unit, which defaults to "kg". It is read again on every unit
     * callback, so a preference change shows the next time that listener fires.
     */
    private SharedPreferences unitPreference;
    /**
     * Kept as fields so onDestroy can detach the listener. Both stay null when no last weight is
     * stored, or when the activity ends before the weight read returns.
     */
    private DatabaseReference weightUnitRef;
    private ValueEventListener weightUnitListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "default" value keeps the system locale, and any other value is used as a language
        // code. This must run before setContentView so the inflated layout and later getString
        // calls resolve in the chosen language.
        final SharedPreferences languagePreference = getSharedPreferences("SETTING_LANGUAGE", Context.MODE_PRIVATE);
        String getString = languagePreference.getString("language","default");
        if(!getString.equals("default")) {
            Locale locale = new Locale(getString);
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
        }

        // setStatusBarColor exists only from API 21. The translucent flag must be cleared and
        // system-bar backgrounds enabled for the color to show. The cover-color callback below may
        // replace this green later.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#12ac65"));
        }
        setContentView(R.layout.account_personal_activity);

        // The toolbar's arrow acts as the system back action.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Firebase variables
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Captured once and used for the email and the reset mails. Like getUid, it needs a
        // signed-in user, or onCreate throws.
        user = FirebaseAuth.getInstance().getCurrentUser();
        auth = FirebaseAuth.getInstance();

        //Shared Preferences
        unitPreference = getSharedPreferences("UNIT", Context.MODE_PRIVATE);

        // These lookups only work after setContentView has inflated the layout.
        name_txt = (TextView)findViewById(R.id.account_text_name);
        email_txt = (TextView)findViewById(R.id.account_text_email);
        height_txt = (TextView)findViewById(R.id.account_height);
        weight_txt = (TextView)findViewById(R.id.account_weight);
        gold_txt = (TextView)findViewById(R.id.account_gold_txt);
        silver_txt = (TextView)findViewById(R.id.account_silver_txt);
        bronze_txt = (TextView)findViewById(R.id.account_bronze_txt);
        profile_img = (CircleImageView)findViewById(R.id.account_imageView);
        sfondo_img = (KenBurnsView ) findViewById(R.id.account_sfondo);
        color_img = (ImageView) findViewById(R.id.account_img_color);
        sex_img = (ImageView) findViewById(R.id.account_sex_img);

        //Set Email
        email_txt.setText(user.getEmail());

        // Each read below is a single-value listener, so it fires once and does not track later
        // edits. An empty onCancelled leaves the view as the layout defines it.
        FirebaseDatabase.getInstance().getReference().child("user-profile").child(getUid()).child("username").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    name_txt.setText(String.valueOf(dataSnapshot.getValue()));
                } else {
                    name_txt.setText(""); //Stampero il semplice placeholder
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // A stored photoUrl is used first, and the auth account's photo is used when none is
        // stored. The account drawable is the placeholder in every case.
        FirebaseDatabase.getInstance().getReference().child("user-profile").child(getUid()).child("photoUrl").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Picasso.with(AccountPersonal.this).load(R.drawable.account).placeholder(R.drawable.account).fit().centerCrop().into(profile_img);
                if (dataSnapshot.getValue() != null) {
                    Picasso.with(AccountPersonal.this).load(String.valueOf(dataSnapshot.getValue())).placeholder(R.drawable.account).fit().centerCrop().into(profile_img);
                } else {
                    Picasso.with(AccountPersonal.this).load(user.getPhotoUrl()).placeholder(R.drawable.account).fit().centerCrop().into(profile_img);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // Tapping the avatar opens ImageViewAccount.
        profile_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(getApplicationContext(),ImageViewAccount.class);
                startActivity(intent);
            }
        });

        // The background image fills the KenBurnsView, cropped to fit, and the generator below
        // then animates it.
        Picasso.with(getApplicationContext()).load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/sfondo_login_grande%20(FILEminimizer).png?alt=media&token=YOUR_DOWNLOAD_TOKEN")
                .fit().centerCrop().into(sfondo_img);

        sfondo_img.setTransitionListener(new KenBurnsView.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
            }

            @Override
            public void onTransitionEnd(Transition transition) {
            }
        });

        // Each random pan-and-zoom transition lasts 20000 ms and eases in and out at both ends.
        AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
        RandomTransitionGenerator generator = new RandomTransitionGenerator(20000, accelerateDecelerateInterpolator);
        sfondo_img.setTransitionGenerator(generator);

        // The gold, silver and bronze counts each come from their own node under "Medal". A
        // missing node leaves the layout's text unchanged.
        FirebaseDatabase.getInstance().getReference().child("user-profile").child(getUid()).child("Medal").child("gold").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    gold_txt.setText(String.valueOf(dataSnapshot.getValue()));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        FirebaseDatabase.getInstance().getReference().child("user-profile").child(getUid()).child("Medal").child("silver").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    silver_txt.setText(String.valueOf(dataSnapshot.getValue()));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        FirebaseDatabase.getInstance().getReference().child("user-profile").child(getUid()).child("Medal").child("bronze").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    bronze_txt.setText(String.valueOf(dataSnapshot.getValue()));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The check compares the stored object with the String "male". Any other non-null value
        // selects the female icon, and a missing value leaves the image empty.
        FirebaseDatabase.getInstance().getReference().child("user-profile").child(getUid()).child("Info").child("sex").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    if (dataSnapshot.getValue().equals("male")){
                        Picasso.with(getApplicationContext()).load(R.drawable.icona_maschio).into(sex_img);
                    }else {
                        Picasso.with(getApplicationContext()).load(R.drawable.femmina_icona).into(sex_img);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The stored value must be a string Color.parseColor accepts, such as "#12ac65", or it
        // throws IllegalArgumentException. When present, it colors both the status bar and the
        // strip. When missing, the strip gets green_500_t and the status bar keeps the earlier
        // green.
        FirebaseDatabase.getInstance().getReference().child("user-profile").child(getUid()).child("Setting").child("Profile-Color").child("cover_color").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        Window window = AccountPersonal.this.getWindow();
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(Color.parseColor(String.valueOf(dataSnapshot.getValue())));
                    }
                    color_img.setBackgroundColor(Color.parseColor(String.valueOf(dataSnapshot.getValue())));
                } else {
                    color_img.setBackgroundColor(getResources().getColor(R.color.green_500_t));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });

        //Get Height Value
        FirebaseDatabase.getInstance().getReference().child("user-weight").child(getUid()).child("0000-height").child("height").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Expects the height stored as a string, shown in centimetres with no unit
                // conversion; for example "180" becomes "180 cm". A missing value leaves the
                // layout text.
                String height_value_d = dataSnapshot.getValue(String.class);
                if (height_value_d != null) {
                    height_txt.setText(height_value_d + " cm");
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });

        //Get Last Value
        FirebaseDatabase.getInstance().getReference().child("user-weight").child(getUid()).child("0000-last").child("weight_last").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The value is held in a one-element array so the nested listener below can read
                // it, since a captured local must be effectively final. The
                // stored weight must be a numeric string that Double.parseDouble accepts, or
                // parsing throws.
                final String weight[] = {dataSnapshot.getValue(String.class)};
                if (weight[0] != null) {
                    // This nested listener is persistent, so it runs again whenever
                    // weight_last_unit changes. weight[0] was read only once, so only unit changes
                    // redraw the text.
                    weightUnitRef = FirebaseDatabase.getInstance().getReference().child("user-weight").child(getUid()).child("0000-last").child("weight_last_unit");
                    weightUnitListener = weightUnitRef.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            //Calculate Unit Conversion
                            String unit = dataSnapshot.getValue(String.class);
                            // This first parse is the result whenever no branch below applies: a
                            // stored unit other than kg, lb or oz, or a preference that equals the
                            // stored unit or names none of them. In those cases the number is
                            // shown unchanged. The text is formatted with one decimal in the
                            // device locale, so 154.3234 may appear as "154.3" or "154,3". The
                            // preference string is appended verbatim as the label.
                            double weight_for_unit = Double.parseDouble(weight[0]);

                            // The source unit is the stored unit and the target is the
                            // "unitWeight" preference. For example, stored "70" in kg with
                            // preference lb gives 70 × 2.20462 = 154.3234, shown as "154.3 lb";
                            // with preference oz it gives 70 × 35.27392 = 2469.1744, shown as
                            // "2469.2 oz".
                            if (unit != null) {
                                if (unit.equals("kg")) {
                                    weight_for_unit = Double.parseDouble(weight[0]);
                                    if (unitPreference.getString("unitWeight", "kg").equals("lb")) { //Convert to lb
                                        weight_for_unit = Double.parseDouble(weight[0]) * 2.20462;
                                    }
                                    if (unitPreference.getString("unitWeight", "kg").equals("oz")) { //Convert to oz
                                        weight_for_unit = Double.parseDouble(weight[0]) * 35.27392;
                                    }
                                }
                                // For example, 150 lb with preference kg gives 150 × 0.4536 =
                                // 68.04, shown as "68.0 kg"; with preference oz it gives 150 × 16
                                // = 2400.
                                if (unit.equals("lb")) {
                                    weight_for_unit = Double.parseDouble(weight[0]);
                                    if (unitPreference.getString("unitWeight", "kg").equals("kg")) { //Convert to kg
                                        weight_for_unit = Double.parseDouble(weight[0]) * 0.4536;
                                    }
                                    if (unitPreference.getString("unitWeight", "kg").equals("oz")) { //Convert to oz
                                        weight_for_unit = Double.parseDouble(weight[0]) * 16;
                                    }
                                }
                                // For example, 32 oz with preference lb gives 32 × 0.0625 = 2.0,
                                // shown as "2.0 lb"; with preference kg it gives 32 × 0.02835 =
                                // 0.9072, shown as "0.9 kg".
                                if (unit.equals("oz")) {
                                    weight_for_unit = Double.parseDouble(weight[0]);
                                    if (unitPreference.getString("unitWeight", "kg").equals("kg")) { //Convert to kg
                                        weight_for_unit = Double.parseDouble(weight[0]) * 0.02835;
                                    }
                                    if (unitPreference.getString("unitWeight", "kg").equals("lb")) { //Convert to lb
                                        weight_for_unit = Double.parseDouble(weight[0]) * 0.0625;
                                    }
                                }
                            } else { //Default Value is kg
                                // With no stored unit, the weight is treated as kilograms and the
                                // kg factors apply.
                                weight_for_unit = Double.parseDouble(weight[0]);
                                if (unitPreference.getString("unitWeight", "kg").equals("lb")) { //Convert to lb
                                    weight_for_unit = Double.parseDouble(weight[0]) * 2.20462;
                                }
                                if (unitPreference.getString("unitWeight", "kg").equals("oz")) { //Convert to oz
                                    weight_for_unit = Double.parseDouble(weight[0]) * 35.27392;
                                }
                            }
                            //Show value
                            weight_txt.setText(String.format(Locale.getDefault(),"%.1f", weight_for_unit) + " " + unitPreference.getString("unitWeight", "kg"));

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

        //Button to edit the personal data
        findViewById(R.id.account_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens AccountEdit to change the profile data.
                Intent intent= new Intent(getApplicationContext(), AccountEdit.class);
                startActivity(intent);
            }
        });

        //Button to reset password
        findViewById(R.id.account_forget_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the positive button sends the mail. The negative button has no listener and
                // just closes the dialog.
                new LovelyStandardDialog(AccountPersonal.this)
                        .setTopColorRes(R.color.colorPrimary)
                        .setButtonsColorRes(R.color.colorAccent)
                        .setIcon(R.drawable.ic_mail_white_50)
                        .setTitle(R.string.AI_secure_reset_pass)
                        .setMessage(R.string.AI_confirm_reset_pass)
                        .setPositiveButton(R.string.yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Needs the user's email to be non-null. trim removes any
                                // surrounding spaces before the address is sent. Success and
                                // failure each end in a short toast.
                                auth.sendPasswordResetEmail(user.getEmail().trim())
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {
                                                    Toast.makeText(AccountPersonal.this, getString(R.string.AI_success_reset_pass), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(AccountPersonal.this, getString(R.string.AI_failed_reset_pass), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .show();
            }
        });

        //Button to sign out
        findViewById(R.id.account_exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-out asks for confirmation first, and the negative button only closes the
                // dialog.
                new LovelyStandardDialog(AccountPersonal.this)
                        .setTopColorRes(R.color.colorPrimary)
                        .setButtonsColorRes(R.color.colorAccent)
                        .setIcon(R.drawable.ic_exit_white_60)
                        .setTitle(R.string.CIA_signout)
                        .setMessage(R.string.CIA_signoutText)
                        .setPositiveButton(R.string.yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // After signing out, "pros" in "PRO_VERSION" is reset to "false"
                                // so the next login starts without the pro state.
                                FirebaseAuth.getInstance().signOut();
                                final SharedPreferences settings = getSharedPreferences("PRO_VERSION", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("pros","false");
                                editor.apply();
                                Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                                // CLEAR_TASK together with NEW_TASK empties the back stack, so
                                // pressing back from the login screen cannot return to this
                                // screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .show();
            }
        });


        // The Google prompt row is shown when "google" is "true". It stays hidden when the stored
        // value is "false". When the key is missing (read here as "ss") or holds any other value,
        // the row shows only if the email contains "gmail".
        final SharedPreferences sharedPreferences = getSharedPreferences("GOOGLE_LOGIN", Context.MODE_PRIVATE);
        if (sharedPreferences.getString("google","false").equals("true")){
            findViewById(R.id.account_ripple_google).setVisibility(View.VISIBLE);
        }
        if (sharedPreferences.getString("google","ss").equals("false")){
        } else {
            // user.getEmail must be non-null here, or contains throws.
            if (user.getEmail().contains("gmail")) {
                findViewById(R.id.account_ripple_google).setVisibility(View.VISIBLE);
            }
        }

        findViewById(R.id.account_google_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new LovelyStandardDialog(AccountPersonal.this)
                        .setTopColorRes(R.color.colorPrimary)
                        .setButtonsColorRes(R.color.colorAccent)
                        .setIcon(R.drawable.ic_mail_white_50)
                        .setTitle(R.string.account_google_info)
                        .setMessage(getString(R.string.accout_google_new_pass)+ " " + user.getEmail())
                        .setPositiveButton(R.string.yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                auth.sendPasswordResetEmail(user.getEmail().trim())
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {
                                                    Toast.makeText(AccountPersonal.this, getString(R.string.AI_success_reset_pass), Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(AccountPersonal.this, getString(R.string.AI_failed_reset_pass), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .show();
                // show() returns without waiting for an answer, so the flag is stored as "false"
                // and the row is hidden as soon as the dialog opens, whatever the user chooses.
                // The prompt then stays hidden on later visits.
                sharedPreferences.edit().putString("google","false").apply();
                findViewById(R.id.account_ripple_google).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.account_google_no_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stores "false", so the prompt no longer appears on this device.
                sharedPreferences.edit().putString("google","false").apply();
                findViewById(R.id.account_ripple_google).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.account_delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account deletion is not done here; the toast points the user to AccountEdit,
                // which is then opened.
                Toast.makeText(AccountPersonal.this,"Insert password, after click on delete account in the bottom fo ", Toast.LENGTH_SHORT).show();
                Intent intent= new Intent(getApplicationContext(),AccountEdit.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The listener is attached only after the weight read returns a value, so either field may
        // still be null here. Removing it stops callbacks from writing into the views of a
        // destroyed activity.
        if (weightUnitRef != null && weightUnitListener != null) {
            weightUnitRef.removeEventListener(weightUnitListener);
        }
        super.onDestroy();
    }

    /**
     * Reads the current auth user on every call rather than the user field. It throws
     * NullPointerException when no one is signed in.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

}
