/*
 * Holds the views of one community post row and fills them from a CommunityItem. Title,
 * description and date are set directly. The author's image, the comment count and the view count
 * come from the database through calls that finish later. The view-count view is tagged with the
 * post key, so a result that arrives after the row was reused for another post is dropped. Tapping
 * the author image opens that user's public profile.
 */
package com.sylatro.sporttrack.Community;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.AccountPubblic;
import com.sylatro.sporttrack.Method;
import com.sylatro.sporttrack.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommunityAdapter extends RecyclerView.ViewHolder {

    private TextView titleTxt;
    private TextView desTxt;
    private TextView dataTxt;
    private TextView numerView;
    private TextView numerCom;
    private CircleImageView userImg;
    DatabaseReference mDatabase;


    public CommunityAdapter(View itemView) {
        super(itemView);

        titleTxt = itemView.findViewById(R.id.community_post_title);
        desTxt = itemView.findViewById(R.id.community_post_des);
        dataTxt = itemView.findViewById(R.id.community_post_data);
        numerCom = itemView.findViewById(R.id.community_post_num2);
        numerView = itemView.findViewById(R.id.community_post_num1);
        userImg = itemView.findViewById(R.id.community_post_img);

        // [START initialize_database_ref]
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // [END initialize_database_ref]
    }

    public void bindToPost(final CommunityItem communityItem) {
        // Each text field is set only when the item's value is non-null.
        if (communityItem.title != null) {
            titleTxt.setText(communityItem.title);
        }
        if (communityItem.description != null) {
            desTxt.setText(communityItem.description);
        }
        if (communityItem.date != null) {
            // Slashes in the stored date become dashes, and " / " is put in front. A value that
            // CommunityAdd stored as yyyy/MM/dd is therefore shown as " / yyyy-MM-dd".
            dataTxt.setText(" / " + communityItem.date.replace("/", "-"));
        }
        //----------------------- Insert imag and username --------------------
        Method getData = new Method();
        // The Method helper receives the author key, the image view and the date view, along with
        // the argument 30 and the database root.
        getData.getUserData(communityItem.userkey, itemView.getContext(), 30, userImg, dataTxt, mDatabase);

        // The tag is set even when the key is null, which replaces any key left by an earlier
        // binding. The view-count callback reads this tag back.
        numerView.setTag(communityItem.postkey);
        if (communityItem.postkey != null) {
            DatabaseReference databaseReference = mDatabase.child("Community").child("user-comment").child(communityItem.postkey).child("comments");

            // Shows 0 until the comment-count request fills in the real number.
            numerCom.setText("0");
            getData.commentNumber(databaseReference, numerCom);

            mDatabase.child("Community").child("user-post").child("content").child(communityItem.postkey).child("view").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // If the row was bound to another post before this read returned, the
                            // tag no longer matches and the old count is thrown away.
                            if (!communityItem.postkey.equals(numerView.getTag())) {
                                return;
                            }
                            if (dataSnapshot.getValue() != null) {
                                // A missing view node is shown as 0.
                                numerView.setText(String.valueOf(dataSnapshot.getValue()));
                            } else numerView.setText("0");
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    }
            );
        }
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(itemView.getContext(), AccountPubblic.class);
                intent.putExtra("account_uid", communityItem.userkey);
                itemView.getContext().startActivity(intent);
            }
        });

    }
}
