// Stand-in for androidx.recyclerview.widget.GridLayoutManager: lines of spanCount equal cells.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.spanCount = spanCount;
    }

    @Override
    protected boolean startsNewLine(int count, int used, int size, int available) {
        // Each item takes one span; the real manager allows wider items.
        return count >= spanCount;
    }

    @Override
    protected int cellSize(int available) {
        return available / spanCount;
    }
}
