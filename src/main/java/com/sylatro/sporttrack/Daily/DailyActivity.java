/*
 * Shows one year of a user's daily training log as swipeable month tabs, read live from the
 * Firebase Realtime Database under user-daily/<uid>/-<year>-Year. onCreate first makes sure the
 * current month exists in the database. It then builds the year spinner, whose choice is saved in
 * shared preferences and read back by content(). content() attaches a value listener that rebuilds
 * the tab pager each time that year node changes; only one such listener is kept, swapped on each
 * year change and removed in onDestroy with the ad view. Floating buttons open the entry screens,
 * and first-run tap targets point out the search and add controls.
 */
package com.sylatro.sporttrack.Daily;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DailyActivity extends AppCompatActivity {

    /**
     * Only assigned when ads are shown, so it stays null for pro users; onDestroy checks for that
     * before destroying it.
     */
    AdView mAdView;
    Toolbar toolbar;
    /**
     * Secondary toolbar; while it is visible the back key hides it instead of closing the screen.
     */
    public Toolbar toolbar_2;
    public ImageView edit_img, delete_img;
    private DatabaseReference mDatabase;

    Calendar myCalendar;
    /**
     * Four-digit year and two-digit month strings, e.g. "03" for March, filled by setDate from the
     * current time. year is later overwritten by the spinner choice, while month keeps the current
     * month and picks the tab to open.
     */
    String year, month;
    FragmentPagerItemAdapter adapter;
    /**
     * Scratch holder for the month code being turned into a display name by changeHameMonth.
     */
    String mese;
    Spinner spinYear;
    FloatingActionMenu add_menu;
    FloatingActionButton add_general, add_run, add_gym, add_personal;
    AppBarLayout appBarLayout;
    /**
     * Set in onDestroy and cleared in onResume; while it is true, database callbacks skip touching
     * the fragment manager and views.
     */
    boolean hasStop;
    /**
     * Database key of the year being shown, in the form "-<year>-Year".
     */
    String year_shared;
    /**
     * The node and listener currently attached by content(), kept so the old listener can be
     * detached before a new one is added, and again in onDestroy.
     */
    private DatabaseReference yearRef;
    private ValueEventListener yearListener;
    final String PREFS_NAME_DAILY = "MyPrefs_daily";
    SharedPreferences settings;
    /**
     * Fallback key for the current year, used when the YEAR preference has not been written yet.
     */
    String defaultYear = "-" + Calendar.getInstance().get(Calendar.YEAR) + "-Year";


    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        //Auto lingua
        SharedPreferences langSettings = getSharedPreferences("SETTING_LANGUAGE", 0);
        String lingua = langSettings.getString("language", "default");
        // The saved language is applied before setContentView so the layout and strings inflate in
        // that locale; "default" keeps the system locale.
        if (!lingua.equals("default")) {
            Locale myLocale = new Locale(lingua);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        }
        setContentView(R.layout.daily_activity);

        //bottom toolbar
        toolbar_2 = (Toolbar) findViewById(R.id.daily_activity_toolbar_2);
        delete_img = (ImageView) findViewById(R.id.daily_activity_delete);
        edit_img = (ImageView) findViewById(R.id.daily_activity_edit);

        appBarLayout = (AppBarLayout) findViewById(R.id.daily_AppBarLayout);

        //disattivo pubblicità
        SharedPreferences settings2 = getSharedPreferences("PRO_VERSION", 0);
        String pros = settings2.getString("pros", "");
        String pros_sub = settings2.getString("pros_sub", "");
        // Either pro flag stored as the string "true" skips loading the banner; any other value,
        // including the empty default, loads it.
        if (pros.equals("true") || pros_sub.equals("true")) {

        } else {
            //Activated AD
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        }


        //Setto toolbar
        toolbar = (Toolbar) findViewById(R.id.daily_tab_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_daily_detail);

        //DATABASE
        mDatabase = FirebaseDatabase.getInstance().getReference();


        myCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            }

        };

        //go calendar and month automation
        setDate();
        // setDate must run first, because addMonthAuto builds its keys from year and month, which
        // are null before it.
        addMonthAuto();

        //spinner Year
        spinner();

        //Content  fragment
        content();

        //SHARED QUICK START CALENDAR TAB
        settings = getSharedPreferences(PREFS_NAME_DAILY, 0);
        // On the very first launch both tap targets run and second_daily is stored as "false". On
        // later launches the search tip shows once only if second_daily was never set, and is then
        // marked "false".
        if (settings.getBoolean("my_first_time_dailyy", true)) {
            //QUICKSTART
            Quickstart();
            //add a key
            settings.edit()
                    .putBoolean("my_first_time_dailyy", false).apply();
            settings.edit()
                    .putString("second_daily","false").apply();
        }
        else{
            String sec =settings.getString("second_daily","true");
            if(sec.equals("true")){
                //secondo quick
                settings.edit()
                        .putString("second_daily","false").apply();
                //Quickstart SEARCH
                new TapTargetSequence(this)
                        .targets(
                                TapTarget.forToolbarMenuItem(toolbar, R.id.daily_search, getResources().getString(R.string.daily_search_quick), getResources().getString(R.string.daily_search_quick_des))
                                        .outerCircleColor(R.color.blue_500)
                                        .transparentTarget(true)
                        )

                        .start();
            }
        }


        //MENU FAB
        add_menu = (FloatingActionMenu) findViewById(R.id.daily_add_menu);
        // Tapping outside the open menu closes it.
        add_menu.setClosedOnTouchOutside(true);

        add_general = (FloatingActionButton) findViewById(R.id.daily_menu_general);
        add_run = (FloatingActionButton) findViewById(R.id.daily_menu_run);
        add_gym = (FloatingActionButton) findViewById(R.id.daily_menu_weight);
        add_personal = (FloatingActionButton) findViewById(R.id.daily_menu_personal);


        // The general, gym and run buttons open the same entry screen, told apart by the TYPE
        // extra; the personal button opens its own screen without an extra. Each handler closes
        // the menu with animation after starting the screen.
        add_general.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DailyNewActivity.class);
                intent.putExtra("TYPE", "GENERAL");
                startActivity(intent);
                add_menu.close(true);
            }
        });
        add_gym.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DailyNewActivity.class);
                intent.putExtra("TYPE", "GYM");
                startActivity(intent);
                add_menu.close(true);
            }
        });
        add_run.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DailyNewActivity.class);
                intent.putExtra("TYPE", "RUN");
                startActivity(intent);
                add_menu.close(true);
            }
        });
        add_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DailyNewPersonalActivity.class);
                startActivity(intent);
                add_menu.close(true);
            }
        });


    }

    public String getUid () {
        // Needs a signed-in user, since it dereferences the current user directly.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Override
    public boolean onCreateOptionsMenu ( Menu menu ) {
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.menu_daily, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected ( MenuItem item ) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.daily_search) {
            //start search activity
            startActivity(new Intent(getApplicationContext(), DailySearchActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //Automatically add the current month to the database
    private void addMonthAuto () {

        // Writes the month code under user-daily/<uid>/-<year>-Year/-<month>-M/mese; e.g. a March
        // gives node "-03-M" with value "03". setValue rewrites the same value on every launch, so
        // the current month always has a node and therefore a tab.
        String cuko_year = "-" + year + "-Year";
        String cuko_month = "-" + month + "-M";

        mDatabase
                .child("user-daily")
                .child(getUid())
                .child(cuko_year)
                .child(cuko_month)
                .child("mese")
                .setValue(month);

    }

    private void setDate () {
        String myFormatYear = "yyyy";
        // A fixed locale keeps the output as plain digits whatever the app language; the results
        // are codes like "03", not names.
        SimpleDateFormat sdfyear = new SimpleDateFormat(myFormatYear, Locale.ITALY);
        year = sdfyear.format(myCalendar.getTime());

        String myFormatMonth = "MM";
        SimpleDateFormat sdfmonth = new SimpleDateFormat(myFormatMonth, Locale.ITALY);
        month = sdfmonth.format(myCalendar.getTime());

    }

    //Switch for change Name month
    private void changeHameMonth () {
        // Replaces the two-digit code with the localized month name, so mese must hold just the
        // code. For "10", none of the codes "01" to "09" occur in it, so only the "10" step
        // changes it.
        mese = mese.replace("01", getString(R.string.gennaio));
        mese = mese.replace("02", getString(R.string.febbraio));
        mese = mese.replace("03", getString(R.string.marzo));
        mese = mese.replace("04", getString(R.string.aprile));
        mese = mese.replace("05", getString(R.string.maggio));
        mese = mese.replace("06", getString(R.string.giugno));
        mese = mese.replace("07", getString(R.string.luglio));
        mese = mese.replace("08", getString(R.string.agosto));
        mese = mese.replace("09", getString(R.string.settembre));
        mese = mese.replace("10", getString(R.string.ottobre));
        mese = mese.replace("11", getString(R.string.novembre));
        mese = mese.replace("12", getString(R.string.dicembre));
    }
    @Override
    protected void onResume () {
        super.onResume();
        // Cleared so later database updates rebuild the pager again.
        hasStop = false;
    }

    //YEAR SPINNER FILTER YEAR
    private void spinner () {

        // The last item is the current year, which matches both the spinner default below and
        // defaultYear.
        List<String> list = new ArrayList<String>();
        // Years from 2016 up to the current one, so position list.size() - 1 is always the current
        // year.
        for (int y = 2016; y <= Calendar.getInstance().get(Calendar.YEAR); y++) list.add(String.valueOf(y));


        spinYear = (Spinner) findViewById(R.id.daily_spinner_year);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                R.layout.daily_item_spinner, list);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinYear.setAdapter(dataAdapter);


        SharedPreferences settings = this.getSharedPreferences("FileName", 0);
        // Restores the last chosen position, defaulting to the current year. Index 0 is always
        // 2016, so a stored index keeps naming the same year as new years are appended.
        int spinnerPostion = settings.getInt("userChoiceSpinner", list.size() - 1);
        if (spinnerPostion != -1) {
            spinYear.setSelection(spinnerPostion);
        }

        spinYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected ( AdapterView<?> adapterView, View view, int i, long l ) {


                // Saves the position, then mirrors the chosen year into the YEAR preference as a
                // key such as "-2016-Year". content() reads that key back, so it has to run after
                // the write.
                int spinnerPostion = spinYear.getSelectedItemPosition();

                SharedPreferences settings = getSharedPreferences("FileName", 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("userChoiceSpinner", spinnerPostion);
                editor.apply();

                // Overwrites the year set by setDate; month is left as the current month.
                year = spinYear.getSelectedItem().toString();

                String cuko_year = "-" + year + "-Year";

                SharedPreferences settings2 = getSharedPreferences("YEAR", 0);
                SharedPreferences.Editor editor2 = settings2.edit();
                editor2.putString("year", cuko_year);
                editor2.apply();

                content();
            }

            @Override
            public void onNothingSelected ( AdapterView<?> adapterView ) {

            }
        });


    }

    //INITIALIZE FRAGMENT
    private void content () {


        // The year to show comes from preferences rather than from the spinner, so it survives
        // restarts; without a stored value it is the current year.
        year_shared = getSharedPreferences("YEAR", 0).getString("year", defaultYear);


        // Detach the previous year's listener first, otherwise every year ever selected would keep
        // rebuilding the pager.
        if (yearRef != null && yearListener != null) {
            yearRef.removeEventListener(yearListener);
        }
        final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("user-daily").child(getUid()).child(year_shared);

        yearRef = mDatabase;
        // Fires once with the current data and again on every change below the year node, each
        // time rebuilding all tabs from scratch.
        yearListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange ( DataSnapshot dataSnapshot ) {

                final List<String> list = new ArrayList<String>();

                final FragmentPagerItems pages = new FragmentPagerItems(getApplicationContext());


                for (DataSnapshot child : dataSnapshot.getChildren()) {

                    DailyItem m = child.getValue(DailyItem.class);

                    // Children without a mese value get no tab. pages and list are filled in step,
                    // so a month code's index in list equals its tab index.
                    if (m.mese != null) {
                        mese = m.mese;
                        changeHameMonth();
                        pages.add(FragmentPagerItem.of(mese, DailyFragment.class));
                        list.add(m.mese);
                    }

                }

                //adapter
                if (!hasStop) {
                    adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
                    final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
                    viewPager.setAdapter(adapter);
                    //scroll on the right fragment month
                    int cuco = list.indexOf(month);
                    viewPager.setCurrentItem(cuco, true);
                    SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
                    viewPagerTab.setViewPager(viewPager);

                }

            }

            @Override
            public void onCancelled ( DatabaseError databaseError ) {
                // A cancelled read only shows a toast, and the pager keeps its previous content.
                Toast.makeText(DailyActivity.this, "database error", Toast.LENGTH_SHORT)
                        .show();

            }
        });

    }
    //QUICKSTART YEAR TAB
    private void Quickstart(){
        // Runs two tap targets in sequence: the toolbar search item, then the view behind the add
        // menu.
        new TapTargetSequence(this)
                .targets(

                        TapTarget.forToolbarMenuItem(toolbar, R.id.daily_search, getResources().getString(R.string.daily_search_quick), getResources().getString(R.string.daily_search_quick_des))
                                .outerCircleColor(R.color.blue_500)
                                .transparentTarget(true)
                                .id(1),


                        TapTarget.forView(findViewById(R.id.daily_fab_target), getResources().getString(R.string.quickstart_daily_add_title), getResources().getString(R.string.quickstart_daily_add_description))
                                .outerCircleColor(R.color.blue_500)
                                .transparentTarget(true)
                                .id(2)


                )

                .start();
    }

    @Override
    protected void onPause () {
        super.onPause();

    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        hasStop = true;
        // Removes the live listener so no more updates arrive for this destroyed screen; hasStop
        // also blocks pager rebuilds from here on.
        if (yearRef != null && yearListener != null) {
            yearRef.removeEventListener(yearListener);
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    public void onBackPressed () {
        // Back first closes the secondary toolbar; only when it is hidden does the screen close.
        if (toolbar_2.getVisibility() == View.VISIBLE) {
            toolbar_2.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }
}
