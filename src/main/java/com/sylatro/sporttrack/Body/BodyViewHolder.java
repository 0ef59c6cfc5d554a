/*
 * RecyclerView row for one body measurement, showing the item name and its latest recorded value
 * with unit and date. bindToPost queries user-body/{id}/body-item/{postKey}/item_value ordered by
 * key and limited to the last entries. It keeps a live listener on that query, which rewrites the
 * value and date views whenever the data changes. The query and listener are kept in fields so
 * that a recycled holder can detach the previous row's listener before attaching its own.
 */
package com.sylatro.sporttrack.Body;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;

public class BodyViewHolder extends RecyclerView.ViewHolder {

    private TextView itemTxt, valueTxt, dateTxt;
    private Query valueQuery;
    private ValueEventListener valueListener;

    public BodyViewHolder(View itemView) {
        super(itemView);

        itemTxt = (TextView) itemView.findViewById(R.id.body_item_title);
        valueTxt = (TextView) itemView.findViewById(R.id.body_item_value);
        dateTxt = (TextView) itemView.findViewById(R.id.body_item_date);

    }

    /**
     * latests sets how many trailing entries the query fetches, and a negative count is used by
     * its absolute value, so -3 and 3 both fetch the last three keys.
     */
    public void bindToPost(final BodyItem post, final String postKey, final String id, final int latests) {

        if (post.item != null)
            itemTxt.setText(post.item);

        final String unit = post.unit;
        int length = latests;
        if (latests < 0) length *= -1;

        // The listener stays attached until the holder is bound again, so every change under
        // item_value runs onDataChange again.
        if (valueQuery != null && valueListener != null)
            valueQuery.removeEventListener(valueListener);
        valueQuery = FirebaseDatabase.getInstance().getReference()
                .child("user-body").child(id)
                .child("body-item").child(postKey)
                .child("item_value").orderByKey().limitToLast(length);
        valueListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // With no entries the value and date are cleared and the date hidden, and the loop
                // below then has nothing to visit.
                if (!dataSnapshot.hasChildren()) {
                    valueTxt.setText("");
                    dateTxt.setText("");
                    dateTxt.setVisibility(View.GONE);
                }
                // Every returned child rewrites the same views, so the entry with the greatest
                // key, which is delivered last in key order, is the one left on screen.
                for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                    BodyItem value = childSnapshot.getValue(BodyItem.class);
                    // A child that cannot be read as a BodyItem shows "-" and ends the loop, so
                    // any later entries are never shown.
                    if (value == null) {
                        valueTxt.setText("-");
                        dateTxt.setText("");
                        dateTxt.setVisibility(View.GONE);
                        return;
                    }

                    if (value.date != null) {
                        if (!value.date.equals("")) {
                            dateTxt.setText(value.date);
                            dateTxt.setVisibility(View.VISIBLE);
                        } else {
                            dateTxt.setText("");
                            dateTxt.setVisibility(View.GONE);
                        }
                    } else {
                        dateTxt.setText("");
                        dateTxt.setVisibility(View.GONE);
                    }

                    if (value.value != null) {
                        if (!value.value.equals("")) {
                            // For example, value "72.5" with unit "kg" shows "72.5 kg", while a
                            // null or empty value shows "-".
                            String newValue = value.value + " " + unit;
                            valueTxt.setText(newValue);
                        } else {
                            valueTxt.setText("-");
                        }
                    } else {
                        valueTxt.setText("-");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        valueQuery.addValueEventListener(valueListener);
    }
}
