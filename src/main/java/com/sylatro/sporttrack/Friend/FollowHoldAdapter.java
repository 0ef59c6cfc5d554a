/*
 * Shows a grid of user rows, each with a name, a uid and a follow toggle, and keeps the signed-in
 * user's follow list and follower counter in the Firebase Realtime Database in step with that
 * toggle. Row data comes from the FriendItem list given to the constructor, or from the list
 * passed to setFilter. Each bind installs a click handler for the toggle and starts a one-time
 * read that sets the toggle's checked state from the database. Tapping a row outside the toggle
 * opens AccountPubblic for the uid shown in that row. All database paths sit under
 * user-profile/<current uid>/Follower, so a user must be signed in before any row is bound.
 */
package com.sylatro.sporttrack.Friend;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.AccountPubblic;
import com.sylatro.sporttrack.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FollowHoldAdapter extends RecyclerView.Adapter<FollowHoldAdapter.ViewHolder> {

    /**
     * Backs getItemCount and onBindViewHolder; row positions index into this list.
     */
    private List<FriendItem> mData_username = Collections.emptyList();
    private List<String> mData_uid = Collections.emptyList();
    private List<String> mData_url = Collections.emptyList();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    // data is passed into the constructor
    public FollowHoldAdapter(Context context, List<FriendItem> username, List<String> uid, List<String> url) {
        this.mInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference until setFilter swaps in a copy.
        this.mData_username = username;
        this.mData_uid = uid;
        this.mData_url = url;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.friend_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final FriendItem username = mData_username.get(position);
        final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();

        holder.myTextView.setText(username.username);
        // The uid text serves as the row's identity: both the async read below and the row click
        // read it back from this view.
        holder.uid_txt.setText(username.uid);

        holder.follow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ToggleButton flips its state before the click listener runs, so checked here
                // means the user just turned following on.
                if(holder.follow_btn.isChecked()) {
                    // Records the followed user under Follower/user, using the uid as both key and
                    // value, so following the same uid twice leaves one entry.
                    mDatabase.child("user-profile").child(getUid()).child("Follower").child("user").child(username.uid).setValue(username.uid);

                    // The counter is read once and then rewritten as a string, so a stored "4"
                    // becomes "5"; a missing counter starts at "1".
                    FirebaseDatabase.getInstance().getReference().child("user-profile").child(getUid()).child("Follower").child("follower-number").child("number")
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.getValue() != null ) {
                                        // Integer.parseInt throws if the stored value is not a
                                        // decimal integer.
                                        mDatabase.child("user-profile").child(getUid()).child("Follower").child("follower-number").child("number").setValue(String.valueOf(Integer.parseInt(String.valueOf(dataSnapshot.getValue())) + 1));
                                    } else {
                                        mDatabase.child("user-profile").child(getUid()).child("Follower").child("follower-number").child("number").setValue("1");
                                    }
                                }
                                @Override

                                public void onCancelled(DatabaseError databaseError) { }
                            });
                } else  {
                    // Unfollowing deletes the uid entry; the counter is decremented separately
                    // below.
                    mDatabase.child("user-profile").child(getUid()).child("Follower").child("user").child(username.uid).removeValue();

                    FirebaseDatabase.getInstance().getReference().child("user-profile").child(getUid()).child("Follower").child("follower-number").child("number")
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.getValue() != null ) {
                                        // Decrements only when a value is present and is not the
                                        // string "0", so "5" becomes "4"; a missing counter stays
                                        // missing.
                                        if(!dataSnapshot.getValue().equals("0")) {
                                            int i = Integer.parseInt(String.valueOf(dataSnapshot.getValue())) - 1;
                                            mDatabase.child("user-profile").child(getUid()).child("Follower").child("follower-number").child("number").setValue(String.valueOf(i));
                                        }
                                    }
                                }
                                @Override
                                public void onCancelled(DatabaseError databaseError) { }
                            });
                }
            }
        });

        // Rows without a uid skip the lookup, so their toggle keeps whatever checked state the
        // recycled view last had.
        if(username.uid != null) {
            FirebaseDatabase.getInstance().getReference().child("user-profile").child(getUid()).child("Follower").child("user").child(username.uid)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Holders are recycled: if this holder has since been bound to another
                            // uid, its uid text no longer matches, and this late result is
                            // dropped.
                            if (!username.uid.equals(holder.uid_txt.getText().toString())) return;
                            // The toggle is checked only when the stored value equals the
                            // followed user's uid. A missing value or any other value unchecks
                            // it.
                            if (dataSnapshot.getValue() != null) {
                                if(dataSnapshot.getValue().equals(username.uid)) {
                                    holder.follow_btn.setChecked(true);
                                } else {
                                    holder.follow_btn.setChecked(false);
                                }
                            } else {
                                holder.follow_btn.setChecked(false);
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) { }
                    });
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Counts the current list, which may be filtered, so the count changes after setFilter.
        return mData_username.size();
    }

    public FriendItem getItem(int position) {
        return mData_username.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView myTextView, uid_txt;
        private ToggleButton follow_btn;

        public ViewHolder(View itemView) {
            super(itemView);
            myTextView = (TextView) itemView.findViewById(R.id.friend_item_name);
            uid_txt = (TextView) itemView.findViewById(R.id.friend_item_uid);
            follow_btn = (ToggleButton) itemView.findViewById(R.id.follow_item_btn);
            // A row tap starts AccountPubblic and passes the uid from this row's text as the
            // account_uid extra.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty uid text means no uid was bound, so nothing opens.
                    if(uid_txt.getText().toString() != null && !uid_txt.getText().toString().equals("")) {
                        Intent intent = new Intent(itemView.getContext(), AccountPubblic.class);
                        intent.putExtra("account_uid", uid_txt.getText().toString());
                        itemView.getContext().startActivity(intent);
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Forwards to the listener registered through setClickListener, if there is one, with
            // this holder's adapter position.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }


    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Copies the given list into a fresh ArrayList and redraws every row; later changes to the
     * argument do not show until the next call.
     */
    public void setFilter(List<FriendItem> data){
        mData_username = new ArrayList<>();
        mData_username.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Requires a signed-in user: getCurrentUser returns null otherwise, and this call throws a
     * NullPointerException.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}
