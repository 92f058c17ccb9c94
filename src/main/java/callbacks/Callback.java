/*
 * Receives progress and the final path list from an image import and turns them into picker
 * view-model updates. Only the first path is kept; the rest are ignored.
 */
package callbacks;

import java.util.ArrayList;

import app.brightness.tasks.ImagePickerViewModel;
import app.photo.ImportCallback;

/**
 * Import callback of the image picker: progress goes to progressLiveData; at the end the first
 * imported path becomes selectedPath with status 3, or status 2 when nothing was imported.
 * Called on the import's background thread, hence postValue.
 */
public final class Callback implements ImportCallback {
    public final ImagePickerViewModel viewModel;

    public Callback(ImagePickerViewModel viewModel, int kind) {
        this.viewModel = viewModel;
    }

    @Override
    public void onProgress(int percent) {
        viewModel.progressLiveData.postValue(percent);
    }

    @Override
    public void onComplete(ArrayList paths) {
        if (paths.isEmpty()) {
            viewModel.statusLiveData.postValue(2);
            return;
        }
        // Written before status 3 is posted, so it is already in place when observers react to
        // that status.
        viewModel.selectedPath = (String) paths.get(0);
        viewModel.statusLiveData.postValue(3);
    }
}
