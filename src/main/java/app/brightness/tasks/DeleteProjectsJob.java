package app.brightness.tasks;

import android.content.Context;

import com.google.android.gms.internal.ads.dE;
import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.db.AppDb;
import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment;

import app.photo.ImageViewModel;
import app.photo.MediaUtils;
import async.CoroutineScope;
import continuation.Continuation;
import core.Unit;
import coroutines.SuspendLambda;
import dbfactory.DatabaseBuilders;
import functions.Function2;
import persistence.Database;
import projects.ProjectDao;
import projects.ProjectEntity;
import queries.DeleteProjectQuery;
import runtime.NullChecks;
import sql.SharedStatement;
import sqlite.Statement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes every selected project: its database row, its thumbnail file and its project folder.
 * Each removed adapter position is appended to projects.
 */
public final class DeleteProjectsJob extends SuspendLambda implements Function2 {
    public final List projects;
    public final MyProjectsFragment fragment;

    public DeleteProjectsJob(MyProjectsFragment myProjectsFragment, ArrayList arrayList, Continuation continuation) {
        super(continuation);
        this.fragment = myProjectsFragment;
        this.projects = arrayList;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DeleteProjectsJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        com.bumptech.glide.c.H(obj);
        MainActivity mainActivity = this.fragment.getMainActivity();
        // Rebuilds the shared database when it was never built or has been closed; the build runs
        // under the AppDb class lock.
        Database current = AppDb.instance;
        if (!(current != null && current.isOpen())) {
            synchronized (AppDb.class) {
                AppDb.instance = (AppDb) DatabaseBuilders.create(mainActivity, AppDb.class, "appDb").build();
            }
        }
        AppDb appDb = AppDb.instance;
        NullChecks.checkNotNull(appDb);
        ProjectDao dao = appDb.dao();
        // Walks the adapter from last to first, so recorded positions come out in descending
        // order; for example, selected rows 1 and 4 give [4, 1].
        for (int size = this.fragment.getAdapter().getItems().size() - 1; -1 < size; size--) {
            if (((ProjectEntity) this.fragment.getAdapter().getItems().get(size)).selected) {
                ProjectEntity projectEntity = (ProjectEntity) this.fragment.getAdapter().getItems().get(size);
                int projectId = projectEntity.id;
                Database database = (Database) dao.database;
                // This job must run off the main thread; the database check rejects a call on it.
                database.assertNotMainThread();
                // The shared statement is bound to the project id and executed in its own
                // transaction. It is always released in finally, even when the delete throws.
                SharedStatement deleteStatement = (DeleteProjectQuery) dao.deleteStatement;
                Statement statement = deleteStatement.acquire();
                statement.bindLong(1, projectId);
                try {
                    database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteStatement.release(statement);
                }
                MyProjectsFragment myProjectsFragment = this.fragment;
                String thumbnail = projectEntity.thumbnail;
                NullChecks.checkNotNull(thumbnail);
                myProjectsFragment.getClass();
                Context context = myProjectsFragment.getMainActivity();
                File file = new File(context.getFilesDir().getAbsolutePath(), "thumbnails");
                if (!file.exists()) {
                    file.mkdir();
                }
                // The thumbnail is expected at <filesDir>/thumbnails/<thumbnail>; a missing file
                // is simply skipped.
                String thumbnailPath = dE.d(context.getFilesDir().getAbsolutePath(), "/thumbnails/", thumbnail);
                File file2 = new File(thumbnailPath);
                if (file2.exists()) {
                    file2.delete();
                }
                // When the deleted project is the one held in pendingJob, the flags are set to
                // detached and unsaved and pendingJob is cleared, so nothing still refers to the
                // removed row.
                if (this.fragment.getMainActivity().getViewModel().pendingJob != null) {
                    ProjectEntity projectEntity2 = this.fragment.getMainActivity().getViewModel().pendingJob;
                    NullChecks.checkNotNull(projectEntity2);
                    if (projectEntity2.id == projectEntity.id) {
                        ImageViewModel.detachedFromProject = true;
                        ImageViewModel.hasUnsavedWork = true;
                        this.fragment.getMainActivity().getViewModel().pendingJob = null;
                    }
                }
                MainActivity mainActivity3 = this.fragment.getMainActivity();
                File projectsRoot = MediaUtils.getProjectsRoot(mainActivity3);
                String folder = projectEntity.folder;
                NullChecks.checkNotNull(folder);
                File file3 = new File(projectsRoot, folder);
                // Deletes the contents recursively first, then removes the folder itself directly
                // if it still exists.
                if (file3.exists()) {
                    MediaUtils.deleteRecursively(file3);
                    if (file3.exists()) {
                        file3.delete();
                    }
                }
                this.projects.add(new Integer(size));
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ArrayList arrayList = (ArrayList) this.projects;
        return new DeleteProjectsJob(this.fragment, arrayList, continuation);
    }
}
