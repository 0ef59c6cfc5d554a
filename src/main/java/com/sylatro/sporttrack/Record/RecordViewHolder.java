package com.sylatro.sporttrack.Record;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylatro.sporttrack.R;

/**
 * One row of the records list: title, body, date, the colour strip and the mood icon. Best
 * results written by ResultActivity have only title and body.
 */
public class RecordViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView, bodyView, dateView;
    private View colorView;
    private ImageView emoView;

    public RecordViewHolder(View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.record_item_title);
        bodyView = (TextView) itemView.findViewById(R.id.record_item_body);
        dateView = (TextView) itemView.findViewById(R.id.record_item_date);
        colorView = itemView.findViewById(R.id.record_item_color);
        emoView = (ImageView) itemView.findViewById(R.id.record_item_emo);
    }

    public void bindToPost(RecordItem post) {
        // Holders are recycled, so every view is set for each row.
        titleView.setText(post.title);
        bodyView.setText(post.body);
        dateView.setText(post.date != null ? post.date : "");
        colorView.setBackgroundColor(post.color != null ? Color.parseColor(post.color) : Color.TRANSPARENT);

        emoView.setImageResource(R.drawable.immagine_vuota);
        if ("emo_bene".equals(post.emo)) {
            emoView.setImageResource(R.drawable.emo_bene);
        }
        if ("emo_medio".equals(post.emo)) {
            emoView.setImageResource(R.drawable.emo_medio);
        }
        if ("emo_male".equals(post.emo)) {
            emoView.setImageResource(R.drawable.emo_male);
        }
    }
}
