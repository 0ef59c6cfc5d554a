// Stand-in for MPAndroidChart 2.2's com.github.mikephil.charting.components.YAxis: a value axis
// with its range (from the data, from zero, or set), label formatter and limit lines.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class YAxis extends AxisBase {

    private final List<LimitLine> limitLines = new ArrayList<>();
    private YAxisValueFormatter valueFormatter;
    private boolean startAtZero = true;
    private Float customMin;
    private Float customMax;
    private float axisMinimum;
    private float axisMaximum;

    public void setValueFormatter(YAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public YAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setStartAtZero(boolean enabled) {
        startAtZero = enabled;
    }

    public void setAxisMinValue(float min) {
        customMin = min;
    }

    public void setAxisMaxValue(float max) {
        customMax = max;
    }

    public void resetAxisMinValue() {
        customMin = null;
    }

    public void resetAxisMaxValue() {
        customMax = null;
    }

    public void addLimitLine(LimitLine limitLine) {
        limitLines.add(limitLine);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }

    /** Sets the shown range from the data's: a tenth of the span is added on each free side. */
    public void calculate(float dataMin, float dataMax) {
        if (startAtZero) {
            dataMin = Math.min(0, dataMin);
            dataMax = Math.max(0, dataMax);
        }
        float space = dataMax > dataMin ? (dataMax - dataMin) / 10 : 1;
        axisMinimum = customMin != null ? customMin : (startAtZero && dataMin == 0 ? 0 : dataMin - space);
        axisMaximum = customMax != null ? customMax : dataMax + space;
        if (axisMaximum <= axisMinimum) {
            axisMaximum = axisMinimum + 1;
        }
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }
}
