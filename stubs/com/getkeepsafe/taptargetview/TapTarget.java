// Stand-in for com.getkeepsafe.taptargetview.TapTarget: what one step of a guided tour points at
// (a view, toolbar item or screen area), with its title, description, colours, icon and id.
package com.getkeepsafe.taptargetview;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toolbar;

public class TapTarget {

    final View view;
    final Rect bounds;
    final CharSequence title;
    final CharSequence description;
    int outerCircleColorRes;
    int targetCircleColorRes;
    int titleTextColorRes;
    int descriptionTextColorRes;
    boolean transparentTarget;
    Drawable icon;
    private int id = -1;

    TapTarget(View view, Rect bounds, CharSequence title, CharSequence description) {
        this.view = view;
        this.bounds = bounds;
        this.title = title;
        this.description = description;
    }

    public static TapTarget forView(View view, String title, String description) {
        return new TapTarget(view, null, title, description);
    }

    public static TapTarget forBounds(Rect bounds, String title, String description) {
        return new TapTarget(null, bounds, title, description);
    }

    public static TapTarget forToolbarMenuItem(Toolbar toolbar, int menuItemId, String title, String description) {
        View item = toolbar.findViewById(menuItemId);
        // If the item view is not found, the whole toolbar becomes the target; the library targets
        // the item's own view.
        return new TapTarget(item != null ? item : toolbar, null, title, description);
    }

    public static TapTarget forToolbarOverflow(Toolbar toolbar, String title, String description) {
        // Targets the whole toolbar, where the library targets just its overflow button.
        return new TapTarget(toolbar, null, title, description);
    }

    public static TapTarget forToolbarNavigationIcon(Toolbar toolbar, String title, CharSequence description) {
        // Targets the whole toolbar, where the library targets just its navigation icon.
        return new TapTarget(toolbar, null, title, description);
    }

    public TapTarget outerCircleColor(int colorRes) {
        outerCircleColorRes = colorRes;
        return this;
    }

    public TapTarget targetCircleColor(int colorRes) {
        targetCircleColorRes = colorRes;
        return this;
    }

    public TapTarget titleTextColor(int colorRes) {
        titleTextColorRes = colorRes;
        return this;
    }

    public TapTarget descriptionTextColor(int colorRes) {
        descriptionTextColorRes = colorRes;
        return this;
    }

    public TapTarget transparentTarget(boolean transparent) {
        transparentTarget = transparent;
        return this;
    }

    public TapTarget icon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public TapTarget id(int id) {
        this.id = id;
        return this;
    }

    public int id() {
        return id;
    }
}
