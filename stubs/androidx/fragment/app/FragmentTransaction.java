// Stand-in for androidx.fragment.app.FragmentTransaction: records fragment operations and runs
// them in order when committed.
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final ArrayList<Runnable> operations = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        operations.add(() -> manager.add(containerViewId, fragment, tag));
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        operations.add(() -> manager.attach(fragment));
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        operations.add(() -> manager.detach(fragment));
        return this;
    }

    /**
     * A second call runs nothing, while a real transaction throws on a second commit.
     */
    public void commitNowAllowingStateLoss() {
        for (Runnable operation : operations) {
            operation.run();
        }
        operations.clear();
    }
}
