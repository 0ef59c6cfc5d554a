/*
 * Lists the current user's exercise categories from
 * Exercises/user_exercises/<uid>/my-exercise/category using a live FirebaseRecyclerAdapter; each
 * row counts its own exercises through ExerciseCategoryHolder. A second listener on the same node
 * toggles an empty-state layout. Tapping a category opens ExerciseMyActivityList with the category
 * key, title and description, plus the scheduled values this activity received, so a workout being
 * built is carried through. The floating menu opens the screens for adding a category or an
 * exercise.
 */
package com.sylatro.sporttrack.Exercise.MyExercise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.github.clans.fab.FloatingActionMenu;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Exercise.ExerciseItem;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Picasso;

public class ExerciseMyActivity extends AppCompatActivity {

    private DatabaseReference mDatabase;

    private RecyclerView mRecycler;
    private LinearLayoutManager mManager;
    private FirebaseRecyclerAdapter<ExerciseItem, ExerciseCategoryHolder> mAdapter;
    private DatabaseReference mCategoryRef;
    private ValueEventListener mEmptyListener;
    /**
     * Both values come from the launching intent and are null when the extras are absent. They are
     * only forwarded to the next screen, never read here.
     */
    String scheduled_ref;
    String scheduled;

    private LinearLayout retroLayout;
    private ImageView retro_img;


    FloatingActionMenu add;

    /**
     * These constants are extra keys, not values: "false" and "null" are the names under which the
     * scheduled flag and the workout reference travel between screens.
     */
    public static final String SCHEDULED = "false";
    public static final String SCHEDULED_REF = "null";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_my_activity);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExerciseMyActivity.this.onBackPressed();

            }
        });


        scheduled = getIntent().getStringExtra(SCHEDULED);
        scheduled_ref = getIntent().getStringExtra(SCHEDULED_REF);

        mDatabase = FirebaseDatabase.getInstance().getReference();

        mRecycler = (RecyclerView) findViewById(R.id.exercise_recycler);
        mRecycler.setHasFixedSize(true);

        mManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mManager);

        retroLayout = (LinearLayout)findViewById(R.id.body_general_retro_layout);
        retro_img = (ImageView)findViewById(R.id.body_general_retro_img);

        Picasso.with(this)
                .load(R.drawable.search_empy_flat)
                .into(retro_img);

        add = (FloatingActionMenu) findViewById(R.id.exercise_add_menu);

        // Reverse layout combined with stack-from-end draws the adapter's last item at the top, so
        // categories appear in the reverse of the database order.
        mManager.setReverseLayout(true);
        mManager.setStackFromEnd(true);

        mCategoryRef = FirebaseDatabase.getInstance().getReference()
                .child("Exercises")
                .child("user_exercises")
                .child(getUid())
                .child("my-exercise")
                .child("category");
        // The listener is kept in a field so onDestroy can detach it. It fires on every change to
        // the category node, not just once.
        mEmptyListener = mCategoryRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // getValue returns null when the category node has no children, and that
                        // is the only case in which the empty-state layout is shown.
                        if (dataSnapshot.getValue() == null){
                            retroLayout.setVisibility(View.VISIBLE);
                        }else {
                            retroLayout.setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

        mAdapter = new FirebaseRecyclerAdapter<ExerciseItem, ExerciseCategoryHolder>(ExerciseItem.class, R.layout.exercise_category_item,
                ExerciseCategoryHolder.class, mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("my-exercise").child("category")) {
            @Override
            protected void populateViewHolder(final ExerciseCategoryHolder viewHolder, final ExerciseItem model, final int position) {
                // The category's database key serves both as the label for the row's count query
                // and as the postkey extra for the next screen.
                final String postKey = getRef(position).getKey();
                viewHolder.bindToPost(model,postKey,getUid());
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ExerciseMyActivityList.class);
                        intent.putExtra("postkey",postKey);
                        intent.putExtra("title",model.title);
                        intent.putExtra("des",model.description);
                        intent.putExtra(SCHEDULED,scheduled);
                        intent.putExtra(SCHEDULED_REF,scheduled_ref);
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
        // Both listeners are registered in onCreate, so they are removed here to stop callbacks
        // after the screen is gone.
        mCategoryRef.removeEventListener(mEmptyListener);
        mAdapter.cleanup();
    }

    public void exercise_my_add_category(View view) {
        startActivity(new Intent(getApplicationContext(),ExerciseMyAddCategory.class));
        // close(true) collapses the floating menu with an animation so it is not left open when
        // the user returns.
        add.close(true);
    }

    public void exercise_my_add_exercise(View view) {
        startActivity(new Intent(getApplicationContext(),ExerciseMyAddExecise.class));
        add.close(true);
    }

    /**
     * Reads the signed-in user's id on every call, and the category path is built from it, so a
     * signed-in user is required before onCreate runs.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}
