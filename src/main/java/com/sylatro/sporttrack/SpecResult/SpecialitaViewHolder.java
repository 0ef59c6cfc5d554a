/*
 * Fills a speciality row, blanking the unit when there is none.
 */
package com.sylatro.sporttrack.SpecResult;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylatro.sporttrack.R;

/**
 * One row of the specialities list: title and unit.
 */
public class SpecialitaViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView, unitView;

    public SpecialitaViewHolder(View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.specialita_item_title);
        unitView = (TextView) itemView.findViewById(R.id.specialita_item_unit);
    }

    public void bindToPost(SpecialitaItem post) {
        titleView.setText(post.title);
        // Holders are reused, so a null unit is written as an empty string; otherwise the previous
        // row's unit would stay on screen.
        unitView.setText(post.unit != null ? post.unit : "");
    }
}
