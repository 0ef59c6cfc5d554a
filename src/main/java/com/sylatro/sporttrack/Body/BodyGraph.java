/*
 * Shows the signed-in user's body measurements from the Firebase path user-body/<uid>/body-item: a
 * horizontal list of items and, for the tapped item, a line chart, a history list, an average and
 * a goal. Tapping an item calls setGraph, setHistory and setTarget with that item's key. setGraph
 * keeps exactly one live chart listener in graphRef/graphListener and swaps it on each call.
 * setHistory replaces mAdapterHistory after cleaning up the old one. The clear button points both
 * at a fixed placeholder key. onDestroyView detaches the chart listener, the empty-state listener
 * and both adapters.
 */
package com.sylatro.sporttrack.Body;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.Weight.FormatterGraphWeight;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import com.yarolegovich.lovelydialog.LovelyTextInputDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class BodyGraph extends Fragment {

    /**
     * Rebuilt on every setHistory call; the previous instance is cleaned up first so only one
     * history query stays attached.
     */
    private FirebaseRecyclerAdapter<BodyItem, BodyViewHolderGraphHistory> mAdapterHistory;

    private FirebaseRecyclerAdapter<BodyItem, BodyViewHolderGraph> mAdapter;

    private RecyclerView mRecycler;

    private RecyclerView mRecyclerHistory;

    private DatabaseReference mDatabase;

    /**
     * Together with graphListener, the single live listener behind the chart; setGraph detaches
     * the old pair before storing a new one.
     */
    private DatabaseReference graphRef;

    private ValueEventListener graphListener;

    private DatabaseReference emptyRef;

    private ValueEventListener emptyListener;

    private ImageView clear;

    private TextView itemTxt;

    private TextView targetTxt;

    private ImageView targetImg;

    private TextView average;

    private CardView cardView;

    private CardView cardView1;

    private FloatingActionButton add;

    private LineChart lineChart;

    private LinearLayout layout;

    private LinearLayoutManager mManager;

    private LinearLayoutManager mManagerHistory;

    /**
     * Gates the quick-start tutorial together with the "my_first_time_body22" preference.
     */
    boolean _areLecturesLoaded = false;

    private ImageView retro_img;

    private ImageView retro_img2;

    private LinearLayout retro_layout;

    private LinearLayout retro_layout2;

    /**
     * Holds the "OrderOn" and "GoalOn" flags read here, both defaulting to true when unset.
     */
    private SharedPreferences sharedPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.body_history, container, false);
    }

    /**
     * Binds all views, applies the list order setting, attaches the empty-state listener and the
     * item adapter, and wires the clear button; the detail views stay in whatever state the layout
     * gives them until an item is tapped.
     */
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentPagerItem.getPosition(getArguments());
        layout = view.findViewById(R.id.body_add_layout);
        clear = view.findViewById(R.id.body_add_clear);
        itemTxt = view.findViewById(R.id.body_value_text);
        targetImg = view.findViewById(R.id.body_graph_target_img);
        targetTxt = view.findViewById(R.id.body_graph_target);
        cardView = view.findViewById(R.id.body_add_card);
        cardView1 = view.findViewById(R.id.body_add_card1);
        retro_layout = view.findViewById(R.id.body_history_retro_layout);
        retro_layout2 = view.findViewById(R.id.body_history_retro_layout2);
        add = view.findViewById(R.id.body_add_history);
        retro_img = view.findViewById(R.id.body_history_retro_img);
        retro_img2 = view.findViewById(R.id.body_history_retro2_img);
        Picasso.with(view.getContext()).load(R.drawable.graph_image).into(retro_img);
        Picasso.with(view.getContext()).load(R.drawable.graph_image).into(retro_img2);
        mRecyclerHistory = view.findViewById(R.id.body_recycler_history);
        lineChart = view.findViewById(R.id.chart);
        average = view.findViewById(R.id.body_graph_average);
        sharedPrefs = view.getContext().getSharedPreferences("SETTING_BODY_PREFERENCES", Context.MODE_PRIVATE);


        mDatabase = FirebaseDatabase.getInstance().getReference();
        mRecycler = view.findViewById(R.id.body_recycler);
        mRecycler.setHasFixedSize(true);

        mManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecycler.setLayoutManager(mManager);

        // "OrderOn" true keeps the items in database order from the left; false reverses the list
        // and stacks it from the end, so the last item shows first.
        if (sharedPrefs.getBoolean("OrderOn", true)) {
            mManager.setReverseLayout(false);
            mManager.setStackFromEnd(false);
        } else {
            mManager.setReverseLayout(true);
            mManager.setStackFromEnd(true);
        }


        // Kept attached while the view exists, so the empty-state text is shown whenever the user
        // has no body items at all, and hidden otherwise.
        emptyRef = FirebaseDatabase.getInstance().getReference().child("user-body").child(getUid()).child("body-item");
        emptyListener = emptyRef.addValueEventListener(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if ((dataSnapshot.getValue()) == null) {
                            view.findViewById(R.id.body_graph_text).setVisibility(View.VISIBLE);
                        } else {
                            view.findViewById(R.id.body_graph_text).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });

        // Live adapter over every body item of the user; each row only shows the item name, and
        // tapping it opens the detail views.
        mAdapter = new FirebaseRecyclerAdapter<BodyItem, BodyViewHolderGraph>(BodyItem.class, R.layout.body_graph_item, BodyViewHolderGraph.class, mDatabase.child("user-body").child(getUid()).child("body-item")) {
            @Override
            protected void populateViewHolder(BodyViewHolderGraph viewHolder, final BodyItem model, int position) {
                // The item's database key, used to build every detail path (item_value, target)
                // and passed on to BodyAddValue.
                final String postKey = getRef(position).getKey();
                viewHolder.bindToPost(model, postKey);

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Swaps the item list for the detail layout: the list becomes invisible,
                        // the cards and chart appear, and the first placeholder image is hidden.
                        itemTxt.setText(model.item);
                        mRecycler.setVisibility(View.INVISIBLE);
                        layout.setVisibility(View.VISIBLE);
                        cardView.setVisibility(View.VISIBLE);
                        cardView1.setVisibility(View.VISIBLE);
                        retro_layout.setVisibility(View.GONE);
                        lineChart.setVisibility(View.VISIBLE);
                        // setGraph reads the target only after the values arrive, and setTarget
                        // only wires the goal dialog, so this order does not affect the result.
                        setGraph(postKey);
                        setHistory(postKey);
                        setTarget(postKey);
                        ((BodyActivity) Objects.requireNonNull(getActivity())).toolbar.setTitle(model.item);

                        add.setVisibility((View.VISIBLE));
                        // Rebound on every tap, so the add button always opens BodyAddValue for
                        // the most recently tapped item, passing its name, unit and key.
                        add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), BodyAddValue.class);
                                intent.putExtra("item", model.item);
                                intent.putExtra("unit", model.unit);
                                intent.putExtra("key", postKey);
                                startActivity(intent);
                            }
                        });
                    }
                });
            }

        };

        mRecycler.setAdapter(mAdapter);

        // Returns to the item list and blanks the detail: average, goal text and goal icon are
        // cleared and the add button is hidden.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecycler.setVisibility(View.VISIBLE);
                layout.setVisibility(View.INVISIBLE);
                cardView.setVisibility(View.INVISIBLE);
                cardView1.setVisibility(View.INVISIBLE);
                // Passes the fixed key "per_svuotare_la_vista" instead of an item key, which moves
                // the chart listener and history adapter off the previously selected item.
                setGraph("per_svuotare_la_vista");
                setHistory("per_svuotare_la_vista");
                average.setText("");
                targetTxt.setText("");
                targetImg.setVisibility(View.GONE);
                retro_layout.setVisibility(View.VISIBLE);
                retro_layout2.setVisibility(View.INVISIBLE);
                lineChart.setVisibility(View.VISIBLE);
                ((BodyActivity) Objects.requireNonNull(getActivity())).toolbar.setTitle(getString(R.string.t_body));
                add.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows a one-time tap-target tutorial on the item list the first time the fragment becomes
     * visible to the user.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !_areLecturesLoaded) {
            SharedPreferences settings = Objects.requireNonNull(getContext()).
                    getSharedPreferences("BODY_SHARED", Context.MODE_PRIVATE);

            // The flag defaults to true, so the tutorial runs until this flag has been stored as
            // false.
            if (settings.getBoolean("my_first_time_body22", true)) {
                TapTargetSequence sequence = new TapTargetSequence(getActivity())
                        .targets(
                                TapTarget.forView(mRecycler, getString(R.string.quickstart_body_recy_title), getString(R.string.quickstart_body_recy_des))
                                        .transparentTarget(true)
                                        .outerCircleColor(R.color.blue_500).id(1)
                        );
                sequence.start();
                // Written right after the sequence starts, so the tutorial is not shown again even
                // if the user dismisses it early.
                settings.edit().putBoolean("my_first_time_body22", false).apply();
            }
        }
    }

    /**
     * Shows the goal icon and opens a numeric input dialog on tap; the confirmed text becomes the
     * item's target.
     */
    private void setTarget(final String key) {
        targetImg.setVisibility(View.VISIBLE);
        targetImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new LovelyTextInputDialog(getActivity(), R.style.TintTheme)
                        .setTopColorRes(R.color.measurePrimary)
                        .setTitle(R.string.weight_goal)
                        .setInputFilter("Enter a valid text", new LovelyTextInputDialog.TextFilter() {
                            @Override
                            public boolean check(String text) {
                                // Only digits pass, so the stored goal is always a whole number
                                // with no decimal separator; setGraph relies on this when scaling
                                // it.
                                return text.matches("[0-9]+");
                            }
                        })
                        .setIcon(R.drawable.graph_image)
                        .setHint("Ex.: 34")
                        .setCancelable(true)
                        .setInputType(InputType.TYPE_CLASS_NUMBER)
                        .setConfirmButton(R.string.confirm, new LovelyTextInputDialog.OnTextInputConfirmListener() {
                            @Override
                            public void onTextInputConfirmed(String text) {
                                // Stored as a string next to item_value, so this write does not
                                // trigger the chart's item_value listener.
                                mDatabase.child("user-body").child(getUid()).child("body-item").child(key).child("target").setValue(text);
                                lineChart.getAxisLeft().removeAllLimitLines();
                                // The chart listener would not fire for a target change, so
                                // setGraph is called again to re-read the goal and redraw its
                                // limit line.
                                setGraph(key);
                            }
                        })
                        .setNegativeButton(R.string.annulla, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Fills the history list for one item and sizes it to fit; called with the placeholder key
     * when the view is cleared.
     */
    private void setHistory(final String key) {
        mRecyclerHistory.setNestedScrollingEnabled(false);
        // The empty check is skipped for the placeholder, so clearing never shows the second
        // placeholder image.
        if (!key.equals("per_svuotare_la_vista")) {
            FirebaseDatabase.getInstance().getReference().child("user-body").child(getUid()).child("body-item").child(key).child("item_value").addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange
                                (@NonNull DataSnapshot dataSnapshot) {
                            // No values yet for this item: the second placeholder is shown and the
                            // chart hidden until the item is opened again.
                            if ((dataSnapshot.getValue()) == null) {
                                retro_layout2.setVisibility(View.VISIBLE);
                                lineChart.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });
        }
        mRecyclerHistory.setHasFixedSize(true);
        mManagerHistory = new LinearLayoutManager(getContext());
        mRecyclerHistory.setLayoutManager(mManagerHistory);
        // Reverse layout stacked from the end puts the last child under item_value at the top of
        // the list.
        mManagerHistory.setReverseLayout(true);
        mManagerHistory.setStackFromEnd(true);

        // Stops the old adapter's database listener before replacing it; without this every tap
        // would leave another query attached.
        if (mAdapterHistory != null) {
            mAdapterHistory.cleanup();
        }
        mAdapterHistory = new FirebaseRecyclerAdapter<BodyItem, BodyViewHolderGraphHistory>
                (BodyItem.class, R.layout.body_graph_item_history, BodyViewHolderGraphHistory.class, mDatabase.child("user-body").child(getUid()).child("body-item").child(key).child("item_value")) {
            @Override
            protected void populateViewHolder(BodyViewHolderGraphHistory viewHolderGraph, final BodyItem model, int position) {
                String postKey = getRef(position).getKey();
                // The item key and database reference are passed so the row's delete button can
                // build the full path to its own entry.
                viewHolderGraph.bindToPost(model, postKey, getUid(), key, mDatabase);
            }
        };
        mRecyclerHistory.setAdapter(mAdapterHistory);

        // Grow the history list so every entry fits without inner scrolling
        FirebaseDatabase.getInstance().getReference().child("user-body").child(getUid()).child("body-item").child(key).child("item_value").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<String> items = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    BodyItem bodyItemAdd = snapshot.getValue(BodyItem.class);
                    // A child that cannot be read as a BodyItem ends the callback, leaving the
                    // height from the previous child.
                    if (bodyItemAdd == null) {
                        return;
                    } else {
                        String bodyAdd1 = bodyItemAdd.value;
                        items.add(bodyAdd1);
                        int itemCount = items.size();
                        ViewGroup.LayoutParams params = mRecyclerHistory.getLayoutParams();
                        // The height is reset on every child, so it ends at count × 58 dp; for
                        // example 3 entries at density 2.0 give 3 × 58 × 2.0 = 348 px. With no
                        // children the height is left unchanged.
                        int newHeight = (int) (itemCount * 58 * Objects.requireNonNull(getActivity()).getResources().getDisplayMetrics().density);
                        params.height = newHeight;
                        mRecyclerHistory.setLayoutParams(params);
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

    }

    /**
     * Every database path in this class is built under this id, so the fragment needs a signed-in
     * user; getCurrentUser() returns null otherwise.
     */
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (graphRef != null && graphListener != null) {
            graphRef.removeEventListener(graphListener);
            graphListener = null;
        }
        if (mAdapterHistory != null) {
            mAdapterHistory.cleanup();
            mAdapterHistory = null;
        }
        if (mAdapter != null) {
            mAdapter.cleanup();
        }
        if (emptyRef != null && emptyListener != null) {
            emptyRef.removeEventListener(emptyListener);
        }
    }


    /**
     * Draws the chart for item key s from its item_value children. Values are shown ×10 as
     * integers, and the item's target is added as a limit line.
     */
    public void setGraph(final String s) {

        // Only one item's values may drive the chart; without this, the listener for a previously
        // tapped item would keep redrawing over the current one.
        if (graphRef != null && graphListener != null) {
            graphRef.removeEventListener(graphListener);
        }
        graphRef = FirebaseDatabase.getInstance().getReference().child("user-body").child(getUid()).child("body-item").child(s).child("item_value");
        // A persistent listener, so adding or deleting a value redraws the chart and the average.
        graphListener = graphRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ArrayList<Entry> valsComp1 = new ArrayList<>();
                LineDataSet set = new LineDataSet(valsComp1, "");

                String chartData;
                String chartItem;
                String chartData1;
                String chartData2;

                ArrayList<String> xVals = new ArrayList<>();
                ArrayList<String> yUnit = new ArrayList<>();
                ArrayList<String> yVals = new ArrayList<>();
                ArrayList<String> forRage = new ArrayList<>();
                ArrayList<Double> ForAverage = new ArrayList<>();
                xVals.clear();

                // Children are read in database key order, which also gives each point its x index
                // (0, 1, 2, ...).
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    BodyItem BI = snapshot.getValue(BodyItem.class);
                    // An unreadable child aborts the whole redraw, so the chart keeps its previous
                    // data.
                    if (BI == null) {
                        return;
                    } else {
                        yUnit.add(BI.unit);
                        String item = BI.value;
                        // Accepts either decimal separator by turning commas into dots before any
                        // parsing.
                        item = item.replaceAll(",", ".");

                        // A whole value gets one decimal so every value has exactly one digit
                        // after the point, e.g. "72" becomes "72.0".
                        if (!item.contains(".")) {
                            item = item + ".0";
                        } else {
                            // Rounds to one decimal, e.g. "72.35" gives 72.35, formatted as
                            // "72.4".
                            double a = Double.parseDouble(item.replaceAll(",", "."));
                            String b = String.format(Locale.getDefault(), "%.1f", a);
                            item = b;
                        }
                        // The default locale may format the decimal as a comma ("72,4"), so it is
                        // turned back into a dot before Double parsing.
                        chartItem = item.replaceAll(",", ".");

                        yVals.add(chartItem);
                        ForAverage.add(Double.parseDouble(item.replaceAll(",", ".")));
                        forRage.add(item.replaceAll(",", "."));
                        // Removing the separator from a one-decimal string scales by ten, e.g.
                        // "72.4" becomes "724" and "72.0" becomes "720"; these integers are the y
                        // values.
                        item = item.replace(".", "");
                        item = item.replace(",", "");
                        chartData = item;

                        if (chartData != null) {
                            if (BI.date != null && BI.value != null) {
                                chartData1 = BI.date;
                                // The x-axis label is the stored date without its last three
                                // characters. A date shorter than three characters would throw
                                // here.
                                chartData2 = chartData1.substring(0, chartData1.length() - 3);
                                xVals.add(chartData2);
                                // The y value is the scaled integer and the x index is the
                                // position among the points added so far.
                                valsComp1.add(new Entry(Integer.parseInt(chartData), valsComp1.size()));
                            }
                        }

                        // Recomputed after each child, so the final text is the mean of all values
                        // with the last child's unit; for example 72.4 and 73.0 give "72.7".
                        Double total = 0.0;
                        if (!ForAverage.isEmpty()) {
                            for (double val : ForAverage) {
                                total += val;
                            }
                            double calc = total / ForAverage.size();
                            String d = String.format(Locale.getDefault(), "%.1f", calc);
                            average.setText(d + " " + BI.unit);
                        }
                    }


                }

                LineData data = new LineData(xVals, set);

                lineChart.getAxisLeft().setStartAtZero(false);
                lineChart.setPinchZoom(true);
                lineChart.invalidate();
                // Clears bounds set for a previous goal, so an axis widened for one item does not
                // carry over to the next.
                lineChart.getAxisLeft().resetAxisMaxValue();
                lineChart.getAxisLeft().resetAxisMinValue();
                lineChart.getAxisRight().resetAxisMaxValue();
                lineChart.getAxisRight().resetAxisMinValue();
                lineChart.setData(data);

                data.setValueTextColor(Color.parseColor("#FFFFFF"));

                set.setDrawCubic(false);
                set.setDrawFilled(false);

                lineChart.animateX(3000);
                lineChart.animateY(1000);


                // These later calls override the false values set a few lines above, so the line
                // is drawn cubic and filled.
                set.setDrawCubic(true);
                set.setDrawFilled(true);
                set.setFillColor(Color.parseColor("#008ba3")); //To set the graph color

                lineChart.getAxisRight().setDrawLabels(false);
                lineChart.getXAxis().setDrawGridLines(false);
                lineChart.getAxisLeft().setDrawGridLines(false);
                lineChart.getAxisRight().setEnabled(false); // to disable values on the right side of the y-axis
                lineChart.getLegend().setEnabled(false); //To disable the notation for the line
                lineChart.setDescription("");
                lineChart.setNoDataText("No data here");
                lineChart.setPinchZoom(true);
                data.setDrawValues(true);
                data.setValueFormatter(new FormatterGraphWeight());

                XAxis xAxis = lineChart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setTextColor(Color.parseColor("#FFFFFF"));
                xAxis.setEnabled(true);
                xAxis.setDrawAxisLine(false);


                lineChart.getXAxis().setDrawLabels(true);
                lineChart.getAxisLeft().setDrawLabels(true);
                xAxis.setEnabled(true);

                lineChart.getXAxis().setDrawLabels(true);
                //Y-Axis
                YAxis yAxis = lineChart.getAxisLeft();
                yAxis.setValueFormatter(new FormatterGraphWeight());
                yAxis.setTextColor(Color.parseColor("#FFFFFF"));
                // Scrolls the chart to its right end so the latest point is in view.
                lineChart.moveViewToX(valsComp1.size());

                LineData datas = lineChart.getData();
                datas.setHighlightEnabled(false);

                // Reads the item's goal once and draws it as the only limit line, at the same ×10
                // scale as the data.
                FirebaseDatabase.getInstance().getReference().child("user-body").child(getUid()).child("body-item").child(s).child("target").
                        addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // Clears the existing goal line first, so repeated redraws never
                                // stack several goal lines.
                                yAxis.removeAllLimitLines();
                                String target = dataSnapshot.getValue(String.class);
                                if (target != null) {
                                    String targetText = target;
                                    // The unit shown after the goal is taken from the first value;
                                    // with no values the goal is shown without a unit.
                                    if (yUnit != null) {
                                        if (!yUnit.isEmpty() && yUnit.get(0) != null) {
                                            targetText = target + " " + yUnit.get(0);
                                        }
                                    }
                                    targetTxt.setText(targetText);

                                    String goal;

                                    // The callback can arrive after the fragment is detached, when
                                    // getContext() is null, so a literal label is used instead.
                                    if (getContext() != null) {
                                        goal = getContext().getString(R.string.weight_goal);
                                    } else {
                                        goal = "Goal";
                                    }

                                    // "GoalOn" false still shows the goal text but draws no line
                                    // and leaves the axis bounds alone.
                                    if (sharedPrefs.getBoolean("GoalOn", true)) {

                                        // The goal is digits only, so ×10 puts it on the same
                                        // scale as the data; for example a goal of 70 becomes 700,
                                        // in line with "70.0" shown as 700.
                                        float target1 = Float.parseFloat(target.replace(".", "").replace(",", "")) * 10;

                                        LimitLine measureGoal = new LimitLine(target1, goal);
                                        measureGoal.setLineWidth((float) 0.5);
                                        measureGoal.enableDashedLine(30f, 10f, 0f);
                                        measureGoal.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                                        measureGoal.setTextSize((float) 10);
                                        measureGoal.setLineColor(Color.parseColor("#FFFFFF"));
                                        measureGoal.setTextColor(Color.parseColor("#FFFFFF"));

                                        yAxis.addLimitLine(measureGoal);

                                        if (!ForAverage.isEmpty()) {
                                            // String.valueOf of a one-decimal double without its
                                            // dot gives the same ×10 scale, e.g. 72.4 becomes
                                            // "724" and so 724.
                                            float minValue = Float.parseFloat(
                                                    String.valueOf(Collections.min(ForAverage)).replaceAll("\\.", ""));

                                            float max = Float.parseFloat(
                                                    String.valueOf(Collections.max(ForAverage)).replaceAll("\\.", ""));

                                            // Widens the axis so an off-range goal stays visible
                                            // with 40 scaled units (4 real units) of margin; for
                                            // example a goal of 75 (750) above a maximum of 724
                                            // sets the axis top to 790.
                                            if (target1 > max) {
                                                lineChart.getAxisLeft().setAxisMaxValue(target1 + 40f);
                                                lineChart.getAxisRight().setAxisMaxValue(target1 + 40f);
                                            } else if (target1 < minValue) {
                                                lineChart.getAxisLeft().setAxisMinValue(target1 - 40f);
                                                lineChart.getAxisRight().setAxisMinValue(target1 - 40f);
                                            }
                                        }
                                    }
                                }
                            }
                            @Override
                            public void onCancelled
                                    (@NonNull DatabaseError databaseError) {

                            }
                        });

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

    }

    /**
     * Row of the item list; shows only the item name.
     */
    public static class BodyViewHolderGraph extends RecyclerView.ViewHolder {

        private TextView itemTxt;

        public BodyViewHolderGraph(View itemView) {
            super(itemView);
            itemTxt = itemView.findViewById(R.id.body_item_title);
        }

        /**
         * The name is set only when present, so a recycled row with a null name keeps the previous
         * row's text.
         */
        public void bindToPost(BodyItem item, String postKey) {

            if (item.item != null) {
                itemTxt.setText(item.item);
            }
        }
    }

    /**
     * Row of the history list; shows one value with its unit and date and offers deletion.
     */
    public static class BodyViewHolderGraphHistory extends RecyclerView.ViewHolder {

        private TextView valueTxt;

        private TextView dateTxt;

        private ImageView deleteImg;

        public BodyViewHolderGraphHistory(View itemView) {
            super(itemView);

            valueTxt = itemView.findViewById(R.id.body_history_text);
            dateTxt = itemView.findViewById(R.id.body_history_date);
            deleteImg = itemView.findViewById(R.id.body_history_delete);
        }

        public void bindToPost(final BodyItem item, final String postKey, final String uid, final String keyInitial, final DatabaseReference mDatabase) {

            // A missing unit leaves only a trailing space after the value, e.g. "72.5 ".
            if (item.value != null) {
                String unit;
                if (item.unit != null) {
                    unit = item.unit;
                } else {
                    unit = "";
                }

                String value = item.value + " " + unit;

                valueTxt.setText(value);
            }

            if (item.date != null) {
                dateTxt.setText(item.date);
            }

            // Asks for confirmation before deleting; the dialog cannot be dismissed without
            // choosing a button.
            deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new LovelyStandardDialog(itemView.getContext(), R.style.TintTheme)
                            .setTopColorRes(R.color.colorPrimary)
                            .setButtonsColorRes(R.color.colorAccent)
                            .setIcon(R.drawable.ic_delete_white)
                            .setTitle(R.string.body_delete)
                            .setMessage(R.string.body_delete_description)
                            .setPositiveButton(android.R.string.yes, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Removes only this entry under its item's item_value; the
                                    // live chart listener and the history adapter then update on
                                    // their own.
                                    mDatabase.child("user-body").child(uid).child("body-item").child(keyInitial).child("item_value").child(postKey).removeValue();
                                }
                            })
                            .setNegativeButton(android.R.string.no, null)
                            .setCancelable(false)
                            .show();
                }
            });
        }
    }
}
