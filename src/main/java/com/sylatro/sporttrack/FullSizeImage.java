/*
 * Displays one image full-screen, taking its URL from the LINK intent extra. If the extra is
 * missing or empty, it falls back to a bundled drawable. A toolbar with a back arrow closes the
 * screen like the system back button.
 */
package com.sylatro.sporttrack;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

public class FullSizeImage extends AppCompatActivity {

    public static final String LINK = "link";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_size_image);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // As an ARGB color int, -1 is 0xFFFFFFFF, which is opaque white.
        toolbar.setTitleTextColor(-1);
        toolbar.setSubtitleTextColor(-1);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        final String link = intent.getStringExtra(LINK);

        final ImageView image = (ImageView) findViewById(R.id.full_size_img);
        // Both null and "" select the bundled drawable. Any other string goes to Picasso as a URL
        // with no placeholder, so the view stays blank until the load finishes.
        if(link != null && !link.equals(""))
        Picasso.with(getApplicationContext()).load(link).into(image);
        else Picasso.with(getApplicationContext()).load(R.drawable.vecchia_immagine_small).placeholder(R.drawable.vecchia_immagine_small).into(image);
    }
}
