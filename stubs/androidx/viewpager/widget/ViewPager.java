// Stand-in for androidx.viewpager.widget.ViewPager: keeps the current page and its neighbours
// instantiated, lays the pages side by side with the current one in view, and switches pages
// without animation. Pages are first built on the main-looper turn after setAdapter, as the
// real pager builds them on its first layout.
package androidx.viewpager.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Swiping does nothing here: pages change only through setCurrentItem, whereas the library pages
 * on a drag.
 */
public class ViewPager extends ViewGroup {
    /**
     * Fixed at one neighbour each side; the library lets setOffscreenPageLimit change it.
     */
    private static final int OFFSCREEN_PAGES = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable populate = this::populate;
    private final TreeMap<Integer, Object> items = new TreeMap<>();
    private final ArrayList<OnPageChangeListener> listeners = new ArrayList<>();
    private PagerAdapter adapter;
    private PageTransformer transformer;
    private int currentItem;
    private boolean firstLayout = true;

    /**
     * Unlike the library's listener, which also has onPageScrolled and onPageScrollStateChanged,
     * this one has only onPageSelected.
     */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            for (Map.Entry<Integer, Object> item : items.entrySet()) {
                this.adapter.destroyItem(this, item.getKey(), item.getValue());
            }
            this.adapter.finishUpdate(this);
            items.clear();
            currentItem = 0;
        }
        this.adapter = adapter;
        firstLayout = true;
        handler.removeCallbacks(populate);
        if (adapter != null) {
            handler.post(populate);
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == currentItem && !items.isEmpty()) {
            return;
        }
        boolean selected = item != currentItem;
        currentItem = item;
        if (!firstLayout) {
            populate();
        }
        if (selected) {
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageSelected(item);
            }
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    // Pages do not overlap here, so the drawing order needs no change.
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        this.transformer = transformer;
        applyTransformer();
    }

    private void populate() {
        handler.removeCallbacks(populate);
        firstLayout = false;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        int first = Math.max(0, currentItem - OFFSCREEN_PAGES);
        int last = Math.min(count - 1, currentItem + OFFSCREEN_PAGES);
        Iterator<Map.Entry<Integer, Object>> it = items.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Object> item = it.next();
            if (item.getKey() < first || item.getKey() > last) {
                adapter.destroyItem(this, item.getKey(), item.getValue());
                it.remove();
            }
        }
        if (count > 0) {
            if (!items.containsKey(currentItem)) {
                items.put(currentItem, adapter.instantiateItem(this, currentItem));
            }
            for (int position = first; position <= last; position++) {
                if (!items.containsKey(position)) {
                    items.put(position, adapter.instantiateItem(this, position));
                }
            }
            adapter.setPrimaryItem(this, currentItem, items.get(currentItem));
        }
        adapter.finishUpdate(this);
        applyTransformer();
        requestLayout();
    }

    private int positionOf(View child) {
        for (Map.Entry<Integer, Object> item : items.entrySet()) {
            if (adapter.isViewFromObject(child, item.getValue())) {
                return item.getKey();
            }
        }
        return -1;
    }

    // Each page gets its distance in pages from the current one: 0 for the page in view.
    private void applyTransformer() {
        if (transformer == null || adapter == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            if (position >= 0) {
                // The library also calls the transformer while a page scrolls, with fractional
                // positions; here it gets only whole numbers, after populate or
                // setPageTransformer.
                transformer.transformPage(child, position - currentItem);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int pageWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int pageHeight = MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(pageWidth, pageHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pageWidth = r - l - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = adapter == null ? -1 : positionOf(child);
            if (position >= 0) {
                int left = getPaddingLeft() + (position - currentItem) * pageWidth;
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            }
        }
    }
}
