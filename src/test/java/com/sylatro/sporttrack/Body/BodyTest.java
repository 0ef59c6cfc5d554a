package com.sylatro.sporttrack.Body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import androidx.viewpager.widget.ViewPager;

@RunWith(RobolectricTestRunner.class)
public class BodyTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private String uid;
    private String b;

    @Before
    public void setUp() {
        TestSupport.reset();
        uid = TestSupport.signUp("anna@example.com", "anna");
        b = "user-body/" + uid + "/body-item/";
        app.getSharedPreferences("BODY_SHARED", 0).edit().putBoolean("my_first_time_body22", false).commit();
    }

    private static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
    }

    /** Waist (cm) with 82.5 on 01/03/26 and 81 on 10/03/26; Arm (cm) with 30 on 05/03/26. */
    private void seed() {
        measure("k1", "Waist");
        value("k1", "260301", "82.5", "01/03/26");
        value("k1", "260310", "81", "10/03/26");
        measure("k2", "Arm");
        value("k2", "260305", "30", "05/03/26");
    }

    private void measure(String key, String name) {
        put(b + key + "/item", name);
        put(b + key + "/unit", "cm");
    }

    private void value(String key, String dateKey, String value, String date) {
        put(b + key + "/item_value/" + dateKey + "/value", value);
        put(b + key + "/item_value/" + dateKey + "/date", date);
        put(b + key + "/item_value/" + dateKey + "/unit", "cm");
    }

    private BodyActivity open() {
        TestSupport.idle();
        return TestSupport.start(BodyActivity.class, new Intent(app, BodyActivity.class));
    }

    /** The page of the pager (0 list, 1 graph). */
    private static ViewGroup page(BodyActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        int inside = position == 0 ? R.id.body_general_retro_layout : R.id.body_add_history;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(inside) != null) return (ViewGroup) pager.getChildAt(i);
        }
        return null;
    }

    private static List<String> rows(View list) {
        List<String> rows = new ArrayList<>();
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(group.getChildAt(i), row);
            rows.add(row.toString().trim());
        }
        return rows;
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.append(((TextView) view).getText()).append(' ');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static View row(View list, String text) {
        View found = TestSupport.findText(list, text);
        while (found.getParent() != list) found = (View) found.getParent();
        return found;
    }

    private void clickDialogButton(int textId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestSupport.findText(dialog.getWindow().getDecorView(), app.getString(textId)).performClick();
        TestSupport.idle();
    }

    private static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** Opens the graph page on one measure. */
    private ViewGroup graphOf(BodyActivity activity, String name) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        TestSupport.idle();
        ViewGroup graph = page(activity, 1);
        row(graph.findViewById(R.id.body_recycler), name).performClick();
        TestSupport.idle();
        return graph;
    }

    private static List<Float> values(LineChart chart) {
        List<Float> values = new ArrayList<>();
        for (Entry entry : chart.getData().getDataSetByIndex(0).getYVals()) values.add(entry.getVal());
        return values;
    }

    @Test
    public void listShowsEachMeasureWithItsLatestValue() {
        seed();
        BodyActivity activity = open();
        assertEquals(List.of("Waist 81 cm 10/03/26", "Arm 30 cm 05/03/26"), rows(page(activity, 0).findViewById(R.id.body_recycler)));
    }

    @Test
    public void createMeasureRefusesEmptyName() {
        BodyActivity activity = open();
        assertEquals(View.VISIBLE, page(activity, 0).findViewById(R.id.body_general_retro_layout).getVisibility());
        activity.findViewById(R.id.body_menu_measure).performClick();
        BodyAdd add = TestSupport.start(BodyAdd.class, shadowOf(activity).getNextStartedActivity());
        add.findViewById(R.id.body_add_measure_save).performClick();
        TestSupport.idle();
        assertNotNull(((EditText) add.findViewById(R.id.body_add_item_edt)).getError());
        assertNull(TestSupport.read(b));

        ((EditText) add.findViewById(R.id.body_add_item_edt)).setText("Waist");
        ((Spinner) add.findViewById(R.id.body_add_unit_spinner)).setSelection(1);
        add.findViewById(R.id.body_add_measure_save).performClick();
        TestSupport.idle();
        assertTrue(add.isFinishing());
        assertEquals(app.getString(R.string.added), ShadowToast.getTextOfLatestToast());
        Map<?, ?> measures = (Map<?, ?>) TestSupport.read(b);
        Map<?, ?> created = (Map<?, ?>) measures.values().iterator().next();
        assertEquals("Waist", created.get("item"));
        assertEquals("in", created.get("unit"));
        assertEquals(View.GONE, page(activity, 0).findViewById(R.id.body_general_retro_layout).getVisibility());
        assertEquals(View.GONE, page(activity, 1).findViewById(R.id.body_graph_text).getVisibility());
        assertEquals(List.of("Waist"), rows(page(open(), 0).findViewById(R.id.body_recycler)));
    }

    @Test
    public void addValueFromListRefusesEmptyValueThenFromGraphWithPickedDate() {
        measure("k1", "Waist");
        BodyActivity activity = open();
        activity.findViewById(R.id.body_menu_value).performClick();
        BodyAddValue add = TestSupport.start(BodyAddValue.class, shadowOf(activity).getNextStartedActivity());
        row(add.findViewById(R.id.body_recycler), "Waist").performClick();
        assertEquals("cm", ((TextView) add.findViewById(R.id.body_add_value_unit)).getText().toString());
        add.findViewById(R.id.body_add_save).performClick();
        TestSupport.idle();
        assertEquals(app.getString(R.string.body_empty_value), ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.read(b + "k1/item_value"));
        ((EditText) add.findViewById(R.id.body_add_value_edit)).setText("82.5");
        add.findViewById(R.id.body_add_save).performClick();
        TestSupport.idle();
        assertTrue(add.isFinishing());
        Map<?, ?> saved = (Map<?, ?>) TestSupport.read(b + "k1/item_value/" + today("yyMMdd"));
        assertEquals("82.5", saved.get("value"));
        assertEquals(today("dd/MM/yy"), saved.get("date"));
        assertEquals("cm", saved.get("unit"));
        assertEquals("82.5", TestSupport.read(b + "k1/value"));

        BodyActivity again = open();
        graphOf(again, "Waist").findViewById(R.id.body_add_history).performClick();
        Intent withExtras = shadowOf(again).getNextStartedActivity();
        assertEquals("k1", withExtras.getStringExtra("key"));
        BodyAddValue fromGraph = TestSupport.start(BodyAddValue.class, withExtras);
        assertEquals("Waist", ((TextView) fromGraph.findViewById(R.id.body_add_value_text)).getText().toString());
        fromGraph.findViewById(R.id.body_add_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 2, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("01/03/26", ((TextView) fromGraph.findViewById(R.id.body_add_date)).getText().toString());
        ((EditText) fromGraph.findViewById(R.id.body_add_value_edit)).setText("84");
        fromGraph.findViewById(R.id.body_add_save).performClick();
        TestSupport.idle();
        assertEquals("84", TestSupport.read(b + "k1/item_value/260301/value"));
        assertEquals("01/03/26", TestSupport.read(b + "k1/item_value/260301/date"));
    }

    @Test
    public void graphShowsChartHistoryAverageGoalAndDeletesValue() {
        seed();
        BodyActivity activity = open();
        ViewGroup graph = graphOf(activity, "Waist");
        LineChart chart = graph.findViewById(R.id.chart);
        assertEquals(List.of(825f, 810f), values(chart));
        assertEquals(List.of("01/03", "10/03"), chart.getData().getXVals());
        assertEquals("81.8 cm", ((TextView) graph.findViewById(R.id.body_graph_average)).getText().toString());
        assertEquals(List.of("81 cm 10/03/26", "82.5 cm 01/03/26"), rows(graph.findViewById(R.id.body_recycler_history)));

        graph.findViewById(R.id.body_graph_target_img).performClick();
        Dialog goal = ShadowDialog.getLatestDialog();
        EditText input = editText(goal.getWindow().getDecorView());
        input.setText("7a");
        TestSupport.findText(goal.getWindow().getDecorView(), app.getString(R.string.confirm)).performClick();
        TestSupport.idle();
        assertTrue(goal.isShowing());
        assertNull(TestSupport.read(b + "k1/target"));
        input.setText("80");
        TestSupport.findText(goal.getWindow().getDecorView(), app.getString(R.string.confirm)).performClick();
        TestSupport.idle();
        assertEquals("80", TestSupport.read(b + "k1/target"));
        assertEquals("80 cm", ((TextView) graph.findViewById(R.id.body_graph_target)).getText().toString());
        assertEquals(1, chart.getAxisLeft().getLimitLines().size());
        assertEquals(800f, chart.getAxisLeft().getLimitLines().get(0).getLimit(), 0.01f);

        View old = row(graph.findViewById(R.id.body_recycler_history), "01/03/26");
        old.findViewById(R.id.body_history_delete).performClick();
        clickDialogButton(android.R.string.yes);
        assertNull(TestSupport.read(b + "k1/item_value/260301"));
        assertEquals(List.of(810f), values(chart));
        assertEquals(List.of("81 cm 10/03/26"), rows(graph.findViewById(R.id.body_recycler_history)));
        assertEquals(1, chart.getAxisLeft().getLimitLines().size());
        // another measure, without a goal, shows no goal line
        graph.findViewById(R.id.body_add_clear).performClick();
        assertTrue(graphOf(activity, "Arm").<LineChart>findViewById(R.id.chart).getAxisLeft().getLimitLines().isEmpty());
    }

    @Test
    public void longPressDeletesMeasureAfterConfirm() {
        seed();
        measure("k3", "Leg");
        BodyActivity activity = open();
        View list = page(activity, 0).findViewById(R.id.body_recycler);
        row(list, "Waist").performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.body_toolbar_2).getVisibility());
        activity.findViewById(R.id.body_delete).performClick();
        assertNotNull(TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Waist"));
        clickDialogButton(android.R.string.yes);
        assertNull(TestSupport.read(b + "k1"));
        assertEquals(View.GONE, activity.findViewById(R.id.body_toolbar_2).getVisibility());
        // the row now bound to Leg, which has no values, shows none of Arm's
        assertEquals(List.of("Arm 30 cm 05/03/26", "Leg"), rows(list));
    }

    @Test
    public void settingsTurnOffGoalLineAndReverseOrder() {
        seed();
        put(b + "k1/target", "80");
        BodyActivity activity = open();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        BodySetting setting = TestSupport.start(BodySetting.class, shadowOf(activity).getNextStartedActivity());
        Switch goal = setting.findViewById(R.id.body_setting_goal_switch);
        Switch order = setting.findViewById(R.id.body_setting_order_switch);
        assertTrue(goal.isChecked() && order.isChecked());
        goal.performClick();
        order.performClick();

        BodyActivity again = open();
        assertEquals(List.of("Arm 30 cm 05/03/26", "Waist 81 cm 10/03/26"), rows(page(again, 0).findViewById(R.id.body_recycler)));
        ViewGroup graph = graphOf(again, "Waist");
        assertEquals("80 cm", ((TextView) graph.findViewById(R.id.body_graph_target)).getText().toString());
        assertTrue(((LineChart) graph.findViewById(R.id.chart)).getAxisLeft().getLimitLines().isEmpty());
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
