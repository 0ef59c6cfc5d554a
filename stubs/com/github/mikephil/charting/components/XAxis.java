// Stand-in for MPAndroidChart 2.2's com.github.mikephil.charting.components.XAxis: the axis of
// the x labels, drawn under the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /** BOTTOM, the only position, puts the labels under the chart. */
    public void setPosition(XAxisPosition position) {
    }
}
