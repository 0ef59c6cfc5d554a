package com.sylatro.sporttrack.Exercise.MyExercise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Exercise.ExerciseItem;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

/**
 * Lists the signed-in user's own exercises whose "category" field equals the category key passed
 * in. The toolbar menu edits or deletes that category.
 */
public class ExerciseMyActivityList extends AppCompatActivity {

    private RecyclerView mRecycler;
    String categoryKey,categoryTitle,scheduled_ref;
    String scheduled="false";
    private LinearLayout retroLayout;
    private ImageView retro_img;
    /**
     * Firebase
     **/
    private DatabaseReference mDatabase;
    private FirebaseRecyclerAdapter<ExerciseItem,ExerciseExerciseHolder> mAdapter;
    private Query emptyQuery;
    private ValueEventListener emptyListener;
    private LinearLayoutManager mManager;
    String categoryDes="";
    /**
     * These values are intent extra keys, and ExerciseMyDetail receives them under the same keys.
     * SCHEDULED and SCHEDULED_REF are keys whose text reads "false" and "null"; they are not
     * default values.
     */
    public static final String EXTRA_POST_KEY = "postkey";
    public static final String SCHEDULED = "false";
    public static final String SCHEDULED_REF = "null";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DES = "des";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_my_list);

        categoryKey = getIntent().getStringExtra(EXTRA_POST_KEY);
        categoryTitle = getIntent().getStringExtra(EXTRA_TITLE);
        // Replaces the "false" default with whatever the caller sent, which is null when the extra
        // is absent. Both scheduled values are only passed on to the holder and the detail screen.
        scheduled =getIntent().getStringExtra(SCHEDULED);
        scheduled_ref =getIntent().getStringExtra(SCHEDULED_REF);
        categoryDes =getIntent().getStringExtra(EXTRA_DES);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(myToolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        myToolbar.setSubtitleTextColor(Color.WHITE);
        myToolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(categoryTitle);
        // "automatic_title" is a marker, not display text. It is replaced with the localized
        // title.
        if (categoryTitle.equals("automatic_title")){
            getSupportActionBar().setTitle(R.string.exercise_category_automatic_title);
        }

        mDatabase = FirebaseDatabase.getInstance().getReference();
        mRecycler = (RecyclerView) findViewById(R.id.exercise_recycler);
        mRecycler.setHasFixedSize(true);
        mManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mManager);

        retroLayout=(LinearLayout)findViewById(R.id.body_general_retro_layout);
        retro_img=(ImageView)findViewById(R.id.body_general_retro_img);
        Picasso.with(this).load(R.drawable.search_empy_flat).into(retro_img);


        mManager.setReverseLayout(false);
        mManager.setStackFromEnd(false);
        //check if null
        Query queryy=FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child("my-exercise").child("exercises").orderByChild("category").equalTo(categoryKey);
        // This listener only toggles the empty-state layout. It uses the same path and category
        // filter as the adapter's query, so the empty view and the list agree. It stays registered
        // while the activity lives, so the view updates as exercises are added or removed.
        emptyQuery = queryy;
        emptyListener = queryy.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A query with no matching children has a null value. That is the only case that
                // shows the empty-state layout.
                if (snapshot.getValue() == null)
                {
                    retroLayout.setVisibility(View.VISIBLE);
                } else{
                    retroLayout.setVisibility(View.GONE);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        Query postsQuery = mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("my-exercise").child("exercises").orderByChild("category").equalTo(categoryKey);
        mAdapter= new FirebaseRecyclerAdapter<ExerciseItem, ExerciseExerciseHolder>(ExerciseItem.class, R.layout.exercise_exercise_item,
                ExerciseExerciseHolder.class, postsQuery) {
            @Override
            protected void populateViewHolder(final ExerciseExerciseHolder viewHolder, final ExerciseItem model, final int position) {
                // The key is read from the adapter at bind time and captured in the click
                // listener. A click then opens the item that was bound, not whatever sits at that
                // position later.
                final DatabaseReference postRef = getRef(position);
                final String postKey = postRef.getKey();
                viewHolder.bindToPost(model,postKey,scheduled,scheduled_ref);

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(getApplicationContext(), ExerciseMyDetail.class);
                        intent.putExtra(EXTRA_POST_KEY, postKey);
                        intent.putExtra(EXTRA_TITLE, model.title);
                        intent.putExtra(EXTRA_DES, model.description);
                        intent.putExtra("image", model.imageLink);
                        intent.putExtra("method", model.method);
                        intent.putExtra("cact", categoryKey);
                        intent.putExtra(SCHEDULED, scheduled);
                        intent.putExtra(SCHEDULED_REF, scheduled_ref);
                        startActivity(intent);
                    }
                });

            }
        };
        mRecycler.setAdapter(mAdapter);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (emptyListener != null) {
            emptyQuery.removeEventListener(emptyListener);
        }
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
    }
    /**
     * getCurrentUser() returns null when nobody is signed in, so this throws. Every database path
     * here is scoped under this uid.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
    public void exercise_my_activity_add(View view) {
        Intent i = new Intent(getApplicationContext(), ExerciseMyAddExecise.class);
        startActivity(i);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_exe_card_blu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

            if (id == R.id.action_delete) {
               new LovelyStandardDialog(this, R.style.TintTheme)
                       .setTopColorRes(R.color.blue_grey_900)
                       .setButtonsColorRes(R.color.blue_grey_900)

                        .setIcon(R.drawable.ic_delete_white)
                    .setTitle(R.string.daily_delete_train)
                    .setMessage(R.string.exercise_category_delete)


                        .setPositiveButton(R.string.yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes only the node under "category". Exercises under
                                // "exercises" that carry this category key are not touched here.
                                mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("my-exercise").child("category").child(categoryKey).removeValue();
                                Toast.makeText(ExerciseMyActivityList.this, (getString(R.string.deleted)), Toast.LENGTH_SHORT).show();
                                // The screen closes right after the delete is issued, without
                                // waiting for the write to complete.
                                finish();
                            }
                        })
                        .setNegativeButton(R.string.annulla, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setCancelable(true)
                        .show();
                // Consumes the menu event once the dialog is shown. The delete happens only on the
                // positive button.
                return true;
        }

        if (id == R.id.action_edit) {
            Intent intent = new Intent(getApplicationContext(), ExerciseMyAddCategory.class);
            intent.putExtra(ExerciseMyAddCategory.EXTRA_POST_KEY, categoryKey);
            intent.putExtra(ExerciseMyAddCategory.EXTRA_TITLE, categoryTitle);
            intent.putExtra(ExerciseMyAddCategory.EXTRA_DES, categoryDes);
            intent.putExtra(ExerciseMyAddCategory.EXTRA_UPDATE, "true");
            // Request code 1 ties this edit to onActivityResult. ExerciseMyAddCategory sets
            // RESULT_OK only in update mode, which the update extra turns on.
            startActivityForResult(intent, 1);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case (1) : {
                if (resultCode == Activity.RESULT_OK) {
                    // Refreshes the toolbar and the cached title and description, so a later edit
                    // opens with the new values rather than those from the launching intent.
                    getSupportActionBar().setTitle(data.getStringExtra(EXTRA_TITLE));
                    categoryTitle=data.getStringExtra(EXTRA_TITLE);
                    categoryDes=data.getStringExtra(EXTRA_DES);

                }
                break;
            }
        }
    }
}
