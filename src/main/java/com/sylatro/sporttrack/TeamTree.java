/*
 * Shows a static layout; its two public methods take a View, the form that layout onClick
 * attributes call, and either finish the screen or open a fixed web page in a browser.
 */
package com.sylatro.sporttrack;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class TeamTree extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.team_tree_activity);


    }

    public void teamtreeback(View view) {
        finish();
    }

    public void teamtree_link(View view) {

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://teamtrees.org"));
        startActivity(browserIntent);

    }
}
