/*
 * Shows another user's public profile, read from Firebase Realtime Database for a uid passed in
 * the launching intent. onCreate sets up a toolbar whose arrow goes back, binds the views, and
 * starts an animated Ken Burns background loaded through Picasso. It then starts separate one-shot
 * reads under user-profile/<uid> for the username, photo, post count and comment count. Height and
 * weight are gated: a permission flag under Setting/Profile-Permission is read first, and only if
 * it allows showing them is the value read, then its unit, from user-weight/<uid>, each read
 * started inside the previous callback. All reads are asynchronous, so their callbacks may
 * complete in any order after onCreate returns.
 */
package com.sylatro.sporttrack;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.RandomTransitionGenerator;
import com.flaviofaria.kenburnsview.Transition;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class AccountPubblic extends AppCompatActivity {
    /**
     * Intent extra key under which callers pass the uid of the profile to show; the value may
     * carry a part before a "-" that onCreate strips.
     */
    public static final String EXTRA_UID = "account_uid";
    DatabaseReference mDatabase;
    /**
     * Normalised uid, used as the child key of every query below and captured by the nested
     * listeners, so it must be set before any query starts.
     */
    String account_uid;
    TextView height_txt,weight_txt,username_txt,post_txt,comment_txt,gold_txt,silver_txt,bronze_txt;
    CircleImageView profile_img;
    ImageView color_img,sex_img;
    KenBurnsView sfondo_img;
    @Override
    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.account_pubblic_activity);

        // Adding Toolbar to Main screen
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        // The toolbar arrow acts like the system back button, leaving this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // The extra must be present: contains is called on it directly, so a missing extra throws
        // a NullPointerException before any view is bound.
        account_uid=getIntent().getStringExtra(EXTRA_UID);
        // Keeps only the second "-" separated piece, e.g. "abc-xyz" becomes "xyz" and "a-b-c"
        // becomes "b"; a uid with no dash is used as is.
        if(account_uid.contains("-")){
            String[] array_value=account_uid.split("-");
            account_uid=array_value[1];
        }

        //view initzialize
        profile_img= (CircleImageView)findViewById(R.id.account_public_imageView);
        username_txt=(TextView)findViewById(R.id.account_public_text_name);
        sfondo_img=(KenBurnsView)findViewById(R.id.account_public_sfondo);
        color_img=(ImageView)findViewById(R.id.account_public_img_color);
        height_txt=(TextView)findViewById(R.id.accunt_public_height);
        weight_txt=(TextView)findViewById(R.id.accunt_pubblic_weight);
        post_txt= (TextView)findViewById(R.id.account_posts_number);
        comment_txt=(TextView)findViewById(R.id.account_comments_number);
        gold_txt=(TextView)findViewById(R.id.account_pubblic_gold_txt);
        silver_txt=(TextView)findViewById(R.id.account_pubblic_silver_txt);
        bronze_txt=(TextView)findViewById(R.id.account_pubblic_bronze_txt);
        sex_img=(ImageView)findViewById(R.id.account_pubblic_sex_img);


        //impostare il colore di sfondo
        color_img.setBackgroundColor(getResources().getColor(R.color.green_500_t));
        // fit() waits until the view has been measured and sizes the image to it, and centerCrop()
        // fills that area and trims the overflow, so the panning view always has a full-size
        // picture.
        Picasso.with(getApplicationContext()).load("https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/sfondo_login_grande%20(FILEminimizer).png?alt=media&token=YOUR_STORAGE_TOKEN").fit().centerCrop().into(sfondo_img);
        //listener kenburn
        sfondo_img.setTransitionListener(new KenBurnsView.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {

            }
        });
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        // Each random pan and zoom lasts 20000 ms, easing in and out, and the generator keeps
        // producing new ones for as long as the view animates.
        RandomTransitionGenerator generator = new RandomTransitionGenerator(20000, interpolator);
        sfondo_img.setTransitionGenerator(generator);

        //set username
        FirebaseDatabase.getInstance().getReference().child("user-profile").child(account_uid).child("username").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue()!=null){
                    username_txt.setText(String.valueOf(dataSnapshot.getValue()));
                }else{
                    username_txt.setText("User Name");
                }


            }

            // Read errors are ignored here and in every listener below, leaving the affected view
            // as the layout set it.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        //set imageprofile
        FirebaseDatabase.getInstance().getReference().child("user-profile").child(account_uid).child("photoUrl").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue()!=null){
                    Picasso.with(AccountPubblic.this).load(String.valueOf(dataSnapshot.getValue())).placeholder(R.drawable.account).fit().centerCrop().into(profile_img, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        //set post
        FirebaseDatabase.getInstance().getReference().child("user-profile").child(account_uid).child("community").child("postCount").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue()!=null){
                    post_txt.setText(String.valueOf(dataSnapshot.getValue()));
                }else{
                    post_txt.setText("0");
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        //set comment
        FirebaseDatabase.getInstance().getReference().child("user-profile").child(account_uid).child("community").child("commentCount").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue()!=null){
                    comment_txt.setText(String.valueOf(dataSnapshot.getValue()));
                }else{
                    comment_txt.setText("0");
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        //altezza
        FirebaseDatabase.getInstance().getReference().child("user-profile").child(account_uid).child("Setting").child("Profile-Permission").child("height").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String hvalue= null;
                hvalue = String.valueOf(dataSnapshot.getValue());
                if(hvalue!=null){
                    if(!hvalue.equals("false")){
                        // The height is read as a String; only when it exists is the unit fetched,
                        // so the text view is written once, after both values are known.
                        FirebaseDatabase.getInstance().getReference().child("user-weight").child(account_uid).child("0000-height").child("height").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                String valueHEIGHT=dataSnapshot.getValue(String.class);
                                if(valueHEIGHT!=null){
                                    // dati altezza
                                    FirebaseDatabase.getInstance().getReference().child("user-weight").child(account_uid).child("0000-height").child("height_unit").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            String value_unit=dataSnapshot.getValue(String.class);
                                            if((value_unit)!=null){
                                                // The view text is the value, a space and the unit,
                                                // e.g. "180" with "in" gives "180 in"; with no
                                                // stored unit it falls back to cm, giving "180 cm".
                                                height_txt.setText(valueHEIGHT+" "+value_unit);
                                            }else{
                                                height_txt.setText(valueHEIGHT+" cm");
                                            }


                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    }) ;
                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }

                }else{
                    comment_txt.setText("0");
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        //peso
        FirebaseDatabase.getInstance().getReference().child("user-profile").child(account_uid).child("Setting").child("Profile-Permission").child("weight").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String valueWEIGHT= null;
                valueWEIGHT = String.valueOf(dataSnapshot.getValue());
                if(valueWEIGHT!=null){
                    if(!valueWEIGHT.equals("false")){
                        FirebaseDatabase.getInstance().getReference().child("user-weight").child(account_uid).child("0000-last").child("weight_last").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                String valueWEIGHTL=dataSnapshot.getValue(String.class);
                                if(valueWEIGHTL!=null){
                                    // dati peso
                                    FirebaseDatabase.getInstance().getReference().child("user-weight").child(account_uid).child("0000-last").child("weight_last_unit").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            String value_unit=dataSnapshot.getValue(String.class);
                                            if((value_unit)!=null){
                                                weight_txt.setText(valueWEIGHTL+" "+value_unit);
                                            }else{
                                                // With no stored unit the weight is shown in kg,
                                                // e.g. "72.5" becomes "72.5 kg".
                                                weight_txt.setText(valueWEIGHTL+" kg");
                                            }


                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    }) ;
                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                    }

                }else{
                    comment_txt.setText("0");
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
}
