package com.sylatro.sporttrack.Account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Picasso;

/**
 * Shows the profile photo full size: user-profile/<uid>/photoUrl, else the account's own photo.
 */
public class ImageViewAccount extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_size_image);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(-1);
        toolbar.setSubtitleTextColor(-1);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        final ImageView image = (ImageView) findViewById(R.id.full_size_img);

        FirebaseDatabase.getInstance().getReference().child("user-profile").child(user.getUid()).child("photoUrl").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    Picasso.with(getApplicationContext()).load(String.valueOf(dataSnapshot.getValue())).placeholder(R.drawable.account).into(image);
                } else {
                    Picasso.with(getApplicationContext()).load(user.getPhotoUrl()).placeholder(R.drawable.account).into(image);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
