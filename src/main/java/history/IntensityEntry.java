/*
 * A history step for an intensity change. undo and redo write the old or new value into the static
 * ImageViewModel.intensity and then redraw through HistoryEntry.redraw. The two values are all the
 * state the entry keeps.
 */
package history;

import app.brightness.draw.ImageHolder;
import app.photo.ImageViewModel;

import com.pellania.adjustbrightness.MainActivity;

/**
 * An intensity change of the brush layers (ImageViewModel.intensity) from oldValue to newValue.
 */
public final class IntensityEntry extends HistoryEntry {
    public final MainActivity activity;
    public final int newValue;
    public final int oldValue;

    public IntensityEntry(MainActivity activity, int newValue, int oldValue) {
        this.activity = activity;
        this.newValue = newValue;
        this.oldValue = oldValue;
    }

    @Override
    public final void undo() {
        show(oldValue);
    }

    @Override
    public final void redo() {
        show(newValue);
    }

    /**
     * The intensity in force is always the current one, so there is nothing to keep.
     */
    @Override
    public final void commit() {
    }

    private void show(int intensity) {
        ImageViewModel.intensity = intensity;
        ImageHolder holder = activity.getVm().imageHolder;
        // With no image loaded, only the value changes and the redraw is skipped.
        if (holder != null) redraw(activity, holder);
    }
}
