package com.sylatro.sporttrack.Friend;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylatro.sporttrack.R;

/**
 * Row holder for the Amici tab. FirebaseUI creates it by reflection from the class, so it needs a
 * public constructor that takes a View.
 */
public class FriendViewHolderFriend extends RecyclerView.ViewHolder {

    private TextView titleView;

    public FriendViewHolderFriend(View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.friend_item_name);
    }

    public void bindToPost(FriendItem item) {
    }

}
