/*
 * The base class of the editor's undo steps. Subclasses implement undo, redo and commit, and
 * redraw gives them a shared way to refresh the picture after they change the editor's state.
 */
package history;

import app.brightness.draw.ImageHolder;

import androidx.fragment.app.Fragment;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.ui.fragments.MainFragment;
import com.pellania.adjustbrightness.vac.RenderView;

import app.photo.ImageViewModel;

/**
 * One step of the editor's undo history; MainActivity.addToHistory keeps the last five.
 */
public abstract class HistoryEntry {
    /** Reverts the step. */
    public abstract void undo();

    /** Applies the step again after undo. */
    public abstract void redo();

    /** Makes the step permanent when it drops out of the history and can no longer be undone. */
    public abstract void commit();

    /**
     * Redraws the mask at the current intensity and the picture from it, then the editor's view.
     */
    protected static void redraw(MainActivity activity, ImageHolder holder) {
        // The mask must be redrawn before compose, which builds the picture from it.
        holder.drawMask(ImageViewModel.intensity, null);
        // compose holds RenderView.drawLock so it does not interleave with other code synchronized
        // on that lock.
        synchronized (RenderView.drawLock) {
            holder.compose(null);
        }
        Fragment fragment = activity.findEditorFragment(true);
        // Only a MainFragment editor is invalidated; any other fragment, or none, is skipped.
        if (fragment instanceof MainFragment) ((MainFragment) fragment).invalidateRenderView();
    }
}
