/*
 * Carries one progress value to the fragment's activity, to be run on the UI thread. The activity
 * is looked up only when the runnable runs, not when it is created.
 */
package runnables;

import app.brightness.tasks.BaseFragment;

/**
 * Shows a copy progress value (percent) on the activity's wait screen; posted to the UI thread.
 */
public final class ActionRunnable implements Runnable {
    public final int value;
    public final BaseFragment fragment;

    public ActionRunnable(int value, int kind, BaseFragment fragment) {
        this.value = value;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.getMainActivity().updateProgress(this.value);
    }
}
