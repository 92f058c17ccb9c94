package app.brightness.tasks;

import android.app.Application;

public final class ImagePickerViewModel extends androidx.lifecycle.AndroidViewModel
{
    /**
     * Both start at 0. Status values 1 to 3 drive ImagePickerObserver, and any other value
     * restores the idle view.
     */
    public final androidx.lifecycle.E_2 statusLiveData = new androidx.lifecycle.E_2(0);
    public final androidx.lifecycle.E_2 progressLiveData = new androidx.lifecycle.E_2(0);
    public String selectedPath;

    public ImagePickerViewModel(Application application) {
        super(application);
        r3.f.f("application", application);
    }
}
