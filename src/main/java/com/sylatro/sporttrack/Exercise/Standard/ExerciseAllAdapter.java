/*
 * Binds one exercise row of a RecyclerView list in one of three modes chosen by page. "favorite"
 * and "favorite-general" fetch the full exercise record from all_exercise once before filling the
 * texts, while any other page uses the given item directly. Titles and descriptions use English,
 * with Italian overriding them when the device language is "it". The row then shows either an
 * add-to-workout button or a favorite toggle backed by the user's favorites node. Because holders
 * are reused, every bind takes a new number and async replies from older binds are dropped.
 */
package com.sylatro.sporttrack.Exercise.Standard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Exercise.AddToWorkout;
import com.sylatro.sporttrack.Exercise.ExerciseItem;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class ExerciseAllAdapter extends RecyclerView.ViewHolder {

    private TextView titleTxt,desTxt;
    private ImageView imageView;
    private ImageView addBtn;
    private ToggleButton favoriteToggle;
    private String lang = "en";
    private DatabaseReference mDatabase;
    /**
     * Incremented on each bind; callbacks capture their own bindId and return when it no longer
     * matches, so a late reply for an earlier item cannot overwrite a reused row.
     */
    private int bindCount;


    public ExerciseAllAdapter(View itemView) {
        super(itemView);

        titleTxt = (TextView) itemView.findViewById(R.id.exercise_item_title);
        desTxt = (TextView) itemView.findViewById(R.id.exercise_ex_des);
        imageView = (ImageView) itemView.findViewById(R.id.exercise_item_img);
        // The language is read once when the holder is created and used for every later bind.
        lang = Locale.getDefault().getLanguage();
        favoriteToggle = (ToggleButton) itemView.findViewById(R.id.exercise_item_toggle);
        addBtn = (ImageView) itemView.findViewById(R.id.exercise_add_to);
        mDatabase = FirebaseDatabase.getInstance().getReference();
    }

    /**
     * exercise_id is the category node under all_exercise and is also saved as the favorite's
     * type; group "null" means no group filter; showVisible "true" switches to add mode.
     */
    public void bindToPost(final ExerciseItem mExerciseItem, final String exercise_id, final String postKey, final String page, String showVisible, final String scheduleIf, String group) {

        final int bindId = ++bindCount;
        if(page.equals("favorite")){
            // Single read of all_exercise/<exercise_id>/<postKey>; no listener stays attached.
            mDatabase.child("Exercises").child("all_exercise").child(exercise_id).child(postKey).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ExerciseItem itemP = dataSnapshot.getValue(ExerciseItem.class);
                    // With no record the row keeps whatever an earlier bind set.
                    if(itemP==null || bindId != bindCount){
                        return;
                    }else {
                        //Hiding item css
                        int heightDp = (int)  116;
                        float density = itemView.getContext().getResources().getDisplayMetrics().density;
                        // Example: 116 dp at density 2.0 gives 232 px, and at 3.0 gives 348 px.
                        int heightPixel = (int) (heightDp * density);
                        // Rows in the chosen group get a fixed height, and other rows collapse to
                        // 0x0 so they take no space. With no filter, or an item without a group,
                        // a row collapsed by an earlier bind gets the fixed height back.
                        if (!group.equals("null") && itemP.group != null) {
                            if (itemP.group.equals(group)) {
                                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                                params.height = heightPixel;
                                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                itemView.setLayoutParams(params);
                            } else {
                                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                                params.height = 0;
                                params.width = 0;
                                itemView.setLayoutParams(params);
                            }
                        } else {
                            ViewGroup.LayoutParams params = itemView.getLayoutParams();
                            // Only a row left at 0x0 is restored; a row of any other size is left
                            // alone.
                            if (params.height == 0 && params.width == 0) {
                                params.height = heightPixel;
                                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                itemView.setLayoutParams(params);
                            }
                        }
                        //exrecise names
                        if (itemP.title_en != null) {
                            titleTxt.setText(itemP.title_en);
                        } else {
                            titleTxt.setText("Title");
                        }
                        if (itemP.des1_en != null) {
                            desTxt.setText(itemP.des1_en);
                        } else {
                            desTxt.setText("");
                        }
                        // English is set first so Italian replaces it only where present; a
                        // missing Italian title keeps the English one, but a missing Italian
                        // description clears the text.
                        if (lang.equals("it")) {
                            if (itemP.title_it != null) {
                                titleTxt.setText(itemP.title_it);
                            }
                            if (itemP.des1_it != null) {
                                desTxt.setText(itemP.des1_it);
                            } else {
                                desTxt.setText("");
                            }
                        }
                        // The image comes from the passed item, not the fetched record; a null or
                        // empty link shows the no_image drawable.
                        if (mExerciseItem.imageLink != null) {
                            if (!mExerciseItem.imageLink.equals("")) {
                                Picasso.with(itemView.getContext()).load(mExerciseItem.imageLink).into(imageView);
                            } else {
                                Picasso.with(itemView.getContext()).load(R.drawable.no_image).placeholder(R.drawable.no_image).into(imageView);

                            }
                        } else {
                            Picasso.with(itemView.getContext()).load(R.drawable.no_image).placeholder(R.drawable.no_image).into(imageView);

                        }
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        else if(page.equals("favorite-general")){
            // Without a type the method returns before setting up the add button and favorite
            // toggle, so those keep the previous bind's state.
            if(mExerciseItem.type == null){
                return;
            }
            // Here the category comes from the item's own type field rather than exercise_id.
            mDatabase.child("Exercises").child("all_exercise").child(mExerciseItem.type).child(postKey).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ExerciseItem itemP = dataSnapshot.getValue(ExerciseItem.class);
                    if(itemP==null || bindId != bindCount){
                        return;
                    }else {
                        //exrecise names
                        if (itemP.title_en != null) {
                            titleTxt.setText(itemP.title_en);
                        } else {
                            titleTxt.setText("Title");
                        }
                        if (itemP.des1_en != null) {
                            desTxt.setText(itemP.des1_en);
                        } else {
                            desTxt.setText("");
                        }
                        if (lang.equals("it")) {
                            if (itemP.title_it != null) {
                                titleTxt.setText(itemP.title_it);
                            }
                            if (itemP.des1_it != null) {
                                desTxt.setText(itemP.des1_it);
                            } else {
                                desTxt.setText("");
                            }
                        }
                        if (mExerciseItem.imageLink != null) {
                            if (!mExerciseItem.imageLink.equals("")) {
                                Picasso.with(itemView.getContext()).load(mExerciseItem.imageLink).into(imageView);
                            } else {
                                Picasso.with(itemView.getContext()).load(R.drawable.no_image).placeholder(R.drawable.no_image).into(imageView);

                            }
                        } else {
                            Picasso.with(itemView.getContext()).load(R.drawable.no_image).placeholder(R.drawable.no_image).into(imageView);

                        }
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }else {
            //exercise names
            if (mExerciseItem.title_en != null) {
                // Other pages render at once from the given item, without any database read.
                titleTxt.setText(mExerciseItem.title_en);
            } else {
                titleTxt.setText("Title");
            }
            if (mExerciseItem.des1_en != null) {
                desTxt.setText(mExerciseItem.des1_en);
            } else {
                desTxt.setText("");
            }

            //translation to italian
            if (lang.equals("it")) {
                if (mExerciseItem.title_it != null) {
                    titleTxt.setText(mExerciseItem.title_it);
                }
                if (mExerciseItem.des1_it != null) {
                    desTxt.setText(mExerciseItem.des1_it);
                } else {
                    desTxt.setText("");
                }
            }
            if (mExerciseItem.imageLink != null) {
                if (!mExerciseItem.imageLink.equals("")) {
                    Picasso.with(itemView.getContext()).load(mExerciseItem.imageLink).into(imageView);
                } else {
                    Picasso.with(itemView.getContext()).load(R.drawable.no_image).placeholder(R.drawable.no_image).into(imageView);

                }
            } else {
                Picasso.with(itemView.getContext()).load(R.drawable.no_image).placeholder(R.drawable.no_image).into(imageView);

            }
        }
        //show add buttons
        if(showVisible != null && showVisible.equals("true")){
            // Add mode hides the favorite toggle; the click hands the schedule value, postKey and
            // exercise_id to AddToWorkout with the kind "standard".
            addBtn.setVisibility(View.VISIBLE);
            favoriteToggle.setVisibility(View.GONE);
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    AddToWorkout mAddTO = new AddToWorkout();
                    mAddTO.addTo(itemView.getContext(),scheduleIf,postKey,"standard",mDatabase,getUid(),exercise_id);
                }
            });

        }else {
            addBtn.setVisibility(View.GONE);
            favoriteToggle.setVisibility(View.VISIBLE);
        }
        // Each favorite is a node keyed by postKey under the user, holding the key and the
        // category as type.
        final DatabaseReference globalPostRef = mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("favorites").child(postKey);
        favoriteToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time the click listener runs, isChecked already reflects the new state,
                // so checked means "just added".
                if(favoriteToggle.isChecked()){
                    globalPostRef.child("key").setValue(postKey);
                    globalPostRef.child("type").setValue(exercise_id);
                    Toast.makeText(itemView.getContext(),itemView.getResources().getString(R.string.exercise_add_favorites),Toast.LENGTH_LONG).show();

                }else {
                    // Unchecking deletes the whole node, both key and type.
                    globalPostRef.removeValue();
                    Toast.makeText(itemView.getContext(),itemView.getResources().getString(R.string.exercise_remove_favorites),Toast.LENGTH_LONG).show();
                }
            }
        });

        // setChecked here does not fire the OnClickListener, so syncing the toggle writes nothing;
        // any non-null value counts as a favorite.
        globalPostRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(bindId != bindCount){
                    return;
                }
                if(dataSnapshot.getValue() != null){
                    favoriteToggle.setChecked(true);
                }else{
                    favoriteToggle.setChecked(false);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });



    }
    public String getUid() {
        // Needs a signed-in user; without one getCurrentUser() returns null and this call throws.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

}
