// Stand-in for com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem: a page title and the
// Fragment class that shows it; each created fragment gets its page position in its arguments.
package com.ogaclejapan.smarttablayout.utils.v4;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Only the title-and-class form of of exists here, so each fragment's arguments hold its position
 * and nothing else.
 */
public class FragmentPagerItem {
    private static final String KEY_POSITION = "FragmentPagerItem:Position";

    private final CharSequence title;
    private final Class<? extends Fragment> fragmentClass;

    private FragmentPagerItem(CharSequence title, Class<? extends Fragment> fragmentClass) {
        this.title = title;
        this.fragmentClass = fragmentClass;
    }

    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> fragmentClass) {
        return new FragmentPagerItem(title, fragmentClass);
    }

    public static int getPosition(Bundle args) {
        return args.getInt(KEY_POSITION);
    }

    CharSequence getTitle() {
        return title;
    }

    Fragment instantiate(int position) {
        try {
            Fragment fragment = fragmentClass.getConstructor().newInstance();
            Bundle args = new Bundle();
            args.putInt(KEY_POSITION, position);
            fragment.setArguments(args);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + fragmentClass.getName(), e);
        }
    }
}
