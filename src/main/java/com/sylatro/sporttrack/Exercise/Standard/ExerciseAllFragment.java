/*
 * Shows the all-exercises tab: a stretching tile and an abdominal tile, each with a live count of
 * its entries under all_exercise and each opening ExerciseSpecificActivity for its category. The
 * schedule values come from the hosting activity and are forwarded with the category. The count
 * listeners are attached in onViewCreated and detached in onDestroyView, so they last only as long
 * as the view.
 */
package com.sylatro.sporttrack.Exercise.Standard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.util.ArrayList;
import java.util.List;

public class ExerciseAllFragment extends Fragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ExerciseActivity activity = (ExerciseActivity) getActivity();
        scheduled = activity.getExerciseScheduled();
        scheduled_ref = activity.getExerciseScheduledRef();
        return inflater.inflate(R.layout.exercise_all_fragment, container, false);
    }

    /**
     * Either value may be null when ExerciseActivity got no extras; both are forwarded unchanged.
     */
    String scheduled;
    String scheduled_ref;

    private DatabaseReference mDatabase;

    /**
     * Each query is kept with its listener so onDestroyView can detach exactly the listener it
     * added.
     */
    private Query mStrechingQuery;
    private ValueEventListener mStrechingListener;
    private Query mAbdominalQuery;
    private ValueEventListener mAbdominalListener;

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentPagerItem.getPosition(getArguments());


        final TextView totalStreching = (TextView) view.findViewById(R.id.exercise_streching_count);
        final TextView totalAbdominal = (TextView) view.findViewById(R.id.exercise_abdominal_count);

        // "streching" and "abdominal" are database node names and also the "type" extra sent
        // below, so the spelling must match both.
        Query streching = FirebaseDatabase.getInstance().getReference().child("Exercises").child("all_exercise").child("streching");
        mStrechingQuery = streching;
        mStrechingListener = streching.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Counts direct children and refreshes on every change; for example, 12 children
                // show "12 " followed by the exercise string.
                final List<String>  list = new ArrayList<String>();
                for (DataSnapshot setsSnapshot: dataSnapshot.getChildren()) {
                    String id = setsSnapshot.getKey();
                    list.add(id);

                }
                totalStreching.setText(list.size() + " " + view.getContext().getString(R.string.exercise));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        Query abdominal = FirebaseDatabase.getInstance().getReference().child("Exercises").child("all_exercise").child("abdominal");
        mAbdominalQuery = abdominal;
        mAbdominalListener = abdominal.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final List<String>  list = new ArrayList<String>();
                for (DataSnapshot setsSnapshot: dataSnapshot.getChildren()) {
                    String id = setsSnapshot.getKey();
                    list.add(id);

                }
                totalAbdominal.setText(list.size() + " " + view.getContext().getString(R.string.exercise));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        // The extras are "type" for the category and "schedule" and "schedule_ref" for the values
        // from the host activity.
        view.findViewById(R.id.esexise_all_streching).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getContext(), ExerciseSpecificActivity.class);
                intent.putExtra("type","streching");
                intent.putExtra("schedule",scheduled);
                intent.putExtra("schedule_ref",scheduled_ref);
                startActivity(intent);
            }
        });


        view.findViewById(R.id.esexise_all_abdominal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getContext(), ExerciseSpecificActivity.class);
                intent.putExtra("type","abdominal");
                intent.putExtra("schedule",scheduled);
                intent.putExtra("schedule_ref",scheduled_ref);
                startActivity(intent);
            }
        });


    }
    @Override
    public void onDestroyView() {
        // The null checks cover a view destroyed before both listeners were attached.
        if (mStrechingQuery != null && mStrechingListener != null) {
            mStrechingQuery.removeEventListener(mStrechingListener);
        }
        if (mAbdominalQuery != null && mAbdominalListener != null) {
            mAbdominalQuery.removeEventListener(mAbdominalListener);
        }
        // Clearing the listener fields means a repeated onDestroyView skips the removal.
        mStrechingListener = null;
        mAbdominalListener = null;
        super.onDestroyView();
    }

    public String getUid() {
        // Needs a signed-in user; without one getCurrentUser() returns null and this call throws.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }


}
