/*
 * Builds the tag picker used while writing a daily entry. It has two slot views that each hold a
 * chosen "#tag", an add button, a collapsible chip list fed from user-daily-tag/<uid>/tag-list,
 * and a dialog that creates new tags. Tapping a chip fills the first empty slot, and tapping a
 * filled slot empties it. The add button is meant to be visible while at least one slot is free. A
 * confirmed new tag is written to tag-list, where the chip adapter picks it up.
 */
package com.sylatro.sporttrack.Daily;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

class DailyTagCode {

    /**
     * Wires the tag picker for a daily entry. It has two slots filled from the user's tag list, an
     * add button shown while a slot is free, and a dialog for creating new tags. It returns the
     * tag list's adapter, which the caller cleans up.
     */
    public static FirebaseRecyclerAdapter setTagDaily(LinearLayout tag1_lyt,final TextView tag1_txt, LinearLayout tag2_lyt,final TextView tag2_txt, final RelativeLayout relativeTag, final LinearLayout addTag, RecyclerView recyclerTagDaily, final DatabaseReference mDatabase, final String getUid, final ToggleButton tagExpand, TextView tag_txt_gen, final Context context, LinearLayout addTagRelative) {

        // Tapping a filled slot clears its text and hides it; the empty text is what the chip
        // handler checks to treat the slot as free again.
        tag1_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag1_txt.setText("");
                tag1_lyt.setVisibility(View.GONE);
                addTag.setVisibility(View.VISIBLE);
            }
        });

        tag2_lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag2_txt.setText("");
                tag2_lyt.setVisibility(View.GONE);
                addTag.setVisibility(View.VISIBLE);
            }
        });

        recyclerTagDaily.setHasFixedSize(false);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        flowLayoutManager.setAutoMeasureEnabled(true);
        recyclerTagDaily.setLayoutManager(flowLayoutManager);

        // The chip list reuses the tag chip holder and layout from DailySearchActivity, on the
        // same tag-list path.
        FirebaseRecyclerAdapter FirebaseRecyclerAdapter = new FirebaseRecyclerAdapter<DailyItem, DailySearchActivity.DailySearchHolder2>(DailyItem.class, R.layout.daily_item_tag_layout,
                DailySearchActivity.DailySearchHolder2.class, mDatabase.child("user-daily-tag").child(getUid).child("tag-list")) {
            @Override
            protected void populateViewHolder(DailySearchActivity.DailySearchHolder2 viewHolder, final DailyItem model, final int position) {
                getRef(position).getKey();

                viewHolder.bindToPost(model);

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Chips fill the first empty slot and then the second, and with both slots
                        // filled a tap does nothing. For example, if slot one holds "#run" and
                        // slot two is empty, tapping "swim" sets slot two to "#swim" and hides the
                        // add button.
                        if(tag1_txt.getText().equals("")){
                            String tagPub="#"+model.tag;
                            tag1_txt.setText(tagPub);
                            tag1_lyt.setVisibility(View.VISIBLE);
                            relativeTag.setVisibility(View.GONE);
                            // The add button stays only if the second slot is still free.
                            addTag.setVisibility(tag2_txt.getText().equals("") ? View.VISIBLE : View.GONE);
                        }else if(tag2_txt.getText().equals("")){
                            String tagPub="#"+model.tag;
                            tag2_txt.setText(tagPub);
                            tag2_lyt.setVisibility(View.VISIBLE);
                            relativeTag.setVisibility(View.GONE);
                            addTag.setVisibility(View.GONE);
                        }
                    }
                });

            }//closing populateViewHolder
        };

        recyclerTagDaily.setAdapter(FirebaseRecyclerAdapter);


        // Opening the chip panel sets the expand toggle to checked and hides both the add button
        // and the tag_txt_gen view.
        addTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeTag.setVisibility(View.VISIBLE);
                tagExpand.setChecked(true);
                addTag.setVisibility(View.GONE);
                tag_txt_gen.setVisibility(View.GONE);
            }
        });

        // Any click on the toggle collapses the panel whatever its checked state, and the add
        // button comes back only if a slot is free.
        tagExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeTag.setVisibility(View.GONE);
                if(tag1_txt.getText().equals("")||tag2_txt.getText().equals("")) {
                    addTag.setVisibility(View.VISIBLE);
                }

            }
        });
        addTagRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                new LovelyTextInputDialog(context)
                        .setTopColorRes(R.color.colorPrimary)
                        .setTitle(R.string.daily_new_tag_title)
                        .setIcon(R.drawable.ic_turned_in_white_48dp)
                        .setInputFilter("Enter a valid text", new LovelyTextInputDialog.TextFilter() {
                            @Override
                            public boolean check(String text) {
                                // Only one or more word characters pass (letters, digits or
                                // underscore), so "leg_day" is accepted while "leg day" and "a.b"
                                // are refused.
                                return text.matches("\\w+");
                            }
                        })
                        .setHint("Tag...")
                        .setCancelable(true)
                        .setInputType(InputType.TYPE_CLASS_TEXT)
                        .setConfirmButton(R.string.confirm, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                            @Override
                            public void onTextInputConfirmed(final String finalInput) {

                                if(finalInput==null){return;}

                                // one-time check: a lasting listener would recreate the tag after it is deleted
                                mDatabase.child("user-daily-tag").child(getUid).child("tag-list").orderByChild("tag").equalTo(finalInput).addListenerForSingleValueEvent(new ValueEventListener() {


                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {

                                        // A tag is written only when no tag-list child has an
                                        // equal tag field, so confirming an existing name such as
                                        // "run" writes nothing; the match is exact, so "Run"
                                        // counts as a different tag.
                                        if (  dataSnapshot.getValue() == null) {

                                            // push() creates a new unique child key, and the text
                                            // is then stored as that child's tag field, the shape
                                            // the chip adapter reads into DailyItem.
                                            String key = mDatabase.child("user-daily-tag").child(getUid).child("tag-list").push().getKey();
                                            mDatabase.child("user-daily-tag").child(getUid).child("tag-list").child(key).child("tag").setValue(finalInput);

                                        }
                                    }
                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                    }
                                });


                            }
                        })
                        .setNegativeButton(R.string.annulla, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }
        });
        return FirebaseRecyclerAdapter;
    }
}
