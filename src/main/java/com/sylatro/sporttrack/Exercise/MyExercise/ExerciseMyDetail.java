/*
 * Shows one of the user's personal exercises from intent extras and lets them edit it, delete it,
 * or add it to a scheduled workout. Editing opens ExerciseMyAddExecise with request code 1 and the
 * same extra keys. onActivityResult copies the returned fields back into both the views and the
 * stored strings, so a second edit starts from the updated values. Deleting removes the exercise
 * node under the user's my-exercise/exercises path and closes the screen.
 */
package com.sylatro.sporttrack.Exercise.MyExercise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.Exercise.AddToWorkout;
import com.sylatro.sporttrack.FullSizeImage;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

@SuppressWarnings("ALL")
public class ExerciseMyDetail extends AppCompatActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DES = "des";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_POST_KEY = "postkey";
    /**
     * The incoming key "cact" differs from the add screen's "cate", so exercise_edit forwards the
     * category under ExerciseMyAddExecise.EXTRA_CATEGORY.
     */
    public static final String EXTRA_CATEGORY = "cact";

    /**
     * These are extra keys, not values: the caller passes "true" under the key "false" to show the
     * add button, and the target reference under the key "null".
     */
    public static final String SCHEDULED = "false";
    public static final String SCHEDULED_REF = "null";

    private DatabaseReference mDatabase;


    TextView titleTxt;
    TextView desTxt;
    TextView methodTxt;
    ImageView imageView;
    TextView add_to;
    String titleStr;
    String desStr;
    String methodStr;
    String imageLink;
    String postkey;

    String scheduled;
    String scheduled_ref;
    String categoryStrId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_my_detail_activity);
        mDatabase = FirebaseDatabase.getInstance().getReference();


        postkey = getIntent().getStringExtra(EXTRA_POST_KEY);
        titleStr = getIntent().getStringExtra(EXTRA_TITLE);
        desStr = getIntent().getStringExtra(EXTRA_DES);
        methodStr = getIntent().getStringExtra(EXTRA_METHOD);
        imageLink = getIntent().getStringExtra(EXTRA_IMAGE);
        scheduled = getIntent().getStringExtra(SCHEDULED);
        scheduled_ref = getIntent().getStringExtra(SCHEDULED_REF);
        categoryStrId = getIntent().getStringExtra(EXTRA_CATEGORY);


        titleTxt = findViewById(R.id.exercise_detail_title);
        desTxt = findViewById(R.id.exercise_detail_des_1);
        methodTxt = findViewById(R.id.exercise_detail_des_2);
        add_to = findViewById(R.id.exercise_add_to);
        imageView = findViewById(R.id.exercise_detail_img);

        // The add-to-workout button is made visible only when the scheduled extra is exactly
        // "true"; otherwise it keeps its layout visibility.
        if (scheduled != null) {
            if (scheduled.equals("true")) {
                add_to.setVisibility(View.VISIBLE);
                add_to.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    AddToWorkout atw = new AddToWorkout();
                    // Adds this exercise, by its post key and tagged "personal", to the workout
                    // referenced by scheduled_ref.
                    atw.addTo(ExerciseMyDetail.this, scheduled_ref, postkey, "personal", mDatabase, getUid(), SCHEDULED_REF);
                    }
                });
            }
        }



        // Absent or blank extras show as empty text instead of null.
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
        if (imageLink != null && !imageLink.equals("")) {
            Picasso.with(getApplicationContext()).load(imageLink).into(imageView);
        } else {
            // Fallback drawable when no image link was passed.
            Picasso.with(getApplicationContext()).load(R.drawable.vecchia_immagine_small).placeholder(R.drawable.vecchia_immagine_small).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), FullSizeImage.class);
                // The link is passed on even when it is null or empty.
                intent.putExtra("link", imageLink);
                startActivity(intent);
            }
        });
    }

    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Click handler; the update extra makes the add screen edit the node under postkey instead of
     * creating a new one.
     */
    public void exercise_edit(View v) {

        Intent intentEdit = new Intent(getApplicationContext(), ExerciseMyAddExecise.class);
        intentEdit.putExtra(EXTRA_POST_KEY, postkey);
        intentEdit.putExtra(EXTRA_TITLE, titleStr);
        intentEdit.putExtra(EXTRA_DES, desStr);
        intentEdit.putExtra(EXTRA_METHOD, methodStr);
        intentEdit.putExtra(EXTRA_IMAGE, imageLink);
        intentEdit.putExtra(ExerciseMyAddExecise.EXTRA_CATEGORY, categoryStrId);
        intentEdit.putExtra(ExerciseMyAddExecise.EXTRA_UPDATE, "true");
        // Request code 1 is matched in onActivityResult.
        startActivityForResult(intentEdit, 1);
    }

    public void exercise_delete(View v) {

        new LovelyStandardDialog(this, R.style.TintTheme)
                .setTopColorRes(R.color.blue_grey_900)
                .setButtonsColorRes(R.color.blue_grey_900)
                .setIcon(R.drawable.ic_delete_white)
                .setTitle(R.string.daily_delete_train)
                .setMessage(R.string.exercise_exercise_delete)
                .setPositiveButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the whole exercise node with all its fields; the screen then
                        // closes without waiting for the write.
                        mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("my-exercise").child("exercises").child(postkey).removeValue();
                        Toast.makeText(ExerciseMyDetail.this, getString(R.string.deleted), Toast.LENGTH_SHORT).show();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // These keys match the ones the add screen puts in its result intent.
            titleTxt.setText(data.getStringExtra(EXTRA_TITLE));
            titleStr = data.getStringExtra(EXTRA_TITLE);
            desTxt.setText(data.getStringExtra(EXTRA_DES));
            desStr = data.getStringExtra(EXTRA_DES);
            methodTxt.setText(data.getStringExtra(EXTRA_METHOD));
            methodStr = data.getStringExtra(EXTRA_METHOD);

            // Absent when the add screen had no image, which falls back to the default drawable
            // below.
            imageLink = data.getStringExtra(EXTRA_IMAGE);

            if (imageLink != null && !imageLink.equals("")) {
                Picasso.with(getApplicationContext()).load(imageLink).into(imageView);
            } else {
                Picasso.with(getApplicationContext()).load(R.drawable.vecchia_immagine_small).placeholder(R.drawable.vecchia_immagine_small).into(imageView);
            }

            // Stored so that a further edit preselects the newly chosen category.
            categoryStrId = data.getStringExtra("category");
        }
    }
}
