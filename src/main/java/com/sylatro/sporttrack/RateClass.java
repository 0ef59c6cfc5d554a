/*
 * Asks the user for a star rating and routes the answer by score. RateApp shows a dialog that
 * cannot be cancelled. Four or five stars lead to a second dialog whose OK calls
 * HomeActivity.review. One to three stars lead to a text dialog that stores the written feedback
 * with the user's uid under "ZZ_Feedback". The two editors passed in record the outcome: "rate2"
 * set to "second" on sharedUno and "CheckInt" set to 0 on sharedDue.
 */
package com.sylatro.sporttrack;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.Home.HomeActivity;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

public class RateClass {

    public void RateApp(Context context, String uid, SharedPreferences.Editor sharedUno,
                        SharedPreferences.Editor sharedDue, Activity activity) {

        /*
        Dialog asking the user to rate the app
        */

        LayoutInflater factory = LayoutInflater.from(context);
        View dialoglayout = factory.inflate(R.layout.rate_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final RatingBar ratingBar = dialoglayout.findViewById(R.id.ratingBar_home);
        ImageView imageViewRate_dialog = dialoglayout.findViewById(R.id.rate_dialog_img);
        //load static image
        Picasso.with(context).load(R.drawable.sfondo_notification).fit().centerCrop().into(imageViewRate_dialog);

        builder.setView(dialoglayout);
        // The positive button gets no listener here because AlertDialog's own handler dismisses
        // the dialog on every click. The real listener is attached in onShow, so a click with no
        // stars can keep the dialog open.
        builder.setPositiveButton(R.string.rate_sent,null);
        // Later in the first dialog resets only CheckInt and leaves rate2 untouched. Because the
        // dialog cannot be cancelled, its buttons are the only way out.
        builder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //not need to rate
                sharedDue.putInt("CheckInt",0).apply();
            }
        });
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton returns the button only once the dialog has been shown, which is why
                // this runs in the show listener.
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A rating of 0 means no star was picked: a Snackbar asks for one and the
                        // dialog stays open. The float rating is compared with whole numbers, so a
                        // value such as 3.5, if the bar allows half steps, matches neither branch
                        // and leaves the dialog open with no message.
                        if(ratingBar.getRating() != 0){
                            //if the ratingbar is four or five stars

                            if(ratingBar.getRating()==5 | ratingBar.getRating()==4) {
                                alertDialog.dismiss();

                                new LovelyStandardDialog(context,R.style.TintTheme)
                                        .setTopColorRes(R.color.red_500)
                                        .setButtonsColorRes(R.color.red_500)
                                        .setIcon(R.drawable.ic_star_white_50)
                                        .setTitle(R.string.rating)
                                        .setMessage(R.string.rating_descritpion)
                                        .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                new HomeActivity().review(context, activity);
                                                // The outcome is recorded only when OK is tapped,
                                                // after review has been started.
                                                sharedUno.putString("rate2","second").apply();
                                                sharedDue.putInt("CheckInt",0).apply();
                                            }
                                        })
                                        .setCancelable(false)
                                        .show();
                            }
                            //if the ratingbar is one to three stars
                            if(ratingBar.getRating()==1 |ratingBar.getRating()==2 |ratingBar.getRating()==3) {
                                alertDialog.dismiss();

                                //comment insert
                                new LovelyTextInputDialog(context)
                                        .setTopColorRes(R.color.colorPrimary)
                                        .setTitle(R.string.rate_thanks)
                                        .setMessage(R.string.rate_negative_des)
                                        .setIcon(R.drawable.ic_star_white_50)
                                        .setHint("Review")
                                        .setCancelable(false)
                                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                                        .setConfirmButton(R.string.btn_send, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                                            @Override
                                            public void onTextInputConfirmed(String text) {
                                                // Empty text stores nothing and only shows a toast
                                                // asking for a comment.
                                                if(!text.equals("")){
                                                    //upload comment and uid to database
                                                    DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
                                                    // push() generates a new unique key, so each piece
                                                    // of feedback gets its own node. The comment and the
                                                    // uid are then written as two separate writes under
                                                    // that key.
                                                    String mykey = mDatabase.child("ZZ_Feedback").push().getKey();

                                                    mDatabase.child("ZZ_Feedback").child(mykey).child("comment").setValue(text);
                                                    mDatabase.child("ZZ_Feedback").child(mykey).child("uid").setValue(uid);
                                                    Toast.makeText(context, "Review sent, thank you.", Toast.LENGTH_LONG).show();
                                                } else {
                                                    //if the edittext is empty
                                                    Toast.makeText(context,R.string.rate_enter_comment, Toast.LENGTH_LONG).show();
                                                }


                                            }
                                        }).setNegativeButton(R.string.later, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            //no rate
                                                sharedUno.putString("rate2","second").apply();
                                                sharedDue.putInt("CheckInt",0).apply();
                                            }
                                        })
                                        .show();
                                // These writes run as soon as the feedback dialog is shown, before
                                // the user sends or declines. A low rating is therefore recorded
                                // either way, and the Later handler repeats the same values.
                                sharedUno.putString("rate2","second").apply();
                                sharedDue.putInt("CheckInt",0).apply();

                            }

                        } else {
                            Snackbar.make(dialoglayout, R.string.rate_select_star, Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

}
