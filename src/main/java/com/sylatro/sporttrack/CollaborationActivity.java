/*
 * Static information screen that sets up a toolbar with a back arrow, loads two bundled drawables
 * into image views through Picasso, and wires a contact button to an email send intent. The layout
 * must contain the toolbar, both image views and the contact view, since each is looked up by id
 * and used without a null check. The only user-driven path is the contact click, which builds the
 * intent and hands it to the system chooser.
 */
package com.sylatro.sporttrack;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

public class CollaborationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collaboration_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

            // Title, subtitle and back icon are tinted grey to match the layout, overriding the
            // theme's toolbar defaults.
            toolbar.setTitleTextColor(getResources().getColor(R.color.grey_800));
            toolbar.setSubtitleTextColor(getResources().getColor(R.color.grey_800));
            toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_back_grey));

        // The navigation arrow behaves like the system back button, so closing this screen returns
        // to whatever launched it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        ImageView image = (ImageView) findViewById(R.id.collaboration_image);
        // The same resource is used as placeholder and source, so the view shows the logo even
        // before Picasso finishes loading.
        Picasso.with(getApplicationContext()).load(R.drawable.biotech_logo).placeholder(R.drawable.biotech_logo).into(image);

        ImageView image2 = (ImageView) findViewById(R.id.collaboration_image_2);
        Picasso.with(getApplicationContext()).load(R.drawable.dna_icon).placeholder(R.drawable.dna_icon).into(image2);

        findViewById(R.id.collaboration_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // This MIME type limits the chooser to apps that handle email messages, rather
                // than every app accepting plain text.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "contact@devmail.example" });
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "-25% Biotech Test per lo Sport");
                emailIntent.putExtra(Intent.EXTRA_TEXT,"Vorrei avere più informazioni riguardo i test utili per lo sport!");
                // Without any email app the chooser cannot start, and the exception is turned into
                // a short toast instead of a crash.
                try {
                    startActivity(Intent.createChooser(emailIntent, "Invio Email..."));

                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(CollaborationActivity.this, "Non ci sono app per le email installate", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
