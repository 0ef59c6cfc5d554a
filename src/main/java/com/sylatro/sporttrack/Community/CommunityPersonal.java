/*
 * Shows only the signed-in user's own community posts, found by matching each post's userkey child
 * to the current Firebase user id. One query drives a one-off read that decides whether to show
 * the empty state. The same query also feeds a FirebaseRecyclerAdapter that keeps the list live,
 * binds each row and opens CommunityDetails on tap. Unlike the general feed there is no row limit,
 * and the adapter's listeners are released in onDestroyView.
 */
package com.sylatro.sporttrack.Community;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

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

public class CommunityPersonal extends Fragment {
    ProgressBar progressBar;
    private RecyclerView mRecycler;
    private LinearLayoutManager mManager;
    private FirebaseRecyclerAdapter<CommunityItem, CommunityAdapter> mAdapter;
    LinearLayout retro_layout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the general feed's layout, so the same view ids are looked up below.
        return inflater.inflate(R.layout.community_general, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentPagerItem.getPosition(getArguments());

        retro_layout = (LinearLayout) view.findViewById(R.id.community_retro);
        retro_layout.setVisibility(View.GONE);
        progressBar = (ProgressBar) view.findViewById(R.id.community_progress);
        final ImageView retro_img = (ImageView) view.findViewById(R.id.community_retro_img);
        mRecycler = (RecyclerView) view.findViewById(R.id.community_recycler);
        mRecycler.setHasFixedSize(true);

        // Set up Layout Manager, reverse layout
        mManager = new LinearLayoutManager(getContext());
        mRecycler.setLayoutManager(mManager);
        // Reverse layout with stack-from-end puts the last matching post in query order at the
        // top.
        mManager.setReverseLayout(true);
        mManager.setStackFromEnd(true);

        //Personali
        Query myPost = FirebaseDatabase.getInstance().getReference()
                .child("Community").child("user-post").child("content").orderByChild("userkey").equalTo(getUid());
        myPost.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only the empty case is handled; with results the adapter hides the progress bar
                // as it binds rows.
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
                // A failed read shows the empty panel without loading its image.
                progressBar.setVisibility(View.GONE);
                retro_layout.setVisibility(View.VISIBLE);
            }
        });

        // Set up FirebaseRecyclerAdapter with the Query
        mAdapter = new FirebaseRecyclerAdapter<CommunityItem, CommunityAdapter>(CommunityItem.class, R.layout.community_item,
                CommunityAdapter.class, myPost) {
            @Override
            protected void populateViewHolder(CommunityAdapter viewHolder, final CommunityItem model, int position) {
                final DatabaseReference postRef = getRef(position);
                // Hidden on every bind, so the spinner goes away as soon as any row exists.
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
                        // post_key is the database key of the bound child, taken from the
                        // adapter's reference rather than from the model.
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

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the adapter listening to the query; skipped when the adapter was never created.
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
    }

    public String getUid() {
        // Throws NullPointerException when no user is signed in, since getCurrentUser then returns
        // null.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}
