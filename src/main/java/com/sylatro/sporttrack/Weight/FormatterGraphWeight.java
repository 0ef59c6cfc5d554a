package com.sylatro.sporttrack.Weight;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

/**
 * The weight and body charts plot tenths (72.5 is plotted as 725). This shows them with one
 * decimal again, for the points and for the y axis.
 */
public class FormatterGraphWeight implements ValueFormatter, YAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return format(value);
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return format(value);
    }

    private String format(float value) {
        return String.format(Locale.getDefault(), "%.1f", value / 10);
    }
}
