/*
 * Binds one ReferalItem to a row view. bindToPost first restores the row's visibility and original
 * layout params. It then collapses the row when the key is "0001-biotech" and the device's country
 * is not "IT", or when visibility is "false"; collapsing sets GONE and 0×0 params. Image, title
 * and description are set in every case.
 */
package com.sylatro.sporttrack;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class ReferalViewHolder extends RecyclerView.ViewHolder {

    ImageView imageView;
    TextView title, description;
    LinearLayout linearLayout;
    private final ViewGroup.LayoutParams originalLayoutParams;

    public ReferalViewHolder(View itemView) {
        super(itemView);

        imageView = itemView.findViewById(R.id.referal_image);
        title = itemView.findViewById(R.id.referal_title);
        description = itemView.findViewById(R.id.referal_des);
        linearLayout = itemView.findViewById(R.id.referal_item_layout);
        // Captured once from the inflated layout, so bindToPost can undo a collapse when the
        // holder is reused.
        originalLayoutParams = linearLayout.getLayoutParams();
    }

    public void bindToPost(ReferalItem referalItem, String key) {

        // A recycled holder may have been collapsed for an earlier row, so restore it first.
        this.linearLayout.setVisibility(View.VISIBLE);
        if (originalLayoutParams != null) {
            this.linearLayout.setLayoutParams(originalLayoutParams);
        }

        if(key.equals("0001-biotech")){
            //this key for the biotech
            String country = itemView.getResources().getConfiguration().locale.getCountry();
            // The check uses the locale's country code, such as "IT" for Italy, not its language,
            // so an Italian-language device set to another region still has this row collapsed.
            if(!country.equals("IT")){
                //if the language("country") is not italian
                this.linearLayout.setVisibility(View.GONE);
                this.linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0,0));
                Toast.makeText(itemView.getContext(),country,Toast.LENGTH_LONG).show();

            }
        }

        // visibility must be present in the data, because equals is called on it for every row.
        if(referalItem.visibility.equals("false")){
            this.linearLayout.setVisibility(View.GONE);
            this.linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0,0));
        }

        Picasso.with(itemView.getContext())
                .load(referalItem.image)
                .fit()
                .centerCrop()
                .into(imageView);
        this.title.setText(referalItem.title);
        this.description.setText(referalItem.description);

    }

}
