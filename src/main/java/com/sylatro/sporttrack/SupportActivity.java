/*
 * Support screen with a back-navigating toolbar and two tappable rows. The chat row opens a fixed
 * web page through ACTION_VIEW. The mail row offers a chooser of email apps, prefilled with
 * recipient and subject, and shows a toast when none is installed.
 */
package com.sylatro.sporttrack;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

public class SupportActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.support_activity);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.grey_800));
        toolbar.setSubtitleTextColor(Color.WHITE);
        // The navigation icon calls onBackPressed, so it behaves like the system back button.
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_back_grey));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });


        ImageView chat_img = (ImageView) findViewById(R.id.support_chat_image);
        // Picasso loads each icon from a drawable resource and uses the same drawable as its
        // placeholder.
        Picasso.with(getApplicationContext()).load(R.drawable.chat_img).placeholder(R.drawable.chat_img).into(chat_img);
        ImageView mail_img = (ImageView) findViewById(R.id.support_mail_image);
        Picasso.with(getApplicationContext()).load(R.drawable.mail_img).placeholder(R.drawable.mail_img).into(mail_img);


        findViewById(R.id.support_chat_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Any installed app that handles the URL can receive this view intent.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://chat-link.example/support"));
                startActivity(browserIntent);

            }
        });

        findViewById(R.id.support_mail_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent email_intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email messages;
                // EXTRA_EMAIL takes an array of recipients.
                email_intent.setType("message/rfc822");
                email_intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app-support.example"});
                email_intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback & Support");

                // createChooser wraps the intent so the user picks an app each time rather than a
                // saved default.
                try {
//Show our Email apps
                    startActivity(Intent.createChooser(email_intent, "Send mail..."));
                } catch (android.content.ActivityNotFoundException ex) {
//if you have no any Email apps
                    Toast.makeText(SupportActivity.this, "There are no email clients installed", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


}
