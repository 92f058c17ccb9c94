/*
 * Editor state is observed through state. Each value-and-flag pair lets a running loop pick up the
 * latest value asked for.
 */
package app.brightness.tasks;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * The editor screen's view model. state: 0 no image, 1 image shown, 2 manual brush, 3 auto
 * brightness preview, 4 rubber mode.
 */
public final class BrightnessViewModel extends ViewModel {
    /**
     * Static, so every instance shares it and it outlives the view model.
     */
    public static boolean showPreview = false;
    public final MutableLiveData<Integer> state = new MutableLiveData<>(0);
    /** Intensity saved when the intensity ruler opens. */
    public int savedIntensity;
    /** Latest intensity asked for, and whether the intensity loop is running. */
    public int brightnessValue;
    public boolean applyingBrightnessValue;
    /** Latest auto brightness level asked for, and whether the level loop is running. */
    public int level;
    public boolean applyingLevel;

    public final void setState(int value) {
        // LiveData.setValue must be called on the main thread.
        state.setValue(value);
    }
}
