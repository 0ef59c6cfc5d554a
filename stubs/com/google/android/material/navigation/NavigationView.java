// Stand-in for com.google.android.material.navigation.NavigationView: shows the header
// (app:headerLayout) above one row per item of the menu (app:menu); a row click goes to the
// listener.
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sylatro.sporttrack.R;

public class NavigationView extends FrameLayout {
    private final LinearLayout headers;
    private OnNavigationItemSelectedListener listener;

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) setBackgroundColor(Color.WHITE);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        headers = new LinearLayout(context);
        headers.setOrientation(LinearLayout.VERTICAL);
        list.addView(headers);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        addView(scroll);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationView);
        int headerLayout = a.getResourceId(R.styleable.NavigationView_headerLayout, 0);
        int menuRes = a.getResourceId(R.styleable.NavigationView_menu, 0);
        a.recycle();
        if (headerLayout != 0) LayoutInflater.from(context).inflate(headerLayout, headers);
        if (menuRes != 0) {
            PopupMenu popup = new PopupMenu(context, this);
            popup.getMenuInflater().inflate(menuRes, popup.getMenu());
            addRows(list, popup.getMenu());
        }
    }

    private void addRows(LinearLayout list, Menu menu) {
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            TextView row = new TextView(getContext());
            // Rows show only the title: Material's icons and checked-item highlight are not drawn.
            row.setText(item.getTitle());
            row.setPadding(pad, pad, pad, pad);
            list.addView(row);
            if (item.hasSubMenu()) {
                row.setTextColor(Color.GRAY);
                addRows(list, item.getSubMenu());
            } else {
                row.setTextColor(Color.BLACK);
                row.setOnClickListener(v -> {
                    // The listener's boolean result is ignored; in Material, returning true marks
                    // the item as checked.
                    if (listener != null) listener.onNavigationItemSelected(item);
                });
            }
        }
    }

    public View getHeaderView(int index) {
        return headers.getChildAt(index);
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }
}
