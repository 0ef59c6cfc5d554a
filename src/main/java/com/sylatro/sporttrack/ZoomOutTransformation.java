package com.sylatro.sporttrack;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomOutTransformation implements ViewPager.PageTransformer {

private static final float MIN_SCALE = 0.8f;
private static final float MIN_ALPHA = 0.3f;

/**
 * position 0 is the centred page; -1 and 1 are one full page to the left and right.
 */
public void transformPage(View view, float position) {
    if (position < -1) { // [-Infinity,-1)
        // This page is way off-screen to the left.
        view.setAlpha(0f);
    } else if (position <= 1) { // [-1,1]
        // Modify the default slide transition to shrink the page as well
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
        view.setAlpha(Math.max(MIN_ALPHA, 1 - Math.abs(position)));
    } else { // (1,+Infinity]
        // This page is way off-screen to the right.
        view.setAlpha(0f);
    }
}

}
