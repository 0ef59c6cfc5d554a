/*
 * Shows the user's progress toward a reward. It reads the user's comment counter once, displays it
 * against a target of 10, and enables a request button only when the count reaches 10. The button
 * builds an email containing the user's uid and passes it to a chooser of mail apps.
 */
package com.sylatro.sporttrack.Community;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Picasso;

public class CommunityAwards extends AppCompatActivity {
    DatabaseReference mDatabase;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_awards_activity);

        //---------------------- my_toolbar------------------------------------
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        myToolbar.setTitleTextColor(this.getResources().getColor(R.color.grey_800));
        myToolbar.setSubtitleTextColor(this.getResources().getColor(R.color.grey_800));
        myToolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_back_grey));
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // [START initialize_database_ref]
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // [END initialize_database_ref]

        final TextView comment = (TextView) findViewById(R.id.community_award_comment);
        final Button premiumBtt = (Button) findViewById(R.id.community_awards_button);
        ImageView imageView = (ImageView) findViewById(R.id.community_awards_img);
        // The button starts disabled and the second text starts hidden, so nothing can be sent
        // until the count has been read and found to be at least 10.
        premiumBtt.setEnabled(false);
        findViewById(R.id.community_award_txt2).setVisibility(View.GONE);

        // The trophy drawable is also used as the placeholder, so the same picture shows while the
        // image loads.
        Picasso.with(this).load(R.drawable.trophy).placeholder(R.drawable.trophy).into(imageView);



        FirebaseDatabase.getInstance().getReference().child("user-profile").child(getUid()).child("community").child("commentCount").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // The raw value is shown before "/10", so a stored 12 reads "12/10". Parsed
                    // through its string form, 12 also passes the check below and enables the
                    // button.
                    comment.setText(dataSnapshot.getValue() + "/10");

                    if(Integer.parseInt(dataSnapshot.getValue().toString()) >= 10){
                        premiumBtt.setEnabled(true);
                        findViewById(R.id.community_award_txt2).setVisibility(View.VISIBLE);

                    }
                } else {
                    // No counter node means no comments yet, shown as 0/10 with the button left
                    // disabled.
                    comment.setText("0/10");
                    premiumBtt.setEnabled(false);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        });
        premiumBtt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that handle email.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"}); // recipients
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Premium version for free! ");
                // The body holds the uid of the user signed in when the button is tapped.
                emailIntent.putExtra(Intent.EXTRA_TEXT, "uid: " + getUid());

                try {
                    // If no app can take the intent, startActivity throws
                    // ActivityNotFoundException, which is caught and reported in a toast.
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(CommunityAwards.this, "There are no email clients installed", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Reads the signed-in user's uid on each call. It is used for the counter path and for the
     * email body.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}
