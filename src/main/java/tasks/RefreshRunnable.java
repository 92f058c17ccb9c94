/*
 * Wraps a call to MyProjectsFragment.applyFilter on the held fragment in a Runnable, so the filter
 * can be queued and applied whenever it runs.
 */
package tasks;

import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment;

/**
 * Applies the projects search filter again on a later UI-thread pass.
 */
public final class RefreshRunnable implements Runnable {
    public final MyProjectsFragment fragment;

    public RefreshRunnable(MyProjectsFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MyProjectsFragment.applyFilter(this.fragment);
    }
}
