/*
 * Row holder that receives a followed user's uid and fills its name view from a one-time read of
 * user-profile/<uid>/username.
 */
package com.sylatro.sporttrack.Friend;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;

public class FriendViewHolderFriend extends RecyclerView.ViewHolder {

    private TextView titleView;
    /**
     * Holds the latest uid bound here, so an older read that completes after the holder was
     * recycled does not overwrite the name.
     */
    private String boundUid;

    public FriendViewHolderFriend(View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.friend_item_name);
    }

    public void bindToPost(final String uid) {
        boundUid = uid;
        FirebaseDatabase.getInstance().getReference().child("user-profile").child(uid).child("username").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (uid.equals(boundUid)) {
                    // A missing username shows as the text null, because String.valueOf turns a
                    // null value into that word.
                    titleView.setText(String.valueOf(dataSnapshot.getValue()));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

}
