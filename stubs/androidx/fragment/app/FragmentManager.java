// Stand-in for androidx.fragment.app.FragmentManager: keeps an activity's fragments, creates
// each attached fragment's view and adds it to its container view.
package androidx.fragment.app;

import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {
    private final FragmentActivity host;
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /**
     * A null tag throws here, while the real manager returns null.
     */
    public Fragment findFragmentByTag(String tag) {
        for (Fragment fragment : fragments) {
            if (tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    void add(int containerId, Fragment fragment, String tag) {
        fragment.activity = host;
        fragment.containerId = containerId;
        fragment.tag = tag;
        fragments.add(fragment);
        attach(fragment);
    }

    void attach(Fragment fragment) {
        if (fragment.view != null) {
            return;
        }
        ViewGroup container = host.findViewById(fragment.containerId);
        if (container == null) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(fragment.containerId)
                    + " for fragment " + fragment);
        }
        // Only onCreateView and onViewCreated run, and with no saved state; the real manager also
        // calls onAttach, onCreate and the later lifecycle methods.
        fragment.view = fragment.onCreateView(host.getLayoutInflater(), container, null);
        if (fragment.view != null) {
            container.addView(fragment.view);
            fragment.onViewCreated(fragment.view, null);
        }
    }

    void detach(Fragment fragment) {
        if (fragment.view != null && fragment.view.getParent() != null) {
            ((ViewGroup) fragment.view.getParent()).removeView(fragment.view);
        }
        if (fragment.view != null) {
            fragment.onDestroyView();
        }
        fragment.view = null;
    }

    void destroyAll() {
        for (Fragment fragment : fragments) {
            if (fragment.view != null) {
                fragment.onDestroyView();
            }
            fragment.view = null;
            fragment.activity = null;
        }
        fragments.clear();
    }
}
