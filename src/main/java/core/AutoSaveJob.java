/*
 * Runs as a coroutine body through SuspendLambda: create() makes a fresh copy bound to a
 * continuation, invoke() creates one and runs it, and invokeSuspend does all the work in one pass
 * because it never suspends. With no project, it stores the framebuffer. Otherwise it writes the
 * project through SaveProjectJob.saveProject, with a progress callback that ignores the percent,
 * and hands the saved row to the view model.
 */
package core;

import com.pellania.adjustbrightness.MainActivity;

import app.photo.ImageViewModel;
import data.ProjectEntity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Saves unsaved changes when the activity pauses, without the wait screen. Launched on
 * Dispatchers.IO.
 */
public final class AutoSaveJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MainActivity activity;

    public AutoSaveJob(MainActivity activity, Continuation<Object> continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new AutoSaveJob(this.activity, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((AutoSaveJob) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure; apart from that, result is not
        // used.
        ResultKt.throwOnFailure(result);
        MainActivity mainActivity = this.activity;
        ProjectEntity project = mainActivity.getVm().currentProject;
        // With no project there is nowhere to save to: the framebuffer is kept in currProj for the
        // next restore and the changes stay unsaved, so they are not dropped without asking.
        if (project == null) {
            mainActivity.saveFramebuffer();
            ImageViewModel.unsavedChanges = true;
            return Unit.INSTANCE;
        }
        ProjectEntity saved = SaveProjectJob.saveProject(mainActivity, project, percent -> Unit.INSTANCE);
        // The view model's field is replaced on the UI thread, as SaveProjectJob also does, rather
        // than from this IO thread.
        mainActivity.runOnUiThread(() -> mainActivity.getVm().currentProject = saved);
        return Unit.INSTANCE;
    }
}
