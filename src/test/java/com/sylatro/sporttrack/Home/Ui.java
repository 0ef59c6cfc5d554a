package com.sylatro.sporttrack.Home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylatro.sporttrack.TestSupport;

import org.robolectric.shadows.ShadowDialog;

/** Small steps the tests of this area share: typing, clicking, the next screen, dialog views. */
final class Ui {

    private Ui() {
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Clicks and runs what is due now on the main looper. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The class name of the next activity the app started, or null. */
    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    /** The row of a list that shows the given text, or null. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    /** The n-th shown view of a type under root, depth first, or null. */
    static <T extends View> T find(View root, Class<T> type, int n) {
        int[] left = {n};
        return find(root, type, left);
    }

    private static <T extends View> T find(View root, Class<T> type, int[] left) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(root) && left[0]-- == 0) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, left);
                if (found != null) return found;
            }
        }
        return null;
    }
}
