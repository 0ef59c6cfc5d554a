/*
 * Screen for creating one record. The user types a title, body and optional note, picks a date in
 * a date picker, a mood from three icons and a colour from a dialog of nine swatches, then saves
 * with the floating button. Saving checks title and body, writes the record under user-record for
 * the signed-in user, mirrors a summary under user-last, then returns RESULT_OK to the caller and
 * closes. The PRO_VERSION preferences decide two things: whether banner and interstitial ads load,
 * and whether seven of the nine colours can be picked or open a purchase prompt instead. Colour
 * and mood reach the save step through the colorString field and the text of emo_txt, not through
 * the visible colour field.
 */
package com.sylatro.sporttrack.Record;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.BaseActivity;
import com.sylatro.sporttrack.Purchase.PurchaseActivity;
import com.sylatro.sporttrack.R;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * getUid is overridden below, so every call to it from this class resolves to the Firebase lookup
 * at the end of the file.
 */
public class NewRecordActivity extends BaseActivity {

    private static final String TAG = "NewSpecialitaActivity";

    /**
     * Error text for an empty title or body field; it is a fixed English string, not a resource.
     */
    private static final String REQUIRED = "Required";

    /**
     * Root reference of the Realtime Database; writeNewPost builds every path it writes from this
     * root.
     */
    private DatabaseReference mDatabase;

    private EditText mTitleField;
    private EditText mBodyField;
    private EditText mNoteField;
    /**
     * Filled only by the date picker listener, in the format dd/MM/yy; it stays empty if no date
     * is picked.
     */
    private EditText mDateField;
    /**
     * Shows the localized name of the chosen colour; the colour that is saved comes from
     * colorString instead.
     */
    private EditText mColorField;

    /**
     * Holds the mood key (emo_bene, emo_medio or emo_male) set by the mood icons; submitPost saves
     * its text as the mood.
     */
    private TextView emo_txt;
    ImageView emo_bene, emo_medio, emo_male, emo_img;

    /**
     * Shared by the picker listener and the date field's click handler, so reopening the picker
     * starts at the last chosen date.
     */
    private Calendar myCalendar;

    private FloatingActionButton mSubmitButton;

    /**
     * Swatch views of the colour dialog, bound again each time the dialog opens; resetSrcImg uses
     * them, so it can only run after the dialog has been opened once.
     */
    ImageView red, pink, orange, amber, yellow, green, blue, teal, grey;
    CardView colorCard;
    /**
     * Hex colour that is saved and drawn on the preview card; white until a swatch is picked, and
     * set back to white each time the colour dialog opens.
     */
    String colorString = "#FFFFFF";
    /**
     * Two-digit month and four-digit year of myCalendar, computed when the screen is created and
     * again after each date pick.
     */
    String month;
    String year_rank;

    RelativeLayout relativeLayout;

    /**
     * Stays null for pro users, because the banner is looked up only in the non-pro branch of
     * onCreate.
     */
    AdView mAdView;
    /**
     * Set by the asynchronous load callback; null until loading succeeds, and null again after a
     * failure.
     */
    private InterstitialAd mInterstitialAd;
    private InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_new_activity);

        //#################### TOOLBAR ##################//
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Opaque white for the title and subtitle text, given as ARGB.
        toolbar.setTitleTextColor(0xFFFFFFFF);
        toolbar.setSubtitleTextColor(0xFFFFFFFF);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));

        // The back arrow goes through onBackPressed, so it shows the same leave-without-saving
        // confirmation as the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //******************* TOOLBAR ***********************//

        //Funzione per sapere quale account e' stato comprato e si e' loggato
        SharedPreferences sharedPref = getSharedPreferences("PRO_VERSION", 0);
        // Mode 0 is MODE_PRIVATE; missing keys come back as empty strings, which fail the pro
        // check below and lead into the ad branch.
        String restoredPro = sharedPref.getString("pros", "");
        String restoredProSub = sharedPref.getString("pros_sub", "");

        // Either key holding the string true counts as pro and skips both ads.
        if (restoredPro.equals("true") || restoredProSub.equals("true")) {

            //Faccio Niente perche' e' versione Pro

        } else {

            // Gather a reference to the AdView and load a banner ad.

            //#################### BANNER ##################//
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            //******************* BANNER ***********************//

            //#################### INTERSTITIAL ##################//
            // Load an interstitial ad.
            AdRequest adRequest2 = new AdRequest.Builder().build();

            // Loading runs in the background; if the user saves before onAdLoaded runs,
            // mInterstitialAd is still null and no interstitial is shown.
            InterstitialAd.load(this,getString(R.string.adMob_record_interstitial), adRequest2,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            mInterstitialAd = ad;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            mInterstitialAd = null;
                        }
                    });
            //******************* INTERSTITIAL ***********************//

        }

        // Initialize Database
        mDatabase = FirebaseDatabase.getInstance().getReference();

        mTitleField = findViewById(R.id.record_new_title);
        mBodyField = findViewById(R.id.record_new_body);
        mNoteField = findViewById(R.id.record_new_note);
        mDateField = findViewById(R.id.record_new_date);
        mColorField = findViewById(R.id.record_new_color);

        //#################### FAB - FLOATING ACTION BUTTON ##################//
        mSubmitButton = findViewById(R.id.record_new_save);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPost();
            }
        });
        //******************* FAB - FLOATING ACTION BUTTON ***********************//

        relativeLayout = findViewById(R.id.record_new_RelativeLayout);

        // Preview card that resetSrcImg paints with the current colorString.
        colorCard = findViewById(R.id.record_new_card_color);

        emo_txt = findViewById(R.id.record_new_emo_txt);
        emo_bene = findViewById(R.id.record_new_emo_bene);
        emo_medio = findViewById(R.id.record_new_emo_medio);
        emo_male = findViewById(R.id.record_new_emo_male);
        emo_img = findViewById(R.id.record_new_emo_img);

        //############ CALENDARIO ###############//
        myCalendar = Calendar.getInstance();
        // Copies the picked date into myCalendar and derives three strings from it. monthOfYear is
        // zero-based as in Calendar, so month index 2 with day 5 fills the field with 05/03/ plus
        // the two-digit year and sets month to 03.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                String myFormat = "dd/MM/yy";

                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ITALY);
                mDateField.setText(sdf.format(myCalendar.getTime()));

                SimpleDateFormat sdf_month = new SimpleDateFormat("MM", Locale.ITALY);
                month = sdf_month.format(myCalendar.getTime());

                SimpleDateFormat sdf_year_rank = new SimpleDateFormat("yyyy", Locale.ITALY);
                year_rank = sdf_year_rank.format(myCalendar.getTime());

            }

        };
        //############ CALENDARIO ###############//

        //############ ORARIO ###############//
        SimpleDateFormat sdf_month = new SimpleDateFormat("MM", Locale.ITALY);
        // Seeds month and year_rank from the current time, so they hold values even if the user
        // never opens the picker.
        month = sdf_month.format(myCalendar.getTime());

        SimpleDateFormat sdf_year_rank = new SimpleDateFormat("yyyy", Locale.ITALY);
        year_rank = sdf_year_rank.format(myCalendar.getTime());
        //############ ORARIO ###############//

        emo_bene.setOnClickListener(new View.OnClickListener() {
            // Each mood icon writes its key into emo_txt and shows the matching drawable; a later
            // tap replaces the earlier choice.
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

        mDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on myCalendar's fields, which hold the current date on first
                // use and the last pick afterwards.
                new DatePickerDialog(NewRecordActivity.this, R.style.RecordDatePicker , date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Builds a new colour dialog on every tap; the nine swatch fields are bound to this
        // dialog's views before any listener or resetSrcImg uses them.
        findViewById(R.id.record_new_color_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        NewRecordActivity.this, R.style.RecordDialog);

                LayoutInflater inflater = getLayoutInflater();

                View dialogView = inflater.inflate(R.layout.calendar_dialog_color, null);

                builder.setView(dialogView);

                // The OK button's listener is empty; AlertDialog closes on the click, and the
                // colour already set by a swatch listener stays in effect.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                AlertDialog dialog = builder.create();

                red = dialogView.findViewById(R.id.calendar_img_red);
                pink = dialogView.findViewById(R.id.calendar_img_pink);
                orange = dialogView.findViewById(R.id.calendar_img_orange);
                amber = dialogView.findViewById(R.id.calendar_img_amber);
                yellow = dialogView.findViewById(R.id.calendar_img_yellow);
                green = dialogView.findViewById(R.id.calendar_img_green);
                blue = dialogView.findViewById(R.id.calendar_img_blue);
                teal = dialogView.findViewById(R.id.calendar_img_teal);
                grey = dialogView.findViewById(R.id.calendar_img_grey);

                // Each time the dialog opens, the pick goes back to white, the colour field is
                // emptied to match, and all check marks are cleared. resetSrcImg then paints the
                // preview card with this white value.
                colorString = "#FFFFFF";
                mColorField.setText("");
                resetSrcImg();

                // Every swatch listener keeps one order. It sets colorString first, so that
                // resetSrcImg clears the marks and paints the card with the new colour. It then
                // writes the colour name into the field and puts a check mark on the tapped
                // swatch. Running resetSrcImg first would paint the previous colour.
                red.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#F44336";
                        resetSrcImg();
                        mColorField.setText(getString(R.string.color_red));
                        red.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });

                pink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#F06292";
                        resetSrcImg();
                        mColorField.setText(getString(R.string.color_pink));
                        pink.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });

                orange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#FF9800";
                        resetSrcImg();
                        mColorField.setText(getString(R.string.color_orange));
                        orange.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });

                amber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#FFC107";
                        resetSrcImg();
                        mColorField.setText(getString(R.string.color_amber));
                        amber.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });

                yellow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#FFEB3B";
                        resetSrcImg();
                        mColorField.setText(getString(R.string.color_yellow));
                        yellow.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });

                green.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#4CAF50";
                        resetSrcImg();
                        mColorField.setText(getString(R.string.color_green));
                        green.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });

                blue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#2196F3";
                        resetSrcImg();
                        mColorField.setText(getString(R.string.color_blue));
                        blue.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });

                teal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#009688";
                        resetSrcImg();
                        mColorField.setText(getString(R.string.color_teal));
                        teal.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });

                grey.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#9E9E9E";
                        resetSrcImg();
                        mColorField.setText(getString(R.string.color_grey));
                        grey.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                //Funzione per sapere quale account e' stato comprato e si e' loggato
                SharedPreferences sharedColor = getSharedPreferences("PRO_VERSION", 0);
                // Only a pros value of true unlocks all nine colours here; when the key is
                // missing, the default string null fails the check.
                String restoredColor1 = sharedColor.getString("pros", "null");

                if (restoredColor1.equals("true")) {

                    //Faccio Niente perche' e' versione Pro

                } else {
                    // Non-pro users see seven swatches dimmed to 20% opacity; red and green keep
                    // full opacity and their normal listeners.
                    pink.setAlpha(0.2f);
                    orange.setAlpha(0.2f);
                    amber.setAlpha(0.2f);
                    yellow.setAlpha(0.2f);
                    blue.setAlpha(0.2f);
                    teal.setAlpha(0.2f);
                    grey.setAlpha(0.2f);

                    // These listeners replace the ones set above, so they must come after them. A
                    // tap on a locked swatch opens the purchase prompt and leaves colorString and
                    // the colour field unchanged.
                    pink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProDialog();
                        }
                    });

                    orange.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProDialog();
                        }
                    });

                    amber.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProDialog();
                        }
                    });

                    yellow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProDialog();
                        }
                    });

                    blue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProDialog();
                        }
                    });

                    teal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProDialog();
                        }
                    });

                    grey.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProDialog();
                        }
                    });

                }

                // Shown last, so the reset, the listeners and the dimming are all in place before
                // the user can tap anything.
                dialog.show();
            }
        });

    }

    /**
     * Validates the input fields and saves the new record for the current user.
     * */
    private void submitPost() {

        // All values are read before the checks. The colour comes from colorString, so a record
        // saved without opening the colour dialog is white. Date, note and mood may be empty.
        final String title = mTitleField.getText().toString();
        final String body = mBodyField.getText().toString();
        final String date = mDateField.getText().toString();
        final String note = mNoteField.getText().toString();
        final String color = colorString;
        final String emo = emo_txt.getText().toString();

        // Title is required
        if (TextUtils.isEmpty(title)) {
            // Returning leaves the screen open with nothing written; the body is checked only once
            // the title is filled, so two empty fields show one error at a time.
            mTitleField.setError(REQUIRED);
            return;
        }

        // Body is required
        if (TextUtils.isEmpty(body)) {
            mBodyField.setError(REQUIRED);
            return;
        }

        // Write new post
        writeNewPost(getUid(), title, body, date, note, color, emo);

    }

    private void setEditingEnabled(boolean enabled) {
        // Toggles the title and body fields together and hides the save button entirely (GONE)
        // while editing is off.
        mTitleField.setEnabled(enabled);
        mBodyField.setEnabled(enabled);
        if (enabled) {
            mSubmitButton.setVisibility(View.VISIBLE);
        } else {
            mSubmitButton.setVisibility(View.GONE);
        }
    }

    // [START write_fan_out]
    private void writeNewPost(String userId, String title, String body, String date, String note, String color, String emo) {
        // Create the new record at /user-record/$userid/$recordid
        String key = mDatabase.child("user-record").push().getKey();
        // The key above comes from push(), which makes a unique id on the device without a server
        // round trip; the record is stored under that key.
        RecordItem specialitaItem = new RecordItem(userId, title, body, date, note, color, emo);
        Map<String, Object> specialitaValues = specialitaItem.toMap();

        Map<String, Object> childUpdates = new HashMap<>();
        // In updateChildren, a key containing slashes writes that nested location directly
        // (user-record, then the user id, then the record key), leaving the user's other records
        // as they are.
        childUpdates.put("/user-record/" + userId + "/" + key, specialitaValues);

        //############ DATE ###############//
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
        // Uses the device locale, while the picker formats with Locale.ITALY; both produce
        // dd/MM/yy.
        String currentDate = sdf.format(Calendar.getInstance().getTime());
        //############ DATE ###############//

        String last_date = date;

        // Only the last_activity summary falls back to the current date; the record itself keeps
        // the raw date, which is empty when none was picked.
        if (date == null || date.equals("")) {
            last_date = currentDate;
        }

        //############ USER-LAST-RECORD ###############//
        mDatabase.child("user-last").child(getUid()).child( "last_activity").child("record_title").setValue(title);
        mDatabase.child("user-last").child(getUid()).child( "last_activity").child("record_body").setValue(body);
        mDatabase.child("user-last").child(getUid()).child( "last_activity").child("record_date").setValue(last_date);
        mDatabase.child("user-last").child(getUid()).child( "last_activity").child("record_emo").setValue(emo);
        //############ USER-LAST-RECORD ###############//

        mDatabase.updateChildren(childUpdates);

        //Funzione per sapere quale account e' stato comprato e si e' loggato
        SharedPreferences sharedPref = getSharedPreferences("PRO_VERSION", 0);
        String restoredPro = sharedPref.getString("pros", "");
        String restoredProSub = sharedPref.getString("pros_sub", "");

        // Both branches set the same result and finish; the non-pro branch only shows an
        // interstitial first, and only if one has loaded.
        if (restoredPro.equals("true") || restoredProSub.equals("true")) {


            //#################### INTENT ##################//
            Intent resultIntent = new Intent();
            // The caller gets RESULT_OK with the extra result set to deleteRetroTxt.
            resultIntent.putExtra("result", "deleteRetroTxt");
            setResult(Activity.RESULT_OK, resultIntent);
            //******************* INTENT *******************//

            Toast.makeText(NewRecordActivity.this, "Add Record...", Toast.LENGTH_SHORT).show();
            //#################### FINISH ACTIVITY ##################//
            finish();
            //******************* FINISH ACTIVITY ***********************//

        } else {

            //#################### INTERSTITIAL ##################//
            if (mInterstitialAd != null) {
                // The interstitial is shown just before finish; the database writes have already
                // been started by then.
                mInterstitialAd.show(NewRecordActivity.this);
            }
            //******************* INTERSTITIAL ***********************//

            //#################### INTENT ##################//
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", "deleteRetroTxt");
            setResult(Activity.RESULT_OK, resultIntent);
            //******************* INTENT *******************//

            Toast.makeText(NewRecordActivity.this, "Add Record...", Toast.LENGTH_SHORT).show();
            //#################### FINISH ACTIVITY ##################//
            finish();
            //******************* FINISH ACTIVITY ***********************//

        }

    }
    // [END write_fan_out]

    private void resetSrcImg() {
        // Clears every check mark, then paints the preview card. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse, so colorString must stay a #RRGGBB
        // value like the nine used here.
        red.setImageDrawable(null);
        pink.setImageDrawable(null);
        orange.setImageDrawable(null);
        amber.setImageDrawable(null);
        yellow.setImageDrawable(null);
        green.setImageDrawable(null);
        blue.setImageDrawable(null);
        teal.setImageDrawable(null);
        grey.setImageDrawable(null);

        colorCard.setBackgroundColor(Color.parseColor(colorString));

    }

    private void ProDialog() {
        // Purchase prompt for locked colours. It cannot be dismissed by tapping outside. OK opens
        // PurchaseActivity from the application context, and the negative button has no listener.
        LovelyStandardDialog dialog = new LovelyStandardDialog(this, R.style.TintTheme);
        dialog.setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorAccent)
                .setIcon(R.drawable.ic_euro_symbol_white_48dp)
                .setTitle(R.string.dialog_pro_required_title)
                .setMessage(R.string.dialog_pro_required_description)
                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //##################################################
                        Intent intent = new Intent(getApplicationContext(), PurchaseActivity.class);
                        startActivity(intent);
                        //##################################################
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .setCancelable(false)
                .show();
    }


    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy; the null check covers pro users, for
        // whom no banner was looked up.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Replaces the default back behaviour with a confirmation. Yes finishes without saving;
        // cancel and tapping outside keep the screen and its input.
        LovelyStandardDialog dialog = new LovelyStandardDialog(this, R.style.TintTheme);
        dialog
                .setTopColorRes(R.color.red_500)
                .setButtonsColorRes(R.color.red_500)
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

    @Override
    public String getUid() {
        // Needs a signed-in Firebase user, because getCurrentUser() is used without a null check.
        // Each save calls this five times: once for the record path and once for each
        // last_activity write.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

}
