/*
 * Reacts to the original-resolution checkbox. ImagePickerResetAction with action 0 is the accept
 * path and action 1 the cancel path. Both serve as the dialog's buttons, and action 0 is also
 * called directly when no warning is due.
 */
package callbacks;

import android.widget.CompoundButton;

import com.pellania.adjustbrightness.R;
import com.pellania.adjustbrightness.ui.fragments.ImagePickerFragment;

import app.brightness.tasks.ImagePickerResetAction;
import app.photo.ImageViewModel;
import util.ViewUtils;

/**
 * The picker's "original resolution" checkbox. Ticking it warns first (until the warning has been
 * accepted once, pref "stk_orw"); OK turns original resolution on, Cancel unticks the box.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final ImagePickerFragment fragment;

    public CheckedChangeListener(ImagePickerFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            // Unticking needs no confirmation and stops skipping sampling at once.
            ImageViewModel.skipSampling = false;
        } else if (ViewUtils.getBooleanPref(fragment.getMainActivity(), "stk_orw", true)) {
            ViewUtils.showConfirmDialog(fragment.getMainActivity(), R.string.original_resolution_title, R.string.original_resolution_warning, 0, 0, new ImagePickerResetAction(fragment, 0), new ImagePickerResetAction(fragment, 1), 156);
        } else {
            new ImagePickerResetAction(fragment, 0).invoke();
        }
    }
}
