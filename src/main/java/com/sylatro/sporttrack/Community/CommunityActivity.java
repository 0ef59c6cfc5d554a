/*
 * Hosts the community screen: a toolbar, a two-tab pager holding the general and personal post
 * lists, and an add button that opens the post editor. On the first launch it shows a tooltip
 * once, tracked by a flag in its own preferences file. The action-bar menu opens the settings or
 * awards screens, or a filter dialog whose values (post count, category index, language flag) live
 * in the separate "SETTING" preferences file. Confirming the dialog saves the count and restarts
 * the activity, so the tabs are created again under the new values.
 */
package com.sylatro.sporttrack.Community;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.List;

public class CommunityActivity extends AppCompatActivity {
    /**
     * Name of the preferences file that holds only the first-launch flag for this screen; the
     * filter values use the "SETTING" file instead.
     */
    final String PREFS_NAME_CAL = "MyPrefs_comm";
    SharedPreferences settings;
    DatabaseReference mDatabase;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_activity);

        //---------------------- my_toolbar------------------------------------
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        myToolbar.setTitleTextColor(this.getResources().getColor(R.color.grey_800));
        myToolbar.setSubtitleTextColor(this.getResources().getColor(R.color.grey_800));
        myToolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_back_grey));
        // The back arrow on the toolbar acts like the system back button and closes this screen.
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // [START initialize_database_ref]
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // [END initialize_database_ref]

        //---------------------Import Titles and Layout and assign adapter -------------------------------
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                this.getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(R.string.community_general, CommunityGeneral.class)
                .add(R.string.community_history, CommunityPersonal.class)
                .create());
        // The pager shows the two fragments in the order they were added to the adapter above. The
        // tab strip is bound after setAdapter so it can read the page titles from that adapter.
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(viewPager);

        //----------------------------------- Click ADD button  -------------------------------------------------
        final View Button_save = findViewById(R.id.community_add);


        Button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //-------------------------------- Go to the page --------------------------------
                Intent myIntent = new Intent(view.getContext(), CommunityAdd.class);

                // Opens the post editor on top of this activity, so leaving the editor returns to
                // these tabs.
                startActivity(myIntent);

            }
        });

        //----------------------------------------------------------------------------------------

        settings = getSharedPreferences(PREFS_NAME_CAL, 0);

        // The flag defaults to true when the key is absent, so the tooltip appears on the first
        // launch. It is written false right after showing, so it does not appear again unless the
        // app's preferences are cleared.
        if ((settings.getBoolean("my_first_time_comm", true))) {

            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();

            // The tooltip is anchored below the image view and capped at 90% of the screen width
            // in pixels. For example, a 1080 px wide screen gives a 972 px limit after the int
            // cast.
            final Tooltip.TooltipView myTooltip = Tooltip.make(this,
                    new Tooltip.Builder(101)
                            .anchor(findViewById(R.id.community_img_tol_false), Tooltip.Gravity.BOTTOM)
                            .closePolicy(new Tooltip.ClosePolicy()
                                    .insidePolicy(true, false)
                                    .outsidePolicy(true, false), 1500000)
                            .text(getResources().getString(R.string.community_tooltip))
                            .maxWidth((int) (displayMetrics.widthPixels * 0.90))
                            .fitToScreen(true)
                            .withArrow(true)
                            .withOverlay(false)
                            .withStyleId(R.style.ToolTipLayoutStyle_Home)


                            .build());


            myTooltip.show();

            // apply() saves in the background, so storing the flag does not block onCreate.
            settings.edit().putBoolean("my_first_time_comm", false).apply();
        }


    }

    /**
     * Reads the uid of the user signed in to FirebaseAuth at the moment of the call; the value is
     * not cached.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_community, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

            // Each handled item returns true so the framework does not process the click further.
            // Unhandled ids fall through to the superclass call at the end.
            Intent postCal = new Intent(getApplicationContext(), CommunitySettings.class);
            startActivity(postCal);


            return true;
        }
        if (id == R.id.action_premium) {

            Intent postCal = new Intent(getApplicationContext(), CommunityAwards.class);
            startActivity(postCal);


            return true;
        }
        if (id == R.id.action_filter) {
            // Builds the filter dialog with three controls, each backed by a key in the "SETTING"
            // preferences file: the count text under lastpostCommunity, the category index under
            // categoryCommunity and the language flag under mylanguageCommunity.
            final AlertDialog.Builder builder = new AlertDialog.Builder(CommunityActivity.this);
            final View viewInflated = LayoutInflater.from(this).inflate(R.layout.community_activity_dialog, null);
            builder.setView(viewInflated);

            // The dialog is created before the listeners below so the OK handler can capture and
            // dismiss it. Its window background is made transparent so only the inflated layout's
            // own background shows.
            final AlertDialog dialog = builder.create();

            // Set a transparent background
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final EditText show = viewInflated.findViewById(R.id.community_filter_show_edt);
            Switch languageSwitch = viewInflated.findViewById(R.id.community_filter_language_switch);

            final Spinner spinner = viewInflated.findViewById(R.id.community_spinner_category);

            SharedPreferences setting = getSharedPreferences("SETTING", 0);
            // Shows the stored count, or "30" when none has been saved.
            show.setText(setting.getString("lastpostCommunity", "30"));

            viewInflated.findViewById(R.id.setting_filter_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field keeps the previously stored value instead of saving an empty
                    // string.
                    if (!show.getText().toString().equals("")) {
                        setting.edit().putString("lastpostCommunity", show.getText().toString()).apply();
                    }
                    dialog.dismiss();
                    // Finishing and restarting with the same intent rebuilds the activity and its
                    // tab fragments after the new values are stored. The category and language
                    // values were already saved when they changed.
                    finish();
                    startActivity(getIntent());
                }
            });

            List<String> categories = new ArrayList<String>();

            // Position 0 is the all-categories entry. Positions 1 to 5 line up with the category
            // value CommunityAdd writes for a post, because both lists use the same five strings
            // in the same order.
            categories.add(getString(R.string.community_all_cat));
            categories.add(getString(R.string.community_category1));
            categories.add(getString(R.string.community_category2));
            categories.add(getString(R.string.community_category3));
            categories.add(getString(R.string.community_category4));
            categories.add(getString(R.string.community_category5));

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.result_spinner_item, categories);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
            // Restores the saved category index, which is stored as a string. The default "0"
            // selects the all-categories entry.
            spinner.setSelection(Integer.parseInt(setting.getString("categoryCommunity", "0")));

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                    // Each selection is saved at once, without waiting for OK.
                    setting.edit().putString("categoryCommunity", String.valueOf(spinner.getSelectedItemPosition())).apply();

                    // Keeps the category and language filters from both being on. Picking a real
                    // category (position above 0) while the language flag is on switches the flag
                    // off, unchecks the switch and shows a toast. Selecting position 0 leaves the
                    // flag alone.
                    if (setting.getBoolean("mylanguageCommunity", false) && spinner.getSelectedItemPosition() != 0) {
                        setting.edit().putBoolean("mylanguageCommunity", false).apply();
                        languageSwitch.setChecked(false);
                        Toast.makeText(getApplicationContext(), "It's not possible add 2 filter", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
            languageSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The reverse of the spinner rule: turning the language filter on resets a
                    // stored non-zero category to "0" and moves the spinner back to the
                    // all-categories entry.
                    if (languageSwitch.isChecked()) {
                        setting.edit().putBoolean("mylanguageCommunity", true).apply();
                        if (!setting.getString("categoryCommunity", "0").equals("0")) {
                            setting.edit().putString("categoryCommunity", "0").apply();
                            // The selection callback that follows stores "0" again. Because the
                            // position is 0, it leaves the language flag on.
                            spinner.setSelection(0);
                            Toast.makeText(getApplicationContext(), "It's not possible add 2 filter", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        setting.edit().putBoolean("mylanguageCommunity", false).apply();
                    }
                }
            });
            // setChecked does not fire the click listener above, so restoring the saved state here
            // writes nothing back.
            languageSwitch.setChecked(setting.getBoolean("mylanguageCommunity", false));

            dialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
