// Stand-in for com.xiaofeng.flowlayoutmanager.FlowLayoutManager: items side by side in rows,
// wrapping to a new row when the next one no longer fits the width.
package com.xiaofeng.flowlayoutmanager;

import androidx.recyclerview.widget.RecyclerView;

public class FlowLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    protected boolean startsNewLine(int count, int used, int size, int available) {
        return used + size > available;
    }
}
