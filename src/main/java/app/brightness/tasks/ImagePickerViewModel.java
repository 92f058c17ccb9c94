/*
 * Keeps the picker screen's status and progress, both starting at 0, and the chosen path, which
 * ImagePickerObserver reads when status becomes 3.
 */
package app.brightness.tasks;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class ImagePickerViewModel extends androidx.lifecycle.AndroidViewModel
{
    public final MutableLiveData<Integer> statusLiveData = new MutableLiveData<>(0);
    public final MutableLiveData<Integer> progressLiveData = new MutableLiveData<>(0);
    public String selectedPath;

    public ImagePickerViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
    }
}
