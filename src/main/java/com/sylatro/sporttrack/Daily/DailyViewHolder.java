/*
 * Holds a daily row's text view and fills it from the entry's days field; getUid reads the
 * signed-in user's id from FirebaseAuth and needs a user to be signed in.
 */
package com.sylatro.sporttrack.Daily;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.sylatro.sporttrack.R;

public class DailyViewHolder extends RecyclerView.ViewHolder {


    public TextView date;

    public DailyViewHolder(View itemView) {
        super(itemView);

        date =(TextView) itemView.findViewById(R.id.daily_item_txt);

    }

    public void bindToPost(DailyItem daily) {

        date.setText(daily.days);

    }

    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

}
