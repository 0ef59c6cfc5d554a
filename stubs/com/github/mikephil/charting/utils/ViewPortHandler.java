// Stand-in for MPAndroidChart 2.2's com.github.mikephil.charting.utils.ViewPortHandler: the area
// of the chart that holds the plotted data, handed to value formatters.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
