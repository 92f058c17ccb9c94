package tasks;

import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment;

/**
 * Applies the projects search filter again on a later UI-thread pass.
 */
public final class RefreshRunnable implements Runnable {
    public final MyProjectsFragment fragment;
    public final int kind;

    public RefreshRunnable(MyProjectsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MyProjectsFragment.applyFilter(this.fragment);
    }
}
