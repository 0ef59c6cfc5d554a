/*
 * Shows the signed-in user's tags from user-daily-tag/<uid>/tag-list as wrapping chips. Once a tag
 * is picked or typed in the search view, a second list shows that tag's entries from
 * tag-content/<tag>. Picking a tag runs FirebaseFilter, which swaps in a new content adapter and
 * listener, and then setUpSearch, which hides the tag browser, retitles the toolbar and turns its
 * navigation button into a clear button. Back undoes that layout and points the content list at a
 * placeholder key, and onBackPressed calls it while results are showing instead of leaving.
 * Long-pressing a chip asks for confirmation and deletes the tag's content and its list entry.
 */
package com.sylatro.sporttrack.Daily;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.sylatro.sporttrack.R;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.List;

public class DailySearchActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * One LayoutParams object is shared by setUpSearch and Back, which change its margins and
     * reapply it to mRecycler2, so a rule added to it stays for later searches.
     */
    private RelativeLayout.LayoutParams paramsRecycler;
    private RecyclerView mRecycler,mRecycler2;
    /**
     * mAdapter drives the tag chips for the activity's whole life, while mAdapter2 is replaced on
     * every FirebaseFilter call and stays null until the first search.
     */
    private FirebaseRecyclerAdapter<DailyItem,DailySearchActivity.DailySearchHolder2> mAdapter;
    private FirebaseRecyclerAdapter<DailyItem, DailyViewHolder2> mAdapter2;
    private LinearLayoutManager mManager,mManager2;
    private LinearLayout reatroLayout;
    private DatabaseReference mDatabase;
    private MaterialSearchView searchView;
    private DatabaseReference mTagListRef;
    /**
     * Kept so that onDestroy can detach the tag-list listener added in onCreate.
     */
    private ValueEventListener mTagListListener;
    private DatabaseReference mContentRef;
    /**
     * mContentRef is null whenever no content listener is attached; FirebaseFilter detaches the
     * old one before adding a new one, and onDestroy detaches whatever is left.
     */
    private ValueEventListener mContentListener;
    String input;


    /**
     * Holds one tag chip; DailyTagCode reuses it for its tag picker.
     */
    public static class DailySearchHolder2 extends RecyclerView.ViewHolder {

        public TextView tag;

        public DailySearchHolder2(View itemView) {
            super(itemView);

            tag = (TextView)itemView.findViewById(R.id.daily_item_tag);
        }

        public void bindToPost(DailyItem post) {
            // Tags are stored without the hash sign, so it is added only for display; a null tag
            // shows as "#null" through string concatenation.
            String tagHash="#"+post.tag;
            tag.setText(tagHash);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_search_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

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

        reatroLayout = (LinearLayout)findViewById(R.id.daily_search_retro_layout);

        mDatabase = FirebaseDatabase.getInstance().getReference();

        mRecycler2 = (RecyclerView)findViewById(R.id.daily_fragment_prova_recycler2);
        mRecycler2.setHasFixedSize(false);
        mManager2 = new LinearLayoutManager(this);
        // Reverse layout draws the first child at the bottom, so the last child in query order
        // appears at the top.
        mManager2.setReverseLayout(true);
        mRecycler2.setLayoutManager(mManager2);

        mRecycler =  (RecyclerView) findViewById(R.id.daily_search_recycler_tag);
        mRecycler.setHasFixedSize(false);
        // FlowLayoutManager wraps chips onto new rows, and auto measure lets the wrap_content list
        // size itself to those rows.
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        mRecycler.setLayoutManager(flowLayoutManager);

        paramsRecycler = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


        mTagListRef = mDatabase.child("user-daily-tag").child(getUid()).child("tag-list");
        // This listener only drives the tag-list placeholders: the spinner goes away on the first
        // result, and the empty-state view appears when the user has no tags.
        mTagListListener = mTagListRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                findViewById(R.id.daily_search_progress_tag).setVisibility(View.GONE);
                if(dataSnapshot.getValue()==null){ findViewById(R.id.daily_search_no_tag).setVisibility(View.VISIBLE);}

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        mAdapter = new FirebaseRecyclerAdapter<DailyItem, DailySearchHolder2>(DailyItem.class, R.layout.daily_item_tag_layout,
                DailySearchHolder2.class, mDatabase.child("user-daily-tag").child(getUid()).child("tag-list")) {
            @Override
            protected void populateViewHolder(DailySearchActivity.DailySearchHolder2 viewHolder, DailyItem model, final int position) {
                // The row's push key is captured here so that the delete dialog removes exactly
                // this tag-list entry.
                final String postKey = getRef(position).getKey();

                viewHolder.bindToPost(model);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a chip runs the same search as submitting that tag in the search
                        // view.
                        if (model.tag != null) {
                            FirebaseFilter(model.tag);
                            setUpSearch(model.tag);
                        }

                    }
                });


                // The dialog title is built when the row is bound, from the localized delete text
                // followed by the tag name.
                String titleTag=getString(R.string.daily_delete_tag)+" "+model.tag;
                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        new LovelyStandardDialog(v.getContext())
                                .setTopColorRes(R.color.colorPrimary)
                                .setButtonsColorRes(R.color.colorPrimaryDark)
                                .setIcon(R.drawable.ic_delete_white)
                                .setTitle(titleTag)
                                .setMessage(R.string.daily_delete_tag_description)
                                .setPositiveButton(R.string.yes, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        input=null;
                                        // Deletion removes the tag's entries under tag-content,
                                        // which are keyed by the tag text, and then its tag-list
                                        // entry, which is keyed by the push key.
                                        mDatabase.child("user-daily-tag").child(getUid()).child("tag-content").child(model.tag).removeValue();
                                        mDatabase.child("user-daily-tag").child(getUid()).child("tag-list").child(postKey).removeValue();

                                        // One second later the tag field under the same key is
                                        // written as null and the no-result view is hidden.
                                        new Handler().postDelayed(new Runnable() {

                                            public void run() {
                                                mDatabase.child("user-daily-tag").child(getUid()).child("tag-list").child(postKey).child("tag").setValue(null);
                                                findViewById(R.id.daily_search_retro_layout_null).setVisibility(View.GONE);




                                            }
                                        }, 1000);


                                    }
                                })
                                .setNegativeButton(android.R.string.no, null)
                                .show();

                        return true;
                    }
                });


            }//closing populateViewHolder

        };


        mRecycler.setAdapter(mAdapter);



        searchView = (MaterialSearchView) findViewById(R.id.search_view);

        // A one-time read fills the search suggestions, so tags added or deleted later do not
        // change them while the activity is open.
        FirebaseDatabase.getInstance().getReference().child("user-daily-tag").child(getUid()).child("tag-list").addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        List<String> allCountries = new ArrayList<String>();

                        // The array starts with length zero, and toArray allocates a right-sized
                        // array when the one passed is too small. After the loop it holds every
                        // non-null tag, so three tags give a length-3 array, and with no children
                        // it stays empty.
                        String[] countries = new String[allCountries.size()];
                        for (DataSnapshot tag : dataSnapshot.getChildren()) {

                            DailyItem currentTag = tag.getValue(DailyItem.class);

                            if (currentTag.tag != null) {
                                allCountries.add(currentTag.tag);
                            }
                            countries = allCountries.toArray(countries);
                        }

                        searchView.setSuggestions(countries);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                }
        );
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Null or empty queries are ignored and the current view stays as it is.
                if (query != null && !query.equals("")) {
                    FirebaseFilter(query);
                    setUpSearch(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });

    }

    /**
     * Switches to result mode: it hides the tag browser and search header, shows "#tag" as the
     * toolbar title and moves the result list down below the toolbar.
     */
    private void setUpSearch(String title) {

        reatroLayout.setVisibility(View.GONE);
        findViewById(R.id.daily_daily_search_lay).setVisibility(View.GONE);

        String titleTag="#"+title;
        toolbar.setTitle(titleTag);
        float dpValue = 60f;
        // Converts 60dp to pixels for the screen density, so a density of 2.0 gives 120px; the int
        // cast below drops any fraction.
        float pxValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());

        paramsRecycler.setMargins(0, (int) (pxValue), 0, 0);
        mRecycler2.setLayoutParams(paramsRecycler);

        // While results are shown, the navigation button calls Back instead of leaving the
        // activity.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_clear_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Back();
            }
        });
    }
    /**
     * Returns to tag browsing. The placeholder key makes FirebaseFilter point the result adapter
     * at tag-content/nullnullnull and skip the content listener, so the old listener is detached
     * and none replaces it.
     */
    private void Back(){
        FirebaseFilter("nullnullnull");
        findViewById(R.id.daily_search_retro_layout_null).setVisibility(View.GONE);


        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        findViewById(R.id.daily_daily_search_lay).setVisibility(View.VISIBLE);
        toolbar.setTitle(R.string.search_tag);
        reatroLayout.setVisibility(View.VISIBLE);
        paramsRecycler.setMargins(0, 0, 0, 0);
        // Placing the list below the search header again, instead of using a top margin, restores
        // the browsing layout.
        paramsRecycler.addRule(RelativeLayout.BELOW, R.id.daily_daily_search_lay);
        mRecycler2.setLayoutParams(paramsRecycler);

    }
    /**
     * Needs a signed-in user, because getCurrentUser returns null otherwise and this call would
     * then throw.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTagListRef and mAdapter are always set in onCreate, while mAdapter2 and mContentRef
        // exist only after a search, hence the null checks.
        mTagListRef.removeEventListener(mTagListListener);
        mAdapter.cleanup();
        if (mAdapter2 != null) {
            mAdapter2.cleanup();
        }
        if (mContentRef != null) {
            mContentRef.removeEventListener(mContentListener);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_daily_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        return true;
    }

    private void FirebaseFilter(String tagFilter) {

        // Strips '.', '#', '[', ']' and '$', which Realtime Database keys cannot contain, so the
        // text can serve as a child key; for example "#leg.day" becomes "legday".
        String titleTag=tagFilter.replaceAll("\\.", "");
        titleTag=titleTag.replaceAll("#", "");
        titleTag=titleTag.replaceAll("\\[", "");
        titleTag=titleTag.replaceAll("\\]", "");
        titleTag=titleTag.replaceAll("\\$", "");

        // Text made only of stripped characters would give an empty child name, so a fixed key is
        // queried instead.
        if(titleTag.equals("")){
            titleTag="nullissimo";
        }

        findViewById(R.id.daily_search_progress_content).setVisibility(View.VISIBLE);

        // The previous adapter's listeners are released before it is replaced, so only the newest
        // search feeds the list.
        if (mAdapter2 != null) {
            mAdapter2.cleanup();
        }
        mAdapter2 =  new FirebaseRecyclerAdapter<DailyItem, DailyViewHolder2>(DailyItem.class, R.layout.daily_item2,
                DailyViewHolder2.class,mDatabase.child("user-daily-tag").child(getUid()).child("tag-content").child(titleTag)) {
            @Override
            protected void populateViewHolder(DailyViewHolder2 viewHolder, final DailyItem model, final int position) {
                getRef(position).getKey();

                viewHolder.bindToPost(model,"true");
                // The spinner is hidden once any row is bound; the value listener below handles a
                // tag that has no rows.
                findViewById(R.id.daily_search_progress_content).setVisibility(View.GONE);


            }//closing populateViewHolder
        };

        mRecycler2.setAdapter(mAdapter2);

        if (mContentRef != null) {
            // Only one content listener is kept: the old one is detached before every new query,
            // and also when Back runs.
            mContentRef.removeEventListener(mContentListener);
            mContentRef = null;
        }
        // The placeholder key from Back attaches no listener, so the spinner shown above is hidden
        // right away.
        if (titleTag.equals("nullnullnull")) {
            findViewById(R.id.daily_search_progress_content).setVisibility(View.GONE);
        }else{
            // This listener stays attached until the next search. It hides the spinner even when no
            // rows arrive, and it shows the no-result view when the tag has no content.
            mContentRef = mDatabase.child("user-daily-tag").child(getUid()).child("tag-content").child(titleTag);
            mContentListener = mContentRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    findViewById(R.id.daily_search_progress_content).setVisibility(View.GONE);
                    if (dataSnapshot.getValue() == null) {

                        findViewById(R.id.daily_search_retro_layout_null).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.daily_search_retro_layout_null).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the search box, then leaves result mode (shown by reatroLayout being
        // GONE), and only from the tag browser does it finish the activity.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {

            if(reatroLayout.getVisibility() == View.GONE){
                Back();
            }else{
                super.onBackPressed();
            }

        }


    }


}
