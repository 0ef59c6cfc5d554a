// Stand-in for androidx.recyclerview.widget.LinearLayoutManager: one item per line, vertical or
// horizontal; a reversed layout shows the last item first.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private boolean reverseLayout;
    private boolean stackFromEnd;
    private int pendingPosition = -1;
    private int pendingOffset;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    public void setReverseLayout(boolean reverseLayout) {
        if (this.reverseLayout != reverseLayout) {
            this.reverseLayout = reverseLayout;
            if (recyclerView != null) {
                recyclerView.scheduleUpdate();
            }
        }
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        this.stackFromEnd = stackFromEnd;
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        pendingPosition = position;
        pendingOffset = offset;
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    protected boolean startsNewLine(int count, int used, int size, int available) {
        return true;
    }

    @Override
    boolean reversesOrder() {
        return reverseLayout;
    }

    // Content shorter than the view sits at its end edge when exactly one of reverse layout and
    // stack from end is set.
    @Override
    boolean alignsToEnd() {
        return reverseLayout ^ stackFromEnd;
    }

    // A pending scroll waits until its item has been laid out.
    @Override
    void onLayoutCompleted(RecyclerView rv) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pendingPosition);
        if (holder != null) {
            scrollToView(rv, holder.itemView, pendingOffset);
            pendingPosition = -1;
        }
    }
}
