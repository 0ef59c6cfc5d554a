/*
 * RecyclerView row for one exercise. It shows the title, description and an image, falling back to
 * a bundled drawable when imageLink is null. When addEnabled is the string "true", an add button
 * appears that opens the AddToWorkout dialog for the bound exercise, passing the row key as the
 * exercise id.
 */
package com.sylatro.sporttrack.Exercise.MyExercise;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.Exercise.AddToWorkout;
import com.sylatro.sporttrack.Exercise.ExerciseItem;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Picasso;

public class ExerciseExerciseHolder  extends RecyclerView.ViewHolder {
    private DatabaseReference mDatabase;

    private TextView titleTxt;
    private TextView desTxt;
    private ImageView imageView;
    private ImageView add_to;

    public ExerciseExerciseHolder(View itemView) {
        super(itemView);
        titleTxt = (TextView) itemView.findViewById(R.id.exercise_ex_title);
        desTxt = (TextView) itemView.findViewById(R.id.exercise_ex_des);
        imageView = (ImageView) itemView.findViewById(R.id.exercise_ex_image);
        add_to = (ImageView) itemView.findViewById(R.id.exercise_add_to);
        // This root reference is handed to AddToWorkout, which builds the entry's path from it.
        mDatabase = FirebaseDatabase.getInstance().getReference();
    }



    public void bindToPost(ExerciseItem post, final String postKey, String addEnabled, final String scheduled_ref) {
        if (post.title != null) {
            titleTxt.setText(post.title);
        }titleTxt.setText(post.title);

        if (post.description != null) {
            desTxt.setText(post.description);
        }
        if (post.imageLink != null) {
            Picasso.with(itemView.getContext()).load(post.imageLink).into(imageView);

        }else {
            Picasso.with(itemView.getContext()).load(R.drawable.vecchia_immagine_small).placeholder(R.drawable.vecchia_immagine_small).into(imageView);
        }

        // Only the exact string "true" enables the button; null or any other value skips this
        // block.
        if (addEnabled != null && addEnabled.equals("true")){
            add_to.setVisibility(View.VISIBLE);
            add_to.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddToWorkout addToWorkout = new AddToWorkout();
                    // The type is fixed to "personal" and std_type is the literal text "null".
                    // Both are stored as given with the workout entry.
                    addToWorkout.addTo(itemView.getContext(),scheduled_ref,postKey,"personal",mDatabase,getUid(),"null");

                }
            });
        }

    }
    /**
     * Reads the signed-in user's id on every call, so it requires a user to be signed in with
     * FirebaseAuth.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}
