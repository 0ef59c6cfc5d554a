// Stand-in for com.yarolegovich.lovelydialog.LovelyStandardDialog: a dialog with title, message,
// icon, coloured top and up to three buttons, each closing the dialog after its listener.
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.view.View;

public class LovelyStandardDialog extends LovelyDialogBase<LovelyStandardDialog> {

    public LovelyStandardDialog(Context context) {
        super(context, 0);
    }

    public LovelyStandardDialog(Context context, int theme) {
        super(context, theme);
    }

    public LovelyStandardDialog setButtonsColorRes(int colorRes) {
        int color = context.getColor(colorRes);
        neutralButton.setTextColor(color);
        negativeButton.setTextColor(color);
        positiveButton.setTextColor(color);
        return this;
    }

    public LovelyStandardDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        return setPositiveButton(context.getString(textRes), listener);
    }

    public LovelyStandardDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(positiveButton, text, listener);
    }

    public LovelyStandardDialog setNeutralButton(int textRes, View.OnClickListener listener) {
        return setButton(neutralButton, context.getString(textRes), listener);
    }
}
