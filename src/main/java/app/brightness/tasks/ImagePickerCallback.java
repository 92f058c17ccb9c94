/*
 * Handles two activity-result contracts, selected by actionType. Action 0 receives a picked
 * content Uri, and any other value receives a Boolean telling whether the camera saved a photo at
 * MediaUtils.pendingPath. In both cases one Uri is wrapped in a list and passed to
 * ImportImagesTaskKt.importImages in a coroutine on the fragment view model's viewModelScope. A
 * null Uri, a false result or a null pending path does nothing.
 */
package app.brightness.tasks;

import android.net.Uri;

import com.pellania.adjustbrightness.ui.fragments.ImagePickerFragment;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.ViewModelKt;

import app.photo.MediaUtils;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.util.ArrayList;

/**
 * The result type O must fit actionType: a Uri for 0 and a Boolean for any other value. A mismatch
 * throws ClassCastException.
 */
public final class ImagePickerCallback<O> implements ActivityResultCallback<O> {
    public final int actionType;
    public final ImagePickerFragment fragment;

    public ImagePickerCallback(ImagePickerFragment fragment, int actionType) {
        this.actionType = actionType;
        this.fragment = fragment;
    }



    @Override
    public final void onActivityResult(O result) {
        switch (actionType) {
            case 0:
                Uri uri = (Uri) result;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                if (uri != null) {
                    // importImages takes a list, so a single image is wrapped in a one-element
                    // list.
                    ArrayList<Uri> pickedUris = new ArrayList<>(1);
                    pickedUris.add(uri);
                    // A null viewModel means it was never assigned, and the code reports that as
                    // an uninitialized property.
                    ImagePickerViewModel imagePickerViewModel = fragment.viewModel;
                    if (imagePickerViewModel != null) {
                        // Because the import runs in viewModelScope, it is cancelled when that
                        // view model is cleared.
                        BuildersKt.launch(ViewModelKt.getViewModelScope(imagePickerViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> ImportImagesTaskKt.importImages(imagePickerViewModel, pickedUris, cont));
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                }
                return;
            default:
                // Unboxing a null result would throw NullPointerException.
                boolean photoTaken = ((Boolean) result).booleanValue();
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                if (photoTaken) {
                    String path = MediaUtils.pendingPath;
                    if (path != null) {
                        // The saved photo's file path is turned into a Uri by the fragment before
                        // import.
                        Uri photoUri = fragment.getUriForFile(path);
                        ArrayList<Uri> photoUris = new ArrayList<>(1);
                        photoUris.add(photoUri);
                        ImagePickerViewModel viewModel = fragment.viewModel;
                        if (viewModel != null) {
                            BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> ImportImagesTaskKt.importImages(viewModel, photoUris, cont));
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                    }
                    return;
                }
                return;
        }
    }

}
