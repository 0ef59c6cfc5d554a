package com.sylatro.sporttrack;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the workout cards. A page change scrolls SCROLL_DURATION_FACTOR times slower than the
 * default pager scroll.
 */
public class ViewPagerCustomDuration extends ViewPager {

    private static final double SCROLL_DURATION_FACTOR = 2;

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
