package app.brightness.tasks;

import android.net.Uri;

import com.pellania.adjustbrightness.ui.fragments.ImagePickerFragment;

import app.photo.MediaUtils;
import async.CoroutineBuilders;
import runtime.NullChecks;

import java.util.ArrayList;

/**
 * Activity-result callback. Action 0 receives a picked Uri. Any other action receives a Boolean
 * result and loads the file at MediaUtils.pendingPath.
 */
public final class ImagePickerCallback implements androidx.activity.result.b_2 {
    public final int actionType;
    public final ImagePickerFragment fragment;

    public ImagePickerCallback(ImagePickerFragment imagePickerFragment, int i) {
        this.actionType = i;
        this.fragment = imagePickerFragment;
    }



    @Override
    public final void a(Object obj) {
        switch (actionType) {
            case 0:
                Uri uri = (Uri) obj;
                ImagePickerFragment imagePickerFragment = fragment;
                NullChecks.checkParameter("this$0", imagePickerFragment);
                // A null Uri is ignored, and nothing is launched.
                if (uri != null) {
                    // StartupTask takes a list, so a single image is wrapped in a one-element
                    // list.
                    ArrayList arrayList = new ArrayList(1);
                    arrayList.add(uri);
                    ImagePickerViewModel imagePickerViewModel = imagePickerFragment.viewModel;
                    if (imagePickerViewModel != null) {
                        CoroutineBuilders.launch(androidx.lifecycle.T_2.h(imagePickerViewModel), null, new StartupTask(imagePickerViewModel, null, arrayList), 3);
                        return;
                    } else {
                        NullChecks.throwUninitialized("vm");
                        throw null;
                    }
                }
                return;
            default:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                ImagePickerFragment imagePickerFragment2 = fragment;
                NullChecks.checkParameter("this$0", imagePickerFragment2);
                // Only a true result with pendingPath already set leads to a load; a false result
                // or a null path does nothing.
                if (booleanValue) {
                    String path = MediaUtils.pendingPath;
                    if (path != null) {
                        Uri uriForFile = imagePickerFragment2.getUriForFile(path);
                        ArrayList arrayList2 = new ArrayList(1);
                        arrayList2.add(uriForFile);
                        ImagePickerViewModel imagePickerViewModel2 = imagePickerFragment2.viewModel;
                        if (imagePickerViewModel2 != null) {
                            CoroutineBuilders.launch(androidx.lifecycle.T_2.h(imagePickerViewModel2), null, new StartupTask(imagePickerViewModel2, null, arrayList2), 3);
                            return;
                        } else {
                            NullChecks.throwUninitialized("vm");
                            throw null;
                        }
                    }
                    return;
                }
                return;
        }
    }

}
