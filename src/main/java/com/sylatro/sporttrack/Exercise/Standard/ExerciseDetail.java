/*
 * Shows one standard exercise, read once from Exercises/all_exercise/<type>/<postkey>, where both
 * path parts come from the launching intent's extras. English text fills the title, description
 * and method views first, and Italian fields then replace them one by one when the device language
 * is "it". The image loads through Picasso only when the link is not empty. When the intent's
 * scheduled extra is "true", the add-to view becomes clickable and hands the exercise key, type
 * and scheduled reference to AddToWorkout, along with the signed-in user's id.
 */
package com.sylatro.sporttrack.Exercise.Standard;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Exercise.AddToWorkout;
import com.sylatro.sporttrack.Exercise.ExerciseItem;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class ExerciseDetail extends AppCompatActivity{

    /**
     * These four constants are extra names, not values: the scheduled flag travels under the key
     * "false" and its reference under the key "null". ExerciseFavoriteFragment writes them with
     * these same constants, so the names match on both sides.
     */
    public static final String POSTKEY = "postkey";
    public static final String TYPE = "type";
    public static final String SCHEDULED = "false";
    public static final String SCHEDULED_REF = "null";
    DatabaseReference mDatabase;
    TextView add_to;
    String postkey;
    String type;
    String scheduled;
    String scheduled_ref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //  This will set the screenshot security
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.exercise_detail_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        toolbar.setSubtitleTextColor(0xFFFFFFFF);
        toolbar.setNavigationIcon(getResources().getDrawable( R.mipmap.ic_back_grey) );
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Either value may be null when the extra is absent; the guard below then skips both the
        // database read and the add-to setup.
        postkey = getIntent().getStringExtra(POSTKEY);
        type = getIntent().getStringExtra(TYPE);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        final TextView titleTxt = (TextView) findViewById(R.id.exercise_detail_title);
        final TextView des1Txt = (TextView) findViewById(R.id.exercise_detail_des_1);
        final TextView des2Txt = (TextView) findViewById(R.id.exercise_detail_des_2);
        final ImageView imageView = (ImageView) findViewById(R.id.exercise_detail_img);
        add_to = findViewById(R.id.exercise_add_to);

        // The language is read once here, and the later database callback uses this value.
        final String lang = Locale.getDefault().getLanguage();


        // The "add to workout" button is only shown when opened from a scheduled workout
        scheduled = getIntent().getStringExtra(SCHEDULED);
        scheduled_ref = getIntent().getStringExtra(SCHEDULED_REF);
        // Both path segments must be non-null and non-empty, because they become child names in
        // the database path.
        if ((type != null) && (postkey != null) && !type.equals("")
                && !postkey.equals("")){
            mDatabase
                    .child("Exercises")
                    .child("all_exercise")
                    .child(type)
                    .child(postkey)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // The value is null when no node exists at the path, and then the
                            // views are left unchanged.
                            ExerciseItem post = dataSnapshot.getValue(ExerciseItem.class);
                            if (post != null){
                                // English values are set first, or fixed placeholders such as
                                // "Title" when a field is null, so that each view has text even
                                // when an Italian field is missing.
                                final String title_en = post.title_en != null  ? post.title_en : "Title";
                                titleTxt.setText(title_en);
                                final String des1_en = post.des1_en != null  ? post.des1_en : "Des 1";
                                des1Txt.setText(des1_en);
                                final String method_en = post.method_en != null  ? post.method_en
                                : "Method";
                                des2Txt.setText(method_en);
                                // Each Italian field overrides only its own view. For example,
                                // with lang "it", title_it set and des1_it null, the title shows
                                // Italian while the description stays English.
                                if (lang.equals("it")){
                                    if (post.title_it != null){
                                        final String title_it = post.title_it;
                                        titleTxt.setText(title_it);
                                    }
                                    if (post.des1_it != null){
                                        final String des1_it = post.des1_it;
                                        des1Txt.setText(des1_it);

                                    }
                                    if (post.method_it!= null){
                                        final String method_it = post.method_it;
                                        des2Txt.setText(method_it);
                                    }
                                }
                                final String image = post.imageLink;
                                // A null or empty link leaves the image view untouched, so the
                                // no_image placeholder appears only while a real link is loading.
                                if (image != null && !image.equals("")){
                                    Picasso.with(ExerciseDetail.this)
                                            .load(image)
                                            .placeholder(R.drawable.no_image)
                                            .into(imageView);
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
            // Any value other than the exact string "true", including null, leaves the add-to
            // view's visibility and listener as they were.
            if (scheduled != null){
                if (scheduled.equals("true")) {
                    add_to.setVisibility(View.VISIBLE);
                    add_to.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AddToWorkout addToWorkout = new AddToWorkout();
                            // The kind argument "standard" is passed along with the type, and the
                            // user id is looked up when the view is clicked, not when the activity
                            // is created.
                            addToWorkout.addTo(ExerciseDetail.this,scheduled_ref,postkey,"standard", mDatabase,getUid(),type);
                        }
                    });
                }
            }
        }


    }

    /**
     * This requires a signed-in user: FirebaseAuth returns a null current user otherwise, and this
     * call then throws a NullPointerException.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}
