/*
 * Runs as the Edit action on the exported-image screen. It leaves that screen, then either starts
 * ImportSharedImagesJob for the selected media item or, when nothing is selected, just removes the
 * wait screen.
 */
package app.photo;

import android.net.Uri;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.ui.fragments.DrawingFragment;

import java.util.Collections;

import core.ImportSharedImagesJob;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * The exported-image screen's Edit action (kind 2): goes back to the editor and opens the
 * exported image there, copied into the current project like a shared image.
 */
public final class EditExportedImageAction extends Lambda<Unit> implements Function0<Unit> {
    public final DrawingFragment fragment;

    public EditExportedImageAction(DrawingFragment fragment, int kind) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Unit invoke() {
        MainActivity activity = fragment.getMainActivity();
        MediaItem item = fragment.selectedMedia;
        activity.navigateUp();
        if (item != null) {
            // The job hides the wait screen and hands the copy to the editor when done. With unsaved
            // changes it asks first (save first / discard), and no wait screen may cover that answer.
            if (ImageViewModel.unsavedChanges) {
                activity.hidePleaseWaitScreen();
            }
            // Launched in the activity's lifecycle scope on the IO dispatcher with a one-element
            // Uri list. The import is therefore cancelled if the activity is destroyed, and this
            // method returns without waiting for it.
            BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.getIO(),
                    CoroutineStart.DEFAULT, new ImportSharedImagesJob(activity, Collections.<Uri>singletonList(item.resolveUri()), null));
        } else {
            // With nothing to import, nothing else would hide the wait screen.
            activity.hidePleaseWaitScreen();
        }
        return Unit.INSTANCE;
    }
}
