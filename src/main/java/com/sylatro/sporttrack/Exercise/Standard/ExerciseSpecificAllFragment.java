/*
 * Lists every exercise of one type from the shared catalog, with a horizontal strip of exercise
 * groups above it. Tapping a group narrows the list to exercises whose group field matches.
 * onViewCreated reads the type and schedule values from the host activity's intent, builds the
 * unfiltered query and passes it to exercisePopolate, which rebinds the list adapter to whatever
 * query it receives. The clear button shows the strip again and restores the unfiltered query.
 * Both FirebaseRecyclerAdapters keep listening until onDestroyView cleans them up, and tapping an
 * exercise opens ExerciseDetail.
 */
package com.sylatro.sporttrack.Exercise.Standard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.Locale;

public class ExerciseSpecificAllFragment extends Fragment {

    private DatabaseReference mDatabase;
    /**
     * List adapter. Each exercisePopolate call replaces it, after cleaning up the previous one.
     */
    private FirebaseRecyclerAdapter<ExerciseItem, ExerciseAllAdapter> mAdapter;
    /**
     * Adapter for the group strip, built once in onViewCreated.
     */
    private FirebaseRecyclerAdapter<ExerciseItem, ExerciseSpecificAllFragment.ExerciseGroupHolder> mAdapter2;
    private RecyclerView mRecycler;
    private RecyclerView mRecycler2;
    private LinearLayoutManager mManager;
    LinearLayout groupLyt;
    TextView groupTxt;
    /**
     * The unfiltered all_exercise/<type> reference. Every group filter is built from it, so a
     * filter never stacks on an earlier one.
     */
    DatabaseReference mReference;
    ProgressBar progressBar;

    /**
     * These defaults are overwritten in onViewCreated by the intent extras, which are null when an
     * extra is absent.
     */
    String type = "null";
    String scheduled = "null";
    String scheduled_ref = "null";

    LinearLayout retro_layout;
    private String lang = "en";

    public static final String TYPE = "type";
    public static final String SCHEDULED = "schedule";
    public static final String SCHEDULED_REF = "schedule_ref";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.exercise_list_activity, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = getArguments();
        FragmentPagerItem.getPosition(args);
        progressBar = view.findViewById(R.id.exercise_progress);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        lang = Locale.getDefault().getLanguage();
        // The type extra becomes a child path segment in every query in this fragment, so the
        // launching intent is expected to carry it.
        type = getActivity().getIntent().getStringExtra(TYPE);
        scheduled = getActivity().getIntent().getStringExtra(SCHEDULED);
        scheduled_ref= getActivity().getIntent().getStringExtra(SCHEDULED_REF);

        groupLyt = view.findViewById(R.id.exercise_group_lyt);
        groupTxt = view.findViewById(R.id.exercise_group_txt);

        mRecycler = view.findViewById(R.id.exercise_recycler);
        mRecycler.setHasFixedSize(true);

        mManager = new LinearLayoutManager(view.getContext());
        mRecycler.setLayoutManager(mManager);
        // With reverse layout and stack-from-end together, the last child returned by the query is
        // drawn at the top of the list.
        mManager.setReverseLayout(true);
        mManager.setStackFromEnd(true);

        // Path all_exercise/<type>: the whole catalog for this type, with no ordering or filter.
        DatabaseReference exercise1Query = FirebaseDatabase.getInstance().getReference()
                .child("Exercises").child("all_exercise").child(type);
        final Query exerciseQuery = exercise1Query;
        mReference = exercise1Query;
        // Initial fill before any group is chosen.
        exercisePopolate(exerciseQuery);

        (view.findViewById(R.id.exercise_group_clear)).setOnClickListener(new View.OnClickListener() {
            // Returns to the unfiltered view: it hides the header, shows the strip again and
            // rebinds the list to the saved query. mRecycler2 is assigned below, before any click
            // can run.
            public void onClick(View arg0) {
                groupTxt.setText("");
                groupLyt.setVisibility(View.GONE);
                mRecycler2.setVisibility(View.VISIBLE);
                exercisePopolate(exerciseQuery);

            }
        });

        mRecycler2 = view.findViewById(R.id.exercise_recycler_category);
        mRecycler2.setHasFixedSize(false);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecycler2.setLayoutManager(mLinearLayoutManager);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT );
        // This listener only hides the category spinner. It fires on the first load even when the
        // type has no groups, and is removed after that single read.
        mDatabase.child("Exercises").child("all_exercise_group").child(type).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                view.findViewById(R.id.exercise_progress_category).setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // Shows each child under all_exercise_group/<type> as a tag chip. The chip's click uses
        // the same title fallback as bindToPost.
        mAdapter2 = new FirebaseRecyclerAdapter<ExerciseItem, ExerciseSpecificAllFragment.ExerciseGroupHolder>(ExerciseItem.class, R.layout.daily_item_tag_layout,
                ExerciseSpecificAllFragment.ExerciseGroupHolder.class, mDatabase.child("Exercises").child("all_exercise_group").child(type)) {
            @Override
            protected void populateViewHolder(ExerciseSpecificAllFragment.ExerciseGroupHolder viewHolder, final ExerciseItem model, final int position) {
                DatabaseReference postRef = getRef(position);

                // Set click listener for the whole post view
                final String postKey = postRef.getKey();
                viewHolder.bindToPost(model);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //set-get title
                        String title_en = model.title_en;
                        String title_it = model.title_it;
                        String title_fr = model.title_fr;
                        String title_es = model.title_es;
                        if (title_en == null){title_en = "null"; }
                        // Example: with lang "it", a title_it of "Forza" and a title_en of
                        // "Strength", the header shows "Forza". If title_en is null and no
                        // localized title applies, the header shows the literal text "null".
                        if (lang.equals("it") && title_it!= null){title_en = title_it;}
                        else if (lang.equals("fr") && title_fr!= null){title_en = title_fr;}
                        else if (lang.equals("es") && title_es!= null){title_en = title_es;}
                        //set new query
                        Query newQuery = mReference.orderByChild("group").equalTo(model.id);
                        exercisePopolate(newQuery);

                        //set visibility and title
                        groupLyt.setVisibility(View.VISIBLE);
                        groupTxt.setText(title_en);
                        // The strip stays hidden while a group is chosen, so the clear button is
                        // the only way back to it.
                        mRecycler2.setVisibility(View.GONE);




                    }
                });
            }
        };

        mRecycler2.setAdapter(mAdapter2);




    }// END ONVIEWCREATED

    /**
     * Holder for localized tags. The strip adapters of both fragments use it.
     */
    public static class ExerciseGroupHolder extends RecyclerView.ViewHolder {
        public TextView tag;
        private String lang = "en";

        public ExerciseGroupHolder(View itemView) {
            super(itemView);

            tag = itemView.findViewById(R.id.daily_item_tag);
            // The language is read once per holder from the default locale.
            lang = Locale.getDefault().getLanguage();
        }

        public void bindToPost(final ExerciseItem item) {

            //set-get title
            String title_en = item.title_en;
            String title_it = item.title_it;
            String title_fr = item.title_fr;
            String title_es = item.title_es;
            // Only "it", "fr" and "es" switch the language, and only when that title is present.
            // Otherwise the English title is used, or the literal "null" when that is missing too.
            if (title_en == null){title_en = "null"; }
            if (lang.equals("it") && title_it!= null){title_en = title_it;}
            else if (lang.equals("fr") && title_fr!= null){title_en = title_fr;}
            else if (lang.equals("es") && title_es!= null){title_en = title_es;}
            tag.setText(title_en);


        }
    }

    /**
     * Requires a signed-in user, since getCurrentUser returns null when nobody is signed in.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
    /**
     * Rebinds the list to the given query. First a one-off read handles the cases with no rows or
     * a failed read; then the old adapter is cleaned up and a new one is attached.
     */
    private void exercisePopolate(Query query) {


        // Hides the spinner when the query matches nothing. When rows exist, the first bound row
        // hides it instead.
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.getValue()== null) {
                    progressBar.setVisibility(View.GONE);
                }




            }
            @Override

            public void onCancelled(DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                // The toast takes its context from the progress bar view and shows the database
                // error message.
                Toast.makeText(progressBar.getContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();


            }
        });





        // Releases the previous adapter's listeners before replacing it, so the old adapter stops
        // receiving updates for a list it no longer drives.
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
        mAdapter = new FirebaseRecyclerAdapter<ExerciseItem, ExerciseAllAdapter>(ExerciseItem.class, R.layout.exercise_item,
                ExerciseAllAdapter.class,query) {
            @Override
            protected void populateViewHolder(ExerciseAllAdapter viewHolder, final ExerciseItem model, final int position) {
                DatabaseReference postRef = getRef(position);
                // The spinner is hidden on every bind. Only the first call has a visible effect.
                progressBar.setVisibility(View.GONE);
                // Set click listener for the whole post view
                final String postKey = postRef.getKey();



                // Catalog rows get the "none" mode string and a "null" group, whereas the
                // favorites list passes "favorite" and the chosen group.
                viewHolder.bindToPost(model,type,postKey, "none",scheduled ,scheduled_ref ,"null");

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Launch ExerciseDetail
                        Intent intent = new Intent(getContext(), ExerciseDetail.class);
                        // The extras carry the row key, the type and the two schedule values read
                        // from the host intent.
                        intent.putExtra("postkey", postKey);
                        intent.putExtra("type", type);
                        intent.putExtra("false", scheduled);
                        intent.putExtra("null", scheduled_ref);
                        startActivity(intent);
                    }
                });


            }};
        mRecycler.setAdapter(mAdapter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the adapters need cleanup here, because the spinner listener was registered for a
        // single value and is removed after it fires.
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
        if (mAdapter2 != null) {
            mAdapter2.cleanup();
        }
    }


} //end class
