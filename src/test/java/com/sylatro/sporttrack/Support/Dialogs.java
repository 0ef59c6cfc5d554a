package com.sylatro.sporttrack.Support;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sylatro.sporttrack.TestSupport;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Finding shown dialogs and the views in them, and clicking as a user would. */
final class Dialogs {

    private Dialogs() {
    }

    static void click(View view) {
        view.performClick();
        TestSupport.idle();
    }

    /** The latest shown dialog holding a view with this id, or null. */
    static Dialog withView(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    /** The latest shown dialog showing this text, or null. */
    static Dialog withText(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && TestSupport.findText(dialog.getWindow().getDecorView(), text) != null) return dialog;
        }
        return null;
    }

    static Button button(Dialog dialog, String text) {
        return (Button) TestSupport.findText(dialog.getWindow().getDecorView(), text);
    }

    /** The first shown view of a type under root, depth first, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
