/*
 * Binds one row of a schedule's content list. bindToPost first fills the order, sets/reps and
 * weight from the entry itself. It then attaches a live listener to the exercise the entry
 * references: a personal exercise under the user's my-exercise, or a standard one under
 * all_exercise/std_type. That listener fills the title, description and image, and sets the click
 * that opens ExerciseMySchedeDetail. Because holders are reused, the previous listener and text
 * watcher are detached before new ones are attached. When order editing is on, a typed number is
 * written as the entry's new order, and the hosting ExerciseSchedeAdd is asked to reload.
 */
package com.sylatro.sporttrack.Exercise.Schede;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class ExerciseSchedeAddHolder extends RecyclerView.ViewHolder {
    private TextView orderTxt,sets,weightTxt;
    private TextView desTxt;
    private TextView titleTxt;
    private ImageView imageView;
    private EditText orderEdt;
    /**
     * Replaced in the constructor by the device language; only "it" selects the Italian fields of
     * standard exercises, and any other value reads the English ones.
     */
    private String lang="en";
    private ImageView add_to;
    private DatabaseReference mDatabase;
    boolean enabled=true;
    /**
     * Node currently observed for this row, kept so the next bind can detach its listener; null
     * when the entry had no lookup.
     */
    private DatabaseReference exerciseRef;
    /**
     * Listener registered on exerciseRef. Without detaching it, a recycled row would keep
     * receiving updates for the exercise of an earlier entry.
     */
    private ValueEventListener exerciseListener;
    /**
     * The watcher attached to orderEdt, kept so a rebind can remove it. EditText accumulates
     * watchers, so without removal one edit would write orders for several earlier entries.
     */
    private TextWatcher orderWatcher;


    /**
     * Looks up the row's views and the root reference once per holder. The language is captured
     * here, so existing holders don't see a later locale change.
     */
    public ExerciseSchedeAddHolder(View itemView) {
        super(itemView);

        titleTxt = itemView.findViewById(R.id.exercise_ex_title);
        desTxt = itemView.findViewById(R.id.exercise_ex_des);
        imageView = itemView.findViewById(R.id.exercise_ex_image);
        add_to = itemView.findViewById(R.id.exercise_add_to);
        orderTxt= itemView.findViewById(R.id.exercise_ex_order);
        sets= itemView.findViewById(R.id.exercise_ex_sets);
        weightTxt= itemView.findViewById(R.id.exercise_ex_weight);
        mDatabase= FirebaseDatabase.getInstance().getReference();
        orderEdt=itemView.findViewById(R.id.exercise_ex_order_edt);
        lang = Locale.getDefault().getLanguage();



    }
    /**
     * postKey is the content entry's key and postPrima the schedule key; together they locate the
     * entry's order node when editing. orderEdit equal to "true" switches the row into
     * order-editing mode.
     */
    public void bindToPost(ExerciseItem post, final String postKey, final String position, final String postPrima, FirebaseRecyclerAdapter ref, String orderEdit) {

       // An order of 4 shows as "#4", and the edit field's hint shows the same number.
       orderTxt.setText("#"+post.order);
       // position must be a decimal integer string, since it is parsed here; the result isn't
       // kept.
       Integer.valueOf(position);
        orderEdt.setHint(post.order+"");

        // Sets and reps give text like "3 <series> x 10 <reps>". With only reps it gives "10
        // <reps>". The line is hidden when neither has a value.
        if (post.sets!=null && !post.sets.equals("")) {
            sets.setVisibility(View.VISIBLE);

            sets.setText(post.sets + " " + itemView.getContext().getString(R.string.exercise_add_series));
            if (post.reps != null && !post.reps.equals("")) {
                sets.setText(sets.getText() + " x " + post.reps + " " + itemView.getContext().getString(R.string.exercise_add_reps));
            }
        }else {
            if (post.reps != null && !post.reps.equals("")) {
                sets.setText(post.reps + " " + itemView.getContext().getString(R.string.exercise_add_reps));
                sets.setVisibility(View.VISIBLE);
            } else {
                sets.setVisibility(View.GONE);
            }
        }if (post.reps==null&&post.sets==null){
            sets.setVisibility(View.GONE);
        }
        // Weight is shown verbatim. Otherwise the text is cleared as well, so a reused row shows
        // no stale value.
        if (post.weight!=null && !post.weight.equals("")) {
            weightTxt.setVisibility(View.VISIBLE);
            weightTxt.setText(post.weight);
        }else {
            weightTxt.setVisibility(View.GONE);
            weightTxt.setText("");
        }

        // Detach before rebinding so only the current entry's exercise can update this row.
        if (exerciseRef != null && exerciseListener != null) {
            exerciseRef.removeEventListener(exerciseListener);
        }
        exerciseRef = null;
        exerciseListener = null;
        // Entries with no type, or a type other than "personal" and "standard", get no exercise
        // lookup.
        if (post.type!=null) {
            if (post.type.equals("personal")) {
                exerciseRef = FirebaseDatabase.getInstance().getReference().child("Exercises").child("user_exercises").child(getUid()).child("my-exercise").child("exercises").child(post.exercise_id);
                exerciseListener = exerciseRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        String title = "";
                        // Title and description are replaced only when present; a missing child
                        // leaves the view's existing text in place.
                        if (dataSnapshot.child("title").getValue() != null) {
                            title = dataSnapshot.child("title").getValue().toString();
                        titleTxt.setText(title);}
                        String description="";
                        if (dataSnapshot.child("description").getValue() != null) {
                            description = dataSnapshot.child("description").getValue().toString();
                        desTxt.setText(description);}
                        String imageLink="";
                        // Any present imageLink is loaded, even an empty one; without a link, the
                        // bundled default image is used.
                        if (dataSnapshot.child("imageLink").getValue()!= null) {
                            imageLink = dataSnapshot.child("imageLink").getValue().toString();
                            Picasso.with(itemView.getContext()).load(imageLink).into(imageView);
                        }else {
                            Picasso.with(itemView.getContext()).load(R.drawable.vecchia_immagine_small).placeholder(R.drawable.vecchia_immagine_small).into(imageView);
                        }
                        String method="";
                        if (dataSnapshot.child("method").getValue() != null) {
                            method = dataSnapshot.child("method").getValue().toString();
                        }

                        final String finalTitle = title;
                        final String finalDescription = description;
                        final String finalMethod = method;
                        final String finalImageLink = imageLink;
                        // The click listener is reset on every data change, so it always carries
                        // the latest title, description, method and image.
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            Intent intent = new Intent(itemView.getContext(), ExerciseMySchedeDetail.class);
                            intent.putExtra("postkey", postKey);
                            intent.putExtra("title", finalTitle);
                            intent.putExtra("des",  finalDescription);
                            intent.putExtra("method",  finalMethod);
                            intent.putExtra("POST", postPrima);
                            intent.putExtra("image", finalImageLink);
                            intent.putExtra("reps", post.reps);
                            intent.putExtra("sets", post.sets);
                            intent.putExtra("note",post.note);
                            intent.putExtra("weight",post.weight);
                            // The category is sent as "cact", or "" when absent; the standard
                            // branch sends neither this extra nor "type".
                            intent.putExtra("cact", dataSnapshot.child("category").getValue() != null ? dataSnapshot.child("category").getValue().toString() : "");
                            intent.putExtra("type", post.type);
                            itemView.getContext().startActivity(intent);
                            }
                        });

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });


            }else if(post.type.equals("standard")) {
                // A standard lookup needs both std_type and exercise_id; if either is null, the
                // row keeps only the entry's own fields.
                if (post.std_type !=null) {
                    if (post.exercise_id != null) {

                    exerciseRef = FirebaseDatabase.getInstance().getReference().child("Exercises").child("all_exercise").child(post.std_type).child(post.exercise_id);
                    exerciseListener = exerciseRef.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                            String title, description, method = "";
                            // With lang "it", each field falls back from the _it child to the _en
                            // child, then to "". For example, a missing title_it with title_en
                            // present shows the English title. Other languages read only _en.
                            if (lang.equals("it")) {
                                if (dataSnapshot.child("title_it").getValue() != null) {
                                    title = dataSnapshot.child("title_it").getValue().toString();
                                } else {
                                    if (dataSnapshot.child("title_en").getValue() != null) {
                                        title = dataSnapshot.child("title_en").getValue().toString();
                                    } else {
                                        title = "";
                                    }
                                }
                                if (dataSnapshot.child("des1_it").getValue() != null) {
                                    description = dataSnapshot.child("des1_it").getValue().toString();
                                } else {
                                    if (dataSnapshot.child("des1_en").getValue() != null) {
                                        description = dataSnapshot.child("des1_en").getValue().toString();
                                    } else {
                                        description = "";
                                    }
                                }
                                if (dataSnapshot.child("method_it").getValue() != null) {
                                    method = dataSnapshot.child("method_it").getValue().toString();
                                } else {
                                    if (dataSnapshot.child("method_en").getValue() != null) {
                                        method = dataSnapshot.child("method_en").getValue().toString();
                                    } else {
                                        method = "";
                                    }
                                }

                            } else {
                                if (dataSnapshot.child("title_en").getValue() != null) {
                                    title = dataSnapshot.child("title_en").getValue().toString();
                                } else {
                                    title = "";
                                }
                                if (dataSnapshot.child("des1_en").getValue() != null) {
                                    description = dataSnapshot.child("des1_en").getValue().toString();
                                } else {
                                    description = "";
                                }
                                if (dataSnapshot.child("method_en").getValue() != null) {
                                    method = dataSnapshot.child("method_en").getValue().toString();
                                } else {
                                    method = "";
                                }
                            }
                            titleTxt.setText(title);
                            desTxt.setText(description);
                            String imageLink = "";

                            // Unlike the personal branch, an empty imageLink counts as missing
                            // here and gets the default image.
                            if (dataSnapshot.child("imageLink").getValue() != null && !dataSnapshot.child("imageLink").getValue().equals("")) {
                                imageLink = dataSnapshot.child("imageLink").getValue().toString();
                                Picasso.with(itemView.getContext()).load(imageLink).into(imageView);
                            } else {
                                Picasso.with(itemView.getContext()).load(R.drawable.vecchia_immagine_small).placeholder(R.drawable.vecchia_immagine_small).into(imageView);
                            }

                            final String finalTitle = title;
                            final String finalDescription = description;
                            final String finalMethod = method;
                            final String finalImageLink = imageLink;
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(itemView.getContext(), ExerciseMySchedeDetail.class);
                                    intent.putExtra("postkey", postKey);
                                    intent.putExtra("title", finalTitle);
                                    intent.putExtra("des", finalDescription);
                                    intent.putExtra("method", finalMethod);
                                    intent.putExtra("POST", postPrima);
                                    intent.putExtra("image", finalImageLink);
                                    intent.putExtra("reps", post.reps);
                                    intent.putExtra("sets", post.sets);
                                    intent.putExtra("note", post.note);
                                    intent.putExtra("weight", post.weight);
                                    itemView.getContext().startActivity(intent);

                                }
                            });
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });}

            }

        }}

        // Outside editing mode, the edit field and its icon are hidden and the "#order" label
        // shows; in editing mode the edit field replaces the label.
        if (!orderEdit.equals("true")){
            itemView.findViewById(R.id.exercise_ex_order_img).setVisibility(View.GONE);
            orderEdt.setVisibility(View.GONE);
            orderTxt.setVisibility(View.VISIBLE);
        }else{
            orderEdt.setVisibility(View.VISIBLE);
            orderTxt.setVisibility(View.GONE);
        }

        // Detach the previous binding's watcher before adding a new one.
        if (orderWatcher != null) {
            orderEdt.removeTextChangedListener(orderWatcher);
        }
        orderWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text is parsed as an integer and written immediately as the entry's
                // order under the schedule postPrima.
                if (!orderEdt.getText().toString().equals("")) {
                    int order_new = Integer.parseInt(orderEdt.getText().toString());
                    mDatabase.child("Exercises").child("user_exercises").child(getUid()).child("scheduled").child(postPrima).child("content").child(postKey).child("order").setValue(order_new);
                    // clear() re-enters afterTextChanged with empty text, and the emptiness check
                    // above makes that second call do nothing.
                    orderEdt.getText().clear();
                    // The labels are reset to the order this row was bound with; the new value
                    // appears only when the list is rebuilt.
                    orderEdt.setHint(post.order + "");
                    orderTxt.setText("#" + post.order);
                    // After focus is cleared, recycler() is called on the hosting context, which
                    // must be an ExerciseSchedeAdd or the cast throws ClassCastException.
                    orderEdt.clearFocus();


                    ((ExerciseSchedeAdd) itemView.getContext()).recycler();


                }
            }
        };
        orderEdt.addTextChangedListener(orderWatcher);

    }
    /**
     * Same signed-in-user requirement as ExerciseSchedeAddChoose.getUid; both the personal lookup
     * and the order write use this id in their paths.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

}
