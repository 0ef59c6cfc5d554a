package com.sylatro.sporttrack.Home;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Calendar.CalendarItem;
import com.sylatro.sporttrack.R;

import java.util.Calendar;

/**
 * Shows today's events of the selected calendar week on the home screen, or a placeholder when
 * the day has none. Calling it again reloads the list.
 */
public class HomeCalendar {

    private FirebaseRecyclerAdapter<CalendarItem, HomeCalendarAdapter> mAdapter;
    private DatabaseReference dayReference;
    private ValueEventListener sizeListener;

    public void EventsCalendar(Context context, Activity activity, final String uid) {

        final ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.home_content_progress_calendar);
        final LinearLayout retroLayout = (LinearLayout) activity.findViewById(R.id.home_content_calendar_retro_layout);
        RecyclerView mRecycler = (RecyclerView) activity.findViewById(R.id.home_content_recycler_calendar);
        mRecycler.setLayoutManager(new LinearLayoutManager(context));

        // WeekSelection 0 to 11 names calendar-A to calendar-I, then L, M and N, as in
        // CalendarActivity; any other value keeps calendar-A.
        int selectedWeek = context.getSharedPreferences("CalendarShared", Context.MODE_PRIVATE).getInt("WeekSelection", 0);
        final String week = "calendar-" + (selectedWeek >= 0 && selectedWeek < 12 ? "ABCDEFGHILMN".charAt(selectedWeek) : 'A');
        // Day nodes carry the Italian day names; DAY_OF_WEEK counts from Sunday as 1.
        String[] days = {"domenica", "lunedi", "martedi", "mercoledi", "giovedi", "venerdi", "sabato"};
        String day = days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];

        // A reload stops the listeners of the previous load. The first load also stops them when
        // the placeholder leaves the window, as the activity closes.
        if (mAdapter != null) {
            mAdapter.cleanup();
            dayReference.removeEventListener(sizeListener);
        } else {
            retroLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    mAdapter.cleanup();
                    dayReference.removeEventListener(sizeListener);
                    v.removeOnAttachStateChangeListener(this);
                }
            });
        }
        dayReference = FirebaseDatabase.getInstance().getReference().child("user-calendar").child(uid).child(week).child(day);

        // Stays attached, so the placeholder follows events added or deleted today.
        sizeListener = dayReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                progressBar.setVisibility(View.GONE);
                retroLayout.setVisibility(dataSnapshot.getValue() == null ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        mAdapter = new FirebaseRecyclerAdapter<CalendarItem, HomeCalendarAdapter>(CalendarItem.class, R.layout.home_calendar_item,
                HomeCalendarAdapter.class, dayReference) {
            @Override
            protected void populateViewHolder(HomeCalendarAdapter viewHolder, CalendarItem model, int position) {
                progressBar.setVisibility(View.GONE);
                // The full URL of the event node; the holder strips the database root from it.
                viewHolder.bindToPost(model, week, getRef(position).toString());
            }
        };
        mRecycler.setAdapter(mAdapter);
    }
}
