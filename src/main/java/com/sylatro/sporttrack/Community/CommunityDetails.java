/*
 * Shows one community post together with a live list of its comments. onCreate reads the post's
 * fields from Intent extras and fills the header. It loads the author's data and the comment count
 * through Method, then binds a FirebaseRecyclerAdapter over the post's comments, using
 * CommunityCommentAdapter as the row holder. It also shows an empty-state image when the post has
 * no comments and offers deletion to the post's author. A toggle resizes the comments panel, and
 * the post's view counter is raised in a transaction. communityAdComment opens CommunityCommentAdd
 * for a result; onActivityResult then raises the shown count and hides the empty state. onDestroy
 * releases the adapter's listeners.
 */
package com.sylatro.sporttrack.Community;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.AccountPubblic;
import com.sylatro.sporttrack.Method;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommunityDetails extends AppCompatActivity {


    private RecyclerView mRecycler;
    private LinearLayoutManager mManager;
    /**
     * Created only when a post key is present; it keeps listening to the comments node until
     * onDestroy calls cleanup.
     */
    private FirebaseRecyclerAdapter<CommunityItem, CommunityCommentAdapter> mAdapter;
    private CardView cardViewComment;

    /**
     * Holds the comment count as plain digits, because onActivityResult parses it back into an
     * int.
     */
    private TextView numerCom;

    DatabaseReference mDatabase;
    String postKey;
    String dateStr;
    String userStr;
    String titleStr;
    String desStr;
    /**
     * Stays 0 when no category extra is passed.
     */
    int categoryInt;

    private LinearLayout retro_layout;

    /**
     * Extra names; POST_KEY, TITLE and DES use the same strings as CommunityCommentAdd, so they
     * are forwarded unchanged.
     */
    public static final String POST_KEY = "post_key";
    public static final String TITLE = "title";
    public static final String DES = "des";
    public static final String DATE = "date";
    public static final String USER_KEY = "user_key";
    public static final String CATEGORY = "category";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.community_details);

        // Set a Toolbar to replace the ActionBar.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(getResources().getColor(R.color.grey_800));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.grey_800));

        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_back_grey));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The empty-state layout stays hidden until the one-time read below finds no comments.
        retro_layout = (LinearLayout) findViewById(R.id.community_retro);
        retro_layout.setVisibility(View.GONE);
        ImageView retro_img = (ImageView) findViewById(R.id.community_retro_img);


        postKey = getIntent().getStringExtra(POST_KEY);
        titleStr = getIntent().getStringExtra(TITLE);
        desStr = getIntent().getStringExtra(DES);
        dateStr = getIntent().getStringExtra(DATE);
        userStr = getIntent().getStringExtra(USER_KEY);

        // The category arrives as a string; text that is not a number makes parseInt throw
        // NumberFormatException here.
        if (getIntent().getStringExtra(CATEGORY) != null) {
            categoryInt = Integer.parseInt(getIntent().getStringExtra(CATEGORY));
        }


        mDatabase = FirebaseDatabase.getInstance().getReference();

        TextView titleTxt = (TextView) findViewById(R.id.community_detail_title);
        TextView desTxt = (TextView) findViewById(R.id.community_detail_des);
        TextView cateTxt = (TextView) findViewById(R.id.community_detail_cat);
        mRecycler = findViewById(R.id.community_comment_recycler);
        cardViewComment = findViewById(R.id.community_detail_comment_layout);
        ToggleButton show = findViewById(R.id.community_detail_comment_arrow);
        numerCom = findViewById(R.id.community_post_num);



        // A long press on the title opens a code prompt; only the matching code shares the post
        // key and author key as plain text.
        titleTxt.setOnLongClickListener(new View.OnLongClickListener() {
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
                                if (text.equals("2988")) {

                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Post Key: " + postKey + "        User Key: " + userStr);
                                    sendIntent.setType("text/plain");
                                    startActivity(Intent.createChooser(sendIntent, "Share via"));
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

        titleTxt.setText(titleStr);
        desTxt.setText(desStr);

        TextView dateTxt = (TextView) findViewById(R.id.community_detail_date);
        dateTxt.setText(dateStr);

        CircleImageView userimg = (CircleImageView) findViewById(R.id.community_detail_image);
        TextView userTxt = (TextView) findViewById(R.id.community_detail_name);
        Method method = new Method();
        method.getUserData(userStr, getApplicationContext(), 40, userimg, userTxt, mDatabase);

        // Method.CommunityCategory turns the category number into a display label.
        cateTxt.setText(method.CommunityCategory(categoryInt, getApplicationContext()));


        // Fills the count view from the same comments node the list uses.
        method.commentNumber(mDatabase.child("Community").child("user-comment").child(postKey).child("comments"), numerCom);


        if (postKey != null) {

            // Fixed size tells RecyclerView that item changes do not alter the list's own size.
            mRecycler.setHasFixedSize(true);
            mRecycler.setNestedScrollingEnabled(false);

            mManager = new LinearLayoutManager(this);
            mRecycler.setLayoutManager(mManager);
            mManager.setReverseLayout(false);
            mManager.setStackFromEnd(false);

            // No ordering is applied, so comments arrive in key order; push keys sort by creation
            // time, so the oldest comment comes first.
            Query postsQuery = mDatabase.child("Community").child("user-comment").child(postKey).child("comments");


            // A single read at open time: the empty state appears only if the post had no comments
            // then. It is hidden again only through onActivityResult.
            postsQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if (dataSnapshot.getValue() == null) {
                        retro_layout.setVisibility(View.VISIBLE);
                        Picasso.with(CommunityDetails.this).load(R.drawable.search_empy_flat).placeholder(R.drawable.search_empy_flat).into(retro_img);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            // The adapter mirrors the query live; each row receives its model, position and
            // snapshot.
            mAdapter = new FirebaseRecyclerAdapter<CommunityItem, CommunityCommentAdapter>(CommunityItem.class, R.layout.community_comment_item,
                    CommunityCommentAdapter.class, postsQuery) {
                @Override
                protected void populateViewHolder(final CommunityCommentAdapter viewHolder, final CommunityItem model, final int position) {

                    // getRef(position).getKey() is the comment's own key, which the holder needs
                    // for its like and delete paths.
                    viewHolder.bindToPost(model, position, getRef(position).getKey(), postKey);

                }
            };
            mRecycler.setAdapter(mAdapter);
        }

        // Only the post's author gets the delete button.
        if (userStr != null && getUid() != null) {


            if (userStr.equals(getUid())) {
                ImageView delete = (ImageView) findViewById(R.id.community_delete);
                delete.setVisibility(View.VISIBLE);

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        new LovelyStandardDialog(CommunityDetails.this)
                                .setTopColorRes(R.color.colorPrimary)
                                .setButtonsColorRes(R.color.colorPrimaryDark)
                                .setIcon(R.drawable.ic_delete_white)
                                .setTitle(R.string.daily_delete_post)
                                .setMessage(R.string.daily_delete_train_post)
                                .setPositiveButton(R.string.yes, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Removes the post content and then the post's entire
                                        // comment subtree; both writes are queued before the
                                        // screen closes.
                                        mDatabase.child("Community").child("user-post").child("content").child(postKey).removeValue();
                                        mDatabase.child("Community").child("user-comment").child(postKey).removeValue();

                                        finish();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null)
                                .show();

                    }
                });
            }
        }

        // Empty on/off labels, so the toggle never shows text.
        show.setTextOff("");
        show.setTextOn("");
        show.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The expanded panel takes 75% of the display height, for example 1920 px becomes
                // 1440 px.
                double main = getWindowManager().getDefaultDisplay().getHeight();
                main = main * 0.75;
                float scale = getApplicationContext().getResources().getDisplayMetrics().density;
                RelativeLayout.LayoutParams params;

                // The toggle has already flipped when this runs, so an unchecked state means
                // collapse.
                if (!show.isChecked()) {
                    // The collapsed panel is 70 dp tall; at density 3 that is 210 px, and the -20
                    // dp margin pushes 60 px of the card below the bottom edge.
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (70 * scale));
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.bottomMargin = (int) (-20 * scale);

                    cardViewComment.setLayoutParams(params);

                } else {

                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) main);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.bottomMargin = (int) (-20 * scale);
                    cardViewComment.setLayoutParams(params);

                    // Elevation is raised only when expanding; collapsing leaves it as it is.
                    findViewById(R.id.community_detail_add_comment).setElevation(11 * scale);
                }
            }
        });

        // The view counter is stored as a string. It is incremented in a transaction, so
        // "41" becomes "42".
        mDatabase.child("Community").child("user-post").child("content").child(postKey).child("view").runTransaction(new Transaction.Handler() {
            // doTransaction may run more than once if the server value changes meanwhile, so it
            // must compute only from mutableData.
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                if (mutableData.getValue() != null) {
                    // The stored value must be numeric text, or parseInt throws inside the
                    // transaction.
                    int con = Integer.parseInt(String.valueOf(mutableData.getValue())) + 1;
                    mutableData.setValue(String.valueOf(con));
                }else {
                    // A post with no view counter starts at "1".
                    mutableData.setValue(String.valueOf("1"));
                }
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {

            }
        });

        // Opens the post author's public profile, passing the author's uid under "account_uid".
        userimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(CommunityDetails.this , AccountPubblic.class);
                intent.putExtra("account_uid", userStr);
                startActivity(intent);

            }
        });

    }

    /**
     * Button handler; request code 1 is the code onActivityResult checks.
     */
    public void communityAdComment(View view) {

        Intent intent = new Intent(getApplicationContext(), CommunityCommentAdd.class);
        intent.putExtra(POST_KEY, postKey);
        intent.putExtra(TITLE, titleStr);
        intent.putExtra(CommunityCommentAdd.RECEIVER, userStr);
        // The post date travels under CommunityCommentAdd's DATA key.
        intent.putExtra(CommunityCommentAdd.DATA, dateStr);
        intent.putExtra(DES, desStr);
        // CommunityCommentAdd reads the category as a string extra
        intent.putExtra(CommunityCommentAdd.CATE, String.valueOf(categoryInt));
        // Started for a result so that a successful submit can raise the count without a new read.
        startActivityForResult(intent,1);
    }

    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CommunityCommentAdd always returns "result" as "true" together with RESULT_OK, so data
        // is expected to be present here.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data.getStringExtra("result").equals("true")) {
                // Local increment of the shown count, for example "3" becomes "4"; the text must
                // already hold digits.
                numerCom.setText(String.valueOf(Integer.parseInt(numerCom.getText().toString()) + 1));

                // A comment now exists, so the empty-state image is hidden.
                if (retro_layout != null) {
                    retro_layout.setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAdapter is null when no post key was passed; cleanup removes its database listener.
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
    }

}
