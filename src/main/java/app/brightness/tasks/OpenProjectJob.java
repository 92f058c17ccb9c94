/*
 * Coroutine body with no suspension points, so the database lookup, folder deletion and copy all
 * run on whatever thread the caller's dispatcher supplies. It first makes sure the shared AppDb
 * instance exists and is open, then reads the project row by id. It builds the source path from
 * the projects root and the row's folder name, and replaces the current project folder with a copy
 * of it. Progress and completion reach the fragment through the ProjectListCallbacks given to
 * FileCopier.
 */
package app.brightness.tasks;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.db.AppDb;
import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment;

import app.photo.FileCopier;
import app.photo.MediaUtils;
import data.ProjectEntity;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * Loads a project's record, empties the current project folder, and copies the stored project
 * folder into it. ProjectListCallbacks action 0 is passed to the copier as its callback.
 */
public final class OpenProjectJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final MyProjectsFragment fragment;
    public final int projectId;

    public OpenProjectJob(MyProjectsFragment myProjectsFragment, int projectId, Continuation continuation) {
        // Arity 2 matches Function2: the scope and the continuation.
        super(2, continuation);
        this.fragment = myProjectsFragment;
        this.projectId = projectId;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation continuation) {
        // Each invocation runs a fresh copy made by create, so one instance can be launched more
        // than once without sharing coroutine state.
        return ((OpenProjectJob) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure instead of a value.
        ResultKt.throwOnFailure(obj);
        MainActivity mainActivity = this.fragment.getMainActivity();
        RoomDatabase current = AppDb.instance;
        // Rebuilds the shared database when it was never built or has been closed; the build runs
        // under the AppDb class lock.
        if (!(current != null && current.isOpen())) {
            Class<AppDb> cls = AppDb.class;
            synchronized (cls) {
                // Another job may have rebuilt it while this one waited for the lock.
                if (AppDb.instance == current) {
                    // Every rebuild opens the same database name, so the new instance sees the
                    // rows stored through the earlier one.
                    AppDb.instance = (AppDb) Room.databaseBuilder(mainActivity, cls, "appDb").build();
                }
            }
        }
        AppDb appDb = AppDb.instance;
        // Throws if the instance is still null after the rebuild step.
        Intrinsics.checkNotNull(appDb);
        // projectId must have a row. The record is used without a null check, and its folder must
        // be non-null.
        ProjectEntity project = appDb.dao().getById(this.projectId);
        MainActivity activity = this.fragment.getMainActivity();
        String name = project.folderName;
        Intrinsics.checkNotNull(name);
        File projectFile = MediaUtils.getProjectFile(activity, name, false);
        MainActivity hostActivity = this.fragment.getMainActivity();
        MyProjectsFragment myProjectsFragment = this.fragment;
        ProjectListCallbacks progressCallback = new ProjectListCallbacks(myProjectsFragment, 0);
        File projectsRoot = MediaUtils.getProjectsRoot(hostActivity);
        String folder = project.folderName;
        Intrinsics.checkNotNull(folder);
        // For a folder name such as "p7", the source is the folder "p7" directly under the
        // projects root.
        File source = new File(projectsRoot, folder);
        File target = MediaUtils.getCurrentProjectDir(hostActivity);
        // The target is emptied first, so files from whichever project was current do not mix with
        // the copied ones.
        MediaUtils.deleteRecursively(target);
        new FileCopier().copyWithProgress(source, target, progressCallback);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new OpenProjectJob(this.fragment, this.projectId, continuation);
    }
}
