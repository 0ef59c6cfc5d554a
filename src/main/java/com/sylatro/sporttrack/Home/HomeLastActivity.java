/*
 * Fills the home screen's recent-activity section with four cards (daily training, record, result
 * and weight) read from the user's user-last node in Firebase, and wires a show more/less toggle
 * for the section's height. All cards start hidden. A first single read sets the daily and record
 * cards, and only from its callback does a second single read of the same node set the result and
 * weight cards, then show a placeholder image if all four are still hidden. A card is shown only
 * when its key fields are non-empty and its date, turned into a day count by daysSince, is at most
 * seven days back. Children under the node are applied in turn: later children overwrite text
 * wherever their fields are set, and each card's visibility is decided again for every child.
 */
package com.sylatro.sporttrack.Home;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Locale;

/**
 * Holds no state; each call looks up its views on the given activity and sets them up again.
 */
public class HomeLastActivity {

    /**
     * Every view is found with findViewById on activity, so this must run after that activity's
     * layout with these ids is set; the reads are asynchronous, and the method returns before any
     * card is filled.
     */
    public void LastActivity(Context context, Activity activity, String uid, LinearLayout rlIll, LinearLayout relativeQual,
                                LinearLayout relativeAll, LinearLayout relativeMed, SharedPreferences unitProfile) {

        TextView txtLastShow = (TextView) activity.findViewById(R.id.home_content_last_show_other);
        // The section starts collapsed, which matches click_state 0 in the toggle below.
        txtLastShow.setText(context.getString(R.string.home_content_show_other));

        // --- Daily ---
        final TextView daily_training = (TextView) activity.findViewById(R.id.home_last_daily_train);
        final TextView daily_result = (TextView) activity.findViewById(R.id.home_last_daily_res);
        final TextView daily_date = (TextView) activity.findViewById(R.id.home_last_daily_date);
        final TextView daily_box3 = (TextView) activity.findViewById(R.id.home_last_daily_box3);
        final ImageView daily_emo = (ImageView) activity.findViewById(R.id.home_last_daily_emo);
        final LinearLayout daily_layout = (LinearLayout) activity.findViewById(R.id.home_last_daily_layout);
        final ImageView daily_box1_img = (ImageView) activity.findViewById(R.id.home_last_daily_box1_img);
        final ImageView daily_box2_img = (ImageView) activity.findViewById(R.id.home_last_daily_box2_img);
        final ImageView daily_box3_img = (ImageView) activity.findViewById(R.id.home_last_daily_box3_img);
        // --- Record ---
        final TextView record_title = (TextView) activity.findViewById(R.id.home_last_record_title);
        final TextView record_body = (TextView) activity.findViewById(R.id.home_last_record_body);
        final TextView record_date = (TextView) activity.findViewById(R.id.home_last_record_date);
        final ImageView record_emo = (ImageView) activity.findViewById(R.id.home_last_record_emo);
        final LinearLayout record_layout = (LinearLayout) activity.findViewById(R.id.home_last_record_layout);
        // --- Result ---
        final TextView result_title = (TextView) activity.findViewById(R.id.home_last_result_title);
        final TextView result_result = (TextView) activity.findViewById(R.id.home_last_result_result);
        final TextView result_date = (TextView) activity.findViewById(R.id.home_last_result_date);
        final ImageView result_emo = (ImageView) activity.findViewById(R.id.home_last_result_emo);
        final LinearLayout result_layout = (LinearLayout) activity.findViewById(R.id.home_last_result_layout);
        // --- Weight ---
        final TextView weight_weight = (TextView) activity.findViewById(R.id.home_last_weight_weight);
        final TextView weight_bmi = (TextView) activity.findViewById(R.id.home_last_weight_bmi);
        final TextView weight_date = (TextView) activity.findViewById(R.id.home_last_weight_date);
        final LinearLayout weight_layout = (LinearLayout) activity.findViewById(R.id.home_last_weight_layout);

        // Hiding every card first means nothing shows while the reads run; if the node has no
        // children, both loops are skipped, all four cards stay hidden and the placeholder
        // appears.
        weight_layout.setVisibility(View.GONE);
        record_layout.setVisibility(View.GONE);
        result_layout.setVisibility(View.GONE);
        daily_layout.setVisibility(View.GONE);

        // txtLast is the section whose height the toggle switches; lastShowOther is the area that
        // receives the taps.
        final LinearLayout txtLast = (LinearLayout) activity.findViewById(R.id.home_last_layout);
        final LinearLayout lastShowOther = (LinearLayout) activity.findViewById(R.id.home_last_show_other);

        DatabaseReference lastReference = FirebaseDatabase.getInstance().getReference().child("user-last").child(uid);
        // A second reference to the same path, used from inside the first callback to start the
        // second read.
        final DatabaseReference lastReference2 = FirebaseDatabase.getInstance().getReference().child("user-last").child(uid);

        // A single read: the callback runs once with the node's current content and does not
        // follow later changes.
        lastReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each child is mapped onto HomeLastItem by key name; fields whose keys are
                // missing come back null.
                for (DataSnapshot data : dataSnapshot.getChildren()) {

                    HomeLastItem homeLastitem = data.getValue(HomeLastItem.class);

                    // Text is only set for non-null fields, so a missing key keeps the text from
                    // the layout or from an earlier child.
                    if ((homeLastitem.daily_training != null)) {daily_training.setText(homeLastitem.daily_training);}
                    if ((homeLastitem.daily_result != null)) {daily_result.setText(homeLastitem.daily_result);}
                    if ((homeLastitem.daily_date != null)) {daily_date.setText(homeLastitem.daily_date);}
                    // A null or empty box3 hides its sub-layout; nothing here shows it again, so
                    // once hidden it stays hidden for the rest of the loop.
                    if ((homeLastitem.daily_box3 != null)) {daily_box3.setText(homeLastitem.daily_box3);
                        if (homeLastitem.daily_box3.equals("")) {activity.findViewById(R.id.home_last_daily_box3_lay).setVisibility(View.GONE);}
                    } else { activity.findViewById(R.id.home_last_daily_box3_lay).setVisibility(View.GONE);}
                    // The type picks the box icons: GENERAL and a null type set only the first two
                    // boxes, GYM, RUN and PERSONAL set all three, and any other value sets none.
                    if ((homeLastitem.daily_type != null)) {
                        if (homeLastitem.daily_type.equals("GENERAL")) {
                            Picasso.with(context).load(R.drawable.ic_exercise_grey_24).into(daily_box1_img);
                            Picasso.with(context).load(R.drawable.ic_assessement_grey_24).into(daily_box2_img);
                        } else if (homeLastitem.daily_type.equals("GYM")) {
                            Picasso.with(context).load(R.drawable.ic_exercise_grey_24).into(daily_box1_img);
                            Picasso.with(context).load(R.drawable.ic_pesi_grey_24).into(daily_box2_img);
                            Picasso.with(context).load(R.drawable.ic_chart_grey_24).into(daily_box3_img);
                        } else if (homeLastitem.daily_type.equals("RUN")){
                            Picasso.with(context).load(R.drawable.ic_run_balck).into(daily_box1_img);
                            Picasso.with(context).load(R.drawable.ic_chart_grey_24).into(daily_box2_img);
                            Picasso.with(context).load(R.drawable.ic_crhono_grey_24).into(daily_box3_img);
                        } else if (homeLastitem.daily_type.equals("PERSONAL")){
                            Picasso.with(context).load(R.drawable.ic_exercise_grey_24).into(daily_box1_img);
                            Picasso.with(context).load(R.drawable.ic_chart_grey_24).into(daily_box2_img);
                            Picasso.with(context).load(R.drawable.ic_crhono_grey_24).into(daily_box3_img);
                        }
                    } else {
                        Picasso.with(context).load(R.drawable.ic_exercise_grey_24).into(daily_box1_img);
                        Picasso.with(context).load(R.drawable.ic_assessement_grey_24).into(daily_box2_img);
                    }
                    // The three checks are independent, not chained; a value other than these
                    // three names leaves the image unchanged.
                    if ((homeLastitem.daily_emo != null)) {
                        String emo = homeLastitem.daily_emo;
                        if (emo != null && emo.equals("emo_bene")) {
                            daily_emo.setImageResource(R.drawable.emo_bene);
                        } if (emo != null && emo.equals("emo_male")) {
                            daily_emo.setImageResource(R.drawable.emo_male);
                        } if (emo != null && emo.equals("emo_medio")) {
                            daily_emo.setImageResource(R.drawable.emo_medio);
                        }
                    }
                    String vuoto ="";
                    // Concatenation turns a null field into the text null, so two missing fields
                    // give "nullnull" and hide the card; with only one missing, for example a null
                    // type and a result of 5, the string "null5" keeps the card visible.
                    String resLenght = homeLastitem.daily_type + homeLastitem.daily_result;
                    boolean moo = resLenght == null | vuoto.equals(resLenght);
                    if ((resLenght.equals("nullnull")) | moo){
                        daily_layout.setVisibility(View.GONE);
                    } else {
                        daily_layout.setVisibility(View.VISIBLE);
                    }

                    // A missing, empty or non-digit date hides the daily card, even when the type
                    // and result checks above showed it.
                    if ((homeLastitem.daily_date != null)) {
                        if (!homeLastitem.daily_date.equals("")) {
                            // Dates are expected as three two-digit groups such as "dd/MM/yy".
                            // Removing the slashes and reversing the groups gives a yyMMdd date,
                            // from which daysSince counts the days to today.
                            String dateX = homeLastitem.daily_date.replaceAll("/", "");
                            // Digits are checked before splitting, so a date holding letters hides
                            // the card instead of reaching daysSince.
                            if (dateX.matches("[0-9]+")) {
                                String oneToDouble = dateX.substring(0, 2);
                                String twoToThree = dateX.substring(2, 4);
                                String fourToSix = dateX.substring(4, 6);
                                String reconstructed = (fourToSix + "" + twoToThree + "" + oneToDouble);
                                Integer mySub = daysSince(reconstructed);
                                // Dates up to seven days back keep the card: a count of 7 stays
                                // visible and 8 hides it, while a future date gives a negative
                                // count and also stays.
                                if (mySub > 7) {
                                    daily_layout.setVisibility(View.GONE);
                                }
                            } else {
                                daily_layout.setVisibility(View.GONE);
                            }
                        } else {
                            daily_layout.setVisibility(View.GONE);
                        }
                    } else {daily_layout.setVisibility(View.GONE);}

                    // The record card is shown for a non-empty title; the date check below can
                    // still hide it.
                    if ((homeLastitem.record_title != null)) {
                        record_title.setText(homeLastitem.record_title);
                    }

                    String reggh = homeLastitem.record_title;
                    boolean soo = reggh == null;
                    if ("".equals(homeLastitem.record_title) | soo){
                        record_layout.setVisibility(View.GONE);
                    } else {
                        record_layout.setVisibility(View.VISIBLE);
                    }

                    // Body, date and emotion are filled whether or not the title left the card
                    // visible.
                    if ((homeLastitem.record_body != null)) {record_body.setText(homeLastitem.record_body);}
                    if ((homeLastitem.record_date != null)) {record_date.setText(homeLastitem.record_date);}
                    if ((homeLastitem.record_emo != null)) {
                        String emo = homeLastitem.record_emo;
                        if (emo != null && emo.equals("emo_bene")) {
                            record_emo.setImageResource(R.drawable.emo_bene);
                        } if (emo != null && emo.equals("emo_male")) {
                            record_emo.setImageResource(R.drawable.emo_male);
                        } if (emo != null && emo.equals("emo_medio")) {
                            record_emo.setImageResource(R.drawable.emo_medio);
                        }
                    }

                    // A missing or empty record date hides the card.
                    if ((homeLastitem.record_date != null)) {
                        if (!homeLastitem.record_date.equals("")) {
                            String dateY = homeLastitem.record_date.replaceAll("/", "");
                            String oneToDouble = dateY.substring(0, 2);
                            String twoToThree = dateY.substring(2, 4);
                            String fourToSix = dateY.substring(4, 6);
                            String reconstructed = (fourToSix + "" + twoToThree + "" + oneToDouble);
                            // Here the digit check runs on the six reordered characters after
                            // splitting, and a non-digit date leaves the visibility as the title
                            // check set it.
                            if (reconstructed.matches("[0-9]+")) {
                                Integer mySub = daysSince(reconstructed);
                                if (mySub > 7) {record_layout.setVisibility(View.GONE);}
                            }
                        } else {record_layout.setVisibility(View.GONE);}
                    } else {record_layout.setVisibility(View.GONE);}
                }

                // Starting the second read only after the first loop has finished means the daily
                // and record cards already have their final visibility when the placeholder check
                // at the end runs.
                lastReference2.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot data : dataSnapshot.getChildren()) {

                            HomeLastItem homeLastitem = data.getValue(HomeLastItem.class);

                            if (homeLastitem != null) {
                                String reggh = homeLastitem.result_title;
                                boolean soo = reggh == null;
                                // The result card is shown for a non-empty title; the date check
                                // below may hide it again.
                                if ("".equals(homeLastitem.result_title) | soo) {
                                    result_layout.setVisibility(View.GONE);
                                } else {
                                    result_layout.setVisibility(View.VISIBLE);
                                }
                                if ((homeLastitem.result_title != null)) {
                                    result_title.setText(homeLastitem.result_title);
                                }
                                if ((homeLastitem.result_result != null)) {
                                    result_result.setText(homeLastitem.result_result);
                                }
                                if ((homeLastitem.result_date != null)) {
                                    result_date.setText(homeLastitem.result_date);
                                }
                                // These are the same independent emotion checks as on the other
                                // cards.
                                if ((homeLastitem.result_emo != null)) {
                                    String emo = homeLastitem.result_emo;
                                    if (emo != null && emo.equals("emo_bene")) {
                                        result_emo.setImageResource(R.drawable.emo_bene);
                                    }
                                    if (emo != null && emo.equals("emo_male")) {
                                        result_emo.setImageResource(R.drawable.emo_male);
                                    }
                                    if (emo != null && emo.equals("emo_medio")) {
                                        result_emo.setImageResource(R.drawable.emo_medio);
                                    }
                                }

                                // The result date uses the same group reordering and seven-day
                                // cut-off as the daily card.
                                if ((homeLastitem.result_date != null)) {
                                    if (!homeLastitem.result_date.equals("")) {
                                        String dateY = homeLastitem.result_date.replaceAll("/", "");
                                        String oneToDouble = dateY.substring(0, 2);
                                        String twoToThree = dateY.substring(2, 4);
                                        String fourToSix = dateY.substring(4, 6);
                                        String reconstructed = (fourToSix + "" + twoToThree + "" + oneToDouble);
                                        Integer mySub = daysSince(reconstructed);
                                        if (mySub > 7) {
                                            result_layout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        result_layout.setVisibility(View.GONE);
                                    }
                                } else {
                                    result_layout.setVisibility(View.GONE);
                                }

                                // The weight card is shown whenever a weight string is present,
                                // even a single space; the date check below may still hide it.
                                String String1 = homeLastitem.weight_weight;
                                boolean boolean1 = String1 == null;
                                if ("".equals(homeLastitem.weight_weight) | boolean1 ) {
                                    weight_layout.setVisibility(View.GONE);
                                } else {
                                    weight_layout.setVisibility(View.VISIBLE);
                                }

                                if ((homeLastitem.weight_weight != null)) {
                                    // An empty or single-space weight leaves the text view as it
                                    // was instead of being parsed.
                                    if (homeLastitem.weight_weight.equals("") || homeLastitem.weight_weight.equals(" ")) {

                                    } else {
                                        // The stored number, in weight_unit, is converted to the
                                        // profile's unitWeight (kg when unset); for example, 70
                                        // stored in kg with a profile of lb gives 70 * 2.20462 =
                                        // 154.3234, shown as 154.3 lb.
                                        double a = Double.parseDouble(homeLastitem.weight_weight);
                                        String d;
                                        // A stored unit equal to the profile unit, or any stored
                                        // unit other than kg, lb and oz, keeps the parsed number
                                        // unchanged.
                                        if (homeLastitem.weight_unit != null) {
                                            if (homeLastitem.weight_unit.equals("kg")) {
                                                a = Double.parseDouble(homeLastitem.weight_weight);
                                                if (unitProfile.getString("unitWeight", "kg").equals("lb")) {
                                                    double myFloat = Double.parseDouble(homeLastitem.weight_weight);
                                                    a = myFloat * 2.20462;
                                                }
                                                // kg to oz multiplies by 35.27392, so 2 kg shows as
                                                // 70.5 oz.
                                                if (unitProfile.getString("unitWeight", "kg").equals("oz")) {
                                                    double myFloat = Double.parseDouble(homeLastitem.weight_weight);
                                                    a = myFloat * 35.27392;
                                                }
                                            }
                                            // lb to kg uses 0.4536 and lb to oz uses 16, so 10 lb
                                            // shows as 4.5 kg.
                                            if (homeLastitem.weight_unit.equals("lb")) {
                                                a = Double.parseDouble(homeLastitem.weight_weight);
                                                if (unitProfile.getString("unitWeight", "kg").equals("kg")) {
                                                    double myFloat = Double.parseDouble(homeLastitem.weight_weight);
                                                    a = myFloat * 0.4536;
                                                }
                                                if (unitProfile.getString("unitWeight", "kg").equals("oz")) {
                                                    double myFloat = Double.parseDouble(homeLastitem.weight_weight);
                                                    a = myFloat * 16.0;
                                                }
                                            }
                                            // oz to kg uses 0.02835 and oz to lb uses 0.0625, so
                                            // 32 oz shows as 0.9 kg or 2.0 lb.
                                            if (homeLastitem.weight_unit.equals("oz")) {
                                                a = Double.parseDouble(homeLastitem.weight_weight);
                                                if (unitProfile.getString("unitWeight", "kg").equals("kg")) {
                                                    double myFloat = Double.parseDouble(homeLastitem.weight_weight);
                                                    a = myFloat * 0.02835;
                                                }
                                                if (unitProfile.getString("unitWeight", "kg").equals("lb")) {
                                                    double myFloat = Double.parseDouble(homeLastitem.weight_weight);
                                                    a = myFloat * 0.0625;
                                                }
                                            }
                                        } else {
                                            // A missing stored unit is handled as kg.
                                            a = Double.parseDouble(homeLastitem.weight_weight);
                                            if (unitProfile.getString("unitWeight", "kg").equals("lb")) {
                                                double myFloat = Double.parseDouble(homeLastitem.weight_weight);
                                                a = myFloat * 2.20462;
                                            }
                                            if (unitProfile.getString("unitWeight", "kg").equals("oz")) {
                                                double myFloat = Double.parseDouble(homeLastitem.weight_weight);
                                                a = myFloat * 35.27392;
                                            }
                                        }
                                        // The value is rounded to one decimal with the device
                                        // locale, so the separator follows the locale, for example
                                        // 154,3 where a comma is used.
                                        d = (String.valueOf(String.format(Locale.getDefault(), "%.1f", a)));

                                        // The label is always the profile unit, whatever unit was
                                        // stored.
                                        weight_weight.setText(d + " " + unitProfile.getString("unitWeight", "kg"));
                                    }
                                }
                                // BMI is shown as stored and is not recalculated for the profile
                                // unit.
                                if ((homeLastitem.weight_bmi != null)) {
                                    weight_bmi.setText(homeLastitem.weight_bmi);
                                }
                                if ((homeLastitem.weight_date != null)) {
                                    weight_date.setText(homeLastitem.weight_date);
                                }

                                // Same group reversal and seven-day cut-off as the other cards.
                                if ((homeLastitem.weight_date != null)) {
                                    if (!homeLastitem.weight_date.equals("")) {
                                        String dateY = homeLastitem.weight_date.replaceAll("/", "");
                                        String oneToDouble = dateY.substring(0, 2);
                                        String twoToThree = dateY.substring(2, 4);
                                        String fourToSix = dateY.substring(4, 6);
                                        String reconstructed = (fourToSix + "" + twoToThree + "" + oneToDouble);
                                        Integer mySub = daysSince(reconstructed);
                                        if (mySub > 7) {
                                            weight_layout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        weight_layout.setVisibility(View.GONE);
                                    }
                                } else {
                                    weight_layout.setVisibility(View.GONE);
                                }
                            }
                        }

                        // Nothing recent to show: display the placeholder image instead
                        if (daily_layout.getVisibility() == View.GONE
                                && record_layout.getVisibility() == View.GONE
                                && result_layout.getVisibility() == View.GONE
                                && weight_layout.getVisibility() == View.GONE) {
                            // This is reached only when all four cards ended hidden, which
                            // includes a node with no children.
                            LinearLayout retro_image = (LinearLayout) activity.findViewById(R.id.home_content_last_retro_layout);
                            retro_image.setVisibility(View.VISIBLE);
                            ImageView retro_img = (ImageView) activity.findViewById(R.id.home_image_retro_last);
                            Picasso.with(context).load(R.drawable.paesaggio_home_400).into(retro_img);
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {}
                });
            }
            // A cancelled first read never starts the second one, so every card stays hidden and
            // the placeholder step is skipped.
            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });

        // A one-element array lets the click listener change the state, since an anonymous class
        // can only capture final or effectively final locals; 0 means collapsed and 1 means
        // expanded.
        final int[] click_state = {0};
        lastShowOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The density is needed to turn the collapsed height of 150 dp into pixels.
                final DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
                if(click_state[0] == 0) {
                    txtLastShow.setText(context.getString(R.string.home_content_show_less));
                    // Expanding lets the section take the full height of its content.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    txtLast.setLayoutParams(lp);
                    click_state[0] = 1;
                } else {
                    click_state[0] = 0;
                    txtLastShow.setText(context.getString(R.string.home_content_show_other));
                    // Collapsing fixes the height at 150 dp in pixels, for example 300 px at
                    // density 2.0; the cast drops any fraction.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (150 * displayMetrics.density));
                    txtLast.setLayoutParams(lp);
                }
            }
        });
    }

    // Whole days from the given yyMMdd date to today, in local time.
    private static int daysSince(String yyMMdd) {
        Calendar then = Calendar.getInstance();
        // clear() drops the current time of day and every other field, so the date set next starts
        // at midnight.
        then.clear();
        // Two-digit years count from 2000, and the month group is made zero-based for Calendar, so
        // a month group of 01 becomes index 0.
        then.set(2000 + Integer.parseInt(yyMMdd.substring(0, 2)), Integer.parseInt(yyMMdd.substring(2, 4)) - 1, Integer.parseInt(yyMMdd.substring(4, 6)));
        Calendar today = Calendar.getInstance();
        // Today is cut to midnight as well, so both points sit at the start of their days.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Dividing by the milliseconds in a day and rounding, rather than truncating, turns a span
        // shifted by a daylight-saving hour, such as 6.96 days, into 7.
        return (int) Math.round((today.getTimeInMillis() - then.getTimeInMillis()) / 86400000.0);
    }

}
