/*
 * An activity-result callback for the image delete request. Only RESULT_OK reloads the list
 * through the fragment's view model, so a cancelled or refused request leaves the list as it was.
 */
package listeners;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.pellania.adjustbrightness.ui.fragments.MyImagesFragment;

/**
 * Result of the MediaStore delete request launched by MyImagesFragment (kind 4): once the user has
 * accepted, the image list is loaded again.
 */
public final class ResultCallback implements ActivityResultCallback<ActivityResult> {
    public final MyImagesFragment fragment;

    public ResultCallback(MyImagesFragment myImagesFragment, int kind) {
        this.fragment = myImagesFragment;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            this.fragment.viewModel.loadImages();
        }
    }
}
