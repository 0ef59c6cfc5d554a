// Stand-in for com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems: the pages in order,
// with a Creator that takes titles as text or string resources.
package com.ogaclejapan.smarttablayout.utils.v4;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class FragmentPagerItems extends ArrayList<FragmentPagerItem> {

    /**
     * The library's FragmentPagerItems keeps this context; this stub ignores it.
     */
    public FragmentPagerItems(Context context) {
    }

    public static Creator with(Context context) {
        return new Creator(context);
    }

    public static class Creator {
        private final Context context;
        private final FragmentPagerItems items;

        Creator(Context context) {
            this.context = context;
            this.items = new FragmentPagerItems(context);
        }

        public Creator add(int title, Class<? extends Fragment> fragmentClass) {
            return add(context.getString(title), fragmentClass);
        }

        public Creator add(CharSequence title, Class<? extends Fragment> fragmentClass) {
            items.add(FragmentPagerItem.of(title, fragmentClass));
            return this;
        }

        public FragmentPagerItems create() {
            return items;
        }
    }
}
