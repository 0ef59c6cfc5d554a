/*
 * Builds a two-tab screen for one exercise type: onCreate secures the window, sets up the toolbar,
 * titles it from the type extra, then gives a pager the two fragment classes and ties the tab
 * strip to it.
 */
package com.sylatro.sporttrack.Exercise.Standard;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.sylatro.sporttrack.R;

/**
 * All catalogue exercises of one type and the favourites of that type, as tabs. The fragments read
 * the extras type, schedule and schedule_ref from this activity's intent.
 */
public class ExerciseSpecificActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_exercise_specific);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        // The back arrow calls onBackPressed, so it acts like the system back key.
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Only "streching" and "abdominal" pick a title here; any other type leaves the action bar
        // title as it was.
        String type = getIntent().getStringExtra(ExerciseSpecificAllFragment.TYPE);
        if (type.equals("streching")) {
            getSupportActionBar().setTitle(R.string.exercise_specific_streching);
        } else if (type.equals("abdominal")) {
            getSupportActionBar().setTitle(R.string.exercise_specific_abdominal);
        }

        // The order of the add calls is the tab order: the full list is page 0 and the favourites
        // are page 1.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(R.string.exercise_all, ExerciseSpecificAllFragment.class)
                .add(R.string.exercise_favorite, ExerciseSpecficFavoriteFragment.class)
                .create());
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        // The tab strip builds its tabs from the pager's adapter, so this call comes after
        // setAdapter.
        viewPagerTab.setViewPager(viewPager);
    }
}
