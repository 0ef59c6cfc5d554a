/*
 * Shows one exercise stored inside a user's scheduled workout, filled from the launching Intent's
 * extras, and lets the user delete it, edit its sets, reps, weight and note, or open the full
 * exercise editor. onCreate copies each extra into a String field and renders it. Those fields are
 * then the shared state that editDetails, onActivityResult and repsSets read and overwrite. Every
 * database write targets Exercises/user_exercises/<uid>/scheduled/<post>/content/<postkey>, so
 * post and postkey must both arrive as extras before any delete or save. Saving edits requires one
 * of the two PRO_VERSION preference flags to equal "true"; otherwise a purchase prompt is shown.
 */
package com.sylatro.sporttrack.Exercise.Schede;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.clans.fab.FloatingActionMenu;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.Exercise.MyExercise.ExerciseMyAddExecise;
import com.sylatro.sporttrack.FullSizeImage;
import com.sylatro.sporttrack.Purchase.PurchaseActivity;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class ExerciseMySchedeDetail extends AppCompatActivity {
    /**
     * Intent extra keys a caller uses when starting this activity; EXTRA_POST names the scheduled
     * entry and EXTRA_POST_KEY the exercise inside that entry's content node.
     */
    public static final String EXTRA_POST_KEY = "postkey";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DES = "des";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_POST = "POST";
    public static final String EXTRA_REPS = "reps";
    public static final String EXTRA_SETS = "sets";
    public static final String EXTRA_NOTE = "note";
    public static final String EXTRA_WEIGHT = "weight";
    public static final String EXTRA_SDT_TYPE = "std_type";
    public static final String EXTRA_CATEGORY = "cact";
    public static final String EXTRA_TYPE = "type";

    FloatingActionMenu addButton;

    TextView titleTxt;
    TextView desTxt;
    TextView methodTxt;
    TextView add_to;
    TextView repsTxt;
    TextView noteTxt;
    TextView weightTxt;

    ImageView imageView;

    /**
     * Copies of the "pros" and "pros_sub" preference strings, defaulting to empty, compared
     * against "true" to decide whether edits may be saved.
     */
    String pro;
    String premium_sub;
    String sdt_type;

    /**
     * Current values of the exercise; they start as the Intent extras, possibly null, and are
     * replaced after edits so later dialogs and repsSets show the latest data.
     */
    String postkey;
    String repsStr;
    String setsStr;
    String noteStr;
    String weightStr;
    String titleStr;
    String desStr;
    String methodStr;
    String imageLink;
    String post;
    String categoryStr;
    String typeStr;


    private DatabaseReference mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_my_schede_detail_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_blu_grey_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Read once at creation, so the flags keep the values they had when this screen was
        // created.
        SharedPreferences prefs = getSharedPreferences("PRO_VERSION", MODE_PRIVATE);
        pro = prefs.getString("pros", "");
        premium_sub = prefs.getString("pros_sub", "");

        mDatabase = FirebaseDatabase.getInstance().getReference();

        postkey = getIntent().getStringExtra(EXTRA_POST_KEY);
        titleStr = getIntent().getStringExtra(EXTRA_TITLE);
        desStr = getIntent().getStringExtra(EXTRA_DES);
        methodStr = getIntent().getStringExtra(EXTRA_METHOD);
        imageLink = getIntent().getStringExtra(EXTRA_IMAGE);
        post = getIntent().getStringExtra(EXTRA_POST);
        repsStr = getIntent().getStringExtra(EXTRA_REPS);
        setsStr = getIntent().getStringExtra(EXTRA_SETS);
        noteStr = getIntent().getStringExtra(EXTRA_NOTE);
        weightStr = getIntent().getStringExtra(EXTRA_WEIGHT);
        sdt_type = getIntent().getStringExtra(EXTRA_SDT_TYPE);
        categoryStr = getIntent().getStringExtra(EXTRA_CATEGORY);
        typeStr = getIntent().getStringExtra(EXTRA_TYPE);

        titleTxt = (TextView) findViewById(R.id.exercise_detail_title);
        desTxt = (TextView) findViewById(R.id.exercise_detail_des_1);
        methodTxt = (TextView) findViewById(R.id.exercise_detail_des_2);
        add_to = (TextView) findViewById(R.id.exercise_add_to);
        imageView = (ImageView) findViewById(R.id.exercise_detail_img);
        repsTxt = (TextView) findViewById(R.id.exercise_detail_reps);
        noteTxt = (TextView) findViewById(R.id.exercise_detail_note);
        weightTxt = (TextView) findViewById(R.id.exercise_detail_weight);

        addButton = (FloatingActionMenu) findViewById(R.id.exercise_add_menu);

        // Null or empty extras are rendered as blank text.
        if (titleStr != null && !titleStr.equals("")) {
            titleTxt.setText(titleStr);
        } else {
            titleTxt.setText("");
        }

        if (desStr != null && !desStr.equals("")) {
            desTxt.setText(desStr);
        } else {
            desTxt.setText("");
        }

        if (methodStr != null && !methodStr.equals("")) {
            methodTxt.setText(methodStr);
        } else {
            methodTxt.setText("");
        }

        // With no image link, Picasso loads a bundled drawable instead of a URL.
        if (imageLink != null && !imageLink.equals("")) {
            Picasso.with(getApplicationContext())
                    .load(imageLink)
                    .into(imageView);
        } else {
            Picasso.with(getApplicationContext())
                    .load(R.drawable.vecchia_immagine_small)
                    .placeholder(R.drawable.vecchia_immagine_small)
                    .into(imageView);
        }

        // The listener reads the imageLink field when clicked, so it passes whatever link is
        // current at that moment, possibly null.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), FullSizeImage.class);
                intent.putExtra("link", imageLink);
                startActivity(intent);
            }
        });

        // An empty note hides the whole note layout; editDetails shows it again once a non-empty
        // note is saved.
        if (noteStr != null && !noteStr.equals("")) {
            noteTxt.setText(noteStr);
        } else {
            noteTxt.setText("");
            findViewById(R.id.exercise_detail_note_lyt).setVisibility(View.GONE);
        }

        if (weightStr != null && !weightStr.equals("")) {
            weightTxt.setText(weightStr);
        } else {
            weightTxt.setText("");
        }

        // Builds the combined sets-and-reps line from setsStr and repsStr; see repsSets.
        repsSets();

    }

    /**
     * Needs a signed-in user: FirebaseAuth.getCurrentUser() returns null when nobody is signed in,
     * and this call would then throw.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Takes a View so it can act as a click handler. Asks for confirmation, then removes this
     * exercise's node; the toast and finish run right after the remove request is issued, without
     * waiting for the write to complete.
     */
    public void exercise_my_schede_delete(View v) {
        LovelyStandardDialog dialog = new LovelyStandardDialog(this, R.style.TintTheme)
                .setTopColorRes(R.color.blue_grey_900)
                .setButtonsColorRes(R.color.blue_grey_900)
                .setIcon(R.drawable.ic_delete_white)
                .setTitle(R.string.daily_delete_train)
                .setMessage(R.string.exercise_card_schede_delete)
                .setPositiveButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes only this exercise under content; the parent entry named by post
                        // and its other exercises stay.
                        mDatabase.child("Exercises")
                                .child("user_exercises")
                                .child(getUid())
                                .child("scheduled")
                                .child(post)
                                .child("content")
                                .child(postkey)
                                .removeValue();
                        Toast.makeText(ExerciseMySchedeDetail.this, getString(R.string.deleted), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .setNegativeButton(R.string.annulla, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setCancelable(true);
        dialog.show();
    }

    /**
     * Closes the floating menu with animation before opening the sets, reps, weight and note
     * dialog.
     */
    public void exercise_detail_edit(View v) {
        addButton.close(true);
        editDetails();
    }

    /**
     * Only exercises whose type extra is "personal" can be opened in the full editor; others get a
     * toast. Request code 1 ties the editor's reply to onActivityResult.
     */
    public void exercise_edit(View V) {
        if (typeStr != null && typeStr.equals("personal")) {
            addButton.close(true);
            Intent intent1 = new Intent(getApplicationContext(), ExerciseMyAddExecise.class);
            intent1.putExtra("postkey", postkey);
            intent1.putExtra("title", titleStr);
            intent1.putExtra("des", desStr);
            intent1.putExtra("method", methodStr);
            intent1.putExtra("image", imageLink);
            intent1.putExtra("cate", categoryStr);
            intent1.putExtra("false", "true");
            startActivityForResult(intent1, 1);
        } else {
            Toast.makeText(this, getString(R.string.exercise_edit_no_possible), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches exercise_edit, and -1 is Activity.RESULT_OK, so a cancelled edit
        // changes nothing. Title, description, method and image are taken from the reply; note,
        // reps, sets and weight are left as they were.
        if (requestCode == 1 && resultCode == -1) {
            titleTxt.setText(data.getStringExtra("title"));
            titleStr = data.getStringExtra("title");
            desTxt.setText(data.getStringExtra("des"));
            desStr = data.getStringExtra("des");
            methodTxt.setText(data.getStringExtra("method"));
            methodStr = data.getStringExtra("method");
            imageLink = data.getStringExtra("image");
            if (imageLink != null && !imageLink.equals("")) {
                Picasso.with(getApplicationContext())
                        .load(imageLink)
                        .into(imageView);
            } else {
                Picasso.with(getApplicationContext())
                        .load(R.drawable.vecchia_immagine_small)
                        .placeholder(R.drawable.vecchia_immagine_small)
                        .into(imageView);
            }

            // Registers the same full-size-image listener again; like the one from onCreate, it
            // reads imageLink at click time.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), FullSizeImage.class);
                    intent.putExtra("link", imageLink);
                    startActivity(intent);
                }
            });

            categoryStr = data.getStringExtra("category");
        }
    }

    /**
     * Builds a custom dialog prefilled with the current note, reps, sets and weight, and writes
     * edited values back under the same node that exercise_my_schede_delete removes.
     */
    private void editDetails() {
        DatabaseReference data = mDatabase.child("Exercises")
                .child("user_exercises")
                .child(getUid())
                .child("scheduled")
                .child(post)
                .child("content")
                .child(postkey);
        AlertDialog.Builder builder = new AlertDialog.Builder(ExerciseMySchedeDetail.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.exercise_schede_add_dialog, null);
        builder.setView(view);

        final AlertDialog alertDialog = builder.create();
        // A transparent window background lets the inflated layout's own shape show as the dialog.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText notedt = (EditText) view.findViewById(R.id.exercise_schede_add_note);
        final EditText repsEdt = (EditText) view.findViewById(R.id.exercise_schede_add_reps);
        final EditText setsEdt = (EditText) view.findViewById(R.id.exercise_schede_add_series);
        final EditText weightEdt = (EditText) view.findViewById(R.id.exercise_schede_add_weight);
        final TextView titleView = (TextView) view.findViewById(R.id.exercise_schede_add_title);
        final TextView positiveView = (TextView) view.findViewById(R.id.exercise_schede_add_positive);

        titleView.setText(getString(R.string.exercise_detail_edit));
        positiveView.setText(getString(R.string.save));

        if (noteStr != null && !noteStr.equals("")) {
            notedt.setText(noteStr);
        }
        if (repsStr != null && !repsStr.equals("")) {
            repsEdt.setText(repsStr);
        }
        if (setsStr != null && !setsStr.equals("")) {
            setsEdt.setText(setsStr);
        }
        if (weightStr != null && !weightStr.equals("")) {
            weightEdt.setText(weightStr);
        }
        view.findViewById(R.id.exercise_schede_add_positive).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If neither flag is "true", nothing is saved; the dialog closes and the purchase
                // prompt opens.
                if (pro.equals("true") || premium_sub.equals("true")) {
                    // The fields take the dialog text even when it is empty, but only non-empty
                    // values are written to the database. So clearing a box keeps the stored
                    // value, while this screen's copy becomes empty.
                    noteStr = notedt.getText().toString();
                    repsStr = repsEdt.getText().toString();
                    setsStr = setsEdt.getText().toString();
                    weightStr = weightEdt.getText().toString();
                    // A saved note also shows the note layout again if onCreate hid it because the
                    // note was empty.
                    if (!noteStr.equals("")) {
                        data.child("note").setValue(noteStr);
                        noteTxt.setText(noteStr);
                        findViewById(R.id.exercise_detail_note_lyt).setVisibility(View.VISIBLE);
                    }
                    if (!repsStr.equals("")) {
                        data.child("reps").setValue(repsStr);
                    }
                    if (!setsStr.equals("")) {
                        data.child("sets").setValue(setsStr);
                    }
                    if (!weightStr.equals("")) {
                        data.child("weight").setValue(weightStr);
                        weightTxt.setText(weightStr);
                    }
                    // Reps and sets have no text view of their own here, so repsSets rebuilds the
                    // combined line from the updated fields.
                    repsSets();
                    Toast.makeText(getApplicationContext(), getString(R.string.saved), Toast.LENGTH_LONG).show();
                    alertDialog.dismiss();
                } else {
                    ProDialog();
                    alertDialog.dismiss();
                }
            }
        });

        view.findViewById(R.id.exercise_schede_add_negative).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Formats sets and reps into repsTxt using the series and reps label strings. Example: setsStr
     * "3" and repsStr "10" give "3 <series label> x 10 <reps label>"; only reps "10" gives "10
     * <reps label>"; only sets "3" gives "3 <series label>".
     */
    private void repsSets() {
        if (setsStr != null && !setsStr.equals("")) {
            repsTxt.setVisibility(View.VISIBLE);
            repsTxt.setText(setsStr + " " + getString(R.string.exercise_add_series));
            if (repsStr != null && !repsStr.equals("")) {
                repsTxt.setText(repsTxt.getText() + " x " + repsStr + " " + getString(R.string.exercise_add_reps));
            }
        } else {
            // With no sets, the text view is still made visible; if reps are also empty, it keeps
            // its previous text.
            if (repsStr != null && !repsStr.equals("")) {
                repsTxt.setText(repsStr + " " + getString(R.string.exercise_add_reps));
            }
            repsTxt.setVisibility(View.VISIBLE);
        }
        // The detail layout is hidden only when both values are null, meaning neither extra was
        // passed; empty strings keep it visible.
        if (repsStr == null && setsStr == null) {
            findViewById(R.id.exercise_detail_detail_lyt).setVisibility(View.GONE);
        } else {
            findViewById(R.id.exercise_detail_detail_lyt).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prompt that the user can't cancel by tapping outside; OK opens PurchaseActivity, and the
     * negative button only closes it.
     */
    private void ProDialog() {
        LovelyStandardDialog dialog3 = new LovelyStandardDialog(this, R.style.TintTheme);
        dialog3.setTopColorRes(R.color.colorPrimary);
        dialog3.setButtonsColorRes(R.color.colorAccent);
        dialog3.setIcon(R.drawable.ic_euro_symbol_white_48dp);
        dialog3.setTitle(R.string.dialog_pro_required_title);
        dialog3.setMessage(R.string.dialog_pro_required_description);
        dialog3.setPositiveButton(android.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), PurchaseActivity.class);
                startActivity(i);
            }
        });
        dialog3.setNegativeButton(android.R.string.no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog3.setCancelable(false);
        dialog3.show();
    }
}
