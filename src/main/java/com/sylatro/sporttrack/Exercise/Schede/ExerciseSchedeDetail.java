/*
 * Shows one scheduled workout card of the signed-in user: the card key and title come from the
 * launching intent, the card's exercises are listed from the database ordered by their "order"
 * child, and the toolbar title follows the stored card title while the screen is resumed. The
 * start, edit and save handlers open other screens with the same key and title, and the menu
 * deletes the whole card after a confirmation dialog. onCreate must set postkeyP before recycler()
 * or onResume build database paths from it. The title listener is attached in onResume and
 * detached in onPause, so at most one is live.
 */
package com.sylatro.sporttrack.Exercise.Schede;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Exercise.ExerciseItem;
import com.sylatro.sporttrack.R;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class ExerciseSchedeDetail extends AppCompatActivity {
    private DatabaseReference mDatabase;
    /**
     * Key of this card under the user's "scheduled" node; every database path in this screen is
     * built from it.
     */
    String postkeyP;
    private LinearLayoutManager mManager;
    private FirebaseRecyclerAdapter<ExerciseItem, ExerciseSchedeAddHolder> mAdapter;
    private DatabaseReference mTitleRef;
    private ValueEventListener mTitleListener;
    String titleStr;
    private RecyclerView mRecycler;
    /**
     * Extra names shared with the start, edit and row-holder code, so the key and title travel
     * under the same names between screens.
     */
    public static final String POSTKEY ="POSTKEY";
    public static final String TITLE ="TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_schede_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);

        final Drawable back = getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp);
        toolbar.setNavigationIcon(back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mDatabase =FirebaseDatabase.getInstance().getReference();
        // Both extras are read once here; a later change to the title in the database reaches only
        // the toolbar, through the onResume listener, not titleStr.
        postkeyP=getIntent().getStringExtra(POSTKEY);
        titleStr=getIntent().getStringExtra(TITLE);
        getSupportActionBar().setTitle(titleStr);

        mRecycler = (RecyclerView)findViewById(R.id.exercise_recycler);
        mRecycler.setHasFixedSize(true);
        mManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mManager);
        // Both flags false keep the list top-down, starting at the first item of the ordered
        // query.
        mManager.setReverseLayout(false);
        mManager.setStackFromEnd(false);
        recycler();

    }
    public  void recycler(){

        // recycler() runs again on every onResume, so the previous adapter's database listeners
        // are released before it is replaced.
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
        // Query path is Exercises/user_exercises/<uid>/scheduled/<postkeyP>/content, sorted by
        // each child's "order" value.
        mAdapter = new FirebaseRecyclerAdapter<ExerciseItem, ExerciseSchedeAddHolder>(ExerciseItem.class, R.layout.exercise_schede_detail_item,ExerciseSchedeAddHolder.class,FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child("scheduled").child(postkeyP).child("content").orderByChild("order")){
            @Override
            protected void populateViewHolder(ExerciseSchedeAddHolder viewHolder, ExerciseItem model, int position) {
                // Position is zero-based, so the first row is labelled "1", the second "2", and so
                // on.
                viewHolder.bindToPost(model, getRef(position).getKey(), String.valueOf(position+1), postkeyP,mAdapter,"");
            }
        };
        mRecycler.setAdapter(mAdapter);

    }

    /**
     * Requires a signed-in user, since getCurrentUser returns null otherwise; all paths here are
     * scoped by this id.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    public void exercise_card_start(View view) {
        Intent myIntent = new Intent(getApplicationContext(), ExerciseWorkoutStart.class);
        myIntent.putExtra(POSTKEY, postkeyP);
        myIntent.putExtra(TITLE, titleStr);
        ExerciseSchedeDetail.this.startActivity(myIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_exe_card, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Deletion is asked for in a dialog; only the positive button removes data.
        if (id == R.id.action_delete) {
                LovelyStandardDialog dialog3 = new LovelyStandardDialog(this, R.style.TintTheme)
                        .setTopColorRes(R.color.blue_grey_900)
                        .setButtonsColorRes(R.color.blue_grey_900)
                        .setIcon(R.drawable.ic_delete_white)
                        .setTitle(R.string.daily_delete_train)
                        .setMessage(R.string.exercise_card_delete)
                        .setPositiveButton(R.string.yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the whole card node, content included, which also makes
                                // the title listener receive a null value.
                                mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("scheduled").child(postkeyP).removeValue();
                                Toast.makeText(ExerciseSchedeDetail.this, getString(R.string.deleted),
                                        Toast.LENGTH_SHORT).show();
                                // Closes the screen right after issuing the delete, without
                                // waiting for the write to finish; the toast is shown the same
                                // way.
                                finish();
                            }
                        })
                        .setNegativeButton(R.string.annulla, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setCancelable(true);

                dialog3.show();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void exercise_schede_edit(View view) {
        Intent myIntent = new Intent(getApplicationContext(), ExerciseSchedeAdd.class);
        myIntent.putExtra(POSTKEY, postkeyP);
        myIntent.putExtra(TITLE, titleStr);
        ExerciseSchedeDetail.this.startActivity(myIntent);
    }

    @Override
    protected void onResume() {
        // mAdapter is always set by onCreate before the first onResume, so this call does not see
        // null here.
        mAdapter.notifyDataSetChanged();
        // Rebuilding the adapter on resume shows changes made on the edit screen.
        recycler();
        ValueEventListener postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The card node is read as an ExerciseItem only for its title; d is null once the
                // card has been deleted, and the title is then left unchanged.
                ExerciseItem d = dataSnapshot.getValue(ExerciseItem.class);
                if (d != null) {
                    getSupportActionBar().setTitle(d.title);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        mTitleRef = FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child("scheduled").child(postkeyP);
        mTitleRef.addValueEventListener(postListener);
        // Kept in fields so onPause can detach exactly this listener.
        mTitleListener = postListener;
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mTitleRef != null && mTitleListener != null) {
            mTitleRef.removeEventListener(mTitleListener);
            // Clearing the field stops a second onPause from removing the same listener twice.
            mTitleListener = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the adapter's database listeners when the screen is destroyed.
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
        super.onDestroy();
    }

    public void exercise_card_save(View view) {
        // push() creates a new, time-ordered unique key on the client; nothing is written until
        // children are set under it.
        final String workoutKey = mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("workouts").push().getKey();
        final DatabaseReference databaseReference =mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("workouts").child(workoutKey);
        final SharedPreferences pref;
        pref = getSharedPreferences("Exe_card",0);
        final SharedPreferences.Editor editor = pref.edit();

        // Mark every scheduled exercise as done in the new workout and count them
        final ValueEventListener postListener1 = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot xSnapshot : dataSnapshot.getChildren()) {
                    ExerciseItem exerciseItem = xSnapshot.getValue(ExerciseItem.class);
                    // Stores the string "true", not a boolean, under
                    // workouts/<workoutKey>/exercise/<exerciseKey>.
                    databaseReference.child("exercise").child(xSnapshot.getKey()).setValue("true");
                    // Counter lives in the "Exe_card" preferences, keyed by workoutKey plus
                    // "completedCount"; apply updates memory at once, so the next getInt sees it,
                    // and a card with 3 exercises ends at 3.
                    editor.putInt(workoutKey + "completedCount",pref.getInt(workoutKey + "completedCount",0)+1).apply();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        // One-time read; the listener above runs asynchronously after this call returns.
        FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child("scheduled").child(postkeyP).child("content").addListenerForSingleValueEvent(postListener1);

        // The summary opens right away, so the exercise flags and the counter may be written after
        // it starts; "time" is empty and "total" is the literal string "total".
        Intent myIntent = new Intent(getApplicationContext(), ExerciseSummary.class);
        myIntent.putExtra("postkey", postkeyP);
        myIntent.putExtra("time", "");
        myIntent.putExtra("workoutkey", workoutKey);
        myIntent.putExtra("title", titleStr);
        myIntent.putExtra("total", "total");
        ExerciseSchedeDetail.this.startActivity(myIntent);
    }
}
