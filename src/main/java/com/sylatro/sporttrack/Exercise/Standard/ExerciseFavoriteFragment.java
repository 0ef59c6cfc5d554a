/*
 * Lists the signed-in user's favorite exercises from Exercises/user_exercises/<uid>/favorites in a
 * vertical list, with a horizontal strip of categories from Exercises/all_exercise_category.
 * Tapping a category rebinds the list to favorites whose type child equals that category's id and
 * shows a label bar. The clear button hides that bar and rebinds the unfiltered query. Each
 * rebuild goes through exercisePopolate, which cleans up the previous adapter first. Tapping an
 * exercise opens ExerciseDetail with its key, its type and the scheduled extras from the host
 * activity's intent.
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

public class ExerciseFavoriteFragment extends Fragment {

    /**
     * Only TYPE is used here as an extra key, and it is also the child name the category filter
     * orders by. The scheduled extras are read with ExerciseActivity's constants instead.
     */
    public static final String SCHEDULED_REF = "schedule_ref";
    public static final String TYPE = "type";
    public static final String SCHEDULED = "schedule";
    private DatabaseReference mDatabase;
    private RecyclerView mRecycler;
    private RecyclerView mRecycler2;
    private LinearLayoutManager mManager;
    private FirebaseRecyclerAdapter<ExerciseItem, ExerciseAllAdapter> mAdapter;
    private FirebaseRecyclerAdapter<ExerciseItem, ExerciseSpecificAllFragment.ExerciseGroupHolder> mAdapter2;
    /**
     * These "null" defaults are replaced in onViewCreated by the intent extras, which become a
     * real null when absent. ExerciseDetail checks for null before comparing the scheduled value.
     */
    String type = "null";
    String scheduled = "null";
    String scheduled_ref = "null";
    LinearLayout groupLyt;
    TextView groupTxt;
    LinearLayout retro_layout;
    ProgressBar progressBar;
    /**
     * Holds the device language, read in onViewCreated and used to choose the category label on
     * click.
     */
    private String lang = "en";
    DatabaseReference mReference;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.exercise_favorite_fragment, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        FragmentPagerItem.getPosition(args);

        progressBar = (ProgressBar) view.findViewById(R.id.exercise_progress);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        lang = Locale.getDefault().getLanguage();

        // Type and scheduling info come from the host activity's intent, not from this fragment's
        // arguments.
        type = getActivity().getIntent().getStringExtra(TYPE);
        scheduled = getActivity().getIntent().getStringExtra(ExerciseActivity.SCHEDULED);
        scheduled_ref = getActivity().getIntent().getStringExtra(ExerciseActivity.SCHEDULED_REF);

        groupLyt = view.findViewById(R.id.exercise_group_lyt);
        groupTxt = view.findViewById(R.id.exercise_group_txt);


        mRecycler = (RecyclerView) view.findViewById(R.id.exercise_recycler);
        mRecycler.setHasFixedSize(true);

        // Set up Layout Manager, reverse layout
        mManager = new LinearLayoutManager(view.getContext());
        mRecycler.setLayoutManager(mManager);
        // With reverse layout and stack-from-end together, the list starts at the top while
        // showing the query's last child first.
        mManager.setReverseLayout(true);
        mManager.setStackFromEnd(true);


        // This reference is final so that both the category click and the clear button can build
        // queries from it. Building it calls getUid, so a user must already be signed in.
        final DatabaseReference query = FirebaseDatabase.getInstance().getReference()
                .child("Exercises").child("user_exercises").child(getUid()).child("favorites") ;

        exercisePopolate((Query) query);

        View clearChoiceBtn = view.findViewById(R.id.exercise_group_clear);
        // The listener reads mRecycler2, which is only assigned further down this method. That
        // works because a click can only arrive after onViewCreated returns.
        clearChoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupTxt.setText("");
                groupLyt.setVisibility(View.GONE);
                mRecycler2.setVisibility(View.VISIBLE);
                exercisePopolate((Query) query);

            }
        });

        // Init recyclerview


        mRecycler2 = (RecyclerView) view.findViewById(R.id.exercise_recycler_category);
        mRecycler2.setHasFixedSize(false);

        // Set up Layout Manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext(),LinearLayoutManager.HORIZONTAL,false);
        mRecycler2.setLayoutManager(linearLayoutManager);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Set up FirebaseRecyclerAdapter with the Query & hide the progress Bar
        mDatabase.child("Exercises").child("all_exercise_category").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                view.findViewById(R.id.exercise_progress_category).setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        mAdapter2 = new FirebaseRecyclerAdapter<ExerciseItem, ExerciseSpecificAllFragment.ExerciseGroupHolder>(ExerciseItem.class,
                R.layout.daily_item_tag_layout, ExerciseSpecificAllFragment.ExerciseGroupHolder.class,
                mDatabase.child("Exercises").child("all_exercise_category")) {
            @Override
            protected void populateViewHolder(ExerciseSpecificAllFragment.ExerciseGroupHolder holder,
                                              final ExerciseItem model,final int position) {
                final DatabaseReference postRef = getRef(position);

                // Bind Post to ViewHolder and click listener
                holder.bindToPost(model);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The fallback strings only feed the branches below, and each non-English
                        // branch also requires its own field to be non-null. So with lang "fr",
                        // title_en "Legs" and no title_fr, the label is "Legs". With no title_en,
                        // the label is the literal "null".
                        final String title_en = model.title_en != null  ? model.title_en : "null";
                        final String title_it = model.title_it != null  ? model.title_it : title_en;
                        final String title_fr = model.title_fr != null  ? model.title_fr : title_it;
                        final String title_es = model.title_es != null  ? model.title_es : title_it;
                        final String group_type;
                        if (lang.equals("it") && model.title_it != null){
                            group_type = title_it;
                        }
                        else if (lang.equals("fr") && model.title_fr != null){
                            group_type = title_fr;
                        }
                        else if (lang.equals("es") && model.title_es != null){
                            group_type = title_es;
                        }
                        else {
                            group_type = title_en;
                        }

                        // This filters the favorites to those whose type child equals the
                        // category's id. The result replaces the list, and the category strip
                        // stays hidden until clear is tapped.
                        final Query queryType = query.orderByChild(TYPE).equalTo(model.id);
                        exercisePopolate(queryType);

                        groupLyt.setVisibility(View.VISIBLE);
                        groupTxt.setText(group_type);
                        mRecycler2.setVisibility(View.GONE);

                    }
                });
            }
        };

        mRecycler2.setAdapter(mAdapter2);
    }

    /**
     * This requires a signed-in user: getCurrentUser returns null otherwise, and this call then
     * throws.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleaning up stops the adapters' database listeners, so they no longer update views of a
        // destroyed layout.
        if (mAdapter != null) mAdapter.cleanup();
        if (mAdapter2 != null) mAdapter2.cleanup();
    }

    /**
     * Rebuilds the main list for the given query. A separate single read hides the progress bar
     * when the query has no data or is cancelled; otherwise the first row that gets bound hides
     * it.
     */
    private void exercisePopolate(final Query query) {
        // Set up FirebaseRecyclerAdapter with the Query
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
            }
        });

        // The old adapter must be cleaned up before it is replaced, or it would keep listening on
        // the previous query.
        if (mAdapter != null) mAdapter.cleanup();
        mAdapter = new FirebaseRecyclerAdapter<ExerciseItem, ExerciseAllAdapter>(ExerciseItem.class, R.layout.exercise_item,
                ExerciseAllAdapter.class, query) {
            @Override
            protected void populateViewHolder(final ExerciseAllAdapter viewHolder, ExerciseItem model, int position) {
                final DatabaseReference postRef = getRef(position);
                progressBar.setVisibility(View.GONE);

                // The favorite's own key becomes the exercise key, which ExerciseDetail looks up
                // under all_exercise/<type>. A favorite therefore opens its details only if it is
                // stored under the same id as the catalog entry.
                final String postKey = postRef.getKey();

                // Bind Post to ViewHolder and click listener
                viewHolder.bindToPost(model, model.type, postKey, "favorite-general",
                        scheduled, scheduled_ref, "null");

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(getContext(), ExerciseDetail.class);
                        intent.putExtra(ExerciseDetail.POSTKEY, postKey);
                        // model.type fills ExerciseDetail's type extra, which is the category
                        // segment of its database path.
                        intent.putExtra(ExerciseDetail.TYPE, model.type);
                        intent.putExtra(ExerciseDetail.SCHEDULED, scheduled);
                        intent.putExtra(ExerciseDetail.SCHEDULED_REF, scheduled_ref);
                        startActivity(intent);

                    }
                });
            }
        };
        mRecycler.setAdapter(mAdapter);
    }


    /**
     * A public no-argument constructor is required so the framework can recreate the fragment.
     */
    public ExerciseFavoriteFragment() {
    }


    /**
     * Shows a category's localized title in the daily_item_tag view, using the device language
     * captured when the holder is created.
     */
    public static class ExerciseGroupHolder extends RecyclerView.ViewHolder {
        private String lang = "en";
        public TextView tag;

        public ExerciseGroupHolder(@NonNull final View itemView) {
            super(itemView);

            tag = itemView.findViewById(R.id.daily_item_tag);
            lang = Locale.getDefault().getLanguage();
        }

        /**
         * Follows the same rule as the category click: Italian, French or Spanish only when that
         * exact field is present, otherwise English, and the literal "null" when English is
         * missing too.
         */
        public void bindToPost(ExerciseItem exerciseItem) {

            final String title_en = exerciseItem.title_en != null  ? exerciseItem.title_en : "null";
            final String title_it = exerciseItem.title_it != null  ? exerciseItem.title_it : title_en;
            final String title_fr = exerciseItem.title_fr != null  ? exerciseItem.title_fr : title_it;
            final String title_es = exerciseItem.title_es != null  ? exerciseItem.title_es : title_it;

            final String title;
            if (lang.equals("it") && exerciseItem.title_it != null){
                title = title_it;
            }
            else if (lang.equals("fr") && exerciseItem.title_fr != null){
                title = title_fr;
            }
            else if (lang.equals("es") && exerciseItem.title_es != null){
                title = title_es;
            }
            else {
                title = title_en;
            }
            tag.setText(title);
        }


    }
}
