/*
 * Entry screen for the exercise section. It sets up a white toolbar whose back arrow behaves like
 * the system back action and loads three bundled header images with Picasso. It also exposes four
 * click handlers that each open one screen: scheduled workouts, standard exercises, the user's own
 * exercises, or the trainer introduction.
 */
package com.sylatro.sporttrack.Exercise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sylatro.sporttrack.Exercise.MyExercise.ExerciseMyActivity;
import com.sylatro.sporttrack.Exercise.Schede.ExerciseSchedeActivity;
import com.sylatro.sporttrack.Exercise.Standard.ExerciseActivity;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.Trainer.TrainerIntroActivity;
import com.squareup.picasso.Picasso;

public class ExerciseGeneralActivity extends AppCompatActivity {


    /**
     * Kept as a field, while the other two images are local to onCreate; all three are filled the
     * same way.
     */
    ImageView img2;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_general_activity);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegating to onBackPressed makes the toolbar arrow close this screen exactly as
                // the back key does, including any back handling an override would add.
                ExerciseGeneralActivity.this.onBackPressed();

            }
        });

        ImageView img1 = (ImageView)findViewById(R.id.exercise_my_img);
        img2 = (ImageView)findViewById(R.id.exercise_srd_img);
        ImageView img3 = (ImageView)findViewById(R.id.exercise_sch_img);

        // Picasso loads and sets the drawables asynchronously using the application context, so
        // the images may appear shortly after the layout itself.
        Picasso.with(getApplicationContext())
                .load(R.drawable.exercise_img_1)
                .into(img1);
        Picasso.with(getApplicationContext())
                .load(R.drawable.exercise_image_2)
                .into(img2);
        Picasso.with(getApplicationContext())
                .load(R.drawable.exercise_img_3)
                .into(img3);



    }

    /**
     * Each handler is public, returns void and takes a single View, which is the signature a
     * layout's android:onClick attribute requires. The View argument itself is not used.
     */
    public void exercise_sch(View view) {
        startActivity(new Intent(getApplicationContext(),ExerciseSchedeActivity.class));
    }

    public void exercise_std(View view) {
        startActivity(new Intent(getApplicationContext(),ExerciseActivity.class));
    }

    public void exercise_my(View view) {
        startActivity(new Intent(getApplicationContext(),ExerciseMyActivity.class));
    }
    public void exercise_trainer(View view) {
        startActivity(new Intent(getApplicationContext(),TrainerIntroActivity.class));
    }
}
