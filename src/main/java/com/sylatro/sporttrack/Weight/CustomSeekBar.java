package com.sylatro.sporttrack.Weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;

/**
 * A seek bar whose track is drawn as coloured bands, left to right in list order, each as wide
 * as its percentage of the bar. The thumb is drawn over them.
 */
public class CustomSeekBar extends SeekBar {

    private ArrayList<ProgressItem> mProgressItemsList = new ArrayList<>();
    private final Paint paint = new Paint();

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initData(ArrayList<ProgressItem> progressItemsList) {
        this.mProgressItemsList = progressItemsList;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float left = getPaddingLeft();
        for (ProgressItem progressItem : mProgressItemsList) {
            float right = left + (float) (width * progressItem.progressItemPercentage / 100);
            paint.setColor(getContext().getColor(progressItem.color));
            canvas.drawRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom(), paint);
            left = right;
        }
        super.onDraw(canvas);
    }
}
