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
 * Activity-result callback. Action 0 receives a picked Uri. Any other action receives a Boolean
 * result and loads the file at MediaUtils.pendingPath.
 */
public final class ImagePickerCallback<O> implements ActivityResultCallback<O> {
    public final int actionType;
    public final ImagePickerFragment fragment;

    public ImagePickerCallback(ImagePickerFragment imagePickerFragment, int i) {
        this.actionType = i;
        this.fragment = imagePickerFragment;
    }



    @Override
    public final void onActivityResult(O obj) {
        switch (actionType) {
            case 0:
                Uri uri = (Uri) obj;
                ImagePickerFragment imagePickerFragment = fragment;
                Intrinsics.checkNotNullParameter(imagePickerFragment, "this$0");
                // A null Uri is ignored, and nothing is launched.
                if (uri != null) {
                    // StartupTask takes a list, so a single image is wrapped in a one-element
                    // list.
                    ArrayList<Uri> arrayList = new ArrayList<>(1);
                    arrayList.add(uri);
                    ImagePickerViewModel imagePickerViewModel = imagePickerFragment.viewModel;
                    if (imagePickerViewModel != null) {
                        BuildersKt.launch(ViewModelKt.getViewModelScope(imagePickerViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> StartupTaskKt.startupTask(imagePickerViewModel, arrayList, cont));
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                }
                return;
            default:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                ImagePickerFragment imagePickerFragment2 = fragment;
                Intrinsics.checkNotNullParameter(imagePickerFragment2, "this$0");
                // Only a true result with pendingPath already set leads to a load; a false result
                // or a null path does nothing.
                if (booleanValue) {
                    String path = MediaUtils.pendingPath;
                    if (path != null) {
                        Uri uriForFile = imagePickerFragment2.getUriForFile(path);
                        ArrayList<Uri> arrayList2 = new ArrayList<>(1);
                        arrayList2.add(uriForFile);
                        ImagePickerViewModel imagePickerViewModel2 = imagePickerFragment2.viewModel;
                        if (imagePickerViewModel2 != null) {
                            BuildersKt.launch(ViewModelKt.getViewModelScope(imagePickerViewModel2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> StartupTaskKt.startupTask(imagePickerViewModel2, arrayList2, cont));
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
