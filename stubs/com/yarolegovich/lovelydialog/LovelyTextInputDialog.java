// Stand-in for com.yarolegovich.lovelydialog.LovelyTextInputDialog: a dialog with a text field.
// Confirm checks the text with the filter; a refused text shows the error and the dialog stays
// open, an accepted one closes it and goes to the confirm listener.
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class LovelyTextInputDialog extends LovelyDialogBase<LovelyTextInputDialog> {

    public interface TextFilter {
        boolean check(String text);
    }

    public interface OnTextInputConfirmListener {
        void onTextInputConfirmed(String text);
    }

    private final EditText input;
    private final TextView error;
    private TextFilter filter;

    public LovelyTextInputDialog(Context context) {
        this(context, 0);
    }

    public LovelyTextInputDialog(Context context, int theme) {
        super(context, theme);
        input = new EditText(this.context);
        content.addView(input);
        error = new TextView(this.context);
        error.setTextColor(Color.rgb(211, 47, 47));
        error.setVisibility(View.GONE);
        content.addView(error);
    }

    public LovelyTextInputDialog setHint(String hint) {
        input.setHint(hint);
        return this;
    }

    public LovelyTextInputDialog setInputType(int inputType) {
        input.setInputType(inputType);
        return this;
    }

    public LovelyTextInputDialog setInputFilter(String errorMessage, TextFilter filter) {
        this.filter = filter;
        error.setText(errorMessage);
        return this;
    }

    public LovelyTextInputDialog setConfirmButton(int textRes, final OnTextInputConfirmListener listener) {
        positiveButton.setText(textRes);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (filter != null && !filter.check(text)) {
                // In this stub the error stays shown from then on, even while the user types; the
                // library hides it again once the text changes.
                error.setVisibility(View.VISIBLE);
                return;
            }
            dialog.dismiss();
            if (listener != null) {
                listener.onTextInputConfirmed(text);
            }
        });
        return this;
    }
}
