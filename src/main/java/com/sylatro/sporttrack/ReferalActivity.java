/*
 * Lists the entries stored under the "Referal" database node and opens the one the user taps. A
 * FirebaseRecyclerAdapter maps each child to a ReferalItem and a ReferalViewHolder.
 * populateViewHolder sets the row's tap action before bindToPost fills or hides the row. A tap
 * opens the item's link with a VIEW intent, except for the link "biotech", which opens
 * CollaborationActivity. The adapter is released in onDestroy.
 */
package com.sylatro.sporttrack;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class ReferalActivity extends AppCompatActivity {

    private RecyclerView mRecycler;
    private FirebaseRecyclerAdapter<ReferalItem, ReferalViewHolder> mAdapter;
    private LinearLayoutManager mManager;
    private DatabaseReference mDatabase;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // cleanup detaches the adapter's database listeners, so rows stop updating once the
            // activity is gone.
            mAdapter.cleanup();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.referal_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(getResources().getColor(R.color.grey_800));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.grey_800) );
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_back_grey));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mDatabase = FirebaseDatabase.getInstance().getReference();

        mRecycler = (RecyclerView) findViewById(R.id.referal_list);
        mRecycler.setHasFixedSize(true);
        mManager = new LinearLayoutManager(getApplicationContext());
        mRecycler.setLayoutManager(mManager);
        // Rows run top to bottom with the first child of "Referal" at the top. Children come in
        // key order, so a key such as "0001-biotech" sorts near the top.
        mManager.setReverseLayout(false);
        mManager.setStackFromEnd(false);

        mAdapter = new FirebaseRecyclerAdapter<ReferalItem, ReferalViewHolder>(ReferalItem.class, R.layout.referal_item,
                ReferalViewHolder.class, mDatabase.child("Referal")){
            @Override
            protected void populateViewHolder(ReferalViewHolder viewHolder, final ReferalItem model, int position) {
                // bindToPost checks the child's database key, not its position, to find the
                // "0001-biotech" row.
                final String postKey = getRef(position).getKey();

                // Set click listener for the whole post view
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        /**
                         *go to web site
                         */
                        Intent i = new Intent("android.intent.action.VIEW", Uri.parse(model.link));
                        startActivity(i);

                    }
                });

                // A view keeps only one click listener, so this second setOnClickListener replaces
                // the link action for "biotech" rows and must come after the first. link must be
                // non-null, because equals is called on it for every row.
                if(model.link.equals("biotech")){
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            /**
                             * Open collaboration activity
                             */
                            Intent i = new Intent(getApplicationContext(),CollaborationActivity.class);
                            startActivity(i);

                        }
                    });
                }


                viewHolder.bindToPost(model, postKey);
            }
        };
        mRecycler.setAdapter(mAdapter);



    }
}
