/*
 * Binds one saved result entry to a list row: the result with its unit suffix, the date, the
 * place, a mood icon and an optional note. bindToPost first resets every view to a blank or
 * placeholder state, because a recycled holder would otherwise still show the previous row's
 * values, and then fills in only the fields that are present.
 */
package com.sylatro.sporttrack.SpecResult;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylatro.sporttrack.R;

public class ResultViewHolder extends RecyclerView.ViewHolder {

    private TextView recordView;

    private TextView dateView;
    private TextView placeView;
    private TextView noteView;

    private ImageView emoction;

    /**
     * Looks up the row's views once per holder; bindToPost reuses them for each item bound to it.
     */
    public ResultViewHolder(View itemView) {
        super(itemView);

        recordView = (TextView) itemView.findViewById(R.id.item_result_result);

        dateView = (TextView) itemView.findViewById(R.id.item_result_date);
        placeView = (TextView) itemView.findViewById(R.id.item_result_place);
        noteView = (TextView) itemView.findViewById(R.id.item_result_note);
        emoction = (ImageView) itemView.findViewById(R.id.result_item_emo);

    }

    public void bindToPost(final ResultItem posts) {

        recordView.setText(" ");

        dateView.setText(" ");
        placeView.setText(" ");
        noteView.setText(" ");
        emoction.setImageResource(R.drawable.immagine_vuota);

        // The note stays hidden unless a non-empty note arrives further down.
        noteView.setVisibility(View.GONE);

        // Same label-to-suffix table as ResultNewActivity, except that an unlisted label is
        // displayed as stored instead of becoming a space. A result of "80" with "kilograms (kg)"
        // shows "80 kg"; with "number" the suffix is empty, giving "12 " with a trailing space.
        String unit;
        int unitTxxt;

        String unitPost = posts.unit;
        if (unitPost != null) {
            switch (unitPost) {
                case "kilograms (kg)":
                    unitTxxt = 0;
                    break;
                case "pound (lb)":
                    unitTxxt = 1;
                    break;
                case "ounce(oz)":
                    unitTxxt = 2;
                    break;
                case "meters (m)":
                    unitTxxt = 3;
                    break;
                case "feet (ft)":
                    unitTxxt = 4;
                    break;
                case "inch (in)":
                    unitTxxt = 5;
                    break;
                case "seconds (s)":
                    unitTxxt = 6;
                    break;
                case "minutes (min)":
                    unitTxxt = 7;
                    break;
                case "number":
                    unitTxxt = 8;
                    break;
                default:
                    unitTxxt = -1;
                    break;
            }
        } else {
            unitTxxt = -1;
        }
        switch (unitTxxt) {
            case 0:
                unit = "kg";
                break;
            case 1:
                unit = "lb";
                break;
            case 2:
                unit = "oz";
                break;
            case 3:
                unit = "m";
                break;
            case 4:
                unit = "ft";
                break;
            case 5:
                unit = "in";
                break;
            case 6:
                unit = "s";
                break;
            case 7:
                unit = "min";
                break;
            case 8:
                unit = "";
                break;
            default:
                // unknown units are shown as stored
                unit = unitPost;
                break;
        }

        // Each field is written only when it is non-null, so a missing field keeps the blank set
        // at the top.
        if (posts.result != null) {
            recordView.setText(posts.result + " " + unit);
        }
        if (posts.date != null) {
            dateView.setText(posts.date);
        }
        if (posts.place != null) {
            placeView.setText(posts.place);
        }
        // The saved mood code picks the drawable; any other value keeps the empty placeholder
        // image set above.
        if (posts.emo != null) {
            String emo = posts.emo;
            if (emo.equals("emo_bene")) {

                emoction.setImageResource(R.drawable.emo_bene);
            }
            if (emo.equals("emo_male")) {

                emoction.setImageResource(R.drawable.emo_male);
            }
            if (emo.equals("emo_medio")) {

                emoction.setImageResource(R.drawable.emo_medio);
            }
        }
        // A null or empty note leaves the note row hidden, with blank text.
        if (posts.note != null) {
            if (!posts.note.equals("")) {
                noteView.setText(posts.note);
                noteView.setVisibility(View.VISIBLE);
            } else {
                noteView.setText(" ");
            }
        } else {
            noteView.setText(" ");
        }

    }
}
