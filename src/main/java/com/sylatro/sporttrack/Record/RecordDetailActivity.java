/*
 * Shows one stored record of the signed-in user and lets the user edit it in a dialog. onCreate
 * reads the record's key, title, body, date, note, color and emo key from the launching intent,
 * tints the toolbars and status bar with the color, and builds the reference to
 * user-record/uid/key. onStart attaches a value listener that replaces body, date and note with
 * the stored values and fills the text views, and onStop detaches it. The update button opens
 * dialog(), whose Save writes each non-empty field to its own child node and then patches the
 * matching user-last entry. Swatch taps in a nested color dialog preview the color through
 * resetSrcImg, and ProDialog gates some features on values in the PRO_VERSION preferences.
 */
package com.sylatro.sporttrack.Record;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.BaseActivity;
import com.sylatro.sporttrack.Home.HomeLastItem;
import com.sylatro.sporttrack.Purchase.PurchaseActivity;
import com.sylatro.sporttrack.R;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Activity whose fields carry state between the lifecycle callbacks, the record listener, the edit
 * dialog and the swatch dialog.
 */
public class RecordDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SpecialitaDetailActivity";
    /**
     * Intent extra keys. Callers put the record's key and its current field values under these
     * names, and onCreate reads each one back with getStringExtra.
     */
    public static final String EXTRA_POST_KEY = "post_key";
    public static final String TITLE = "title";
    public static final String BODY = "body";
    public static final String NOTE = "note";
    public static final String DATE = "date";
    public static final String COLOR = "color";
    public static final String EMO = "emo";


    /**
     * Points at this record's node under user-record for the current uid. onStart adds the
     * listener on it and onStop removes it.
     */
    private DatabaseReference mPostReference;
    /**
     * Holds the listener added in onStart so that onStop can remove that same instance. It stays
     * null until the first onStart.
     */
    private ValueEventListener mPostListener;
    private DatabaseReference mDatabase;
    /**
     * Working copy of the record. It is filled from the intent in onCreate, the listener
     * overwrites body, date and note, and dialog() reads it to prefill its fields.
     */
    private String mPostKey, title, body, date, note, color, emo;
    private TextView mTitleView, mBodyView, mDateView, mNoteView;
    private EditText edtTitleUpdate, edtBodyUpdate, edtNoteUpdate, edtDateUpdate, edtColorUpdate;
    /**
     * Recreated at the current time each time dialog() runs, so the date picker opens on today
     * rather than on the stored date.
     */
    private Calendar myCalendar;
    ImageView emo_img_det, emo_bene, emo_male, emo_img, emo_medio;
    private TextView emo_txt;
    private FloatingActionButton update;
    private ImageView lime_color, indigo_color, cyan_color, blue_color, teal_color,
            white_color, pink_color, lightgreen_color, green_color, red_color;
    Toolbar toolbarDialog, toolbar,toolbarDialog2,toolbar2;
    ImageView blue, teal, grey, green,amber,yellow,red,pink,orange ;
    /**
     * Hex color picked in the swatch dialog. It stays null until a swatch is tapped. Being a
     * field, it keeps its value when the edit dialog is opened again, so every later Save writes
     * it again.
     */
    String colorString = null;
    CardView colorCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_detail);
        // Set up ActionBar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar2 = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        toolbar.setSubtitleTextColor(0xFFFFFFFF);

        Drawable drawable = getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Get post key from intent
        mPostKey = getIntent().getStringExtra(EXTRA_POST_KEY);
        // Only the title comes solely from the intent. Unlike body, date and note, it is never
        // refreshed by the database listener and changes only through Save.
        title = getIntent().getStringExtra(TITLE);

        body = getIntent().getStringExtra(BODY);
        date = getIntent().getStringExtra(DATE);
        note = getIntent().getStringExtra(NOTE);
        color = getIntent().getStringExtra(COLOR);
        emo = getIntent().getStringExtra(EMO);
        // White is replaced by the same value the green swatch writes, so the toolbars never get a
        // white background. The check runs only when color is non-null.
        if ((color != null) && (color.equals("#FFFFFF") | color.equals("#ffffff"))) {
            color = "#4CAF50";
        }
        // The color string must be in a format Color.parseColor accepts, since that method throws
        // IllegalArgumentException otherwise. A missing color leaves the layout's default toolbar
        // colors.
        if (color != null) {
            toolbar.setBackgroundColor(Color.parseColor(color));
            toolbar2.setBackgroundColor(Color.parseColor(color));
            //change status bar color from lollipop(21) on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(color));
            }
        }

        // Initialize Database
        mPostReference = FirebaseDatabase.getInstance().getReference()
                .child("user-record").child(getUid()).child(mPostKey);
        // Root reference that dialog() uses to build per-field child paths, and that the Save
        // handler uses for the user-last writes.
        mDatabase = FirebaseDatabase.getInstance().getReference();

        // Get Views
        mTitleView = (TextView) findViewById(R.id.post_title);
        mBodyView = (TextView) findViewById(R.id.post_body);
        mDateView = (TextView) findViewById(R.id.record_detail_date);
        mNoteView = (TextView) findViewById(R.id.record_detail_note);
        update = (FloatingActionButton) findViewById(R.id.record_update);
        // The title shows at once from the intent. The body, date and note views stay unset until
        // the listener in onStart delivers its first snapshot.
        mTitleView.setText(title);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog();
            }
        });
        emo_img_det = (ImageView) findViewById(R.id.record_detail_emo_img1);


        // Only the three known emo keys select an image. Any other or missing value keeps the
        // image from the layout. Save repeats the same mapping when a new key is picked.
        if (emo != null && emo.equals("emo_bene")) {
            emo_img_det.setImageResource(R.drawable.emo_bene);
        }
        if (emo != null && emo.equals("emo_male")) {
            emo_img_det.setImageResource(R.drawable.emo_male);
        }
        if (emo != null && emo.equals("emo_medio")) {
            emo_img_det.setImageResource(R.drawable.emo_medio);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Created anew on every onStart. Firebase delivers the current value right after the
        // listener is added, and again on each change to the node, including the writes made by
        // Save.
        ValueEventListener postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Show the stored values, or those passed with the intent while none are stored
                RecordItem post = dataSnapshot.getValue(RecordItem.class);
                // A missing node gives a null post, and then the intent values stay. Otherwise all
                // three fields are replaced, even by null, and a null then shows the placeholder
                // text.
                if (post != null) { body = post.body; date = post.date; note = post.note; }
                // A null and an empty string both show the placeholder. The same two-step check is
                // repeated for date and note.
                if (body == null) {
                    mBodyView.setText("No Record");
                }
                else if (body.equals("")) {
                    mBodyView.setText("No Record");
                }
                else {
                    mBodyView.setText(body);
                }
                if (date == null) {
                    mDateView.setText("No Date");
                }
                else if (date.equals("")) {
                    mDateView.setText("No Date");
                }
                else {
                    mDateView.setText(date);
                }
                if (note == null) {
                    mNoteView.setText("No Note");
                }
                else if (note.equals("")) {
                    mNoteView.setText("No Note");
                }
                else {
                    mNoteView.setText(note);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Called when the read is refused, for example by database rules. The views keep
                // whatever they showed before.
                Toast.makeText(RecordDetailActivity.this, "Failed to load post.",
                        Toast.LENGTH_SHORT).show();
            }
        };
        // Each onStart adds a fresh listener and replaces mPostListener. Because onStop removes
        // it, only one listener is active between a start and its stop.
        mPostReference.addValueEventListener(postListener);

        // Keep copy of post listener so we can remove it when app stops
        mPostListener = postListener;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Remove post value event listener
        if (mPostListener != null) {
            mPostReference.removeEventListener(mPostListener);
        }
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Builds and shows the edit dialog for this record. Each edit field is prefilled from the
     * working copy. The date field opens a picker, the three emo images put a key into emo_txt,
     * and the color field opens a second dialog of swatches. Save pushes every non-empty field to
     * its own child under user-record/uid/key, updates the visible views, and then rewrites
     * user-last for entries matching the old title. After the dialog is shown, ProDialog is placed
     * on top of it when the pros preference is not "true".
     */
    private void dialog() {
        final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.RecordDialog);
        final View view = getLayoutInflater().inflate(R.layout.record_update, null);
        builder.setView(view);
        edtColorUpdate = view.findViewById(R.id.record_new_color);
        edtTitleUpdate = view.findViewById(R.id.record_new_title);
        edtBodyUpdate = view.findViewById(R.id.record_new_body);
        edtNoteUpdate = view.findViewById(R.id.record_new_note);
        edtDateUpdate = view.findViewById(R.id.record_new_date);
        // One reference per field, so Save writes only the children it changes instead of
        // replacing the whole record node.
        final DatabaseReference colorRef = mDatabase.child("user-record").child(uid).child(mPostKey).child("color");
        final DatabaseReference titleRef = mDatabase.child("user-record").child(uid).child(mPostKey).child("title");
        final DatabaseReference bodyRef = mDatabase.child("user-record").child(uid).child(mPostKey).child("body");
        final DatabaseReference noteRef = mDatabase.child("user-record").child(uid).child(mPostKey).child("note");
        final DatabaseReference dataRef = mDatabase.child("user-record").child(uid).child(mPostKey).child("date");
        final DatabaseReference emoRef = mDatabase.child("user-record").child(uid).child(mPostKey).child("emo");
        // Date picker
        myCalendar = Calendar.getInstance();
        // The picker reports a zero-based month, and Calendar.MONTH uses the same numbering, so
        // the value is stored unchanged before updateLabel writes the formatted text into the date
        // field.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };
        // The picker opens on myCalendar's values: today on the first tap, and the last picked day
        // on later taps within the same dialog.
        edtDateUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(RecordDetailActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        emo_txt = (TextView) view.findViewById(R.id.record_new_emo_txt);
        emo_bene = (ImageView) view.findViewById(R.id.record_new_emo_bene);
        emo_medio = (ImageView) view.findViewById(R.id.record_new_emo_medio);
        emo_male = (ImageView) view.findViewById(R.id.record_new_emo_male);
        emo_img = (ImageView) view.findViewById(R.id.record_update_emo_img);
        // Each emo image writes its key into emo_txt and previews it in emo_img. Save reads the
        // key back from emo_txt, so these strings must match the ones checked in onCreate and
        // Save.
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

        // set edittext text
        if (this.date != null) {
            edtDateUpdate.setText(this.date);
        }
        if (body != null) {
            edtBodyUpdate.setText(this.body);
        }
        if (note != null) {
            edtNoteUpdate.setText(this.note);
        }
        if (title != null) {
            edtTitleUpdate.setText(this.title);
        }
        if (emo != null && emo.equals("emo_bene")) {
            emo_img.setImageResource(R.drawable.emo_bene);
        }
        if (emo != null && emo.equals("emo_male")) {
            emo_img.setImageResource(R.drawable.emo_male);
        }
        if (emo != null && emo.equals("emo_medio")) {
            emo_img.setImageResource(R.drawable.emo_medio);
        }
        // Same view as edtColorUpdate. Tapping it opens the swatch dialog, and a swatch tap writes
        // the color's name into it, not the hex value.
        final View colorView = view.findViewById(R.id.record_new_color);
        colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builderColor = new AlertDialog.Builder(RecordDetailActivity.this, R.style.RecordDialog);
                final View viewColor = getLayoutInflater().inflate(R.layout.calendar_dialog_color, null);
                builderColor.setView(viewColor);
                // OK only closes the swatch dialog. The chosen hex is already held in colorString
                // and is written only when the edit dialog's Save runs.
                builderColor.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
                // Created before the listeners are attached, so the gating listeners below can
                // pass it to ProDialog for dismissal.
                final AlertDialog b3 = builderColor.create();
                red = viewColor.findViewById(R.id.calendar_img_red);
                pink = viewColor.findViewById(R.id.calendar_img_pink);
                orange = viewColor.findViewById(R.id.calendar_img_orange);
                amber = viewColor.findViewById(R.id.calendar_img_amber);
                yellow = viewColor.findViewById(R.id.calendar_img_yellow);
                green = viewColor.findViewById(R.id.calendar_img_green);
                blue = viewColor.findViewById(R.id.calendar_img_blue);
                teal = viewColor.findViewById(R.id.calendar_img_teal);
                grey = viewColor.findViewById(R.id.calendar_img_grey);

                // Each swatch sets colorString first, because resetSrcImg parses it to recolor the
                // bars. It then clears every check mark and marks only the tapped swatch.
                red.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#F44336";
                        resetSrcImg();
                        edtColorUpdate.setText(getString(R.string.color_red));
                        red.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                pink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#F06292";
                        resetSrcImg();
                        edtColorUpdate.setText(getString(R.string.color_pink));
                        pink.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                orange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#FF9800";
                        resetSrcImg();
                        edtColorUpdate.setText(getString(R.string.color_orange));
                        orange.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                amber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#FFC107";
                        resetSrcImg();
                        edtColorUpdate.setText(getString(R.string.color_amber));
                        amber.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                yellow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#FFEB3B";
                        resetSrcImg();
                        edtColorUpdate.setText(getString(R.string.color_yellow));
                        yellow.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                green.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#4CAF50";
                        resetSrcImg();
                        edtColorUpdate.setText(getString(R.string.color_green));
                        green.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                blue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#2196F3";
                        resetSrcImg();
                        edtColorUpdate.setText(getString(R.string.color_blue));
                        blue.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                teal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#009688";
                        resetSrcImg();
                        edtColorUpdate.setText(getString(R.string.color_teal));
                        teal.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });
                grey.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        colorString = "#9E9E9E";
                        resetSrcImg();
                        edtColorUpdate.setText(getString(R.string.color_grey));
                        grey.setImageResource(R.drawable.ic_done_white_24dp);
                    }
                });

                // The swatch dialog treats the user as pro when either pros or pros_sub is "true".
                // A missing key reads as an empty string and counts as not pro.
                SharedPreferences preferences = getSharedPreferences("PRO_VERSION", Context.MODE_PRIVATE);
                String proString = preferences.getString("pros", "");
                String proSub = preferences.getString("pros_sub", "");
                if (proString.equals("true") || proSub.equals("true")) {

                } else {
                    // For non-pro users, seven swatches are dimmed and their listeners replaced.
                    // setOnClickListener keeps only the last listener set, so red and green keep
                    // the selecting listeners set above.
                    pink.setAlpha((float) 0.2);
                    orange.setAlpha((float) 0.2);
                    amber.setAlpha((float) 0.2);
                    yellow.setAlpha((float) 0.2);
                    blue.setAlpha((float) 0.2);
                    teal.setAlpha((float) 0.2);
                    grey.setAlpha((float) 0.2);
                    pink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ProDialog(b3);
                        }
                    });
                    orange.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ProDialog(b3);
                        }
                    });
                    amber.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProDialog(b3);
                        }
                    });
                    yellow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProDialog(b3);
                        }
                    });
                    blue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ProDialog(b3);
                        }
                    });
                    teal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ProDialog(b3);
                        }
                    });
                    grey.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ProDialog(b3);
                        }
                    });


                }
                // Shown after all listeners are in place. The swatch views are inflated again on
                // every tap of the color field, so the pro check runs each time.
                b3.show();

            }
        });

        builder.setTitle("");

        // add a button
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (colorString != null) {
                    colorRef.setValue(colorString);
                }
                // The title before this save is captured here, because the next block overwrites
                // the title field and the user-last lookup below must match the old title.
                final String matchTitle = title;
                // matches("") is true only for an empty string. An emptied field is therefore
                // skipped and never clears the stored value, while a field of spaces is still
                // written.
                if (!edtTitleUpdate.getText().toString().matches("")) {
                    titleRef.setValue(edtTitleUpdate.getText().toString());
                    mTitleView.setText(edtTitleUpdate.getText().toString());
                    title = edtTitleUpdate.getText().toString();
                }

                // Only the view is updated here. The body field catches up when the record
                // listener receives the write.
                if (!edtBodyUpdate.getText().toString().matches("")) {
                    bodyRef.setValue(edtBodyUpdate.getText().toString());
                    mBodyView.setText(edtBodyUpdate.getText().toString());
                }
                if (!edtNoteUpdate.getText().toString().matches("")) {
                    noteRef.setValue(edtNoteUpdate.getText().toString());
                    mNoteView.setText(edtNoteUpdate.getText().toString());

                }
                if (!edtDateUpdate.getText().toString().matches("")) {
                    dataRef.setValue(edtDateUpdate.getText().toString());
                    mDateView.setText(edtDateUpdate.getText().toString());

                }
                // The emo key is written only when emo_txt holds text. The detail image then
                // follows the same three-way mapping as onCreate.
                if (!emo_txt.getText().toString().matches("")) {
                    emoRef.setValue(emo_txt.getText().toString());
                    emo = emo_txt.getText().toString();
                    if (emo_txt.getText().toString() != null && emo_txt.getText().toString().equals("emo_bene")) {
                        emo_img_det.setImageResource(R.drawable.emo_bene);
                    }
                    if (emo_txt.getText().toString() != null && emo_txt.getText().toString().equals("emo_male")) {
                        emo_img_det.setImageResource(R.drawable.emo_male);
                    }
                    if (emo_txt.getText().toString() != null && emo_txt.getText().toString().equals("emo_medio")) {
                        emo_img_det.setImageResource(R.drawable.emo_medio);
                    }

                }
                // Reads the user's user-last node once, right after the record writes are issued.
                // Nothing here waits for those writes to finish.
                FirebaseDatabase.getInstance().getReference()
                        .child("user-last")
                        .child(getUid())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                                    HomeLastItem itemsd = snapshot.getValue(HomeLastItem.class);
                                    // Matching uses the title as it was before this save. Every
                                    // child with that title causes the last_activity entry to be
                                    // overwritten.
                                    if ((itemsd.record_title != null) && (itemsd.record_title.equals(matchTitle))) {
                                        // Title, body and date are written here even when the
                                        // dialog field is empty, unlike the record writes above.
                                        // Emo falls back to the current key when emo_txt is empty.
                                        mDatabase.child("user-last").
                                                child(getUid())
                                                .child("last_activity").child("record_title")
                                                .setValue(edtTitleUpdate.getText().toString());
                                        mDatabase.child("user-last").
                                                child(getUid()).child("last_activity").child("record_body")
                                                .setValue(edtBodyUpdate.getText().toString());
                                        mDatabase.child("user-last").
                                                child(getUid()).child("last_activity").child("record_date")
                                                .setValue(edtDateUpdate.getText().toString());
                                        mDatabase.child("user-last").
                                                child(getUid()).child("last_activity").child("record_emo")
                                                .setValue(emo_txt.getText().toString().matches("") ? emo : emo_txt.getText().toString());
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
            }
        });
        // Cancel only closes the dialog. Edits are not written, but the bars keep any color
        // previewed by a swatch tap.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });

        // create and show the alert dialog
        final AlertDialog b = builder.create();
        // The dialog layout has its own toolbars. resetSrcImg recolors both of them, so they must
        // be assigned before any swatch can be tapped. Making toolbarDialog the support action bar
        // takes that role from the activity toolbar.
        toolbarDialog = (Toolbar) view.findViewById(R.id.toolbar_d);
        toolbarDialog2 = (Toolbar) view.findViewById(R.id.toolbar2);
        setSupportActionBar(toolbarDialog);
        toolbarDialog.setTitleTextColor(0xFFFFFFFF);
        toolbarDialog.setSubtitleTextColor(0xFFFFFFFF);

        Drawable drawable = getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp);
        toolbarDialog.setNavigationIcon(drawable);
        // The dialog's back arrow only dismisses the edit dialog, without saving.
        toolbarDialog.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                b.dismiss();
            }
        });
        toolbarDialog.setTitle("");
        // Uses the color from the intent, after the white-to-green swap, not a color previewed
        // earlier through a swatch.
        if (color != null) {

            toolbarDialog.setBackgroundColor(Color.parseColor(color));
            toolbarDialog2.setBackgroundColor(Color.parseColor(color));
        }
        b.show();
        // This gate reads only pros, with "null" as its default, whereas the swatch gate also
        // accepts pros_sub. For any other value, ProDialog appears over the shown edit dialog, and
        // either of its buttons dismisses that dialog.
        SharedPreferences preferences = getSharedPreferences("PRO_VERSION", Context.MODE_PRIVATE);
        String proString = preferences.getString("pros", "null");

        if (proString.equals("true")) {

        } else {

            ProDialog(b);


        }
    }

    /**
     * Writes myCalendar as a two-digit day, month and year separated by slashes, formatted with
     * the Italian locale.
     */
    private void updateLabel() {
        SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yy", Locale.ITALY);
        edtDateUpdate.setText(format1.format(myCalendar.getTime()));
    }

    /**
     * Shows a non-cancelable prompt on top of the given dialog. OK dismisses that dialog and
     * starts PurchaseActivity. The negative button only dismisses it, so the gated dialog must be
     * opened again to continue.
     */
    private void ProDialog(final AlertDialog b) {

        new LovelyStandardDialog(this, R.style.TintTheme)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorAccent)
                .setIcon(R.drawable.ic_euro_symbol_white_48dp)
                .setTitle(R.string.dialog_pro_required_title)
                .setMessage(R.string.dialog_pro_required_description)
                .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                b.dismiss();
                                Intent intent = new Intent(getApplicationContext(), PurchaseActivity.class);
                                startActivity(intent);
                            }
                        }
                )
                .setNegativeButton(android.R.string.no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        b.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }




    /**
     * Called by every selecting swatch after it sets colorString. It clears the check image on all
     * nine swatches so the caller can mark just one. It then previews the color on both activity
     * toolbars, both dialog toolbars and, from Lollipop on, the status bar. The preview is not
     * stored; colorRef is written only on Save.
     */
    private void resetSrcImg() {
        red.setImageDrawable(null);
        pink.setImageDrawable(null);
        orange.setImageDrawable(null);
        amber.setImageDrawable(null);
        yellow.setImageDrawable(null);
        green.setImageDrawable(null);
        blue.setImageDrawable(null);
        teal.setImageDrawable(null);
        grey.setImageDrawable(null);
        toolbar2.setBackgroundColor(Color.parseColor(colorString));
        toolbar.setBackgroundColor(Color.parseColor(colorString));
        toolbarDialog.setBackgroundColor(Color.parseColor(colorString));
        toolbarDialog2.setBackgroundColor(Color.parseColor(colorString));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // The flag lets the window draw the system bar background, which setStatusBarColor
            // needs in order to take effect, as in onCreate.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(colorString));
        }

    }
}
