/*
 * Robolectric tests of personal records: adding records from the list screen, viewing one, editing
 * it as a pro user, required fields, the free colour limit, and a detail screen that follows the
 * stored record. Records are stored under "user-record/<uid>/<key>" as field maps; every save or
 * edit also updates "user-last/<uid>/last_activity", which feeds home's last-activity card.
 * New-record and detail screens are started from the intents the list fires, so their extras are
 * kept. Database writes become visible after TestSupport.idle.
 */
package com.sylatro.sporttrack.Record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.R;
import com.sylatro.sporttrack.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    /**
     * Set by setUp and used to build the record and last-activity paths.
     */
    private String uid;

    @Before
    public void setUp() {
        TestSupport.reset();
        uid = TestSupport.signUp("rita@example.com", "rita");
    }

    private RecordActivity openRecords() {
        // An explicit component intent is passed, unlike the empty intents used elsewhere.
        return TestSupport.start(RecordActivity.class, new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class));
    }

    /** Taps the add button of the list and starts the screen it asks for. */
    private NewRecordActivity openNew(RecordActivity list) {
        list.findViewById(R.id.record_add).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The add button must target NewRecordActivity; the same intent is then used to start it,
        // so any extras it carries reach the new screen.
        assertEquals(NewRecordActivity.class.getName(), intent.getComponent().getClassName());
        return TestSupport.start(NewRecordActivity.class, intent);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Saves a minimal record with only a title and body, then runs queued work so the list shows
     * it.
     */
    private void addPlank(RecordActivity list) {
        NewRecordActivity screen = openNew(list);
        type(screen, R.id.record_new_title, "Plank");
        type(screen, R.id.record_new_body, "4 min");
        screen.findViewById(R.id.record_new_save).performClick();
        TestSupport.idle();
    }

    /** The list row that shows the text. */
    private static View row(Activity list, String text) {
        View view = TestSupport.findText(list, text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        // Climbs from the matched text view to the item view directly under the RecyclerView, the
        // view whose click opens the detail.
        return view;
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> onlyRecord(String title) {
        // All of the user's records come back as one map keyed by record; each value is a map of
        // fields.
        Map<String, Object> records = (Map<String, Object>) TestSupport.read("user-record/" + uid);
        for (Object record : records.values()) {
            if (title.equals(((Map<String, Object>) record).get("title"))) return (Map<String, Object>) record;
        }
        // Null means no record has this title; with two matches the first one found is returned.
        return null;
    }

    @Test
    public void addTwoRecordsViewAndEditOne() {
        RecordActivity list = openRecords();
        // The empty-list panel shows while there are no records and is hidden once any exist.
        assertEquals(View.VISIBLE, list.findViewById(R.id.record_retro_layout).getVisibility());

        NewRecordActivity first = openNew(list);
        type(first, R.id.record_new_title, "Bench press");
        type(first, R.id.record_new_body, "120 kg");
        first.findViewById(R.id.record_new_emo_male).performClick();
        first.findViewById(R.id.record_new_save).performClick();
        TestSupport.idle();
        assertTrue(first.isFinishing());
        // Hands the first screen's result code and data back to the list, as returning from it
        // would.
        shadowOf(list).receiveResult(new Intent(list, NewRecordActivity.class), shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());

        NewRecordActivity second = openNew(list);
        type(second, R.id.record_new_title, "Marathon");
        type(second, R.id.record_new_body, "3:05:10");
        type(second, R.id.record_new_note, "Rome");
        second.findViewById(R.id.record_new_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) latest();
        // DatePicker months start at 0, so month 2 is stored as 03 in the day/month/two-digit-year
        // string checked below.
        picker.updateDate(2026, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        second.findViewById(R.id.record_new_color_img).performClick();
        // The colour image opens a picker dialog; red is allowed on the free version.
        latest().findViewById(R.id.calendar_img_red).performClick();
        second.findViewById(R.id.record_new_emo_bene).performClick();
        second.findViewById(R.id.record_new_save).performClick();
        TestSupport.idle();

        Map<String, Object> marathon = onlyRecord("Marathon");
        assertEquals("05/03/26", marathon.get("date"));
        assertEquals("#F44336", marathon.get("color"));
        assertEquals("emo_bene", marathon.get("emo"));
        assertEquals("Rome", marathon.get("note"));
        // A record saved without picking a date stores an empty string, not a missing field.
        assertEquals("", onlyRecord("Bench press").get("date"));
        // The last-activity card copies the most recently saved record's title and mood.
        assertEquals("Marathon", TestSupport.read("user-last/" + uid + "/last_activity/record_title"));
        assertEquals("emo_bene", TestSupport.read("user-last/" + uid + "/last_activity/record_emo"));
        assertNotNull(TestSupport.findText(list, "Marathon"));
        assertNotNull(TestSupport.findText(list, "120 kg"));
        // With records present, the empty-list panel is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.record_retro_layout).getVisibility());

        // View the record and edit it (premium).
        row(list, "Marathon").performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The pro flag is stored after the click but before the detail starts; it is read when the
        // update button is pressed.
        list.getSharedPreferences("PRO_VERSION", Context.MODE_PRIVATE).edit().putString("pros", "true").commit();
        RecordDetailActivity detail = TestSupport.start(RecordDetailActivity.class, intent);
        assertEquals("3:05:10", ((TextView) detail.findViewById(R.id.post_body)).getText().toString());
        assertEquals("05/03/26", ((TextView) detail.findViewById(R.id.record_detail_date)).getText().toString());
        assertEquals("Rome", ((TextView) detail.findViewById(R.id.record_detail_note)).getText().toString());

        detail.findViewById(R.id.record_update).performClick();
        AlertDialog edit = (AlertDialog) latest();
        ((EditText) edit.findViewById(R.id.record_new_body)).setText("2:59:59");
        // The edit dialog reuses the new-record field ids, so the body and mood are changed
        // through them.
        edit.findViewById(R.id.record_new_emo_medio).performClick();
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // After the positive button and idle, the stored record, the detail view and the
        // last-activity card all show the new body and mood.
        assertEquals("2:59:59", onlyRecord("Marathon").get("body"));
        assertEquals("emo_medio", onlyRecord("Marathon").get("emo"));
        assertEquals("2:59:59", ((TextView) detail.findViewById(R.id.post_body)).getText().toString());
        assertEquals("2:59:59", TestSupport.read("user-last/" + uid + "/last_activity/record_body"));
        assertEquals("emo_medio", TestSupport.read("user-last/" + uid + "/last_activity/record_emo"));
        // The edit leaves no record_color in last_activity.
        assertNull(TestSupport.read("user-last/" + uid + "/last_activity/record_color"));

        // Renamed, then saved again: Home's card follows the second save and keeps the mood.
        detail.findViewById(R.id.record_update).performClick();
        edit = (AlertDialog) latest();
        ((EditText) edit.findViewById(R.id.record_new_title)).setText("Rome marathon");
        // The rename is saved before the next edit, so the second save below runs on the renamed
        // record.
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        detail.findViewById(R.id.record_update).performClick();
        edit = (AlertDialog) latest();
        ((EditText) edit.findViewById(R.id.record_new_body)).setText("2:58:00");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("2:58:00", TestSupport.read("user-last/" + uid + "/last_activity/record_body"));
        // The mood was not touched in the second edit, so the card keeps "emo_medio" from the
        // earlier one.
        assertEquals("emo_medio", TestSupport.read("user-last/" + uid + "/last_activity/record_emo"));

        // A later record of the same title keeps its own values on Home's card.
        NewRecordActivity again = openNew(list);
        type(again, R.id.record_new_title, "Marathon");
        type(again, R.id.record_new_body, "2:50:00");
        again.findViewById(R.id.record_new_save).performClick();
        TestSupport.idle();
        // The new record is saved last, so the card shows its body.
        assertEquals("2:50:00", TestSupport.read("user-last/" + uid + "/last_activity/record_body"));
    }

    @Test
    public void titleAndBodyAreRequired() {
        NewRecordActivity screen = openNew(openRecords());
        screen.findViewById(R.id.record_new_save).performClick();
        // Errors come one at a time: the title is checked first, and the body only once a title is
        // present.
        assertEquals("Required", ((EditText) screen.findViewById(R.id.record_new_title)).getError().toString());
        type(screen, R.id.record_new_title, "Squat");
        screen.findViewById(R.id.record_new_save).performClick();
        assertEquals("Required", ((EditText) screen.findViewById(R.id.record_new_body)).getError().toString());
        TestSupport.idle();
        assertFalse(screen.isFinishing());
        // Nothing is written while either field is empty, and the screen stays open.
        assertNull(TestSupport.read("user-record/" + uid));
        assertNull(TestSupport.read("user-last/" + uid));
    }

    @Test
    public void freeVersionPicksOnlyRedAndGreen() {
        NewRecordActivity screen = openNew(openRecords());
        screen.findViewById(R.id.record_new_color_img).performClick();
        Dialog colours = latest();
        colours.findViewById(R.id.calendar_img_green).performClick();
        // Picking green fills the colour field with the green name.
        assertEquals(screen.getString(R.string.color_green), ((EditText) screen.findViewById(R.id.record_new_color)).getText().toString());
        colours.findViewById(R.id.calendar_img_blue).performClick();
        // Blue is a pro colour, so a "Premium feature" dialog opens and the field keeps green.
        assertNotNull(TestSupport.findText(latest().getWindow().getDecorView(), "Premium feature"));
        assertEquals(screen.getString(R.string.color_green), ((EditText) screen.findViewById(R.id.record_new_color)).getText().toString());
        // reopening the picker resets the pick to white, and the field no longer names green
        screen.findViewById(R.id.record_new_color_img).performClick();
        // After the picker reopens, the field is empty.
        assertEquals("", ((EditText) screen.findViewById(R.id.record_new_color)).getText().toString());
    }

    @Test
    public void editWithoutPremiumAsksToBuy() {
        RecordActivity list = openRecords();
        addPlank(list);
        row(list, "Plank").performClick();
        // Without the pro flag, the update button shows a "Premium feature" prompt instead of the
        // edit dialog.
        RecordDetailActivity detail = TestSupport.start(RecordDetailActivity.class, shadowOf(list).getNextStartedActivity());
        detail.findViewById(R.id.record_update).performClick();
        Dialog pro = latest();
        assertNotNull(TestSupport.findText(pro.getWindow().getDecorView(), "Premium feature"));
        // Answering no closes every dialog, and the stored body stays unchanged.
        TestSupport.findText(pro.getWindow().getDecorView(), detail.getString(android.R.string.no)).performClick();
        TestSupport.idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
        assertEquals("4 min", onlyRecord("Plank").get("body"));
    }

    @Test
    public void detailFollowsTheStoredRecord() {
        RecordActivity list = openRecords();
        addPlank(list);
        row(list, "Plank").performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        RecordDetailActivity detail = TestSupport.start(RecordDetailActivity.class, intent);
        // The record key comes from the EXTRA_POST_KEY extra; a body written straight to the
        // database must appear in the open detail after idle.
        FirebaseDatabase.getInstance().getReference().child("user-record").child(uid)
                .child(intent.getStringExtra(RecordDetailActivity.EXTRA_POST_KEY)).child("body").setValue("5 min");
        TestSupport.idle();
        assertEquals("5 min", ((TextView) detail.findViewById(R.id.post_body)).getText().toString());
    }
}
