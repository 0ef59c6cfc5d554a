/*
 * Shows one stored weight entry in a RecyclerView row and lets the user delete it. Binding
 * converts the stored value from its own unit (kg when none is stored) into the unit chosen in the
 * UNIT preferences, rounds it to one decimal and shows it with the date. Deleting asks for
 * confirmation and removes the entry's fields from user-weight/weight-item. It then clears the
 * last-weight fields under user-last and 0000-last and rebuilds them from the entry that now sorts
 * last. Every database step is a single-value read whose callback starts the next step.
 */
package com.sylatro.sporttrack.Weight;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Home.HomeLastItem;
import com.sylatro.sporttrack.R;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;
import java.util.Locale;

public class WeightViewHolder extends RecyclerView.ViewHolder {
    private TextView weightTxt;
    private TextView dateTxt;
    private LinearLayout deleteImg;
    private SharedPreferences unitPreference;
    private DatabaseReference mDatabase;
    /**
     * Rebuilt on every bind; because holders are reused across rows, bindToPost resets it to null
     * first.
     */
    private String weight;
    /**
     * Caches the row's views, the UNIT preferences and the database root once per holder;
     * bindToPost reuses them for each row shown.
     */
    public WeightViewHolder(View itemView) {
        super(itemView);
        weightTxt = (TextView) itemView.findViewById(R.id.weight_item_weight);
        dateTxt = (TextView) itemView.findViewById(R.id.weight_item_date);
        deleteImg = (LinearLayout) itemView.findViewById(R.id.weight_item_delete);

        unitPreference = itemView.getContext().getSharedPreferences("UNIT", Context.MODE_PRIVATE);
        mDatabase = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * postKey is the entry's key under weight-item and is captured by the delete listener.
     */
    public void bindToPost(WeightItem weightItem, final String postKey) {
        weight = null;
        // Double.parseDouble throws NumberFormatException if the stored string is not a number; a
        // null weight leaves the text empty.
        if (weightItem.weight != null) {
            weight = String.valueOf(Double.parseDouble(weightItem.weight));
            //unit kg
            if (weightItem.unit != null) {
                // A kg source is multiplied by 2.20462 for lb or 35.27392 for oz and kept as is
                // for kg; for example, 80 kg shown in lb is 176.3696, later formatted as 176.4.
                if (weightItem.unit.equals("kg")) {
                    weight = String.valueOf(Double.parseDouble(weightItem.weight));
                    //unit lb
                    if (unitPreference.getString("unitWeight", "kg").equals("lb")) {
                        weight = String.valueOf(Double.parseDouble(weightItem.weight) * 2.20462);
                    }
                    //unit oz
                    if (unitPreference.getString("unitWeight", "kg").equals("oz")) {
                        weight = String.valueOf(Double.parseDouble(weightItem.weight) * 35.27392);
                    }
                }
            } else {
                //no unit saved, treated as kg
                    weight = String.valueOf(Double.parseDouble(weightItem.weight));
                    //unit lb
                    if (unitPreference.getString("unitWeight", "kg").equals("lb")) {
                        // Entries with no stored unit go through the same kg factors.
                        weight = String.valueOf(Double.parseDouble(weightItem.weight) * 2.20462);
                    }
                    //unit oz
                    if (unitPreference.getString("unitWeight", "kg").equals("oz")) {
                        weight = String.valueOf(Double.parseDouble(weightItem.weight) * 35.27392);
                    }
            }

            //unit lb
            if (weightItem.unit != null) {
                // An lb source is multiplied by 0.4536 for kg or 16 for oz; for example, 10 lb
                // shown in kg is 4.536, later formatted as 4.5.
                if (weightItem.unit.equals("lb")) {
                    weight = String.valueOf(Double.parseDouble(weightItem.weight));
                    //unit kg
                    if (unitPreference.getString("unitWeight", "kg").equals("kg")) {
                        weight = String.valueOf(Double.parseDouble(weightItem.weight) * 0.4536);
                    }
                    //unit oz
                    if (unitPreference.getString("unitWeight", "kg").equals("oz")) {
                        weight = String.valueOf(Double.parseDouble(weightItem.weight) * 16);
                    }
                }
            }
            //unit oz
            if (weightItem.unit != null) {
                // An oz source is multiplied by 0.02835 for kg or 0.0625 for lb. A stored unit
                // other than kg, lb or oz keeps the raw number.
                if (weightItem.unit.equals("oz")) {
                    weight = String.valueOf(Double.parseDouble(weightItem.weight));
                    //unit kg
                    if (unitPreference.getString("unitWeight", "kg").equals("kg")) {
                        weight = String.valueOf(Double.parseDouble(weightItem.weight) * 0.02835);
                    }
                    //unit lb
                    if (unitPreference.getString("unitWeight", "kg").equals("lb")) {
                        weight = String.valueOf(Double.parseDouble(weightItem.weight) * 0.0625);
                    }
                }
            }

            // Rounds to one decimal in the device locale, so the separator may be a comma. The
            // unit label shown next to it comes from the preference, not from the stored unit.
            weight = String.valueOf(String.format(Locale.getDefault(), "%.1f", Double.valueOf(weight)));
        }

        if (weight != null) {
            weightTxt.setText(weight + " " + unitPreference.getString("unitWeight", "kg"));
        } else {
            weightTxt.setText("");
        }

        // The date string is shown as stored, in the dd/MM/yy form that WeightNew writes.
        if (weightItem.date != null) {
            dateTxt.setText(weightItem.date);
        }

        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The negative button has no listener, so it only closes the dialog.
                new LovelyStandardDialog(view.getContext())
                        .setTopColorRes(R.color.colorPrimary)
                        .setButtonsColorRes(R.color.colorPrimaryDark)
                        .setIcon(R.drawable.ic_delete_white)
                        .setTitle(R.string.weight_delete_item_title)
                        .setMessage(R.string.weight_delete_item_description)
                        .setPositiveButton(R.string.yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reads the entry node itself. Its children are its fields
                                // (weight, date, unit), so the loop removes them one by one, which
                                // deletes the entry.
                                Query goalQuery = mDatabase.child("user-weight").child(getUid()).child("weight-item").child(postKey);
                                goalQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        for (DataSnapshot goalSnapshot: dataSnapshot.getChildren()) {
                                            goalSnapshot.getRef().removeValue();
                                            //if recent item, remove last item
                                            final DatabaseReference databaserecent = FirebaseDatabase.getInstance().getReference().child("user-last").child(getUid());
                                            // Runs once for each removed field, so the whole
                                            // refresh below repeats for every field of the entry.
                                            databaserecent.addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    // The clearing runs once for each child of
                                                    // user-last/uid; if that node has no children, the
                                                    // last-weight fields are left as they are.
                                                    for (DataSnapshot pullSnapshot : dataSnapshot.getChildren()) {
                                                        final HomeLastItem post = pullSnapshot.getValue(HomeLastItem.class);
                                                        // Both last-weight copies are cleared before the
                                                        // rebuild, so they stay empty when no entries
                                                        // remain.
                                                        mDatabase.child("user-last").child(getUid()).child("last_activity").child("weight_weight").removeValue();
                                                        mDatabase.child("user-last").child(getUid()).child("last_activity").child("weight_date").removeValue();
                                                        mDatabase.child("user-last").child(getUid()).child("last_activity").child("weight_bmi").removeValue();
                                                        //remove last weight
                                                        mDatabase.child("user-weight").child(getUid()).child("0000-last").child("weight_last").removeValue();
                                                        mDatabase.child("user-weight").child(getUid()).child("0000-last").child("weight_date").removeValue();
                                                        mDatabase.child("user-weight").child(getUid()).child("0000-last").child("weight_bmi").removeValue();

                                                        //recover most recent item and set last item
                                                        Query getLastItemQuery = FirebaseDatabase.getInstance().getReference().child("user-weight").child(getUid()).child("weight-item");
                                                        // Firebase returns the children in key order, and
                                                        // the keys are 9- plus yyyyMMdd, so the final child
                                                        // has the most recent date.
                                                        getLastItemQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                                                            @Override
                                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                                ArrayList<String> lastWeightArrayList = new ArrayList<>();
                                                                ArrayList<String> lastWeightDateArrayList = new ArrayList<>();

                                                                // Weights and dates are collected into parallel
                                                                // lists at the same index, so the last index yields
                                                                // a matching pair.
                                                                for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
                                                                    WeightItem post = postSnapshot.getValue(WeightItem.class);
                                                                    lastWeightArrayList.add(post.weight);
                                                                    lastWeightDateArrayList.add(post.date);
                                                                }
                                                                if (lastWeightArrayList.size() != 0) {
                                                                    //set last weight
                                                                    mDatabase.child("user-weight").child(getUid()).child("0000-last").child("weight_last").setValue(lastWeightArrayList.get(lastWeightArrayList.size() - 1));

                                                                    mDatabase.child("user-last").child(getUid()).child("last_activity").child("weight_weight").setValue(lastWeightArrayList.get(lastWeightArrayList.size() - 1));
                                                                    mDatabase.child("user-last").child(getUid()).child("last_activity").child("weight_date").setValue(lastWeightDateArrayList.get(lastWeightArrayList.size() - 1));
                                                                }
                                                            }

                                                            @Override
                                                            public void onCancelled(@NonNull DatabaseError databaseError) {

                                                            }
                                                        });
                                                    }
                                                }
                                                @Override
                                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                                }
                                            });
                                        }
                                    }
                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                    }
                                });
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            }
        });
    }

    /**
     * Assumes a signed-in user: a null current user makes this throw a NullPointerException.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}
