/*
 * Lets the user write a comment on a community post and submit it. onCreate reads the post's
 * details from Intent extras and fixes today's date in yyyy/MM/dd form. communityAdComment2 writes
 * the comment under a new push key in the post's comments node and adds one to the commenter's
 * commentCount. If the post author is someone else, it looks up the commenter's username and calls
 * sendNotification, which finds the author's token and posts a message through the Retrofit
 * APIService. The screen then finishes with RESULT_OK and "result" set to "true", which the
 * opening screen uses to raise its displayed count.
 */
package com.sylatro.sporttrack.Community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Method;
import com.sylatro.sporttrack.Notifications.APIService;
import com.sylatro.sporttrack.Notifications.Client;
import com.sylatro.sporttrack.Notifications.Data;
import com.sylatro.sporttrack.Notifications.MyResponse;
import com.sylatro.sporttrack.Notifications.Sender;
import com.sylatro.sporttrack.Notifications.Token;
import com.sylatro.sporttrack.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunityCommentAdd extends AppCompatActivity {

    private String titleStr;
    private String postKey;
    private String userid;
    private String dataStr;
    private String catStr;
    private String desStr;
    private String dateStr;
    DatabaseReference mDatabase;

    APIService apiService;
    /**
     * Set just before the username lookup and cleared after one send, so each submit sends at most
     * one notification from that callback.
     */
    boolean notify = false;

    /**
     * Extra names callers must use; CommunityDetails forwards its own keys with the same strings
     * for post key, title and description.
     */
    public static final String POST_KEY = "post_key";
    public static final String TITLE = "title";
    public static final String RECEIVER = "userid";
    public static final String DATA = "data";
    public static final String CATE = "cate";
    public static final String DES = "des";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.community_comment_add);

        // Notifications are posted through APIService against the send server the "fcm.send.url" setting names.
        apiService = Client.getClient(System.getProperty("fcm.send.url")).create(APIService.class);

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

        // postKey and userid are used without null checks in communityAdComment2, so the caller
        // must supply both.
        postKey = getIntent().getStringExtra(POST_KEY);
        titleStr = getIntent().getStringExtra(TITLE);
        userid = getIntent().getStringExtra(RECEIVER);
        dataStr = getIntent().getStringExtra(DATA);
        catStr = getIntent().getStringExtra(CATE);
        desStr = getIntent().getStringExtra(DES);
        

        // The post title is shown only when one was passed.
        if (titleStr != null) {
            TextView commentTxt = findViewById(R.id.community_comment_title);
            commentTxt.setText(titleStr);
        }

        mDatabase = FirebaseDatabase.getInstance().getReference();

        // The date is fixed once when the screen opens, so a comment submitted later from the same
        // screen still carries that day.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ITALY);
        dateStr = sdf.format(c.getTime());

    }

    /**
     * Button handler: validates the text, stores the comment, triggers the notification and closes
     * the screen.
     */
    public void communityAdComment2(View view) {

        String com = ((EditText) findViewById(R.id.community_comment_edt)).getText().toString();

        // Only a fully empty field is rejected; text made of spaces alone passes.
        if (com.equals("")) {
            ((EditText) findViewById(R.id.community_comment_edt)).setError("REQUIRED");
            return;
        }

        DatabaseReference addCom = mDatabase.child("Community").child("user-comment").child(postKey).child("comments");

        // push() generates a unique, time-ordered key on the client; a null key skips the whole
        // submit.
        String key = addCom.push().getKey();

        if (key != null) {

            // Three separate writes rather than one multi-path update, so each field lands on its
            // own.
            addCom.child(key).child("commentTitle").setValue(com);
            addCom.child(key).child("userkey").setValue(getUid());
            addCom.child(key).child("date").setValue(dateStr);

            // Shown as soon as the writes are queued, not after the server confirms them.
            Toast.makeText(getApplicationContext(), R.string.added, Toast.LENGTH_LONG).show();

            // Counter of comments written by the current user, kept in that user's profile.
            final DatabaseReference checkCom = mDatabase.child("user-profile").child(getUid()).child("community").child("commentCount");
            Method method = new Method();
            method.addOneToDatabase(checkCom);

            notify = true;

            // Commenting on your own post sends no notification.
            if (!userid.equals(getUid())) {
                mDatabase.child("user-profile").child(getUid()).child("username").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        if (notify) {

                            if (dataSnapshot.getValue() != null) {
                                String con = dataSnapshot.getValue().toString();
                                sendNotification(userid, con, "");
                            }else {
                                // Fallback sender name when the user has no stored username.
                                String con = "An User";
                                sendNotification(userid, con, "");
                            }

                            notify = false;
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }

            // Read by CommunityDetails.onActivityResult. The activity finishes before the async
            // callbacks above complete, and those callbacks still use this activity's fields.
            Intent intent = new Intent();
            intent.putExtra("result", "true");
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * receiver is a user id; username goes into the notification's message text.
     */
    private void sendNotification(String receiver, final String username, final String postid) {

        // Tokens are keyed by user id, so equalTo(receiver) matches at most the receiver's token node.
        Query query = mDatabase.child("Tokens").orderByKey().equalTo(receiver);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Token token = snapshot.getValue(Token.class);
                    // The payload carries the sender uid, an icon, the message and its title, the
                    // post author's id, then the post key, date, description, title and category.
                    Data data = new Data(getUid(), R.drawable.icon_notifiche, username + " " + getString(R.string.new_comment_des), getString(R.string.new_comment), userid, postKey, dateStr, desStr, titleStr, catStr);

                    // Targets the single device token stored for the receiver.
                    Sender sender = new Sender(data, token.getToken());

                    apiService.sendNotification(sender)
                            .enqueue(new Callback<MyResponse>() {
                                @Override
                                public void onResponse(Call<MyResponse> call, Response<MyResponse> response) {
                                    // Only an HTTP 200 reply whose body reports a success value
                                    // other than 1 shows "Failed"; other status codes and network
                                    // failures stay silent.
                                    if (response.code() == 200) {
                                        if (response.body().success != 1) {
                                            Toast.makeText(CommunityCommentAdd.this, "Failed", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<MyResponse> call, Throwable t) {

                                }
                            });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
