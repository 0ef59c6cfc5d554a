/*
 * Shows the users the signed-in user follows. A FirebaseUI adapter watches
 * user-profile/<uid>/Follower/user, where each child's value is a followed uid, and
 * FriendViewHolderFriend looks up that uid's username. The shared search item is hidden when this
 * tab's view is created.
 */
package com.sylatro.sporttrack.Friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.R;

public class FriendFragmentFriend extends Fragment {

    DatabaseReference mDatabase;

    RecyclerView mRecycler;
    private LinearLayoutManager mManager;

    private FirebaseRecyclerAdapter<String, FriendViewHolderFriend> mAdapter;

    public FriendFragmentFriend() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.friend_fragment_friend, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(((SocialActivity)getActivity()).searchItem != null) {
            ((SocialActivity)getActivity()).searchItem.setVisible(false);
        }

        mDatabase = FirebaseDatabase.getInstance().getReference();

        mRecycler = (RecyclerView) view.findViewById(R.id.friend_fragment_recycler);
        mRecycler.setHasFixedSize(true);

        // Set up Layout Manager, reverse layout
        mManager = new LinearLayoutManager(view.getContext());
        mRecycler.setLayoutManager(mManager);
        // Reverse layout combined with stack-from-end puts the last child at the top of the list.
        mManager.setReverseLayout(true);
        mManager.setStackFromEnd(true);

        // The String model type matches what FollowHoldAdapter writes: each entry's value is the
        // followed uid itself.
        mAdapter = new FirebaseRecyclerAdapter<String, FriendViewHolderFriend>(String.class, R.layout.friend_item, FriendViewHolderFriend.class, mDatabase.child("user-profile").child(getUid()).child("Follower").child("user")) {
            @Override
            protected void populateViewHolder(FriendViewHolderFriend viewHolder, final String model, final int position) {
                final DatabaseReference postRef = getRef(position);

                final String postKey = postRef.getKey();
                viewHolder.bindToPost(model);

            }

        };

        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAdapter != null) {
            // cleanup detaches the adapter's database listeners; it runs here because
            // onViewCreated builds a new adapter each time the view is recreated.
            mAdapter.cleanup();
        }
    }

    /**
     * Throws if no user is signed in, because getCurrentUser then returns null.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}
