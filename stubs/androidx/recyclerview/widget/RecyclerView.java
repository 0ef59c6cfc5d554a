// Stand-in for androidx.recyclerview.widget.RecyclerView: a ViewGroup that creates, binds and adds
// one holder view per adapter item (no recycling); its LayoutManager places them in lines.
// Changes announced through notify* are applied together on the next main-looper turn.
package androidx.recyclerview.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * It has no touch scrolling or fling, unlike the real RecyclerView; content moves only through the
 * scrollTo made for a pending scrollToPositionWithOffset.
 */
public class RecyclerView extends ViewGroup {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable update = this::update;
    private boolean updatePosted;
    private Adapter adapter;
    private LayoutManager layout;
    // One entry per adapter position; null where an item still needs a holder.
    final ArrayList<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // A size hint only: this stand-in measures its items on every layout.
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layout) {
        if (this.layout != null) {
            this.layout.recyclerView = null;
        }
        this.layout = layout;
        if (layout != null) {
            layout.recyclerView = this;
        }
        scheduleUpdate();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        holders.clear();
        scheduleUpdate();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        ViewHolder holder = findHolder(position);
        return holder != null && holder.itemView.getParent() == this ? holder : null;
    }

    private ViewHolder findHolder(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    void scheduleUpdate() {
        if (!updatePosted) {
            updatePosted = true;
            handler.post(update);
        }
    }

    // Re-adds the item views in order, creating and binding holders where needed. Like a real
    // layout pass, a holder is bound before its view is added.
    @SuppressWarnings("unchecked")
    private void update() {
        updatePosted = false;
        if (layout == null) {
            return;
        }
        int count = adapter == null ? 0 : adapter.getItemCount();
        while (holders.size() > count) {
            holders.remove(holders.size() - 1);
        }
        while (holders.size() < count) {
            holders.add(null);
        }
        // Each update takes all item views out and adds them back, where the real RecyclerView
        // keeps attached views in place and lays out only what is on screen.
        removeAllViews();
        boolean reversed = layout.reversesOrder();
        for (int position = 0; position < count; position++) {
            ViewHolder holder = holders.get(position);
            if (holder == null) {
                // The view type is always 0 here, whereas the real RecyclerView passes the
                // adapter's getItemViewType(position), so an adapter with several view types is
                // only asked for the type 0 holder.
                holder = adapter.onCreateViewHolder(this, 0);
                holder.owner = this;
                holder.needsBind = true;
                holders.set(position, holder);
            }
            holder.position = position;
            if (holder.needsBind) {
                holder.needsBind = false;
                adapter.onBindViewHolder(holder, position);
            }
            addView(holder.itemView, reversed ? 0 : getChildCount());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (layout == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            layout.measure(this, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout != null) {
            layout.layout(this);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Items get plain MarginLayoutParams; the real RecyclerView gives them its own
        // LayoutParams subclass, which also tracks the holder.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        // No stable ids.
        public long getItemId(int position) {
            return -1;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                for (ViewHolder holder : recyclerView.holders) {
                    if (holder != null) {
                        holder.needsBind = true;
                    }
                }
                recyclerView.scheduleUpdate();
            }
        }

        public final void notifyItemChanged(int position) {
            if (recyclerView != null) {
                ViewHolder holder = recyclerView.findHolder(position);
                if (holder != null) {
                    holder.needsBind = true;
                }
                recyclerView.scheduleUpdate();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        RecyclerView owner;
        int position = -1;
        boolean needsBind;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        // The holder's place in the adapter; -1 once its item is gone.
        public final int getAdapterPosition() {
            // After notifyDataSetChanged this still gives the index, where the real holder reports
            // -1 until it is bound again.
            return owner == null ? -1 : owner.holders.indexOf(this);
        }

        // The holder's place as of the last layout.
        public final int getLayoutPosition() {
            return position;
        }
    }

    // Places the item views in lines stacked along the scroll direction: a subclass says when an
    // item starts a new line and how wide a cell across the line is.
    public abstract static class LayoutManager {
        RecyclerView recyclerView;
        private int[] along = new int[0];
        private int[] across = new int[0];
        private int contentLength;

        // Kept for callers: this stand-in always measures its items.
        public void setAutoMeasureEnabled(boolean enabled) {
        }

        /**
         * Abstract here, and false means a horizontal list; the real LayoutManager returns false
         * by default and answers for horizontal scrolling through canScrollHorizontally.
         */
        public abstract boolean canScrollVertically();

        // Whether an item of the given size across starts a new line, after count items using
        // used of the available space (Integer.MAX_VALUE when unbounded) in the current line.
        protected abstract boolean startsNewLine(int count, int used, int size, int available);

        // Fixed cell size across a line for the given available space, or 0 to measure each item.
        protected int cellSize(int available) {
            return 0;
        }

        boolean reversesOrder() {
            return false;
        }

        boolean alignsToEnd() {
            return false;
        }

        void onLayoutCompleted(RecyclerView rv) {
        }

        void measure(RecyclerView rv, int widthSpec, int heightSpec) {
            boolean vertical = canScrollVertically();
            int mainSpec = vertical ? heightSpec : widthSpec;
            int crossSpec = vertical ? widthSpec : heightSpec;
            int mainPadding = vertical ? rv.getPaddingTop() + rv.getPaddingBottom() : rv.getPaddingLeft() + rv.getPaddingRight();
            int crossPadding = vertical ? rv.getPaddingLeft() + rv.getPaddingRight() : rv.getPaddingTop() + rv.getPaddingBottom();
            int crossMode = MeasureSpec.getMode(crossSpec);
            int available = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding);
            int cell = cellSize(available);
            int cellSpec = cell > 0 ? MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(available, crossMode);
            int limit = crossMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : available;
            int count = rv.getChildCount();
            along = new int[count];
            across = new int[count];
            int lineStart = 0, lineLength = 0, used = 0, inLine = 0, widest = 0;
            for (int i = 0; i < count; i++) {
                View child = rv.getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int mainMargins = vertical ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
                int crossMargins = vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
                int childCross = getChildMeasureSpec(cellSpec, crossMargins, vertical ? lp.width : lp.height);
                int childMain = scrollingSpec(mainSpec, mainPadding + mainMargins, vertical ? lp.height : lp.width);
                if (vertical) {
                    child.measure(childCross, childMain);
                } else {
                    child.measure(childMain, childCross);
                }
                int length = (vertical ? child.getMeasuredHeight() : child.getMeasuredWidth()) + mainMargins;
                int size = Math.max(cell, (vertical ? child.getMeasuredWidth() : child.getMeasuredHeight()) + crossMargins);
                if (inLine > 0 && startsNewLine(inLine, used, size, limit)) {
                    lineStart += lineLength;
                    lineLength = 0;
                    used = 0;
                    inLine = 0;
                }
                along[i] = lineStart;
                across[i] = used;
                used += size;
                inLine++;
                lineLength = Math.max(lineLength, length);
                widest = Math.max(widest, used);
            }
            contentLength = lineStart + lineLength;
            int main = resolveSize(contentLength + mainPadding, mainSpec);
            int cross = resolveSize(widest + crossPadding, crossSpec);
            rv.setMeasuredDimension(vertical ? cross : main, vertical ? main : cross);
        }

        // Like the real list measure: in the scroll direction match_parent fills a bounded parent
        // and wrap_content is unbounded.
        private static int scrollingSpec(int parentSpec, int padding, int dimension) {
            if (dimension >= 0) {
                return MeasureSpec.makeMeasureSpec(dimension, MeasureSpec.EXACTLY);
            }
            if (dimension == ViewGroup.LayoutParams.MATCH_PARENT && MeasureSpec.getMode(parentSpec) != MeasureSpec.UNSPECIFIED) {
                return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(parentSpec) - padding), MeasureSpec.EXACTLY);
            }
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        void layout(RecyclerView rv) {
            boolean vertical = canScrollVertically();
            int space = vertical ? rv.getHeight() - rv.getPaddingTop() - rv.getPaddingBottom()
                    : rv.getWidth() - rv.getPaddingLeft() - rv.getPaddingRight();
            int shift = alignsToEnd() ? Math.max(0, space - contentLength) : 0;
            for (int i = 0; i < rv.getChildCount() && i < along.length; i++) {
                View child = rv.getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int left = rv.getPaddingLeft() + lp.leftMargin + (vertical ? across[i] : along[i] + shift);
                int top = rv.getPaddingTop() + lp.topMargin + (vertical ? along[i] + shift : across[i]);
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            onLayoutCompleted(rv);
        }

        // Scrolls so that the item view starts offset pixels after the start padding.
        void scrollToView(RecyclerView rv, View view, int offset) {
            boolean vertical = canScrollVertically();
            int start = vertical ? view.getTop() - rv.getPaddingTop() : view.getLeft() - rv.getPaddingLeft();
            int max = vertical ? contentLength + rv.getPaddingTop() + rv.getPaddingBottom() - rv.getHeight()
                    : contentLength + rv.getPaddingLeft() + rv.getPaddingRight() - rv.getWidth();
            int scroll = Math.max(0, Math.min(start - offset, max));
            rv.scrollTo(vertical ? 0 : scroll, vertical ? scroll : 0);
        }
    }
}
