/*
 * Shows one month of the signed-in user's daily training log from Firebase Realtime Database as a
 * pager page: a strip of day labels, a collapsible month calendar marked with dots, and a list of
 * the entries for the selected day. onViewCreated reads the month nodes under the stored year key
 * and picks the one at this page's pager position. It then builds the day labels, the day adapter
 * and the calendar events, and selects today's day number. Every day selection, whether from the
 * strip, the calendar or collapsing the toggle, goes through inizialize, which builds the day node
 * key and calls setTrain to swap the entry list's adapter. The fields month, label_day, adapter,
 * current_position and year_shared are shared state filled by the month load, and inizialize does
 * nothing until adapter exists.
 */
package com.sylatro.sporttrack.Daily;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Home.HomeLastItem;
import com.sylatro.sporttrack.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Registered as the day strip's click listener through click_adapter, so taps on day labels arrive
 * in onItemClick.
 */
public class DailyFragment extends Fragment implements MyRecyclerViewAdapter.ItemClickListener {

    /**
     * Month view shared with MyRecyclerViewAdapter; setEvent fills it with dots and inizialize
     * moves it to the selected date.
     */
    public CompactCalendarView compactCalendar;
    RecyclerView recyclerView;
    TextView title;
    DisplayMetrics displayMetrics;
    /**
     * Built once per month load and null until the month read fills label_day, which keeps
     * inizialize from running before then.
     */
    MyRecyclerViewAdapter adapter;
    LinearLayout retro_layout;
    /**
     * Swapped by the toggle between a horizontal list and a 7-column grid; the scroll calls in the
     * month load and inizialize act on whichever one is current.
     */
    LinearLayoutManager layoutManager;
    ProgressBar progressBarTrain;
    // firebase refenece
    private DatabaseReference mDatabase;
    // train
    private FirebaseRecyclerAdapter<DailyItem, DailyViewHolder> mAdapter;
    private RecyclerView mRecycler2;
    private LinearLayoutManager mManager;
    /**
     * Live adapter for the selected day's entries; setTrain replaces it on each selection and
     * onDestroyView releases it.
     */
    private FirebaseRecyclerAdapter<DailyItem, DailyViewHolder2> mAdapter2;
    private DatabaseReference mDatabaseI;
    private LinearLayoutManager mManager2;
    private RecyclerView mRecycler;

    /**
     * Fallback year key, for example "-2024-Year" when the current year is 2024; the "-YYYY-Year"
     * shape matches the node keys under user-daily.
     */
    String defaultYear= "-" + Calendar.getInstance().get(Calendar.YEAR) + "-Year";

    /**
     * Day labels "1".."N" without zero padding, filled once by ventotto, trenta or trentuno for
     * the loaded month.
     */
    ArrayList<String> label_day;

    // current month
    private String month;
    /**
     * The "YEAR" preferences hold the selected year key under "year"; inizialize rereads it on
     * every selection.
     */
    private SharedPreferences prefs;

    // current position
    private int current_position;
    /**
     * Raw year key, for example "-2024-Year", used unchanged in database paths and stripped to
     * digits wherever a date is parsed.
     */
    String year_shared;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.daily_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);


        // Index of this page in the pager; it selects which month child of the year node this page
        // shows.
        final int position = FragmentPagerItem.getPosition(getArguments());

        title =  view.findViewById(R.id.txt); // mese

        // [START create_database_reference]
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // [END create_database_reference]


        // instances
        displayMetrics= view.getContext().getResources().getDisplayMetrics();


        // gone toolbar
        ((DailyActivity) getActivity()).toolbar_2.setVisibility(View.GONE);

        // set recycler and layout
        recyclerView = view.findViewById(R.id.daily_fragment_prova_recycler3); //  recycler mesi

        // Collapsed state starts as a horizontal single-row strip; the toggle's else branch
        // restores exactly this layout.
        layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);





        progressBarTrain = view.findViewById(R.id.daily_fragment_progress_train);



        CardView card = view.findViewById(R.id.daily_fragment_card);
        final ToggleButton expand_toogle = view.findViewById(R.id.daily_fragment_toogle);
        CardView toggleCard = view.findViewById(R.id.daily_fragment_toogle_card);
        compactCalendar = view.findViewById(R.id.compactcalendar_view);
        compactCalendar.setUseThreeLetterAbbreviation(true);
        compactCalendar.shouldDrawIndicatorsBelowSelectedDays(true);
        // Starts at the epoch; setEvent and inizialize move it to the loaded month once data
        // arrives.
        compactCalendar.setCurrentDate(new Date(0));
        // A calendar day tap selects the same day in the strip and collapses the calendar.
        compactCalendar.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                Date date = dateClicked;
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.ITALIAN);
                String mDay = sdf.format(date);

                // Turns the day of month into a zero-based strip position, for example the 14th
                // becomes 13.
                int j = (Integer.parseInt(mDay) -1);
                if (recyclerView != null) {
                    // findViewHolderForAdapterPosition returns null for cells not currently laid
                    // out, so the click is only forwarded when the cell exists.
                    if (recyclerView.findViewHolderForAdapterPosition(j) != null) {
                        Objects.requireNonNull(recyclerView.findViewHolderForAdapterPosition(j)).itemView.performClick();
                    }
                }

                // performClick flips the toggle and runs its listener; from the expanded state
                // that collapses the calendar and reloads the old current_position, which
                // inizialize below then replaces with day j before current_position is updated.
                expand_toogle.performClick();
                retro_layout.setVisibility(View.GONE);

                inizialize(view, j);
                current_position = j;
            }

            // Left empty; setEvent turns month swiping off, so the calendar stays on the loaded
            // month.
            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {

            }
        });

        // Nine steps move the toggle card down 30 px, hold it, and bring it back, three times
        // over: each bounce takes 2000 + 500 + 2000 ms, so 13.5 s in all.
        ObjectAnimator toggle_1 = ObjectAnimator.ofFloat(toggleCard, View.TRANSLATION_Y, 0,  + 30).setDuration(2000);
        ObjectAnimator toggle_2 = ObjectAnimator.ofFloat(toggleCard, View.TRANSLATION_Y, 30, + 30).setDuration(500);
        ObjectAnimator toggle_3 = ObjectAnimator.ofFloat(toggleCard, View.TRANSLATION_Y, 30, 0).setDuration(2000);
        ObjectAnimator toggle_4 = ObjectAnimator.ofFloat(toggleCard, View.TRANSLATION_Y, 0,  +30).setDuration(2000);
        ObjectAnimator toggle_5 = ObjectAnimator.ofFloat(toggleCard, View.TRANSLATION_Y, 30, +30).setDuration(500);
        ObjectAnimator toggle_6 = ObjectAnimator.ofFloat(toggleCard, View.TRANSLATION_Y, 30, 0).setDuration(2000);
        ObjectAnimator toggle_7 = ObjectAnimator.ofFloat(toggleCard, View.TRANSLATION_Y, 0,  +30).setDuration(2000);
        ObjectAnimator toggle_8 = ObjectAnimator.ofFloat(toggleCard, View.TRANSLATION_Y, 30, +30).setDuration(500);
        ObjectAnimator toggle_9 = ObjectAnimator.ofFloat(toggleCard, View.TRANSLATION_Y, 30, 0).setDuration(2000);


        AnimatorSet toggle_set = new AnimatorSet();
        toggle_set.playSequentially(toggle_1,toggle_2, toggle_3, toggle_4, toggle_5, toggle_6, toggle_7, toggle_8, toggle_9);
        toggle_set.start();

        expand_toogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked means expanded: days become a 7-column grid inside a taller card with
                // the calendar shown; unchecked restores the single-row strip.
                if (expand_toogle.isChecked() == true){

                    layoutManager = new GridLayoutManager(view.getContext(), 7, GridLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(layoutManager);
                    // Heights are given in dp and converted to pixels, so with density 3.0 the
                    // expanded card is 750 px and the collapsed one 180 px.
                    card.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (250 * displayMetrics.density)));
                    compactCalendar.setVisibility(View.VISIBLE);

                } else {
                    compactCalendar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(layoutManager);
                    card.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (60 * displayMetrics.density)));
                    // Reloading the stored day re-centres the new horizontal layout on it and
                    // refreshes the entry list.
                    inizialize(view, DailyFragment.this.current_position);

                }
            }
        });
        retro_layout = view.findViewById(R.id.daily_retro_layout);
        // Hidden until setTrain finds the selected day's content node empty.
        retro_layout.setVisibility(View.GONE);


        mRecycler2 = view.findViewById(R.id.daily_fragment_prova_recycler2); // treaining recycler

        // SharedPreferences
        prefs = getActivity().getSharedPreferences("YEAR", Context.MODE_PRIVATE);
        // Falls back to the current year when no year was saved. The value is used as a node key as it
        // stands.
        year_shared = prefs.getString("year", defaultYear); // year
        // Created fresh on each view creation, so the single fill below starts from an empty list.
        label_day = new ArrayList<>();

        // retro image load
        ImageView retroImage= view.findViewById(R.id.daily_retro_img);
        // Loads the image shown with the empty-day layout.
        Picasso.with(view.getContext())
                .load(R.drawable.search_empy_flat)
                .placeholder(R.drawable.search_empy_flat)
                .into(retroImage);

        // display months
        DatabaseReference SummaryRef = FirebaseDatabase.getInstance().getReference().child("user-daily").child(getUid()).child(year_shared);
        // One-time read of every month node under the year; the page layout is built inside the
        // callback, so nothing below it runs until the data arrives.
        SummaryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ArrayList<String> list = new ArrayList<String>();
                // Children come ordered by key, and the month keys follow the "-MM-M" pattern used
                // in setTrain, so list positions follow month order.
                for(DataSnapshot mySnapshot : dataSnapshot.getChildren()) {
                       DailyItem dailyItem= mySnapshot.getValue(DailyItem.class);
                       String lab = dailyItem.mese;
                       list.add(lab);

                }
                int index_tot = list.size();
                int index;
                // When the pager has more pages than stored months, index falls back to the last
                // month but the title is left unchanged.
                if (position < index_tot) {
                    index = position;
                    // set title with current month
                    title.setText((list.get(index))); // set title
                } else
                    // when position is out of range use the last object
                    index = index_tot - 1;

                // month is the two-digit string from the title, for example "03"; it selects the
                // day count and is used in every path and date below.
                month = title.getText().toString().trim();

                if(month.equals("02"))
                    ventotto();

                // Uses non-short-circuit | between equals calls; the result is the same as ||,
                // with all comparisons evaluated.
                if(month.equals("04")  | month.equals("06")  |  month.equals("09")  | month.equals("11"))
                    trenta();

                String var  =  "no";
                // Only one of the three month groups can match, so label_day is filled at most
                // once; var records a 31-day month for the selection below.
                if(month.equals("01")  | month.equals("03")  |  month.equals("05")  | month.equals("07")  |  month.equals("08")  |
                        month.equals("10")  | month.equals("12"))  {
                     trentuno();
                     var = "yes";
                }

                // set adapter
                if(label_day.size() != 0) {
                    // The adapter gets the labels, the month string and the calendar; setEvent
                    // then draws dots for that month.
                    adapter = new MyRecyclerViewAdapter(view.getContext(), label_day,(list.get(index)),compactCalendar);
                    click_adapter(); // click listener for adapter
                    recyclerView.setAdapter(adapter);
                    setEvent(list.get(index));
                }



                // scroll to position
                Calendar calendar = Calendar.getInstance();
                // Today's day of month as two digits, for example "07"; it is applied to the
                // loaded month whether or not that is the current month.
                @SuppressLint("SimpleDateFormat") String formattedDate = new SimpleDateFormat("dd", Locale.ENGLISH).format(calendar.getTime());
                // Offset that leaves the item's start 25 dp left of the screen centre: a 1080 px
                // wide screen at density 3.0 gives 540 − 75 = 465 px.
                float scrollPosition  = (float) (displayMetrics.widthPixels / 2 -  (25 * displayMetrics.density));
                layoutManager.scrollToPositionWithOffset(Integer.parseInt(formattedDate) -1, (int) scrollPosition);

                // Today's number is selected only if it exists in the loaded month: always in
                // 31-day months, up to 28 or 29 in February, and any day but the 31st in 30-day
                // months.
                if(var.equals("yes"))
                    inizialize(view, Integer.parseInt(formattedDate) -1);
                else {
                    if (month.equals("02") & Integer.parseInt(formattedDate) <= label_day.size()) {
                        inizialize(view, Integer.parseInt(formattedDate) - 1);
                    }
                    // | binds tighter than &&, so this reads (any 30-day month) && today is not
                    // the 31st.
                    if (month.equals("04")  | month.equals("06")  |  month.equals("09")  | month.equals("11") && !(formattedDate.equals("31")))
                        inizialize(view, Integer.parseInt(formattedDate)-1);
                }


                // Stored only when the day exists in this month, so the toggle's collapse reloads
                // a valid position.
                if (Integer.parseInt(formattedDate) <= label_day.size())
                    current_position = (Integer.parseInt(formattedDate)-1);


            }

            // A failed read leaves the strip without an adapter, so day selection stays inert.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }



    // click listener for adapter
    private void click_adapter() {
        // Registers this fragment so onItemClick handles taps on the day strip.
        adapter.setClickListener(this);
    }

    // get data element and current position when the user click
    @Override
    public void onItemClick(View view, int position) {
        // Hides the empty-day image before loading; setTrain shows it again if the new day has no
        // content.
        retro_layout.setVisibility(View.GONE);
        inizialize(view, position);
        current_position = position;

    }

    /**
     * Turns a strip position into the "-DD-Day-D" day key, loads that day's entries, moves the
     * calendar to that date and centres the strip on it; for example label "5", month "03" and
     * year 2022 give "5/03/2022", Saturday, and the key "-05-Sat-D".
     */
    private void inizialize(View view, int position){
        // Keeps only the digits of the stored year key for date parsing, e.g.
        // "-2022-Year" becomes "2022". The raw key is still used for database paths.
        String year = prefs.getString("year", defaultYear).replaceAll("\\D+", "");
        // The month read creates the adapter; until then positions have no labels to resolve.
        if (adapter == null)
            return;
        // Built from the unpadded label, the two-digit month and the digits-only year, to match
        // the "dd/MM/yyyy" pattern.
        String dateString = adapter.getItem(position) + "/" + month  + "/" + year;
        SimpleDateFormat sdf =  new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date mDate = null;

        try { // move calendar to the selected date
            mDate = sdf.parse(dateString);
            long timeInMilliseconds = mDate.getTime();
                compactCalendar.setCurrentDate(new Date(timeInMilliseconds));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The English short weekday name, for example "Sat", is part of the day node key, so the
        // locale must stay English to match stored keys.
        String dayOfTheWeek = new SimpleDateFormat("EE", Locale.ENGLISH).format(mDate); // get day


        // type click
        String type = adapter.getItem(position);


        // divede days in single day and double day
            String days_reverse = null;
            // Pads single-digit labels so keys are always two digits: "5" becomes "-05-…-D" and
            // "15" becomes "-15-…-D".
            if (type.length() == 1) {
                days_reverse = "-0" + type + "-" + dayOfTheWeek+ "-D";
            } else {
                days_reverse = "-" + type+ "-" + dayOfTheWeek+ "-D";
            }



        // send year, month and type to get training data
        setTrain(view, month, days_reverse, prefs.getString("year", defaultYear));


        // scroll to the clicked day
        DisplayMetrics displayMetrics  = view.getContext().getResources().getDisplayMetrics();
        // Same centring offset as in the month load, recomputed from current display metrics.
        float scrollPosition = (float) (displayMetrics.widthPixels / 2 -  (25 * displayMetrics.density));

        layoutManager.scrollToPositionWithOffset(position, (int) scrollPosition);

    }

    // TRAIN
    // get user id
    public String getUid() {
        // Assumes a signed-in user; every database path in this class is scoped under this id.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }


    /**
     * Points the entry list at user-daily/uid/year/-MM-M/giorni/day/content; entry rows also carry
     * the long-press edit and delete actions and the tap-to-open details. The path is built from
     * the year_shared field.
     */
    public void setTrain(View view, String month, String days_reverse, String days){


        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("user-daily").child(getUid()).child(year_shared).child("-"+month+"-M").child("giorni").child(days_reverse).child("content");

        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // An absent content node means no entries that day, so the spinner stops and
                    // the empty-day image appears; entries hide the spinner when they bind.
                    if(dataSnapshot.getValue() == null) {

                        progressBarTrain.setVisibility(View.GONE);
                        retro_layout.setVisibility(View.VISIBLE);
                    }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // A fresh layout manager is set on each call, so the list restarts at the top for each
        // selected day.
        mRecycler2.setHasFixedSize(false); // set true if all features contains the same size
        // Set up Layout Manager
        mManager2 = new LinearLayoutManager(view.getContext());
        mRecycler2.setLayoutManager(mManager2);
        mManager2.setReverseLayout(false);
        mManager2.setStackFromEnd(false);

        // Stops the previous day's adapter from listening before it is replaced; the new one is
        // stored in mAdapter2 so the next call and onDestroyView can release it.
        if (mAdapter2 != null)
            mAdapter2.cleanup();
        // Set up FirebaseRecyclerAdapter with the Query
        FirebaseRecyclerAdapter<DailyItem, DailyViewHolder2> adapter_2 = mAdapter2 = new FirebaseRecyclerAdapter<DailyItem, DailyViewHolder2>(DailyItem.class, R.layout.daily_item2,
                DailyViewHolder2.class, ref) {
            // Runs for each entry under the day's content node; the entry's key from getRef is
            // what the edit and details screens receive and what delete removes.
            @Override
            protected void populateViewHolder(final DailyViewHolder2 viewHolder, final DailyItem model, final int position) {
                // hide progress bar
                progressBarTrain.setVisibility(View.GONE);
                // getRef(position) is the child reference of this row, so its key is the entry's
                // push key under content.
                final DatabaseReference postRef = getRef(position);
                // Get key
                final String postKey = postRef.getKey();
                // Bind Post to ViewHolder, setting OnClickListeners
                viewHolder.bindToPost(model, "false");

                // long click shows the edit/delete toolbar
                 viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                     // Long press shows the host activity's edit/delete toolbar and rebinds both
                     // buttons to this row, so the buttons act on the most recently long-pressed
                     // entry.
                     @Override
                     public boolean onLongClick(View v) {


                          // show toolbar
                        ((DailyActivity) getActivity()).toolbar_2.setVisibility(View.VISIBLE);
                        ((DailyActivity) getActivity()).appBarLayout.setExpanded(true, true);

                        //  update training
                        ((DailyActivity) getActivity()).edit_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((DailyActivity) getActivity()).toolbar_2.setVisibility(View.GONE);
                                // Passes every model field plus the year, month and day node keys
                                // so the update screen can write back to the same path.
                                Intent mIntent = new Intent(viewHolder.itemView.getContext(), DailyUpdateActivity.class);
                                mIntent.putExtra("post_key", postKey);
                                mIntent.putExtra("training", model.training);
                                mIntent.putExtra("typology", model.typology);
                                mIntent.putExtra("result", model.result);
                                mIntent.putExtra("note", model.note);
                                mIntent.putExtra("GENERAL", model.type);
                                mIntent.putExtra("color", model.color);
                                mIntent.putExtra("calorie", model.calorie);
                                mIntent.putExtra("BOX3", model.box3);
                                mIntent.putExtra("BOX4", model.box4);
                                mIntent.putExtra("BOX5", model.box5);
                                mIntent.putExtra("BOX6", model.box6);
                                mIntent.putExtra("title1", model.title_box1);
                                mIntent.putExtra("title2", model.title_box2);
                                mIntent.putExtra("title3", model.title_box3);
                                mIntent.putExtra("title4", model.title_box4);
                                mIntent.putExtra("title5", model.title_box5);
                                mIntent.putExtra("title6", model.title_box6);
                                mIntent.putExtra("emo", model.emo);
                                mIntent.putExtra("tag1", model.tag1);
                                mIntent.putExtra("tag2", model.tag2);

                                mIntent.putExtra("year", year_shared);
                                mIntent.putExtra("month", "-" + month + "-M");
                                mIntent.putExtra("day", days_reverse);

                                // Digits-only date for display, for example "-05-Sat-D" and
                                // "-2022-Year" with month "03" give "05-03-2022".
                                String giorni = days_reverse.replaceAll("\\D+", "");
                                String anno = year_shared.replaceAll("\\D+", "");
                                mIntent.putExtra("date", giorni+"-"+month+"-"+anno);


                                viewHolder.itemView.getContext().startActivity(mIntent); //
                            }
                        });

                        // delete training
                        ((DailyActivity) getActivity()).delete_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                ((DailyActivity) getActivity()).toolbar_2.setVisibility(View.GONE);
                                // [START single_value_read]

                                // Dialog
                                new LovelyStandardDialog(v.getContext())
                                        .setTopColorRes(R.color.colorPrimary)
                                        .setButtonsColorRes(R.color.colorPrimaryDark)
                                        .setIcon(R.drawable.ic_delete_white)
                                        .setTitle(R.string.daily_delete_train)
                                        .setMessage(R.string.daily_delete_train_description)
                                        .setPositiveButton(R.string.yes, new View.OnClickListener() {
                                            // On confirmation, tag index entries are removed
                                            // first, then the entry itself, then the matching
                                            // last-activity fields.
                                            @Override
                                            public void onClick(View v) {

                                                // remove tag references
                                                if(model.tag1 != null) {
                                                    // Empty or null tags had no index entry, so only
                                                    // non-empty tags are removed from user-daily-tag.
                                                    if (!model.tag1.equals("")) {
                                                        mDatabase.child("user-daily-tag").child(getUid()).child("tag-content")
                                                                .child(model.tag1).child(postRef.getKey()).removeValue();
                                                    }
                                                    }
                                                if (model.tag2 != null ) {
                                                    if (!model.tag2.equals("")) {
                                                        mDatabase.child("user-daily-tag").child(getUid()).child("tag-content")
                                                                .child(model.tag2).child(postRef.getKey()).removeValue();
                                                    }
                                                }

                                                // get data
                                                mDatabase.child("user-daily").child(getUid()).child(year_shared).child("-" + month + "-M").child("giorni").child(days_reverse)
                                                        .child("content").child(postRef.getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                                        // Removes each child of the entry one by one; once
                                                        // all are removed the entry node is gone too.
                                                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                                                            // delete data
                                                            postSnapshot.getRef().removeValue();

                                                            // The user-last check is issued inside the loop, so
                                                            // it runs once for each child of the entry.
                                                            FirebaseDatabase.getInstance().getReference().child("user-last").child(getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                @Override
                                                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                                                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                                                                        HomeLastItem lastItem = postSnapshot.getValue(HomeLastItem.class);

                                                                        // A last-activity record is treated as this entry
                                                                        // when its daily_result equals the deleted entry's
                                                                        // result.
                                                                        if (lastItem.daily_result != null)
                                                                            if (lastItem.daily_result.equals(model.result)) {

                                                                               // Only the last_activity node's daily_* fields are
                                                                               // cleared, whichever child of user-last produced the
                                                                               // match.
                                                                               DatabaseReference lastRef = mDatabase.child("user-last").child(getUid()).child("last_activity");
                                                                               lastRef.child("daily_date").removeValue();
                                                                               lastRef.child("daily_training").removeValue();
                                                                               lastRef.child("daily_result").removeValue();
                                                                               lastRef.child("daily_emo").removeValue();
                                                                               lastRef.child("daily_type").removeValue();
                                                                               lastRef.child("daily_color").removeValue();

                                                                                lastRef.child("daily_box3").removeValue();
                                                                                lastRef.child("daily_box4").removeValue();
                                                                                lastRef.child("daily_box5").removeValue();
                                                                                lastRef.child("daily_box6").removeValue();

                                                                                lastRef.child("daily_title_box1").removeValue();
                                                                                lastRef.child("daily_title_box2").removeValue();
                                                                                lastRef.child("daily_title_box3").removeValue();
                                                                                lastRef.child("daily_title_box4").removeValue();
                                                                                lastRef.child("daily_title_box5").removeValue();
                                                                                lastRef.child("daily_title_box6").removeValue();
                                                                            }

                                                                    }
                                                                }

                                                                @Override
                                                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                                                }
                                                            });

                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                                    }
                                                });

                                                // [END single_value_read]

                                            }
                                        })
                                        .setNegativeButton(android.R.string.no, null)
                                        .show();

                            }
                        });


                        // Returning true consumes the long press, so the normal click does not
                        // also open the details screen.
                        return true;
                    }
                });
                // the click on layout will start the details

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the details screen with the same model fields and node keys the
                        // update screen receives.
                        Intent mIntent = new Intent(viewHolder.itemView.getContext(), DailyDetail.class);
                        mIntent.putExtra("post_key", postKey);

                        mIntent.putExtra("training", model.training);
                        mIntent.putExtra("typology", model.typology);
                        mIntent.putExtra("result", model.result);
                        mIntent.putExtra("note", model.note);
                        mIntent.putExtra("GENERAL", model.type);
                        mIntent.putExtra("color", model.color);
                        mIntent.putExtra("calorie", model.calorie);
                        mIntent.putExtra("BOX3", model.box3);
                        mIntent.putExtra("BOX4", model.box4);
                        mIntent.putExtra("BOX5", model.box5);
                        mIntent.putExtra("BOX6", model.box6);
                        mIntent.putExtra("emo", model.emo);

                        mIntent.putExtra("year", year_shared);
                        mIntent.putExtra("month", "-" + month + "-M");
                        mIntent.putExtra("day", days_reverse);

                        mIntent.putExtra("title1", model.title_box1);
                        mIntent.putExtra("title2", model.title_box2);
                        mIntent.putExtra("title3", model.title_box3);
                        mIntent.putExtra("title4", model.title_box4);
                        mIntent.putExtra("title5", model.title_box5);
                        mIntent.putExtra("title6", model.title_box6);
                        mIntent.putExtra("tag1", model.tag1);
                        mIntent.putExtra("tag2", model.tag2);

                        String giorni = days_reverse.replaceAll("\\D+", "");
                        String anno = year_shared.replaceAll("\\D+", "");
                        mIntent.putExtra("date", giorni+"-"+month+"-"+anno);


                        viewHolder.itemView.getContext().startActivity(mIntent);

                    }
                });
            }
        };
        // Binding starts when the adapter is attached; rows arrive asynchronously as the query
        // delivers data.
        mRecycler2.setAdapter(adapter_2);




        // Read immediately after attaching, and the delayed check below tests this captured count,
        // not a later one.
        int finalNum = adapter_2.getItemCount();

        // A handler made without a looper posts to the current thread's looper, here the main
        // thread, so the view change runs on the UI thread.
        new Handler().postDelayed(new Runnable(){

            @Override
            public void run(){
                if(finalNum != 0){
                    retro_layout.setVisibility(View.GONE);
                }
            }

        }, 100);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the adapter's database listener when the views go away, and nulls it so a later
        // setTrain does not clean it up twice.
        if (mAdapter2 != null) {
            mAdapter2.cleanup();
            mAdapter2 = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Only request code 1 with RESULT_OK hides the empty-day image.
        if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK ) {

                retro_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * February gets 29 labels in a leap year, 28 otherwise.
     */
    private void ventotto(){

        // Appends to label_day rather than replacing it, which relies on the list being fresh for
        // each load.
        label_day.add("1");label_day.add("2");label_day.add("3");label_day.add("4");label_day.add("5");label_day.add("6");label_day.add("7");
        label_day.add("8");label_day.add("9");label_day.add("10");label_day.add("11");label_day.add("12");label_day.add("13");label_day.add("14");
        label_day.add("15");label_day.add("16");label_day.add("17");label_day.add("18");label_day.add("19");label_day.add("20");label_day.add("21");
        label_day.add("22");label_day.add("23");label_day.add("24");label_day.add("25");label_day.add("26");label_day.add("27");label_day.add("28");
        // The year comes from year_shared's digits, for example "-2024-Year" gives 2024, which is
        // leap, so "29" is added.
        if (new java.util.GregorianCalendar().isLeapYear(Integer.parseInt(year_shared.replaceAll("\\D+", "")))) label_day.add("29");
    }

    /**
     * Fills labels "1" to "30" for April, June, September and November.
     */
    private void trenta(){

        label_day.add("1");label_day.add("2");label_day.add("3");label_day.add("4");label_day.add("5");label_day.add("6");label_day.add("7");
        label_day.add("8");label_day.add("9");label_day.add("10");label_day.add("11");label_day.add("12");label_day.add("13");label_day.add("14");
        label_day.add("15");label_day.add("16");label_day.add("17");label_day.add("18");label_day.add("19");label_day.add("20");label_day.add("21");
        label_day.add("22");label_day.add("23");label_day.add("24");label_day.add("25");label_day.add("26");label_day.add("27");label_day.add("28");
        label_day.add("29");label_day.add("30");
    }

    /**
     * Fills labels "1" to "31" for the seven 31-day months.
     */
    private void trentuno(){

        label_day.add("1");label_day.add("2");label_day.add("3");label_day.add("4");label_day.add("5");label_day.add("6");label_day.add("7");
        label_day.add("8");label_day.add("9");label_day.add("10");label_day.add("11");label_day.add("12");label_day.add("13");label_day.add("14");
        label_day.add("15");label_day.add("16");label_day.add("17");label_day.add("18");label_day.add("19");label_day.add("20");label_day.add("21");
        label_day.add("22");label_day.add("23");label_day.add("24");label_day.add("25");label_day.add("26");label_day.add("27");label_day.add("28");
        label_day.add("29");label_day.add("30");label_day.add("31");
    }


    /**
     * Clears the calendar's dots and redraws one dot per stored entry for each day of mMonth,
     * issuing a separate one-time read per day.
     */
    private void setEvent (String mMonth) {

        compactCalendar.removeAllEvents();
        // Locks the calendar to the loaded month, since dots are only loaded for that month.
        compactCalendar.shouldScrollMonth(false);
        SharedPreferences prefs = Objects.requireNonNull(getContext()).getSharedPreferences("YEAR", Context.MODE_PRIVATE);
        String year_shared = prefs.getString("year", defaultYear);
        // Digits-only year for parsing, for example "-2022-Year" becomes "2022".
        String finalYear = year_shared.replaceAll("\\D+", "");


        // Day "1" is not padded; SimpleDateFormat accepts one digit for "dd" when parsing, so
        // "2022-03-1" parses as 1 March 2022.
        final String startDate = finalYear + "-" + mMonth + "-1";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALIAN);
        try {

            Date date = sdf.parse(startDate);
            long timeInMilliseconds = date.getTime();
            compactCalendar.setCurrentDate(new Date(timeInMilliseconds));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        int i = 0;

        // Runs for i = 0..31, 32 reads in all; with lenient parsing, day 0 and days past the
        // month's end roll into the neighbouring month, so their weekday comes from that date
        // while the lookup still uses mMonth.
        while (i <= 31) {

            // convert day label into string
            final String day_string = String.valueOf(i);

            // add days one by daya
            String pData = day_string + "/" + mMonth + "/" + finalYear;
            final SimpleDateFormat sdf_2 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            Date mDate = null;
            try {
                mDate = sdf_2.parse(pData);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Weekday of the parsed date, for example "Sat", must match how day keys were written,
            // as in inizialize.
            String dayOfTheWeek = new SimpleDateFormat("EE", Locale.ENGLISH).format(mDate); // get day

            // divede days in single day and double day
            String days_reverse = null;
            if (day_string.length() == 1) {
                days_reverse = "-0" + day_string + "-" + dayOfTheWeek + "-D";
            } else {
                days_reverse = "-" + day_string + "-" + dayOfTheWeek + "-D";
            }

            // Each read completes on its own, so dots appear as their reads return, in no fixed
            // order.
            FirebaseDatabase.getInstance().getReference()
                    .child("user-daily").child(getUid()).child(prefs.getString("year", defaultYear)).child("-"+mMonth+"-M").child("giorni").child(days_reverse).child("content")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {


                        // Each entry adds its own event, so a day with three entries gets three
                        // dots.
                        for (DataSnapshot dataSnapshot: snapshot.getChildren()) {

                            DailyItem d  = dataSnapshot.getValue(DailyItem.class);

                            String event_day = null;
                            if(d != null) {
                                // Both branches build the same string; the single-digit day still
                                // parses because of the lenient "dd" field.
                                if(day_string.length() == 1)
                                     event_day = finalYear + "-" + mMonth  + "-" + day_string;
                                else
                                    event_day = finalYear + "-" + mMonth  + "-" + day_string;

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALIAN);
                                try {
                                    Date date = sdf.parse(event_day);
                                    long timeInMilliseconds = date.getTime();

                                    // Uses the entry's stored color string when present and a
                                    // fixed green otherwise.
                                    if (d.color != null) {
                                        Event ev1 = new Event(Color.parseColor(d.color), timeInMilliseconds, "DATA");
                                        compactCalendar.addEvent(ev1);
                                    } else {
                                        Event ev1 = new Event(Color.parseColor("#4CAF50"), timeInMilliseconds, "DATA");
                                        compactCalendar.addEvent(ev1);
                                    }

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

            i++;

        }




    }
}
