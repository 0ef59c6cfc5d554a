/*
 * Adds nothing to ViewPager; only the constructor with attributes, used in XML inflation, is
 * declared.
 */
package com.sylatro.sporttrack;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the workout cards.
 */
public class ViewPagerCustomDuration extends ViewPager {

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
