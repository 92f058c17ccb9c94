/*
 * Runs again a fragment action that was put off while the list scrolled; kind picks which action.
 */
package app.brightness.tasks;

import com.pellania.adjustbrightness.ui.fragments.MyImagesFragment;

/**
 * Posted after the images list was stopped mid-scroll: kind 0 runs the Back handling (onBackPressed)
 * again, kind 1 the search filter (applyTextFilter).
 */
public final class AfterScrollRunnable implements Runnable {
    public final MyImagesFragment fragment;
    public final int kind;

    public AfterScrollRunnable(MyImagesFragment myImagesFragment, int kind) {
        this.fragment = myImagesFragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 0) {
            this.fragment.onBackPressed();
        } else {
            this.fragment.applyTextFilter();
        }
    }
}
