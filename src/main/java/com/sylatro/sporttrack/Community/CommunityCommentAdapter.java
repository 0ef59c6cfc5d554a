/*
 * Shows one comment of a community post as a list row. The row holds the comment text, its
 * position number, the author's avatar and name with the date, a delete button for the author's
 * own comments, a like toggle with its counter, and a long-press share prompt. The list adapter
 * calls bindToPost once per row with two keys: the comment's own key (post_key) and the parent
 * post's key (postKey). Together they form the path
 * Community/user-comment/{postKey}/comments/{post_key}, which is used for deleting and liking. The
 * likeKey field remembers which comment this recycled holder last showed, so late like reads for
 * an earlier comment are dropped.
 */
package com.sylatro.sporttrack.Community;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.AccountPubblic;
import com.sylatro.sporttrack.Method;
import com.sylatro.sporttrack.R;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommunityCommentAdapter extends RecyclerView.ViewHolder {

    private TextView commentTxt;
    private TextView dataTxt;
    private TextView numberTxt;
    private CircleImageView userImage;
    /**
     * Root of the default database; every path in bindToPost is built from this reference.
     */
    DatabaseReference mDatabase;
    ImageView deleteImg;

    private ToggleButton likeToggle;
    private TextView likeTxt;
    /**
     * Key of the comment this holder was last bound to; null before the first bind, so the first
     * bind always resets the toggle.
     */
    private String likeKey;

    /**
     * Looks up the row views once per holder, so the inflated layout must contain every id used
     * here.
     */
    public CommunityCommentAdapter(View itemView) {
        super(itemView);

        commentTxt = (TextView) itemView.findViewById(R.id.community_post_title);
        numberTxt = (TextView) itemView.findViewById(R.id.community_comment_number);
        dataTxt = (TextView) itemView.findViewById(R.id.community_comment_name);
        userImage = (CircleImageView) itemView.findViewById(R.id.community_comment_image);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        deleteImg = (ImageView) itemView.findViewById(R.id.community_delete);

        likeToggle = itemView.findViewById(R.id.comment_like_toggle);
        likeTxt = itemView.findViewById(R.id.comment_like_txt);
    }

    /**
     * post_key is the comment's key and postKey the parent post's key; position is zero-based and
     * only used for the displayed number.
     */
    public void bindToPost(final CommunityItem item, int position, final String post_key, final String postKey) {
        // Cleared first because holders are reused, so an earlier comment's name and date do not
        // stay on screen.
        dataTxt.setText("");

        if (item.commentTitle != null) {
            commentTxt.setText(item.commentTitle);
        }

        // Rows are numbered from one: position 0 shows "# 1" and position 4 shows "# 5".
        String con = "# " + String.valueOf(position + 1);
        numberTxt.setText(con);

        final Method method = new Method();
        method.getUserData(item.userkey, itemView.getContext(), 30, userImage, dataTxt, mDatabase);

        if (item.date != null) {
            // Appends the date to whatever the name field holds at this moment, with the stored
            // slashes turned into dashes.
            String dataStr = dataTxt.getText() + ", " + item.date.replace("/","-");
            dataTxt.setText(dataStr);
        }


        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's public profile, passing the author's uid under "account_uid".
                Intent intent = new Intent(itemView.getContext(), AccountPubblic.class);
                intent.putExtra("account_uid", item.userkey);
                itemView.getContext().startActivity(intent);
            }
        });

        // Hidden on every bind so a recycled row never keeps a delete button that belonged to
        // another comment.
        deleteImg.setVisibility(View.GONE);
        if (item.userkey != null && getUid() != null) {


            // Only the comment's author sees the delete button.
            if (item.userkey.equals(getUid())) {
                deleteImg.setVisibility(View.VISIBLE);

                deleteImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        new LovelyStandardDialog(itemView.getContext())
                                .setTopColorRes(R.color.colorPrimary)
                                .setButtonsColorRes(R.color.colorPrimaryDark)
                                .setIcon(R.drawable.ic_delete_white)
                                .setTitle(R.string.community_delete_comment)
                                .setMessage(R.string.community_delete_comment_des)
                                .setPositiveButton(R.string.yes, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Removes this comment's whole node, which also removes
                                        // its like counter.
                                        mDatabase.child("Community").child("user-comment").child(postKey).child("comments").child(post_key).removeValue();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null)
                                .show();

                    }
                });
            }
        }




        // Cleared only when the holder shows another comment, so a rebind of the same comment
        // after its like count changes keeps the user's like.
        if (!post_key.equals(likeKey)) {
            likeToggle.setChecked(false);
            likeKey = post_key;
        }

        // The like counter lives directly under the comment node.
        final DatabaseReference likeRef = mDatabase.child("Community").child("user-comment").child(postKey).child("comments").child(post_key).child("like");
        // Read once rather than observed, so likes from others after binding appear only on the
        // next bind.
        likeRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The holder may have been rebound to another comment before this reply arrives;
                // the reply then belongs to the old comment and is ignored.
                if (!post_key.equals(likeKey)) return;

                if (dataSnapshot.getValue() != null) {
                    likeTxt.setText(String.valueOf(dataSnapshot.getValue()));
                }else {
                    // A missing like node is shown as zero.
                    likeTxt.setText("0");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        likeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Click listeners run after the toggle flips itself, so a checked state means the
                // user just liked, and an unchecked state means the user just took the like back.
                if (likeToggle.isChecked()) {
                    method.addOneToDatabase(likeRef);
                }else {
                    method.removeOneToDatabase(likeRef);
                }

            }
        });


        // A long press on the name and date line opens a code prompt.
        dataTxt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                new LovelyTextInputDialog(view.getContext())
                        .setTopColorRes(R.color.colorPrimary)
                        .setTitle("Dev zone")
                        .setMessage("Please exit")
                        .setIcon(R.drawable.ic_star_white_50)
                        .setHint("Code")
                        .setCancelable(true)
                        .setInputType(InputType.TYPE_CLASS_TEXT)
                        .setConfirmButton(R.string.confirm, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                            @Override
                            public void onTextInputConfirmed(String text) {

                                // Only an exact match of this fixed code shares the post key and
                                // the author key as plain text through the system chooser.
                                if (text.equals("2988")) {

                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Post Key: " + postKey + "        User Key: " + item.userkey);
                                    sendIntent.setType("text/plain");
                                    view.getContext().startActivity(Intent.createChooser(sendIntent, "Share via"));
                                }
                            }
                        })
                        .setNegativeButton(R.string.annulla, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * Uid of the signed-in Firebase user; it is compared with comment authors above.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}
