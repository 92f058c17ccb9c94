/*
 * Coroutine body that imports images shared with the app. If there are unsaved changes, it asks on
 * the UI thread whether to save or drop them and ends; either answer launches a fresh copy of this
 * job on currProjQueue with the flag cleared. Otherwise it shows the wait screen, passes the URIs
 * to MediaUtils.importUris, and forwards each progress percent to the wait screen. On completion
 * it hides the wait screen and records the first imported path for the editor. Every view change
 * is posted with runOnUiThread.
 */
package core;

import android.net.Uri;

import androidx.lifecycle.LifecycleOwnerKt;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.R;

import java.util.ArrayList;
import java.util.List;

import app.brightness.tasks.BaseFragment;
import app.photo.ImageViewModel;
import app.photo.ImportCallback;
import app.photo.MediaUtils;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import util.ViewUtils;

/**
 * Copies images shared with the app into currProj behind the wait screen, then leaves the picture
 * in sharedImagePath with sharedImagePending set for the editor, which loads it when it resumes. Launched on
 * the activity's currProjQueue (IO); the screen is updated on the UI thread.
 */
public final class ImportSharedImagesJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MainActivity activity;
    public final List<Uri> uris;

    public ImportSharedImagesJob(MainActivity activity, List<Uri> uris, Continuation<Object> continuation) {
        super(2, continuation);
        this.activity = activity;
        this.uris = uris;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ImportSharedImagesJob(this.activity, this.uris, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((ImportSharedImagesJob) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        MainActivity mainActivity = this.activity;
        // The import empties currProj, so unsaved changes are first saved as a project or dropped,
        // as the user chooses; the import then starts again.
        if (ImageViewModel.unsavedChanges) {
            // Shared by both dialog answers. The flag is cleared first so the relaunched job does
            // not ask again, and the new job copies the same URIs.
            Function0<Unit> importNow = () -> {
                ImageViewModel.unsavedChanges = false;
                // Launched in the activity's lifecycle scope, so it is cancelled when the activity
                // is destroyed; the continuation is null because the job starts afresh.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), mainActivity.getCurrProjQueue(), CoroutineStart.DEFAULT, new ImportSharedImagesJob(mainActivity, this.uris, null));
                return Unit.INSTANCE;
            };
            // The save answer hands importNow to saveProject as its follow-up; the other answer
            // imports at once and drops the changes.
            mainActivity.runOnUiThread(() -> ViewUtils.showConfirmDialog(mainActivity, R.string.eraser_exists_title, R.string.eraser_exists_message,
                    0, 0, () -> { mainActivity.saveProject(importNow); return Unit.INSTANCE; }, importNow, 156));
            // Returns without importing; the relaunched job does the import.
            return Unit.INSTANCE;
        }
        mainActivity.runOnUiThread(() -> MainActivity.showPleaseWaitScreen(mainActivity));
        // Both callbacks post to the UI thread before touching views or activity fields.
        MediaUtils.importUris(mainActivity, this.uris, new ImportCallback() {
            @Override
            public void onComplete(ArrayList paths) {
                mainActivity.runOnUiThread(() -> {
                    mainActivity.hidePleaseWaitScreen();
                    // An empty result only hides the wait screen; the pending flag and the path
                    // stay as they were.
                    if (!paths.isEmpty()) {
                        // currProj is emptied before the first copy only, and the picker opens the
                        // first path too.
                        mainActivity.sharedImagePending = true;
                        // Only the first path is kept, however many images were shared.
                        mainActivity.sharedImagePath = (String) paths.get(0);
                        // An editor that has already resumed is told now (its view may not be
                        // attached yet, so it is not looked up as the visible one).
                        BaseFragment editor = mainActivity.findEditorFragment(false);
                        if (editor != null && editor.isResumed()) {
                            // onResume is called directly so an editor already on screen picks up
                            // sharedImagePath now, not at its next resume.
                            editor.onResume();
                        }
                    }
                });
            }

            @Override
            public void onProgress(int percent) {
                mainActivity.runOnUiThread(() -> mainActivity.updateProgress(percent));
            }
        });
        return Unit.INSTANCE;
    }
}
