/*
 * Labels chart values in inches: the float is rounded to a whole number and " in" is appended.
 */
package com.sylatro.sporttrack.SpecResult.FormatterGraph;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Chart value label for results in inches, e.g. "125 in".
 */
public class FormatterGraphInch implements ValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Math.round rounds half up, so 7.5 shows as "8 in" and 7.49 as "7 in".
        return Math.round(value) + " in";
    }
}
