/*
 * Hosts the exercise browser: a toolbar whose back icon calls onBackPressed and a two-tab pager,
 * all exercises then favorites, linked to a SmartTabLayout. It keeps the two schedule values from
 * its intent so the tab fragments can read them through the getters.
 */
package com.sylatro.sporttrack.Exercise.Standard;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.sylatro.sporttrack.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class ExerciseActivity extends AppCompatActivity {



    /**
     * The "false" defaults are replaced in onCreate by the intent extras, which are null when the
     * caller did not supply them.
     */
    private String scheduled = "false";
    /**
     * These constants are the intent extra keys, not values; callers must put their extras under
     * exactly these strings.
     */
    public static final String SCHEDULED = "false";
    private String scheduled_ref = "false";
    public static final String SCHEDULED_REF = "null";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.exercise_activity);

        //Get schedule info
        scheduled = getIntent().getStringExtra(SCHEDULED);
        scheduled_ref = getIntent().getStringExtra(SCHEDULED_REF);


        // send variables to page
        ExerciseAllFragment fragment = new ExerciseAllFragment();
        Bundle args = new Bundle();
        args.putString("edttext", "From Activity");
        fragment.setArguments(args);



        //Crate the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar, with white title and subtitle text.
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The adapter creates the tab fragments itself, so they reach this activity only through
        // getActivity().
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(R.string.exercise_all, ExerciseAllFragment.class)
                .add(R.string.exercise_favorite, ExerciseFavoriteFragment.class)
                .create());
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(viewPager);

    }

    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * ExerciseAllFragment reads this in onCreateView and forwards it as the "schedule" extra.
     */
    public String getExerciseScheduled(){
        return scheduled;
    }
    public String getExerciseScheduledRef(){
        return scheduled_ref;
    }
}
