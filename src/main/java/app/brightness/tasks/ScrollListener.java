/*
 * Keeps a fragment's scrolling flag in step with its list's scroll state. The fragment is held
 * untyped and cast by kind, so kind must match the fragment passed in.
 */
package app.brightness.tasks;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.adjustbrightness.ui.fragments.MyImagesFragment;
import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment;

/**
 * Records whether a list is scrolling: kind 0 in MyImagesFragment.scrolling, kind 1 in
 * MyProjectsFragment.scrolling.
 */
public final class ScrollListener extends RecyclerView.OnScrollListener {
    public final Object fragment;
    public final int kind;

    public ScrollListener(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Dragging and settling both count as scrolling, so after a fling the flag stays true
        // until the list comes to rest.
        boolean scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
        if (this.kind == 0) {
            ((MyImagesFragment) this.fragment).scrolling = scrolling;
        } else {
            ((MyProjectsFragment) this.fragment).scrolling = scrolling;
        }
    }
}
