/*
 * Runs a live workout session for one scheduled routine: it starts a chronometer, reserves a new
 * workout key, and listens to the routine's exercises ordered by their "order" field, building one
 * pager page per exercise. For each page it records the exercise details in the "Exe_card"
 * preferences under 1-based numbered keys plus a "size" count. The pause, next and previous
 * buttons act on the clock and the pager. Finishing pauses the clock, asks for confirmation and
 * hands the elapsed text and keys to the summary screen. The content listener and the ad view are
 * released in onDestroy.
 */
package com.sylatro.sporttrack.Exercise.Schede;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Exercise.ExerciseItem;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.ViewPagerCustomDuration;
import com.sylatro.sporttrack.ZoomOutTransformation;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.List;

public class ExerciseWorkoutStart extends AppCompatActivity {
    ViewPagerCustomDuration viewPager;
    Chronometer simpleChronometer;
    String postkey;
    String workoutKey;
    String titleStr;
    String calendarStr;
    private DatabaseReference mDatabase;
    private Query contentRef;
    private ValueEventListener contentListener;
    /**
     * True while the chronometer is running; it starts true because onCreate starts the clock, and
     * stop() and start() flip it.
     */
    boolean time = true;
    /**
     * Base minus current time at the last pause, which is the negative of the elapsed
     * milliseconds; start() adds it back. It stays 0 until the first pause.
     */
    long  timeWhenStopped = 0;
    FloatingActionButton pause;

    /**
     * Intent extra keys read in onCreate; CALENDAR is optional.
     */
    public static final String POSTKEY = "POSTKEY";
    public static final String TITLE = "TITLE";
    public static final String CALENDAR = "CALENDAR";

    //Ads
    AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.exercise_workout_start_activity);

        //keep active
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        //check version if pro no ads
        SharedPreferences settings = getSharedPreferences("PRO_VERSION", 0);
        // Ads load only when neither "pros" nor "pros_sub" is the string "true"; missing keys
        // default to "" and count as not pro. Otherwise mAdView stays null, which onDestroy
        // checks.
        String pros = settings.getString("pros","");
        String pros_sub = settings.getString("pros_sub","");
        //Check version from inapp
        if(!pros.equals("true")){
            //Check version from subscription
            if(!pros_sub.equals("true")) {
                // Gets the ad view defined in layout.
                mAdView = (AdView) findViewById(R.id.adView);
                // Request for ads
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                mAdView.setVisibility(View.VISIBLE);
            }
        }


        //Chronomiter
        simpleChronometer = (Chronometer) findViewById(R.id.simpleChronometer);
        // The clock runs from the moment the screen opens, which matches the initial value of
        // time.
        simpleChronometer.start();
        // "%s" shows the plain elapsed text, and that text is what finishing passes on as the
        // session time.
        simpleChronometer.setFormat("%s");

        //Get post key ref
        postkey = getIntent().getStringExtra(POSTKEY);
        titleStr = getIntent().getStringExtra(TITLE);
        // A missing calendar extra becomes "" so the summary always receives a non-null string.
        if(getIntent().getStringExtra(CALENDAR) != null) {
            calendarStr = getIntent().getStringExtra(CALENDAR);
        }else {
            calendarStr = "";
        }
        pause = findViewById(R.id.exercise_card_start_stop);
        //Crate and cache workout
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // push().getKey() only generates a unique child key locally and writes nothing here. The
        // same key is stored for every page and sent to the summary, tying the session together.
        workoutKey = mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("workouts").push().getKey();

        //get info
        Query eRef = FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child("scheduled")
                .child(postkey).child("content")
                .orderByChild("order");
        // This listener stays attached until the screen is destroyed. Every later change under
        // "content" rebuilds the pager and rewrites the preferences below.
        contentRef = eRef;
        // Each snapshot rebuilds the page list and adapter from scratch, so pages always mirror
        // the current content in "order" order.
        contentListener = eRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                //Crate a wiewpager
                FragmentPagerItems pages = new FragmentPagerItems(getApplicationContext());
                final List<String>  list = new ArrayList<String>();
                //Add a page for each exercise
                for (DataSnapshot setsSnapshot: dataSnapshot.getChildren()) {
                    ExerciseItem sets = setsSnapshot.getValue(ExerciseItem.class);
                    // Entries without an exercise_id get no page and don't advance the numbering,
                    // so page position and preference index stay aligned.
                    if(sets.exercise_id != null) {
                        final String id = sets.exercise_id;
                        // The list only counts accepted entries; its size after the add is the
                        // 1-based index used in the keys. For example, the second valid exercise
                        // writes id2, type2, key2 and so on, and with three valid ones "size" ends
                        // as "3".
                        list.add("a");
                        //Save info on preference
                        SharedPreferences sharedPref = getSharedPreferences("Exe_card", 0);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("id" + (list.size()), id);
                        editor.putString("type" + (list.size()), sets.type);
                        editor.putString("postkey" + (list.size()), postkey);
                        editor.putString("key" + (list.size()), setsSnapshot.getKey());
                        editor.putString("workoutKey" + (list.size()), workoutKey);
                        editor.putString("size", String.valueOf(list.size()));
                        editor.putString("std_type" + (list.size()), sets.std_type);
                        editor.apply();
                        // The exercise id is the page's title, and the page is an
                        // ExerciseWorkoutFragment.
                        pages.add(FragmentPagerItem.of(id, ExerciseWorkoutFragment.class));
                    }

                }



                FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                        getSupportFragmentManager(), pages);
                // viewPager is first assigned here, so it stays null until a snapshot arrives; the
                // navigation handlers check for that.
                viewPager = (ViewPagerCustomDuration) findViewById(R.id.viewpager);
                viewPager.setAdapter(adapter);

                viewPager.setPageTransformer(true, new ZoomOutTransformation());

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }
    public String getUid() {
        // Needs a signed-in user; without one getCurrentUser() returns null and this call throws.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }



    /**
     * Does nothing until viewPager is assigned, which happens once the first snapshot has arrived.
     */
    public void exercise_card_start_next(View view) {
        if (viewPager == null) return;
        // The target index is the current page plus one, switched with animation.
        viewPager.setCurrentItem(getItem(+1), true);
    }

    public void exercise_card_start_prev(View view) {
        if (viewPager == null) return;
        viewPager.setCurrentItem(getItem(-1), true);
    }

    /**
     * Pauses when running and resumes when paused, going by the time flag.
     */
    public void exercise_card_start_stop(View view) {
        if(time){
            stop();
        }else{
            start();
        }
    }

    /**
     * Pauses first so the time in the summary is frozen at the moment of the tap. "Cancel" resumes
     * the clock if it was running.
     */
    public void exercise_card_start_finish(View view) {
        final boolean wasRunning = time;
        if (wasRunning) {
            stop();
        }
        new LovelyStandardDialog(this, R.style.TintTheme)
                .setTopColorRes(R.color.blue_grey_900)
                .setButtonsColorRes(R.color.blue_grey_900)
                .setIcon(R.drawable.ic_flag_white_40dp)
                .setTitle(R.string.exercise_finish_workout_title)
                .setMessage(R.string.exercise_finish_workout)
                .setPositiveButton(R.string.yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The summary extras use lowercase keys that differ from this screen's own
                        // constants.
                        Intent summar = new Intent(getApplicationContext(),ExerciseSummary.class);
                        summar.putExtra("postkey",postkey);
                        summar.putExtra("time",simpleChronometer.getText().toString());
                        summar.putExtra("workoutkey",workoutKey);
                        summar.putExtra("title",titleStr);
                        summar.putExtra("calendar",calendarStr);
                        startActivity(summar);
                        // Finishing removes this screen so the summary replaces it, and onDestroy
                        // then detaches the content listener.
                        finish();
                    }
                })
                .setNegativeButton(R.string.annulla, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (wasRunning) {
                            start();
                        }
                    }
                })
                .setCancelable(true)
                .show();

    }

    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }
    private void start() {
        //Start timer
        simpleChronometer.setBase(SystemClock.elapsedRealtime()+timeWhenStopped);
        simpleChronometer.start();
        time = true;
        pause.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_white_24dp));
    }
    private void stop() {
        //stop timer
        timeWhenStopped = simpleChronometer.getBase() - SystemClock.elapsedRealtime();
        simpleChronometer.stop();
        pause.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_white_24dp));
        time = false;
    }

    //destroy ads
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching stops later snapshots from rebuilding the pager and rewriting preferences
        // after the screen is gone.
        if(contentListener != null){
            contentRef.removeEventListener(contentListener);
        }
        if(mAdView != null){
            mAdView.destroy();
        }
    }

}
