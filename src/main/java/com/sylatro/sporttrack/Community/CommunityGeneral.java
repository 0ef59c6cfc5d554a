/*
 * Shows the community feed as a live list of posts read from Community/user-post/content in the
 * Firebase database. The list can be narrowed by a category or by the device language, both read
 * from the SETTING preferences. onViewCreated builds one query and runs a one-off read of it only
 * to decide whether to show the empty state. It hands a limited version of the same query to a
 * FirebaseRecyclerAdapter that binds rows and opens CommunityDetails on tap, and the adapter stays
 * subscribed until onDestroyView cleans it up. A one-time intro panel above the list stays visible
 * until its button stores a flag in MyPrefs_comm.
 */
package com.sylatro.sporttrack.Community;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class CommunityGeneral extends Fragment {
    ProgressBar progressBar;
    private RecyclerView mRecycler;
    private LinearLayoutManager mManager;
    private FirebaseRecyclerAdapter<CommunityItem, CommunityAdapter> mAdapter;
    LinearLayout retro_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.community_general, container, false);
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentPagerItem.getPosition(getArguments());

        retro_layout = (LinearLayout) view.findViewById(R.id.community_retro);
        retro_layout.setVisibility(View.GONE);
        progressBar = (ProgressBar) view.findViewById(R.id.community_progress);
        final ImageView retro_img = (ImageView) view.findViewById(R.id.community_retro_img);
        mRecycler = (RecyclerView) view.findViewById(R.id.community_recycler);
        mRecycler.setHasFixedSize(true);

        mManager = new LinearLayoutManager(getContext());
        mRecycler.setLayoutManager(mManager);
        // Reverse layout together with stack-from-end draws the last item of the query at the top
        // of the list and starts the view there, so the end of the limitToLast window is what the
        // user sees first.
        mManager.setReverseLayout(true);
        mManager.setStackFromEnd(true);

        SharedPreferences shared_com = view.getContext().getSharedPreferences("SETTING", Context.MODE_PRIVATE);
        // Row limit for both queries, stored as a string; it is parsed with Integer.parseInt, so a
        // non-numeric value throws NumberFormatException when the view is created.
        String last_post_com = shared_com.getString("lastpostCommunity", "30");

        //Tutti i post della community
        Query allPost = FirebaseDatabase.getInstance().getReference()
                .child("Community").child("user-post").child("content");
        // A Firebase query can carry only one orderByChild, so the two filters are kept exclusive:
        // the category filter applies only when a category other than "0" is set and the language
        // option is off. With a category set and the language option on, neither branch runs and
        // the feed is unfiltered.
        if(!(shared_com.getString("categoryCommunity", "0").equals("0")) && !(shared_com.getBoolean("mylanguageCommunity", false))){
            allPost = allPost.orderByChild("category").equalTo(shared_com.getString("categoryCommunity", "0"));
        }
        // The language filter applies while the option is on and no category is chosen. It matches
        // the device language's display name, which depends on the current locale.
        if(shared_com.getBoolean("mylanguageCommunity", false) && shared_com.getString("categoryCommunity", "0").equals("0")){
            allPost = allPost.orderByChild("language").equalTo(Locale.getDefault().getDisplayLanguage());
        }
        // Uses the same filter as the adapter's query; for any positive limit, the first N and the
        // last N children of a filtered set are empty exactly when the set is empty, so this
        // single read only decides the empty state.
        final Query firstPosts = allPost.limitToFirst(Integer.parseInt(last_post_com));
        firstPosts.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A non-empty result does nothing here; the progress bar is hidden by the adapter
                // when it binds its first row.
                if (dataSnapshot.getValue() == null) {
                    // No posts: show the empty state
                    progressBar.setVisibility(View.GONE);
                    retro_layout.setVisibility(View.VISIBLE);
                    Picasso.with(view.getContext()).load(R.drawable.search_empy_flat)
                            .placeholder(R.drawable.search_empy_flat)
                            .into(retro_img);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a failed or denied read the empty-state panel is shown without loading its
                // image.
                progressBar.setVisibility(View.GONE);
                retro_layout.setVisibility(View.VISIBLE);
            }
        });

        // Set up FirebaseRecyclerAdapter with the Query
        mAdapter = new FirebaseRecyclerAdapter<CommunityItem, CommunityAdapter>(CommunityItem.class, R.layout.community_item,
                CommunityAdapter.class, allPost.limitToLast(Integer.parseInt(last_post_com))) {
            @Override
            protected void populateViewHolder(CommunityAdapter viewHolder, final CommunityItem model, int position) {
                // The key comes from the adapter's snapshot reference at this position and is what
                // CommunityDetails receives as post_key.
                final DatabaseReference postRef = getRef(position);
                progressBar.setVisibility(View.GONE);
                // Get key
                final String postKey = postRef.getKey();
                // Bind Post strem to ViewHolder
                viewHolder.bindToPost(model);
                // Click listener to open CommunityDetails
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent post_details = new Intent(getContext(), CommunityDetails.class);
                        post_details.putExtra("post_key", postKey);
                        post_details.putExtra("title", model.title);
                        post_details.putExtra("des", model.description);
                        post_details.putExtra("date", model.date);
                        post_details.putExtra("user_key", model.userkey);
                        post_details.putExtra("category", model.category);
                        startActivity(post_details);
                    }
                });

            }
        };
        mRecycler.setAdapter(mAdapter);

        Float density = view.getContext().getResources().getDisplayMetrics().density;
        final SharedPreferences settings = getContext().getSharedPreferences("MyPrefs_comm", Context.MODE_PRIVATE);
        if(settings.getBoolean("my_first_time_com_genn", true)){
            final ViewGroup.MarginLayoutParams lps = (ViewGroup.MarginLayoutParams) mRecycler.getLayoutParams();
            // A top margin of 33*4 dp converted to pixels leaves room for the intro panel; at
            // density 2.0 that is 264 px.
            lps.setMargins(0, (int) (33*4 * density), 0, 0);
            mRecycler.setLayoutParams(lps);

            final RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.community_first_layout);
            relativeLayout.setVisibility(View.VISIBLE);
            View first_btn = view.findViewById(R.id.community_first_btn);
            first_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settings.edit().putBoolean("my_first_time_com_genn", false).apply();
                    relativeLayout.setVisibility(View.GONE);
                    // After dismissal the margin drops to 4 dp, and the stored false flag keeps
                    // the panel hidden on later views.
                    lps.setMargins(0, (int)(1*4 * density), 0, 0);
                    mRecycler.setLayoutParams(lps);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cleanup detaches the adapter's database listeners; the null check covers a view
        // destroyed before onViewCreated assigned the adapter.
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
    }

    public String getUid() {
        // getCurrentUser returns null when nobody is signed in, so this throws
        // NullPointerException in that state.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}
