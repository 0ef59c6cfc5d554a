/*
 * Shows the signed-in user's body items as a vertical list inside a pager tab and lets the user
 * delete one. The fragment attaches two listeners to the same "body-item" node: the adapter fills
 * the rows, and a live value listener shows or hides an empty-state layout as items appear or
 * vanish. A long press on a row reveals a second toolbar in the hosting BodyActivity and points
 * that toolbar's delete button at the row. Confirming or cancelling hides the toolbar and restores
 * the status bar color. Both listeners are detached in onDestroyView.
 */
package com.sylatro.sporttrack.Body;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.Objects;

public class BodyGeneral extends Fragment{

    private ImageView retro_img;
    private LinearLayout retroLayout;
    private FirebaseRecyclerAdapter<BodyItem, BodyViewHolder> mAdapter;
    private RecyclerView mRecycler;
    private DatabaseReference mDatabase;
    private LinearLayoutManager mManager;
    private DatabaseReference mEmptyRef;
    /**
     * Kept with mEmptyRef so the exact listener instance can be removed when the view is
     * destroyed.
     */
    private ValueEventListener mEmptyListener;
    SharedPreferences sharedPrefs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View yourView = inflater.inflate(R.layout.body_general_activity, container, false);
        return yourView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentPagerItem.getPosition(getArguments());
        sharedPrefs = view.getContext().getSharedPreferences("SETTING_BODY_PREFERENCES", Context.MODE_PRIVATE);
        mDatabase = FirebaseDatabase.getInstance().getReference();

        mRecycler = (RecyclerView)view.findViewById(R.id.body_recycler);
        mRecycler.setHasFixedSize(true);
        mManager = new LinearLayoutManager(getContext());
        mRecycler.setLayoutManager(mManager);
        retroLayout = (LinearLayout)view.findViewById(R.id.body_general_retro_layout);
        retro_img=(ImageView) view.findViewById(R.id.body_general_retro_img);
        Picasso.with(view.getContext()).load(R.drawable.search_empy_flat).into(retro_img);


        // OrderOn true, the default, lists rows in adapter order from the top. False reverses the
        // list and anchors it at the bottom, so later entries show first.
        if (sharedPrefs.getBoolean("OrderOn", true)) {
            mManager.setReverseLayout(false);
            mManager.setStackFromEnd(false);
        } else
        {
            mManager.setReverseLayout(true);
            mManager.setStackFromEnd(true);

        }
        // Kept attached while the view exists, so the empty-state layout is shown or hidden
        // whenever the list becomes empty or non-empty.
        mEmptyRef = FirebaseDatabase.getInstance().getReference().child("user-body").child(getUid()).child("body-item");
        // addValueEventListener returns the listener it was given, which is stored here for
        // removal in onDestroyView.
        mEmptyListener = mEmptyRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue()==null){
                    retroLayout.setVisibility(View.VISIBLE);
                } else {
                    retroLayout.setVisibility(View.GONE);
                }}

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Each child of the user's body-item node becomes a BodyItem row. Its key from
        // getRef(position) identifies the node to delete.
        mAdapter = new FirebaseRecyclerAdapter<BodyItem, BodyViewHolder>(BodyItem.class, R.layout.body_item ,
                BodyViewHolder.class, mDatabase.child("user-body").child(getUid()).child("body-item")) {
            @Override
            protected void populateViewHolder(final BodyViewHolder viewHolder, final BodyItem model, final int position) {

                final String postKey = getRef(position).getKey();

                // Passes the row's key, the user id and the adapter's current row count to the
                // holder.
                viewHolder.bindToPost(model, postKey, getUid(), mAdapter.getItemCount());

                //long to show delete
                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        ((BodyActivity) Objects.requireNonNull(getActivity())).toolbar2.setVisibility(View.VISIBLE);

                        // Setting the status bar color needs API level 21. On older devices the
                        // status bar keeps its color while the delete toolbar shows.
                        if (Build.VERSION.SDK_INT >= 21) {
                            Window window = getActivity().getWindow();
                            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            // finally change the color
                            window.setStatusBarColor(getResources().getColor(R.color.measurePrimaryAccent));

                        }


                        // The message parts are captured now, so the confirmation names the item
                        // that was long-pressed.
                        String question = getString(R.string.body_delete_description_m);
                        String model_name = model.item;
                        String question1 = getString(R.string.body_delete_description_m2);
                        ((BodyActivity) Objects.requireNonNull(getActivity())).delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Each long press replaces the delete button's listener, so the
                                // row long-pressed last is the one deleted. The dialog is not
                                // cancelable and has to be closed with one of its buttons, both of
                                // which hide the toolbar.
                                new LovelyStandardDialog(view.getContext(),R.style.TintTheme)
                                        .setTopColorRes(R.color.measurePrimaryAccent)
                                        .setButtonsColorRes(R.color.measurePrimaryAccent)
                                        .setIcon(R.drawable.ic_delete_white)
                                        .setTitle(R.string.body_delete_m)
                                        .setMessage(question + " " + model_name + " " + question1)
                                        .setPositiveButton(android.R.string.yes, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // Removes the whole item node, including its
                                                // item_value entries. The adapter and the
                                                // empty-state listener then update from that
                                                // database change.
                                                mDatabase.child("user-body").child(getUid()).child("body-item").child(postKey).removeValue();

                                                ((BodyActivity) Objects.requireNonNull(getActivity())).toolbar2.setVisibility(View.GONE);

                                                if (Build.VERSION.SDK_INT >= 21) {
                                                    Window window = getActivity().getWindow();
                                                    // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                                                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                                    // finally change the color
                                                    window.setStatusBarColor(getResources().getColor(R.color.measurePrimary));
                                                }
                                            }
                                        })

                                        .setNegativeButton(android.R.string.no, new View.OnClickListener() {
                                            // Cancelling only hides the toolbar and restores the
                                            // normal status bar color; nothing is written.
                                            @Override
                                            public void onClick(View v) {
                                                ((BodyActivity) Objects.requireNonNull(getActivity())).toolbar2.setVisibility(View.GONE);

                                                if (Build.VERSION.SDK_INT >= 21) {
                                                    Window window = getActivity().getWindow();
                                                    // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                                                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                                    // finally change the color
                                                    window.setStatusBarColor(getResources().getColor(R.color.measurePrimary));
                                                }
                                            }
                                        })
                                        .setCancelable(false)
                                        .show();

                            }
                        });

                        // Returning false leaves the long click unconsumed, so the view can still
                        // run its default long-press handling.
                        return false;
                    }
                });
            }
        };

        mRecycler.setAdapter(mAdapter);

    }

    /**
     * mAdapter and mEmptyRef are assigned in onViewCreated, which has to run before this, and both
     * listeners are detached here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mAdapter.cleanup();
        mEmptyRef.removeEventListener(mEmptyListener);
    }

    /**
     * Every database path in this fragment is scoped under this id, so a signed-in user is
     * required.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

}
