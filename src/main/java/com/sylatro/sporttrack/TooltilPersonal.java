/*
 * Attaches a click listener to the given image view that, on every click, builds and shows a
 * tooltip anchored to it with the given text and gravity.
 */
package com.sylatro.sporttrack;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import it.sephiroth.android.library.tooltip.Tooltip;

public class TooltilPersonal {

    public void Tooltip(final Context context, final String text, final ImageView v, final Tooltip.Gravity g) {
        // Display metrics are read once here; the tooltip width is capped at 90% of screen width,
        // e.g. 972 px on a 1080 px screen.
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();


        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Every tooltip made here uses id 101, and a touch inside or outside closes it.
                Tooltip.make(context,
                        new Tooltip.Builder(101)
                                .anchor(v, g)
                                .closePolicy(new Tooltip.ClosePolicy()
                                        .insidePolicy(true, false)
                                        .outsidePolicy(true, false), 1500000)
                                .text(text)
                                .maxWidth((int) (dm.widthPixels * .9))
                                .fitToScreen(true)
                                .withArrow(true)
                                .withOverlay(false)
                                .withStyleId(R.style.ToolTipLayoutStyle_Home)
                                .build()
                ).show();
            }
        });
    }
}
