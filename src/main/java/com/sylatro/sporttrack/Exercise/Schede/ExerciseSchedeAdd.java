package com.sylatro.sporttrack.Exercise.Schede;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.Exercise.ExerciseItem;
import com.sylatro.sporttrack.R;

/**
 * Creates or edits a workout card under Exercises/user_exercises/<uid>/scheduled/<card key>: its
 * title and its entries, which can be reordered here. Without the POSTKEY extra a new card key is
 * made; ExerciseSchedeAddChoose and AddToWorkout return to this same instance, which keeps it.
 */
public class ExerciseSchedeAdd extends AppCompatActivity {
    private DatabaseReference mDatabase;
    private FirebaseRecyclerAdapter<ExerciseItem, ExerciseSchedeAddHolder> mAdapter;
    private RecyclerView mRecycler;
    private EditText titleEdt;
    String postkeyP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_schede_add);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mDatabase = FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child("scheduled");
        titleEdt = (EditText) findViewById(R.id.exercise_schede_add_title_edt);
        postkeyP = getIntent().getStringExtra(ExerciseSchedeDetail.POSTKEY);
        if (postkeyP == null) {
            // New card: the node is written with its first entry or its title.
            if (savedInstanceState != null) {
                postkeyP = savedInstanceState.getString("postkeyP");
            }
            if (postkeyP == null) {
                postkeyP = mDatabase.push().getKey();
            }
            getSupportActionBar().setTitle(R.string.exercise_schede_add_new);
        } else {
            titleEdt.setText(getIntent().getStringExtra(ExerciseSchedeDetail.TITLE));
            getSupportActionBar().setTitle(R.string.exercise_schede_add_edit);
        }

        mRecycler = (RecyclerView) findViewById(R.id.exercise_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        recycler();
    }

    /**
     * Binds a new adapter to the card's entries sorted by "order", with the order field editable.
     * ExerciseSchedeAddHolder calls it after an order change.
     */
    public void recycler() {
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
        mAdapter = new FirebaseRecyclerAdapter<ExerciseItem, ExerciseSchedeAddHolder>(ExerciseItem.class, R.layout.exercise_schede_detail_item,
                ExerciseSchedeAddHolder.class, mDatabase.child(postkeyP).child("content").orderByChild("order")) {
            @Override
            protected void populateViewHolder(ExerciseSchedeAddHolder viewHolder, ExerciseItem model, int position) {
                viewHolder.bindToPost(model, getRef(position).getKey(), String.valueOf(position + 1), postkeyP, mAdapter, "true");
            }
        };
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("postkeyP", postkeyP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
    }

    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Click handler from the layout: opens the choice of what to add to this card.
     */
    public void exercise_schede_add_choose(View view) {
        Intent intent = new Intent(getApplicationContext(), ExerciseSchedeAddChoose.class);
        intent.putExtra(ExerciseSchedeAddChoose.SCHEDULED_REF, postkeyP);
        startActivity(intent);
    }

    /**
     * Click handler from the layout: saves the title, which is required.
     */
    public void exercise_schede_add_save(View view) {
        String title = titleEdt.getText().toString().trim();
        if (title.equals("")) {
            titleEdt.setError(getString(R.string.add_field));
            return;
        }
        mDatabase.child(postkeyP).child("title").setValue(title);
        Toast.makeText(getApplicationContext(), getString(R.string.saved), Toast.LENGTH_SHORT).show();
        finish();
    }
}
