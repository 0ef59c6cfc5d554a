// Stand-in for MPAndroidChart 2.2's com.github.mikephil.charting.components.Legend: whether the
// line's label is drawn under the chart.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
