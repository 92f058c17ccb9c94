/*
 * Feeds seek bar moves into the shared stroke settings of ImageViewModel: the stroke width bar
 * sets strokeWidth, every other bar sets strokeFeather, and the fragment's preview ball is resized
 * after each move.
 */
package app.brightness.tasks;

import android.widget.SeekBar;

import com.pellania.adjustbrightness.R;
import com.pellania.adjustbrightness.ui.fragments.MainFragment;

import app.photo.ImageViewModel;

public final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MainFragment fragment;

    public BrightnessSeekListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.strokeWidthSeekBar) {
            // Squares the fraction, e.g. progress 50 gives 0.5 squared = 0.25, and progress 100
            // gives 1.0.
            ImageViewModel.strokeWidth = (float) Math.pow(progress / 100.0f, 2.0d);
        } else {
            ImageViewModel.strokeFeather = progress / 100.0f;
        }
        this.fragment.updatePreviewBallSize();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
