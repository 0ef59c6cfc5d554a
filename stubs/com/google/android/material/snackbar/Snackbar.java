// Stand-in for com.google.android.material.snackbar.Snackbar: shows its text as a Toast.
package com.google.android.material.snackbar;

import android.view.View;
import android.widget.Toast;

public class Snackbar {
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final Toast toast;

    private Snackbar(Toast toast) {
        this.toast = toast;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        // Other durations, Snackbar's indefinite one included, give a long Toast that still hides
        // itself.
        boolean isShort = duration == LENGTH_SHORT || duration > 0 && duration <= 2000;
        return new Snackbar(Toast.makeText(view.getContext(), text,
                isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG));
    }

    public static Snackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    public void show() {
        toast.show();
    }
}
