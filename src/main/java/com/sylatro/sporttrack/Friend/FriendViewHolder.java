/*
 * Row holder used by Friend_prova that writes a FriendItem's username into the row's name view;
 * the uid is not displayed.
 */
package com.sylatro.sporttrack.Friend;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylatro.sporttrack.R;

public class FriendViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public FriendViewHolder(View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.friend_item_name);
    }

    public void bindToPost(FriendItem item) {
        titleView.setText(item.username);
    }
}
