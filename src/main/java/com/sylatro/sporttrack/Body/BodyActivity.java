package com.sylatro.sporttrack.Body;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.sylatro.sporttrack.R;

import java.util.Locale;

/**
 * Body measures: the list (BodyGeneral) and the graph of one measure (BodyGraph) as tabs. A long
 * press in the list shows toolbar2 with its delete button.
 */
public class BodyActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public Toolbar toolbar2;
    public ImageView delete;
    AdView mAdView;
    FloatingActionMenu add_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Auto lingua
        SharedPreferences langSettings = getSharedPreferences("SETTING_LANGUAGE", 0);
        String lingua = langSettings.getString("language", "default");
        if (!lingua.equals("default")) {
            Locale myLocale = new Locale(lingua);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        }
        setContentView(R.layout.activity_body);

        SharedPreferences settings2 = getSharedPreferences("PRO_VERSION", 0);
        String pros = settings2.getString("pros", "");
        String pros_sub = settings2.getString("pros_sub", "");
        if (!pros.equals("true") && !pros_sub.equals("true")) {
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        toolbar2 = (Toolbar) findViewById(R.id.body_toolbar_2);
        delete = (ImageView) findViewById(R.id.body_delete);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.t_body);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // BodyGeneral comes first: BodyGraph's setUserVisibleHint needs an attached context.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(R.string.body_activity_tab_general, BodyGeneral.class)
                .add(R.string.body_activity_tab_graph, BodyGraph.class)
                .create());
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(viewPager);

        //MENU FAB
        add_menu = (FloatingActionMenu) findViewById(R.id.body_add_menu);
        add_menu.setClosedOnTouchOutside(true);
        FloatingActionButton add_measure = (FloatingActionButton) findViewById(R.id.body_menu_measure);
        FloatingActionButton add_value = (FloatingActionButton) findViewById(R.id.body_menu_value);
        add_measure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), BodyAdd.class));
                add_menu.close(true);
            }
        });
        add_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), BodyAddValue.class));
                add_menu.close(true);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_body, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(getApplicationContext(), BodySetting.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // While the delete toolbar shows, Back only hides it.
        if (toolbar2.getVisibility() == View.VISIBLE) {
            toolbar2.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
