// Stand-in for the Lovely Dialogs library (com.yarolegovich.lovelydialog): the part its two
// dialogs share, a framework AlertDialog with a coloured top holding the icon, a title, a
// message and a row of buttons.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

abstract class LovelyDialogBase<T extends LovelyDialogBase<T>> {

    final Context context;
    final AlertDialog dialog;
    final LinearLayout content;
    private final LinearLayout top;
    private final ImageView icon;
    private final TextView title;
    private final TextView message;
    final Button neutralButton;
    final Button negativeButton;
    final Button positiveButton;

    LovelyDialogBase(Context context, int theme) {
        this.context = theme == 0 ? context : new android.view.ContextThemeWrapper(context, theme);
        int pad = dp(16);
        LinearLayout root = new LinearLayout(this.context);
        root.setOrientation(LinearLayout.VERTICAL);
        top = new LinearLayout(this.context);
        top.setGravity(Gravity.CENTER);
        top.setPadding(pad, pad, pad, pad);
        icon = new ImageView(this.context);
        icon.setVisibility(View.GONE);
        top.addView(icon);
        root.addView(top);
        content = new LinearLayout(this.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad / 2);
        title = addText(Typeface.BOLD, 18);
        message = addText(Typeface.NORMAL, 15);
        root.addView(content);
        LinearLayout buttons = new LinearLayout(this.context);
        buttons.setGravity(Gravity.END);
        neutralButton = addButton(buttons);
        negativeButton = addButton(buttons);
        positiveButton = addButton(buttons);
        root.addView(buttons);
        dialog = new AlertDialog.Builder(this.context).setView(root).create();
    }

    @SuppressWarnings("unchecked")
    T self() {
        return (T) this;
    }

    public T setTopColorRes(int colorRes) {
        top.setBackgroundColor(context.getColor(colorRes));
        return self();
    }

    public T setIcon(int iconRes) {
        icon.setImageResource(iconRes);
        icon.setVisibility(View.VISIBLE);
        return self();
    }

    public T setTitle(int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    public T setTitle(String text) {
        title.setText(text);
        title.setVisibility(View.VISIBLE);
        return self();
    }

    public T setMessage(int messageRes) {
        return setMessage(context.getString(messageRes));
    }

    public T setMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
        return self();
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return self();
    }

    public T setNegativeButton(int textRes, View.OnClickListener listener) {
        return setButton(negativeButton, context.getString(textRes), listener);
    }

    /** A click calls the listener, if any, and closes the dialog. */
    T setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
        return self();
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private TextView addText(int style, int sizeSp) {
        TextView view = new TextView(context);
        view.setTypeface(null, style);
        view.setTextSize(sizeSp);
        view.setVisibility(View.GONE);
        content.addView(view);
        return view;
    }

    private Button addButton(LinearLayout row) {
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setVisibility(View.GONE);
        row.addView(button);
        return button;
    }

    int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
