/*
 * Binds one saved workout entry into a list row and builds a plain-text share message from it.
 * bindToPost fills the text views from the DailyItem and hides rows whose value is empty. It also
 * tints the color strip, can show a date built from the item's day, month and year keys, and picks
 * icons and box titles by the item's type. The chosen titles are kept in fields that the share
 * button's click listener reads later, when it joins them with the item's values into the message,
 * so bindToPost must run before that listener can produce labelled lines. getUid reads the
 * signed-in user's id from Firebase Auth.
 */
package com.sylatro.sporttrack.Daily;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Picasso;

/**
 * Holds view references found once in the constructor, plus string fields that carry state from
 * bindToPost into the share listener.
 */
public class DailyViewHolder2 extends RecyclerView.ViewHolder  {


    public TextView typologyTxt;
    public TextView trainingTxt;
    public TextView resultTxt;
    public TextView noteTxt;
    public TextView box3Txt;
    public TextView box4Txt;
    public TextView box5Txt;
    public TextView box6Txt;
    public TextView dateTxt;
    public ImageView emoction;

    private LinearLayout lay_training;
    private LinearLayout lay_result;
    private LinearLayout lay_note;
    private LinearLayout lay_calorie;
    private RelativeLayout lay_color;
    private RelativeLayout lay_date;
    private LinearLayout lay_box3;
    private LinearLayout lay_box4;
    private LinearLayout lay_box5;
    private LinearLayout lay_box6;
    public ImageView box1_img;
    public ImageView box2_img;
    public ImageView box3_img;
    public ImageView box4_img;
    public ImageView box5_img;
    public ImageView box6_img;
    public ImageView share_img;
    public TextView calorieTxt;

    /**
     * Message fragments rebuilt on every share click; each is either empty or one labelled line
     * that starts with a newline.
     */
    private  String typSTR = "";
    private  String traSTR = "";
    private  String resSTR = "";
    private  String box3STR = "";
    private  String box4STR = "";
    private  String box5STR = "";
    private  String box6STR = "";
    private  String noteSTR = "";

    /**
     * Box labels chosen by bindToPost from the item's type. They persist on the holder between
     * binds, and each branch sets only the titles for the boxes its type uses.
     */
    private  String titleTRA = "";
     private  String titleRES= "";
    private  String titleBOB3 = "";
    private  String titleBOX4  = "";
    private  String titleBOX5  = "";
    private  String titleBOX6  = "";


    /**
     * All lookups happen once here, so a recycled row reuses the same references on every bind.
     */
    public DailyViewHolder2(View itemView) {
        super(itemView);

        typologyTxt = itemView.findViewById(R.id.daily_item_tipology);
        trainingTxt = itemView.findViewById(R.id.daily_item_training);
        resultTxt = itemView.findViewById(R.id.daily_item_result);
        noteTxt = itemView.findViewById(R.id.daily_item_note);
        box3Txt  = itemView.findViewById(R.id.daily_item_box3);
        box4Txt  = itemView.findViewById(R.id.daily_item_box4);
        box5Txt  = itemView.findViewById(R.id.daily_item_box5);
        box6Txt  = itemView.findViewById(R.id.daily_item_box6);
        dateTxt = itemView.findViewById(R.id.daily_item_date);
        emoction = itemView.findViewById(R.id.daily_item_emo);
        lay_training = itemView.findViewById(R.id.daily_item_2_training_layout);
        lay_result = itemView.findViewById(R.id.daily_item_2_result_layout);
        lay_note = itemView.findViewById(R.id.daily_item_2_note_layout);
        lay_calorie = itemView.findViewById(R.id.daily_item_2_calorie_layout);
        lay_color = itemView.findViewById(R.id.daily_item_2_color);
        lay_date = itemView.findViewById(R.id.daily_item_2_date_layout);
        lay_box3 = itemView.findViewById(R.id.daily_item_2_result_box3);
        lay_box4 = itemView.findViewById(R.id.daily_item_2_result_box4);
        lay_box5 = itemView.findViewById(R.id.daily_item_2_result_box5);
        lay_box6 = itemView.findViewById(R.id.daily_item_2_result_box6);
        box1_img = itemView.findViewById(R.id.daily_item_2_box1_img);
        box2_img = itemView.findViewById(R.id.daily_item_2_box2_img);
        box3_img = itemView.findViewById(R.id.daily_item_2_box3_img);
        box4_img = itemView.findViewById(R.id.daily_item_2_box4_img);
        box5_img = itemView.findViewById(R.id.daily_item_2_box5_img);
        box6_img = itemView.findViewById(R.id.daily_item_2_box6_img);
        share_img = itemView.findViewById(R.id.daily_item_2_share);
        calorieTxt = itemView.findViewById(R.id.daily_item_calorie);



    }



    /**
     * Called on each bind. showDate is compared as the text "true", and any other string hides the
     * date row. dailyItem must be non-null because its fields are read directly.
     */
    public void bindToPost(DailyItem dailyItem, String showDate) {

        // The typology row itself is never hidden; an empty typology simply shows empty text.
        if(dailyItem.typology != null) {
            typologyTxt.setText(dailyItem.typology);
            if (dailyItem.typology.equals("")) {
                typologyTxt.setText("");
            }
        }

        // Training, result and box 3 follow one rule: non-null text is written, then the row is
        // shown unless that text is empty.
        if(dailyItem.training != null) {

            trainingTxt.setText(dailyItem.training);
            lay_training.setVisibility(View.VISIBLE);
            if (dailyItem.training.equals("")) {
                lay_training.setVisibility(View.GONE);
            }

        }
        if(dailyItem.result != null) {
            resultTxt.setText(dailyItem.result);
            lay_result.setVisibility(View.VISIBLE);
            if (dailyItem.result.equals("")) {
                lay_result.setVisibility(View.GONE);
            }
        }
        // Unlike training and result, note also hides its row when the value is null.
        if(dailyItem.note != null) {
            noteTxt.setText(dailyItem.note);
            lay_note.setVisibility(View.VISIBLE);
            if (dailyItem.note.equals("")) {
                lay_note.setVisibility(View.GONE);
            }
        }else{
            lay_note.setVisibility(View.GONE);
        }

        if(dailyItem.box3 != null){
            box3Txt.setText(dailyItem.box3);
            lay_box3.setVisibility(View.VISIBLE);
            if (dailyItem.box3.equals("")) {
                lay_box3.setVisibility(View.GONE);
            }
        }
        // Boxes 4 to 6 are hidden first and made VISIBLE here only when they hold text. A null or
        // empty value leaves them hidden.
        lay_box4.setVisibility(View.GONE);
        if(dailyItem.box4 != null) {
            if (!dailyItem.box4.equals("")) {
                box4Txt.setText(dailyItem.box4);
                lay_box4.setVisibility(View.VISIBLE);
            }
        }
        lay_box5.setVisibility(View.GONE);
        if(dailyItem.box5 != null) {

            if (!dailyItem.box5.equals("")) {
                box5Txt.setText(dailyItem.box5);
                lay_box5.setVisibility(View.VISIBLE);
            }
        }
        lay_box6.setVisibility(View.GONE);
        if(dailyItem.box6 != null) {
            if(!dailyItem.box6.equals("") ){
                box6Txt.setText(dailyItem.box6);
                lay_box6.setVisibility(View.VISIBLE);
            }

        }

        // The color must be a string that Color.parseColor accepts, such as "#RRGGBB", or the call
        // throws IllegalArgumentException.
        if (dailyItem.color != null) {
            lay_color.setBackgroundColor(Color.parseColor(dailyItem.color));
        }

        // Calories show with a unit suffix, so "350" appears as "350 kcal"; null or empty hides
        // the row.
        if (dailyItem.calorie != null) {
            if (!dailyItem.calorie.equals("")) {
              calorieTxt.setText(dailyItem.calorie +" kcal");
              lay_calorie.setVisibility(View.VISIBLE);

            } else{
           lay_calorie.setVisibility(View.GONE);
            }
        } else {
            lay_calorie.setVisibility(View.GONE);
        }



        // Each date part keeps only its digits, so keys shaped like the adapter's database paths
        // become plain numbers. "-07-Tue-D" becomes "07", "-03-M" becomes "03" and a
        // "-<year>-Year" key becomes the bare year, giving "07/03/<year>". A null part stays empty
        // and leaves a gap between the slashes.
        if (showDate.equals("true") ) {
            lay_date.setVisibility(View.VISIBLE);
            String dataTOT = "";
            String day = "";
            String month = "";
            String year = "";

            if (dailyItem.day != null) {
                day = dailyItem.day;
                day = day.replaceAll("\\D+","");
            }

            if (dailyItem.month != null) {
                month = dailyItem.month;
                month = month.replaceAll("\\D+","");
            }

            if (dailyItem.year != null) {
                year = dailyItem.year;
                year = year.replaceAll("\\D+","");
            }





             dataTOT = day + "/" + month + "/" + year;

            dateTxt.setText(dataTOT);

        } else {
            lay_date.setVisibility(View.GONE);
        }

        // "emo_null" and "" hide the icon, and the three known names pick its drawable and show
        // it. Any other value leaves the image and visibility as they were.
        if (dailyItem.emo != null) {
            if (dailyItem.emo.equals("emo_null")) {
                emoction.setVisibility(View.GONE);
            }

            if (dailyItem.emo.equals("")) {
                emoction.setVisibility(View.GONE);
            }


            if (dailyItem.emo != null) {
                if (dailyItem.emo.equals("emo_bene")) {
                    emoction.setImageResource(R.drawable.emo_bene);
                    emoction.setVisibility(View.VISIBLE);
                }
            }
            if (dailyItem.emo != null) {
                if (dailyItem.emo.equals("emo_male")) {
                    emoction.setImageResource(R.drawable.emo_male);
                    emoction.setVisibility(View.VISIBLE);
                }
            }
            if (dailyItem.emo != null) {
                if (dailyItem.emo.equals("emo_medio")) {
                    emoction.setImageResource(R.drawable.emo_medio);
                    emoction.setVisibility(View.VISIBLE);
                }
            }
            if (dailyItem.emo.equals("")) {
                emoction.setVisibility(View.GONE);
            }
        }else {
            emoction.setVisibility(View.GONE);
        }

        // Known types are "GENERAL", "GYM", "RUN" and "PERSONAL". PERSONAL takes all six labels
        // from the item's own title fields, while the others use string resources. Icons load from
        // drawables through Picasso, and a null type loads only the first two icons and sets no
        // titles.
        if (dailyItem.type !=null) {
            if (dailyItem.type.equals("GENERAL")) {
                Picasso.with(itemView.getContext()).load(R.drawable.ic_exercise_grey_24).into( box1_img);
                Picasso.with(itemView.getContext()).load(R.drawable.ic_assessement_grey_24).into( box2_img);
                titleTRA = itemView.getContext().getString(R.string.daily_new_train);
                titleRES = itemView.getContext().getString(R.string.daily_new_res);
            }else if(dailyItem.type.equals("GYM")) {
                Picasso.with(itemView.getContext()).load(R.drawable.ic_exercise_grey_24).into( box1_img);
                Picasso.with(itemView.getContext()).load(R.drawable.ic_pesi_grey_24).into( box2_img);
                Picasso.with(itemView.getContext()).load(R.drawable.ic_chart_grey_24).into( box3_img);
                titleTRA  = itemView.getContext().getString(R.string.exercise);
                titleRES  = itemView.getContext().getString(R.string.weight);
                titleBOB3 = itemView.getContext().getString(R.string.reps);
            }else if(dailyItem.type.equals("RUN")) {
                Picasso.with(itemView.getContext()).load(R.drawable.ic_run_balck).into( box1_img);
                Picasso.with(itemView.getContext()).load(R.drawable.ic_chart_grey_24).into( box2_img);
                Picasso.with(itemView.getContext()).load(R.drawable.ic_crhono_grey_24).into( box3_img);
                titleTRA = itemView.getContext().getString(R.string.daily_new_distance);
                titleRES = itemView.getContext().getString(R.string.daily_new_series);
                titleBOB3 = itemView.getContext().getString(R.string.time);
            }else if(dailyItem.type.equals("PERSONAL")) {
                Picasso.with(itemView.getContext()).load(R.drawable.ic_exercise_grey_24).into( box1_img);
                Picasso.with(itemView.getContext()).load(R.drawable.ic_exercise_grey_24).into( box2_img);
                Picasso.with(itemView.getContext()).load(R.drawable.ic_exercise_grey_24).into( box3_img);
                Picasso.with(itemView.getContext()).load(R.drawable.ic_exercise_grey_24).into( box4_img);
                Picasso.with(itemView.getContext()).load(R.drawable.ic_exercise_grey_24).into( box5_img);
                Picasso.with(itemView.getContext()).load(R.drawable.ic_exercise_grey_24).into( box6_img);

                titleTRA = dailyItem.title_box1;
                titleRES  = dailyItem.title_box2;
                titleBOB3 = dailyItem.title_box3;
                titleBOX4  = dailyItem.title_box4;
                titleBOX5  = dailyItem.title_box5;
                titleBOX6  = dailyItem.title_box6;
            }
        }else{
            Picasso.with(itemView.getContext()).load(R.drawable.ic_exercise_grey_24).into( box1_img);
            Picasso.with(itemView.getContext()).load(R.drawable.ic_assessement_grey_24).into( box2_img);
        }

        // A new listener replaces the previous one on each bind and captures this call's
        // dailyItem, so a click shares the item now bound. For example, a RUN item with training
        // "5 km", result "3" and nothing else gives: the greeting, a blank line, the typology,
        // another blank line, "<distance title>: 5 km", then "<series title>: 3" on the next line,
        // and then the closing app line.
        share_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                // Every fragment is reset first because these fields outlive the click. Without
                // this, a value from an earlier share would reappear when the current item has
                // that box empty.
                typSTR = traSTR = resSTR = box3STR = box4STR = box5STR = box6STR = noteSTR = "";

                // Typology is used as it is, even when empty, while each later value adds a line
                // only when its text is non-empty.
                if (dailyItem.typology != null) {
                    typSTR = dailyItem.typology;
                }

                if (dailyItem.training != null) {
                    if(!dailyItem.training.equals("")) {
                        traSTR = "\n\n"+titleTRA+": " + dailyItem.training;
                    }
                }
                if (dailyItem.result != null) {
                    if(!dailyItem.result.equals("")) {
                        resSTR =  "\n"+titleRES+": " + dailyItem.result;
                    }
                }
                if (dailyItem.box3 != null) {
                    if(!dailyItem.box3.equals("")) {
                        box3STR =  "\n"+titleBOB3+": " + dailyItem.box3;
                    }
                }
                if (dailyItem.box4 != null) {
                    if(!dailyItem.box4.equals("")) {
                        box4STR =  "\n"+titleBOX4+": " + dailyItem.box4;
                    }
                }
                if (dailyItem.box5 != null) {
                    if(!dailyItem.box5.equals("")) {
                        box5STR =  "\n"+titleBOX5+": " + dailyItem.box5;
                    }
                }
                if (dailyItem.box6 != null) {
                    if(!dailyItem.box6.equals("")) {
                        box6STR =  "\n"+titleBOX6+": " + dailyItem.box6;
                    }
                }
                if (dailyItem.note != null) {
                    if(!dailyItem.note.equals("")) {
                        // The note label is fixed English text rather than a title that depends on
                        // the type.
                        noteSTR =  "\nNote: " + dailyItem.note;
                    }
                }

                // Fragments are appended in a fixed order: typology, training, result, boxes 3 to
                // 6, then note.
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        "This is my workout"+
                                "\n\n" + typSTR +
                                traSTR +
                                resSTR +
                                box3STR +
                                box4STR +
                                box5STR +
                                box6STR +
                                noteSTR +
                                "\n\nTo record this training I used this app:" +
                                "\n https://play.google.com/store/apps/details?id=com.sylatro.sporttrack");

                // The chooser lets the user pick the receiving app, and it is started from the
                // clicked view's context.
                view.getContext().startActivity(Intent.createChooser(sendIntent,"Share via"));

            }





        });



    }


    /**
     * Requires a signed-in user, because the current user is dereferenced directly.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}
