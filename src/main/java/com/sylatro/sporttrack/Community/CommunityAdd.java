/*
 * Shows a form for a new community post with a title, a description and a category spinner, and
 * writes the post to the database once all three are filled in. The date is taken once, when the
 * screen is created, in yyyy/MM/dd form. On save it reserves a new push key under the post content
 * node and writes each field as a separate child of that key. It then increments the author's post
 * counter and closes the screen.
 */
package com.sylatro.sporttrack.Community;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.Method;
import com.sylatro.sporttrack.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CommunityAdd extends AppCompatActivity {
    DatabaseReference mDatabase;
    String dateStr;
    String reversedateStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_add);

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
        final EditText title = findViewById(R.id.community_add_edt_title);
        final EditText description = findViewById(R.id.community_add_edt_des);
        final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.community_layout);


        final Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ITALY);
        // Taken in onCreate, so a post saved later still carries the date the form was opened on.
        dateStr = sdf.format(cal.getTime());

        // Spinner element
        final Spinner spinner = findViewById(R.id.community_spinner_category);

        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        // Position 0 is a prompt, not a category. The save handler rejects it, so a stored
        // category is always between 1 and 5.
        categories.add(getString(R.string.community_chosse_cat));
        categories.add(getString(R.string.community_category1));
        categories.add(getString(R.string.community_category2));
        categories.add(getString(R.string.community_category3));
        categories.add(getString(R.string.community_category4));
        categories.add(getString(R.string.community_category5));

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.result_spinner_item, categories);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        spinner.setSelection(0);
        findViewById(R.id.community_add_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt1 = title.getText().toString();
                String txt2 = description.getText().toString();
                // The checks run in the order title, description, category, and only the first one
                // that fails shows its snackbar. Nothing is written until all three pass.
                if (txt1.equals("")) {
                    Snackbar
                            .make(relativeLayout, R.string.community_title_required, Snackbar.LENGTH_SHORT)
                            .show();
                } else if (txt2.equals("")) {
                    Snackbar
                            .make(relativeLayout, R.string.community_des_required, Snackbar.LENGTH_SHORT)
                            .show();
                } else if(spinner.getSelectedItemPosition() == 0){
                    Snackbar
                            .make(relativeLayout, R.string.community_chosse_cat, Snackbar.LENGTH_SHORT)
                            .show();
                } else {
                    // Get a key for a new Post.
                    String key = mDatabase.child("Community").child("user-post").child("content").push().getKey();

                    // push() creates a unique key on the client without a server round trip. The
                    // same key is also written into the post as postkey, so each post record holds
                    // its own path segment.
                    DatabaseReference dbPost = mDatabase.child("Community").child("user-post").child("content").child(key);

                    dbPost.child("title").setValue(txt1);
                    dbPost.child("description").setValue(txt2);
                    dbPost.child("date").setValue(dateStr);
                    // Stores the display name of the device language, written in that same
                    // language, such as "English" or "italiano", rather than a language code.
                    dbPost.child("language").setValue(Locale.getDefault().getDisplayLanguage());
                    // Each setValue call is a separate write, so other clients may see the fields
                    // arrive one at a time.
                    dbPost.child("userkey").setValue(getUid());
                    dbPost.child("postkey").setValue(key);
                    // The category is stored as the spinner position in string form, which is 1 to
                    // 5 after validation.
                    dbPost.child("category").setValue(String.valueOf(spinner.getSelectedItemPosition()));

                    // This is the post counter under the author's profile; the Method helper
                    // performs the increment.
                    DatabaseReference countRef = mDatabase.child("user-profile").child(getUid()).child("community").child("postCount");
                    Method newMethod = new Method();
                    newMethod.addOneToDatabase(countRef);

                    Toast.makeText(getApplicationContext(), "Added", Toast.LENGTH_LONG).show();
                    // finish() returns to CommunityActivity. The writes above are queued by the
                    // database client and do not need this activity to stay open.
                    finish();
                }
            }
        });



    }

    /**
     * Reads the signed-in user's uid on each call. It is used both as the post's userkey and in
     * the counter path.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

}
