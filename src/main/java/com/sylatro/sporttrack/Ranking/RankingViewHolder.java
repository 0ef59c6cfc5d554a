/*
 * Binds one leaderboard row: shows the points, turns the adapter position into a rank, gives ranks
 * 1 to 3 their own height, drawable, name colour and number size, and resets every other rank to
 * the plain style. It then reads username and photoUrl under user-profile/<uid> with two one-shot
 * reads, and the photo is loaded through Picasso while a progress bar shows. A recycled holder can
 * be rebound before those replies arrive, so boundUid records the latest uid and replies for any
 * other uid are dropped.
 */
package com.sylatro.sporttrack.Ranking;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class RankingViewHolder extends RecyclerView.ViewHolder{

    TextView name_txt, point_txt, txt_number;
    CardView card;
    LinearLayout layout;
    ImageView primi_img;
    CircleImageView profile_img;
    ProgressBar progressBar;
    /**
     * Rank as text, such as "1"; the styling checks below compare it as a string.
     */
    String position_;
    /**
     * Uid of the item most recently bound; both database callbacks compare their own uid against
     * it.
     */
    private String boundUid;

    public RankingViewHolder(View itemView) {
        super(itemView);

        name_txt = (TextView) itemView.findViewById(R.id.ranking_name);
        point_txt = (TextView) itemView.findViewById(R.id.ranking_point);
        txt_number = (TextView) itemView.findViewById(R.id.ranking_txt_number);
        card = (CardView) itemView.findViewById(R.id.ranking_card);
        layout = (LinearLayout) itemView.findViewById(R.id.ranking_layout);
        primi_img = (ImageView) itemView.findViewById(R.id.ranking_img);
        profile_img = (CircleImageView) itemView.findViewById(R.id.ranking_profile_img);
        progressBar = (ProgressBar) itemView.findViewById(R.id.ranking_progress_img);

    }

    /**
     * The rank comes from the holder's own adapter position together with cont, the adapter's item
     * count at bind time.
     */
    public void bindToPost(RankingItem post, int position, int cont) {

        point_txt.setText(String.valueOf(post.point));
        // With 20 items in ascending point order, adapter position 19 (most points) gives 20 - 19
        // = 1 and position 0 gives 20, so ranks run from 1 to cont.
        position_ = String.valueOf(cont - getAdapterPosition());
        txt_number.setText(position_);

        // Ranks 1 to 3 are handled by the blocks below; every other rank gets the plain 90 dp
        // style, which also undoes top-three styling left on a recycled holder.
        if(position_.equals("3") || position_.equals("2") || position_.equals("1")){

        }else{
            // Converts 90 dp to pixels for the screen density, for example 270 px at density 3.
            int dpsHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    90, itemView.getResources().getDisplayMetrics());
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.height = dpsHeight;
            layout.setLayoutParams(params);

            primi_img.setImageDrawable(itemView.getResources().getDrawable(R.drawable.immagine_vuota));

            name_txt.setTextColor(itemView.getResources().getColor(R.color.black));

            txt_number.setTextSize(18);
        }

        // Ranks 1, 2 and 3 use heights of 170, 140 and 120 dp, each with its own drawable and name
        // colour and a 30 sp number.
        if(position_.equals("1")){
            int dpsHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    170, itemView.getResources().getDisplayMetrics());
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.height = dpsHeight;
            layout.setLayoutParams(params);

            primi_img.setImageDrawable(itemView.getResources().getDrawable(R.drawable.trofeo));

            name_txt.setTextColor(itemView.getResources().getColor(R.color.amber_500));

            txt_number.setTextSize(30);
        }

        if(position_.equals("2")){
            int dpsHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    140, itemView.getResources().getDisplayMetrics());
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.height = dpsHeight;
            layout.setLayoutParams(params);

            primi_img.setImageDrawable(itemView.getResources().getDrawable(R.drawable.medaglia_argento_50));

            name_txt.setTextColor(itemView.getResources().getColor(R.color.grey_500));

            txt_number.setTextSize(30);
        }

        if(position_.equals("3")){
            int dpsHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    120, itemView.getResources().getDisplayMetrics());
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.height = dpsHeight;
            layout.setLayoutParams(params);

            primi_img.setImageDrawable(itemView.getResources().getDrawable(R.drawable.medaglia_bronzo_50));

            name_txt.setTextColor(itemView.getResources().getColor(R.color.lime_900));

            txt_number.setTextSize(30);
        }

        // Set before the reads start, so a reply for an earlier uid that arrives after this rebind
        // fails the check.
        boundUid = post.uid;
        final String uid = post.uid;
        // With a null uid no lookups run, so the name and photo keep whatever the previous binding
        // left.
        if (post.uid != null) {
            final DatabaseReference mDatabase;
            mDatabase = FirebaseDatabase.getInstance().getReference();
            mDatabase.child("user-profile").child(post.uid).child("username").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Drops the reply if the holder now shows a different user.
                    if (!uid.equals(boundUid)) return;
                    // A missing username falls back to fixed placeholder text.
                    if(dataSnapshot.getValue()!=null) {
                            name_txt.setText(String.valueOf(dataSnapshot.getValue()));
                    }else{
                        name_txt.setText("User Name");
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            // Independent of the username read; the two replies can arrive in either order.
            mDatabase.child("user-profile").child(post.uid).child("photoUrl").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if (!uid.equals(boundUid)) return;
                    if (dataSnapshot.getValue() != null) {

                        // Shown while Picasso loads; the success and error callbacks both hide it,
                        // so it does not stay visible either way.
                        progressBar.setVisibility(View.VISIBLE);

                        Picasso.with(itemView.getContext()).load(String.valueOf(dataSnapshot.getValue()))
                                .placeholder(R.drawable.ic_account_grey)
                                .fit().
                                centerCrop().
                                into(profile_img, new Callback() {

                                    @Override
                                    public void onSuccess() {
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError() {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                    } else{
                        // Without a photoUrl the default icon is loaded through Picasso as well,
                        // replacing any photo left on the view by a previous binding.
                        Picasso.with(itemView.getContext()).load(R.drawable.ic_account_grey).centerCrop().fit().into(profile_img);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }

    }

}
