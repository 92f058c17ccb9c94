/*
 * Coroutine body for an explicit save. It shows the wait screen, clears the unsaved flag, and
 * writes the project through the static saveProject, posting progress to the wait screen. Then, on
 * the UI thread, it stores the returned row as the current project, hides the wait screen and runs
 * onSaved. The static saveProject is shared with AutoSaveJob: it opens the Room database when
 * needed, inserts a row for a new project to get its id, builds the project info into the
 * project's folder, and updates the row with a fresh timestamp.
 */
package core;

import androidx.room.Room;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.db.AppDb;

import java.io.File;

import app.photo.ImageViewModel;
import app.photo.MediaUtils;
import data.ProjectDao;
import data.ProjectEntity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * Saves the current project (currentProject) behind the wait screen: currProj is copied into the
 * project's folder with progress, the Project row is written, and onSaved runs. Launched on
 * Dispatchers.IO; the screen is updated on the UI thread.
 */
public final class SaveProjectJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MainActivity activity;
    public final Function0<Unit> onSaved;

    public SaveProjectJob(MainActivity activity, Function0<Unit> onSaved, Continuation<Object> continuation) {
        super(2, continuation);
        this.activity = activity;
        this.onSaved = onSaved;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SaveProjectJob(this.activity, this.onSaved, completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((SaveProjectJob) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(() -> MainActivity.showPleaseWaitScreen(mainActivity));
        ProjectEntity project = mainActivity.getVm().currentProject;
        // Callers set currentProject before launching this job; a null project throws
        // NullPointerException here.
        Intrinsics.checkNotNull(project);
        // Cleared before the session is written, as the autosave on pause does, so the project's
        // folder is saved without changes.
        ImageViewModel.unsavedChanges = false;
        // Each percent is posted to the UI thread separately, so the wait screen's progress
        // follows the copy.
        ProjectEntity saved = saveProject(mainActivity, project, percent -> {
            mainActivity.runOnUiThread(() -> mainActivity.updateProgress(percent));
            return Unit.INSTANCE;
        });
        // These steps run in this order on the UI thread, so onSaved already sees the saved row as
        // currentProject.
        mainActivity.runOnUiThread(() -> {
            mainActivity.getVm().currentProject = saved;
            mainActivity.hidePleaseWaitScreen();
            this.onSaved.invoke();
        });
        return Unit.INSTANCE;
    }

    /**
     * Writes the project to its folder and its row, and returns the row as written. A new project
     * (id 0) gets its row first, so the session copied into the folder already carries the id.
     */
    public static ProjectEntity saveProject(MainActivity mainActivity, ProjectEntity project, Function1<Integer, Unit> onProgress) {
        // Rebuilds the shared database when it was never built or has been closed; the build runs
        // under the AppDb class lock.
        AppDb current = AppDb.instance;
        // Rebuilds when there is no instance or Room reports it closed. Checking before taking the
        // lock avoids locking on every save.
        if (!(current != null && current.isOpen())) {
            synchronized (AppDb.class) {
                // Another job may have rebuilt it while this one waited for the lock.
                if (AppDb.instance == current) {
                    // appDb is the database name, so every rebuilt instance opens the same
                    // database.
                    AppDb.instance = Room.databaseBuilder(mainActivity, AppDb.class, "appDb").build();
                }
            }
        }
        AppDb appDb = AppDb.instance;
        Intrinsics.checkNotNull(appDb);
        ProjectDao dao = appDb.dao();
        if (project.id == 0) {
            // insert returns the new row id as a long, narrowed here to int and written back into
            // the caller's object.
            project.id = (int) dao.insert(project);
        }
        // The folder lies under the projects root and is named by folderName, which must already
        // be set.
        File projectDir = new File(MediaUtils.getProjectsRoot(mainActivity), project.folderName);
        String title = project.title;
        Intrinsics.checkNotNull(title);
        // buildProjectInfo returns a new entity, so the row id is copied onto it before the
        // update.
        ProjectEntity saved = MainActivity.buildProjectInfo(mainActivity, title, projectDir, onProgress);
        saved.id = project.id;
        // date is the save time in epoch milliseconds.
        saved.date = System.currentTimeMillis();
        dao.update(saved);
        return saved;
    }
}
