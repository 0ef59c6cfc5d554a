/*
 * Lets the user add one result entry (date, numeric result, place, note and mood) to a record
 * chosen by the calling screen, writes it to the Firebase Realtime Database and returns RESULT_OK.
 * onCreate reads the record key, title and unit label from the Intent. It preloads an interstitial
 * ad unless a pro flag is stored, fills the date with today, and opens a keypad dialog when the
 * result field is tapped. The save button checks the result, writes the entry under the user's uid
 * and record key, copies a summary to a last-activity node, shows the ad if one loaded, and
 * finishes. Back navigation, including the toolbar arrow, asks for confirmation before leaving
 * without saving.
 */
package com.sylatro.sporttrack.SpecResult;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.R;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ResultNewActivity extends AppCompatActivity {

    /**
     * Scratch buffer shared by every keypad button handler. Each handler reloads it from the
     * dialog's input before changing it, so it carries no state from one press to the next.
     */
    String StringInput;

    /**
     * Intent extra keys the caller must use. The key and unit extras feed the database path and
     * the unit label, and the title is copied into the last-activity summary.
     */
    public static final String EXTRA_POST_TITLE_NEW = "TITLE";
    public static final String EXTRA_POST_KEY_NEW = "post_key";
    public static final String EXTRA_POST_UNIT_NEW = "unit";

    /**
     * Record key from the Intent, used as a path segment in every entry write on save.
     */
    private String mPostKey;
    private String mtitle;
    private String mUnit;

    /**
     * All three are derived from the chosen date, both at setup and in the picker callback:
     * dateRevers as yy/MM/dd (turned into the entry key prefix on save), month as two-digit MM and
     * year_rank as four-digit yyyy.
     */
    String dateRevers;
    String month;
    String year_rank;

    /**
     * Three tappable mood icons, plus emo_img and emo_txt, which show the chosen mood. The text in
     * emo_txt is the code string that gets saved.
     */
    private ImageView emo_medio, emo_bene, emo_male, emo_img;
    private TextView emo_txt;

    /**
     * Kept as a field because the keypad dialog's save button writes into it from a nested
     * listener.
     */
    private EditText editResult;

    //database
    private DatabaseReference mDatabase;

    //ads
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.result_new_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        // The toolbar arrow and the system back button both go through onBackPressed, so they
        // share the exit confirmation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //se pro_version no ads
        //check pro_version
        SharedPreferences shared_pros = getSharedPreferences("PRO_VERSION", MODE_PRIVATE);
        // A missing key defaults to an empty string, so the ad is loaded unless either flag is
        // stored as exactly the text "true".
        String pros = (shared_pros.getString("pros", ""));
        String pros_sub = (shared_pros.getString("pros_sub", ""));

        if (pros.equals("true") || pros_sub.equals("true")) {
            //No ADS
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous. mInterstitialAd stays null until onAdLoaded runs, and a
            // failed load sets it back to null, so the save handler shows an ad only if loading
            // finished in time.
            InterstitialAd.load(this, getString(R.string.adMob_result_interstitial), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    mInterstitialAd = null;
                }
            });
        }
        //fine ads

        // Initialize Database
        mDatabase = FirebaseDatabase.getInstance().getReference();

        //get spe
        mPostKey = getIntent().getStringExtra(EXTRA_POST_KEY_NEW);
        mtitle = getIntent().getStringExtra(EXTRA_POST_TITLE_NEW);
        mUnit = getIntent().getStringExtra(EXTRA_POST_UNIT_NEW);

        //edit Text
        final EditText editDate = (EditText) findViewById(R.id.alpha_dialog_edt_date);
        editResult = (EditText) findViewById(R.id.alpha_dialog_edt_result);
        final EditText editPlace = (EditText) findViewById(R.id.alpha_dialog_edt_place);
        final EditText editNote = (EditText) findViewById(R.id.result_new_note);

        //emo
        emo_txt = (TextView) findViewById(R.id.result_new_emo_txt);
        emo_bene = (ImageView) findViewById(R.id.result_new_emo_bene);
        emo_medio = (ImageView) findViewById(R.id.result_new_emo_medio);
        emo_male = (ImageView) findViewById(R.id.result_new_emo_male);
        emo_img = (ImageView) findViewById(R.id.result_new_emo_img);

        //unit
        TextView unitTxt = (TextView) findViewById(R.id.result_new_unit);
        // Two-step mapping from the stored unit label to the short suffix shown beside the result:
        // label to index, then index to abbreviation. For example, "meters (m)" gives 3 and then
        // "m"; "number" gives an empty suffix; a null or unlisted label gives -1 and then a single
        // space. ResultViewHolder holds the same label table, so the two are kept in step by hand.
        String unit;
        int unitTxxt;
        if (mUnit != null) {
            switch (mUnit) {
                case "kilograms (kg)":
                    unitTxxt = 0;
                    break;
                case "pound (lb)":
                    unitTxxt = 1;
                    break;
                case "ounce(oz)":
                    unitTxxt = 2;
                    break;
                case "meters (m)":
                    unitTxxt = 3;
                    break;
                case "feet (ft)":
                    unitTxxt = 4;
                    break;
                case "inch (in)":
                    unitTxxt = 5;
                    break;
                case "seconds (s)":
                    unitTxxt = 6;
                    break;
                case "minutes (min)":
                    unitTxxt = 7;
                    break;
                case "number":
                    unitTxxt = 8;
                    break;
                default:
                    unitTxxt = -1;
                    break;
            }
        } else {
            unitTxxt = -1;
        }
        switch (unitTxxt) {
            case 0:
                unit = "kg";
                break;
            case 1:
                unit = "lb";
                break;
            case 2:
                unit = "oz";
                break;
            case 3:
                unit = "m";
                break;
            case 4:
                unit = "ft";
                break;
            case 5:
                unit = "in";
                break;
            case 6:
                unit = "s";
                break;
            case 7:
                unit = "min";
                break;
            case 8:
                unit = "";
                break;
            default:
                unit = " ";
                break;
        }
        unitTxt.setText(unit);

        //emo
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

        // date picker
        final Calendar myCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                //edit
                String myFormat = "dd/MM/yy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ITALY);
                editDate.setText(sdf.format(myCalendar.getTime()));

                String Format = "yy/MM/dd";
                SimpleDateFormat SDF = new SimpleDateFormat(Format, Locale.ITALY);
                dateRevers = SDF.format(myCalendar.getTime());

                SimpleDateFormat SDF2 = new SimpleDateFormat("MM", Locale.ITALY);
                month = SDF2.format(myCalendar.getTime());

                SimpleDateFormat SDF3 = new SimpleDateFormat("yyyy", Locale.ITALY);
                year_rank = SDF3.format(myCalendar.getTime());

            }

        };

        editDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker on myCalendar's current day. The chosen date comes back through
                // the date listener above.
                new DatePickerDialog(ResultNewActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Same formatting as onDateSet, run once with today's date. Saving without ever opening
        // the picker therefore still fills the date field, dateRevers, month and year_rank.
        String myFormat = "dd/MM/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ITALY);
        editDate.setText(sdf.format(myCalendar.getTime()));
        String Format = "yy/MM/dd";
        SimpleDateFormat SDF = new SimpleDateFormat(Format, Locale.ITALY);
        dateRevers = SDF.format(myCalendar.getTime());
        SimpleDateFormat SDF2 = new SimpleDateFormat("MM", Locale.ITALY);
        month = SDF2.format(myCalendar.getTime());

        SimpleDateFormat SDF3 = new SimpleDateFormat("yyyy", Locale.ITALY);
        year_rank = SDF3.format(myCalendar.getTime());

        // Each tap inflates a new result_input dialog, and nothing copies the current result into
        // its input, so the keypad does not start from the value already in editResult.
        editResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // custom dialog
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(ResultNewActivity.this);
                View mView = getLayoutInflater().inflate(R.layout.result_input, null);
                mBuilder.setView(mView);

                final EditText input = (EditText) mView.findViewById(R.id.result_new_input);

                // Every key handler re-reads the input's text, appends one character and writes it
                // back. The keys offer digits, ':', ',' and '.', which are the characters the save
                // check accepts.
                mView.findViewById(R.id.btn_seven).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringInput = input.getText().toString();
                        StringInput = StringInput + "7";
                        input.setText(StringInput);
                    }
                });
                mView.findViewById(R.id.btn_eight).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringInput = input.getText().toString();
                        StringInput = StringInput + "8";
                        input.setText(StringInput);
                    }
                });
                mView.findViewById(R.id.btn_nine).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringInput = input.getText().toString();
                        StringInput = StringInput + "9";
                        input.setText(StringInput);
                    }
                });
                mView.findViewById(R.id.btn_six).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringInput = input.getText().toString();
                        StringInput = StringInput + "6";
                        input.setText(StringInput);
                    }
                });
                mView.findViewById(R.id.btn_five).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringInput = input.getText().toString();
                        StringInput = StringInput + "5";
                        input.setText(StringInput);
                    }
                });
                mView.findViewById(R.id.btn_four).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringInput = input.getText().toString();
                        StringInput = StringInput + "4";
                        input.setText(StringInput);
                    }
                });
                mView.findViewById(R.id.btn_three).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringInput = input.getText().toString();
                        StringInput = StringInput + "3";
                        input.setText(StringInput);
                    }
                });
                mView.findViewById(R.id.btn_two).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringInput = input.getText().toString();
                        StringInput = StringInput + "2";
                        input.setText(StringInput);
                    }
                });
                mView.findViewById(R.id.btn_one).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringInput = input.getText().toString();
                        StringInput = StringInput + "1";
                        input.setText(StringInput);
                    }
                });
                mView.findViewById(R.id.btn_zero).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringInput = input.getText().toString();
                        StringInput = StringInput + "0";
                        input.setText(StringInput);
                    }
                });
                mView.findViewById(R.id.btn_two_dot).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringInput = input.getText().toString();
                        StringInput = StringInput + ":";
                        input.setText(StringInput);
                    }
                });
                mView.findViewById(R.id.btn_vir).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringInput = input.getText().toString();
                        StringInput = StringInput + ",";
                        input.setText(StringInput);
                    }
                });
                mView.findViewById(R.id.btn_dot).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringInput = input.getText().toString();
                        StringInput = StringInput + ".";
                        input.setText(StringInput);
                    }
                });
                // Removes the last character. The empty check keeps substring from being called
                // with an end index of -1, which would throw.
                mView.findViewById(R.id.btn_delete_last).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringInput = input.getText().toString();
                        if (!StringInput.equals("")) {
                            StringInput = StringInput.substring(0, StringInput.length() - 1);
                        }
                        input.setText(StringInput);
                    }
                });
                // A long press clears the whole input. Returning false leaves the long press
                // unconsumed, so releasing the finger can still deliver a click to the handler
                // above, which the empty check turns into a no-op.
                mView.findViewById(R.id.btn_delete_last).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        StringInput = "";
                        input.setText("");
                        return false;
                    }
                });

                // Created before the save listener is attached, because that listener dismisses
                // this same dialog instance.
                final AlertDialog dialog = mBuilder.create();

                mView.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads input's current text, so direct edits and a fresh dialog are
                        // saved as shown.
                        editResult.setText(input.getText().toString());
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });

        // Post Activity
        FloatingActionButton mSubmitButton = (FloatingActionButton) findViewById(R.id.result_new_save);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field only gets an error mark here. Saving below depends on the result
                // alone, so an empty place is flagged and still saved as an empty string.
                if (editResult.getText().toString().equals("")) {
                    editResult.setError("REQUIRED");
                }
                if (editPlace.getText().toString().equals("")) {
                    editPlace.setError("REQUIRED");
                }

                // matches("") is true only for an empty string, so this branch runs for any
                // non-empty result. The pattern needs one or more digits, '.', ',' or ':'; for
                // example "1:23.45" and "12,5" pass, while "12 kg" and "-3" fail and only show the
                // error and toast.
                if (!editResult.getText().toString().matches("")) {
                    if (!editResult.getText().toString().matches("[1234567890.,:]+")) {
                        editResult.setError("USE: NUMBER , . :");

                        Toast.makeText(getApplicationContext(), "The string you entered has some incorrect characters", Toast.LENGTH_LONG).show();

                    } else {

                        //get just uid
                        final String mUid = getUid();
                        //user-specialita
                        String retroKey = mDatabase.child("user-specialita").push().getKey();

                        // The entry key is "-" plus dateRevers with its slashes removed, plus the
                        // push key from the line above. yy/MM/dd text becomes -yyMMdd. push() here
                        // only generates a key, and that key keeps entries saved on the same day
                        // distinct.
                        String datRevers = "-" + dateRevers;
                        datRevers = datRevers.replace("/", "");

                        // Six separate setValue calls fill one entry node at user-specialita / uid
                        // / record key / content / entry key, so they are not a single atomic
                        // update. Each call stores the raw text of its field, and unit stores the
                        // full label from the Intent, not the short suffix.
                        mDatabase.child("user-specialita").child(mUid).child(mPostKey).child("content").child(datRevers + retroKey).child("date").setValue(editDate.getText().toString());
                        mDatabase.child("user-specialita").child(mUid).child(mPostKey).child("content").child(datRevers + retroKey).child("result").setValue(editResult.getText().toString());
                        mDatabase.child("user-specialita").child(mUid).child(mPostKey).child("content").child(datRevers + retroKey).child("place").setValue(editPlace.getText().toString());
                        mDatabase.child("user-specialita").child(mUid).child(mPostKey).child("content").child(datRevers + retroKey).child("note").setValue(editNote.getText().toString());
                        mDatabase.child("user-specialita").child(mUid).child(mPostKey).child("content").child(datRevers + retroKey).child("unit").setValue(mUnit);
                        mDatabase.child("user-specialita").child(mUid).child(mPostKey).child("content").child(datRevers + retroKey).child("emo").setValue(emo_txt.getText().toString());

                        // The user-last summary is overwritten on each save, so it reflects the
                        // most recently saved result rather than the latest-dated one.
                        mDatabase.child("user-last").child(mUid).child("last_activity").child("result_result").setValue(editResult.getText().toString());
                        mDatabase.child("user-last").child(mUid).child("last_activity").child("result_date").setValue(editDate.getText().toString());
                        mDatabase.child("user-last").child(mUid).child("last_activity").child("result_unit").setValue(mUnit);
                        mDatabase.child("user-last").child(mUid).child("last_activity").child("result_emo").setValue(emo_txt.getText().toString());
                        mDatabase.child("user-last").child(mUid).child("last_activity").child("result_title").setValue(mtitle);
                        mDatabase.child("user-last").child(mUid).child("last_activity").child("result_note").setValue(editNote.getText().toString());

                        //check pro version
                        SharedPreferences shared_pros = getSharedPreferences("PRO_VERSION", MODE_PRIVATE);
                        String pros = (shared_pros.getString("pros", ""));
                        String pros_sub = (shared_pros.getString("pros_sub", ""));

                        // Both branches return RESULT_OK with result "deleteRetroTxt", show the
                        // same toast and finish. The only difference is that a non-pro user sees
                        // the interstitial if it has loaded.
                        if (pros.equals("true") || pros_sub.equals("true")) {

                            Intent intent = new Intent();
                            intent.putExtra("result", "deleteRetroTxt");
                            setResult(RESULT_OK, intent);

                            Toast.makeText(getApplicationContext(), "Add Result...", Toast.LENGTH_SHORT).show();
                            finish();

                        } else {

                            // A null ad, because it has not loaded yet or failed to load, is
                            // simply skipped. When the ad is shown, finish still runs right after.
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(ResultNewActivity.this);
                            }

                            Intent intent = new Intent();
                            intent.putExtra("result", "deleteRetroTxt");
                            setResult(RESULT_OK, intent);

                            Toast.makeText(getApplicationContext(), "Add Result...", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }
            }
        });

    }

    /**
     * Returns the signed-in user's id for the database paths. FirebaseAuth.getCurrentUser returns
     * null when no one is signed in, so saving relies on a user being signed in.
     */
    public String getUid() {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser mCurrentUser = mAuth.getCurrentUser();
        return mCurrentUser.getUid();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back never leaves directly. It shows a cancelable confirmation dialog whose positive button
     * finishes without saving and whose negative button only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        LovelyStandardDialog mDialog = new LovelyStandardDialog(this, R.style.TintTheme);
        LovelyStandardDialog lovelyStandardDialog = mDialog
                .setTopColorRes(R.color.blue_700)
                .setButtonsColorRes(R.color.blue_700)
                .setIcon(R.drawable.ic_exit_white_60)
                .setTitle(R.string.exit_no_saving)
                .setMessage(R.string.exit_no_saving_description)

                //----------------------------------------- Positive Button
                .setPositiveButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        finish();
                    }
                })
                .setNegativeButton(R.string.annulla, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setCancelable(true);
        lovelyStandardDialog.show();

    }
}
