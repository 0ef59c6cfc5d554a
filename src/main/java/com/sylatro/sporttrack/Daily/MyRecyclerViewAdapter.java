/*
 * Shows one row per day string of a month, highlights the selected day, labels each row with its
 * weekday and shows a marker when that day has saved entries. Each bind rebuilds the date from the
 * day, the month passed in and the year stored in the "YEAR" shared preferences, then queries
 * Firebase Realtime Database once for that day's content. Clicks go through the inner ViewHolder,
 * which reports the position to the registered ItemClickListener and then moves the highlight.
 * selectedPos is the state that binding and clicking share.
 */
package com.sylatro.sporttrack.Daily;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

    /**
     * Starts empty and is replaced by the list given to the constructor; each entry is a
     * day-of-month string.
     */
    private List<String> mData = Collections.emptyList();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Index of the highlighted row, set from today's date on the first bind and afterwards by
     * clicks.
     */
    private int selectedPos = 0;
    private Boolean firt_boolean = false;
    private String mMonth;
    private CompactCalendarView compactCalendar;
    /**
     * Fallback for when no year is saved, in the same "-<year>-Year" shape as the stored value.
     * The raw value names the database node, while its digits feed date parsing.
     */
    String defaultYear = "-" + Calendar.getInstance().get(Calendar.YEAR) + "-Year";



    // data is passed into the constructor
    public MyRecyclerViewAdapter(Context context, List<String> data, String month, CompactCalendarView compactCalendarView) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mMonth = month;
        this.compactCalendar = compactCalendarView;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.daily_item_day, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.ENGLISH);


        // on the first bind, preselect today's day of the month
        if (firt_boolean == false) {
            String actualDay = sdf.format(calendar.getTime());
            // Assumes row 0 is day 1, so day "15" selects position 14. The flag makes this run
            // once per adapter, so a later rebind does not undo a click selection.
            selectedPos = Integer.parseInt(actualDay) -1;

            firt_boolean = true;
        }

        // The selected row gets a green background, white text at size 20 and a white marker.
        // Other rows are transparent with dark text at size 15 and a green marker.
        holder.itemView.setBackgroundColor(selectedPos == position ? Color.parseColor("#12ac65") : Color.TRANSPARENT);
        holder.myTextView.setTextColor(selectedPos == position ? Color.WHITE : Color.parseColor("#263238"));
        holder.txt_day.setTextColor(selectedPos == position ? Color.WHITE : Color.parseColor("#263238"));
        holder.myTextView.setTextSize(selectedPos == position ? 20 : 15);
        holder.marker.setImageResource(selectedPos == position ? R.drawable.white_circle_img : R.drawable.green_circle_img);

        String day = mData.get(position);
        // The marker is hidden before the asynchronous query so a recycled row does not keep the
        // previous day's marker while it waits.
        holder.marker.setVisibility(View.GONE);
        SharedPreferences prefs = holder.itemView.getContext().getSharedPreferences("YEAR", Context.MODE_PRIVATE);
        String yearSAVED = prefs.getString("year", defaultYear);
        yearSAVED = yearSAVED.replaceAll("\\D+","");



        // For example, day "7", month "03" and a saved "-<year>-Year" give "7/03/<year>", which
        // the dd/MM/yyyy pattern still parses.
        String data0 = day + "/" + mMonth + "/" + yearSAVED;
        java.text.DateFormat dfm = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date dateTmp = null;
        try {
            dateTmp = dfm.parse(data0);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Weekday names are formatted with Locale.ENGLISH so the "Mon" to "Sun" comparisons below
        // match in any device language.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EE", Locale.ENGLISH);
        String strDateTmp = simpleDateformat.format(dateTmp);
        String strDay = "";
        // Single-digit days are zero-padded to match the stored key, so "7" on a Tuesday becomes
        // "-07-Tue-D", while "12" stays as two digits.
        if(day.length()==1){
            strDay = "-0"+day+"-"+strDateTmp+"-D";
        }else {
            strDay = "-"+day+"-"+strDateTmp+"-D";
        }


        // The key is kept on the holder so the callback can tell whether the row still shows this
        // day. The query path is user-daily/<uid>/<raw saved year>/-<month>-M/giorni/<day
        // key>/content.
        final String boundKey = strDay;
        holder.boundDay = boundKey;
        // show the marker when the day has saved entries
        FirebaseDatabase
                .getInstance()
                .getReference()
                .child("user-daily")
                .child(getUid())
                .child(prefs.getString("year", defaultYear))
                .child("-"+mMonth+"-M")
                .child("giorni")
                .child(strDay)
                .child("content")

                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // A result that arrives after the holder was rebound to another day is
                        // dropped, so the marker never lands on the wrong row.
                        if (!boundKey.equals(holder.boundDay)) return;

                        // Any child under content that maps to a non-null DailyItem shows the
                        // marker; an empty snapshot leaves it hidden as set before the query.
                        for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                            DailyItem allDailyItem = snapshot1.getValue(DailyItem.class);


                            if(allDailyItem != null) {
                                holder.marker.setVisibility(View.VISIBLE);
                            } else {
                                holder.marker.setVisibility(View.GONE);
                            }

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }

                });






        holder.myTextView.setText(day);

        // Each English short name maps to a string resource that supplies the displayed weekday
        // label.
        if(strDateTmp.equals("Mon")){
            holder.txt_day.setText(holder.itemView.getContext().getResources().getString(R.string.calendar_lun));
        }
        if(strDateTmp.equals("Tue")){
            holder.txt_day.setText(holder.itemView.getContext().getResources().getString(R.string.calendar_mar));
        }
        if(strDateTmp.equals("Wed")){
            holder.txt_day.setText(holder.itemView.getContext().getResources().getString(R.string.calendar_mer));
        }
        if(strDateTmp.equals("Thu")){
            holder.txt_day.setText(holder.itemView.getContext().getResources().getString(R.string.calendar_gio));
        }
        if(strDateTmp.equals("Fri")){
            holder.txt_day.setText(holder.itemView.getContext().getResources().getString(R.string.calendar_ven));
        }
        if(strDateTmp.equals("Sat")){
            holder.txt_day.setText(holder.itemView.getContext().getResources().getString(R.string.calendar_sab));
        }
        if(strDateTmp.equals("Sun")){
            holder.txt_day.setText(holder.itemView.getContext().getResources().getString(R.string.calendar_dom));
        }








    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView myTextView;
        public ImageView marker;
        public TextView txt_day;
        String boundDay;

        public ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.daily_item_txt);
            marker = itemView.findViewById(R.id.daily_item_marker);
            txt_day =  itemView.findViewById(R.id.daily_item_txt_day);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener hears about the click before the highlight moves.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
            // Rebinding the old position first clears its highlight; then the new position is
            // stored and rebound with the highlight.
            notifyItemChanged(selectedPos);
            selectedPos = getLayoutPosition();
            notifyItemChanged(selectedPos);

        }
    }

    // convenience method for getting data at click position
    public String getItem(int id) {
        return mData.get(id);
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Requires a signed-in user, because the current user is dereferenced directly.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }


}
