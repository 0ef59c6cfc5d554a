// Stand-in for com.getkeepsafe.taptargetview.TapTargetSequence: shows its targets one after the
// other, each as a small dialog placed beside the target. Tapping the dialog counts as tapping
// the target and moves on; cancelling it (back or a touch outside) ends the sequence. The dialog
// takes the outer colour, is edged in the target colour and leaves a transparent target undimmed.
package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * It lacks the library's continueOnCancel, considerOuterCircleCanceled and cancel(), so a
 * cancelled step always stops the sequence.
 */
public class TapTargetSequence {

    public interface Listener {
        void onSequenceFinish();

        void onSequenceStep(TapTarget lastTarget, boolean targetClicked);

        void onSequenceCanceled(TapTarget lastTarget);
    }

    private final Activity activity;
    private final LinkedList<TapTarget> targets = new LinkedList<>();
    private Listener listener;

    public TapTargetSequence(Activity activity) {
        this.activity = activity;
    }

    public TapTargetSequence targets(TapTarget... targets) {
        this.targets.addAll(Arrays.asList(targets));
        return this;
    }

    public TapTargetSequence listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // An empty sequence finishes at once, and a second start shows another target; the
        // library's start does nothing when empty or already running.
        showNext();
    }

    private void showNext() {
        final TapTarget target = targets.poll();
        if (target == null) {
            if (listener != null) {
                listener.onSequenceFinish();
            }
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(40, 40, 40, 40);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color(target.outerCircleColorRes, Color.rgb(21, 101, 192)));
        if (target.targetCircleColorRes != 0) {
            background.setStroke(6, activity.getColor(target.targetCircleColorRes));
        }
        box.setBackground(background);
        if (target.icon != null) {
            ImageView icon = new ImageView(activity);
            icon.setImageDrawable(target.icon);
            box.addView(icon);
        }
        box.addView(text(target.title, color(target.titleTextColorRes, Color.WHITE), 20));
        box.addView(text(target.description, color(target.descriptionTextColorRes, Color.WHITE), 16));
        box.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                // Always true here; the library passes false only when continuing past a cancelled
                // step.
                listener.onSequenceStep(target, true);
            }
            showNext();
        });
        dialog.setOnCancelListener(d -> {
            if (listener != null) {
                listener.onSequenceCanceled(target);
            }
        });
        dialog.setContentView(box);
        placeBeside(dialog.getWindow(), target);
        if (target.transparentTarget) {
            // Nothing is dimmed, so the target stays visible as it is.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.show();
    }

    /** Puts the dialog under a target in the upper half of the screen, above one in the lower. */
    private void placeBeside(Window window, TapTarget target) {
        Rect rect = target.bounds;
        if (target.view != null) {
            int[] at = new int[2];
            target.view.getLocationOnScreen(at);
            rect = new Rect(at[0], at[1], at[0] + target.view.getWidth(), at[1] + target.view.getHeight());
        }
        if (rect == null) {
            return;
        }
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        WindowManager.LayoutParams params = window.getAttributes();
        if (rect.centerY() < screenHeight / 2) {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.y = rect.bottom;
        } else {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.y = screenHeight - rect.top;
        }
        window.setAttributes(params);
    }

    private TextView text(CharSequence value, int color, int sizeSp) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(sizeSp);
        return view;
    }

    private int color(int colorRes, int fallback) {
        return colorRes != 0 ? activity.getColor(colorRes) : fallback;
    }
}
