/*
 * Lists every child of user-profile as a FriendItem in a vertical list. A FirebaseUI adapter keeps
 * the rows in step with the database for as long as it is alive.
 */
package com.sylatro.sporttrack.Friend;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.R;

public class Friend_prova extends AppCompatActivity {

    private DatabaseReference mDatabase;

    private RecyclerView mRecycler;
    private LinearLayoutManager mManager;

    private FirebaseRecyclerAdapter<FriendItem, FriendViewHolder> mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_prova);

        mDatabase = FirebaseDatabase.getInstance().getReference();

        mRecycler = (RecyclerView) findViewById(R.id.messages_list);
        mRecycler.setHasFixedSize(true);

        // Set up Layout Manager
        mManager = new LinearLayoutManager(getApplicationContext());
        mRecycler.setLayoutManager(mManager);

        // Each child snapshot is mapped onto FriendItem's public fields; any field the child lacks
        // stays null.
        mAdapter = new FirebaseRecyclerAdapter<FriendItem, FriendViewHolder>(FriendItem.class, R.layout.friend_item, FriendViewHolder.class, mDatabase.child("user-profile")) {
            @Override
            protected void populateViewHolder(FriendViewHolder viewHolder, final FriendItem model, final int position) {
                final DatabaseReference postRef = getRef(position);

                final String postKey = postRef.getKey();
                viewHolder.bindToPost(model);

            }

        };
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cleanup removes the adapter's database listeners when the activity is destroyed.
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
    }
}
