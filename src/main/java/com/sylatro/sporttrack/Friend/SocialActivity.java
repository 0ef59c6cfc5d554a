/*
 * Hosts the social screen: a toolbar whose back arrow calls onBackPressed, and a ViewPager with
 * tabs for the post, friend and follow fragments. Its options menu creates a search item that
 * starts hidden. The fragments read the package-private search and searchItem fields to show or
 * hide that item and to attach query listeners.
 */
package com.sylatro.sporttrack.Friend;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.sylatro.sporttrack.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class SocialActivity extends AppCompatActivity {

    /**
     * Stays null until onCreateOptionsMenu runs, so fragments that read it earlier get null.
     */
    SearchView search = null;
    MenuItem searchItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_activity);

        Toolbar toolbar =  findViewById(R.id.toolbar);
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

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("Bacheca", FriendFragmentPost.class)
                .add("Amici", FriendFragmentFriend.class)
                .add("Cerca", FriendFragmentFollow.class)
                .create()
        );

        ViewPager viewPager =  findViewById(R.id.friend_viewpager);
        viewPager.setAdapter(adapter);

        SmartTabLayout viewPagerTab =  findViewById(R.id.friend_viewpagertab);
        viewPagerTab.setViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.social_menu, menu);

        searchItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        if(searchItem != null){
            // Hidden by default; the follow tab shows it after its user list has loaded.
            searchItem.setVisible(false);
            search = (SearchView) searchItem.getActionView();
        }

        if(search != null){
            // Links the search view to this activity's searchable configuration through the system
            // search service.
            search.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        return super.onCreateOptionsMenu(menu);
    }
}
