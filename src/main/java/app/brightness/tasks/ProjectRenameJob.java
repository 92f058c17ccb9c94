package app.brightness.tasks;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.db.AppDb;
import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment;

import async.CoroutineScope;
import continuation.Continuation;
import core.Unit;
import coroutines.SuspendLambda;
import dbfactory.DatabaseBuilders;
import functions.Function2;
import persistence.Database;
import projects.ProjectEntity;
import projects.ProjectRecord;
import runtime.NullChecks;

/**
 * Renames a project in the database. If it is also the project held in pendingJob, that entity's
 * name is updated too, so both names agree.
 */
public final class ProjectRenameJob extends SuspendLambda implements Function2 {
    public final String newName;
    public final ProjectEntity project;
    public final MyProjectsFragment fragment;

    public ProjectRenameJob(MyProjectsFragment myProjectsFragment, ProjectEntity projectEntity, String str, Continuation continuation) {
        super(continuation);
        this.fragment = myProjectsFragment;
        this.project = projectEntity;
        this.newName = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ProjectRenameJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        com.bumptech.glide.c.H(obj);
        MainActivity mainActivity = this.fragment.getMainActivity();
        Database current = AppDb.instance;
        // Rebuilds the shared database when it was never built or has been closed; the build runs
        // under the AppDb class lock.
        if (!(current != null && current.isOpen())) {
            synchronized (AppDb.class) {
                AppDb.instance = (AppDb) DatabaseBuilders.create(mainActivity, AppDb.class, "appDb").build();
            }
        }
        AppDb appDb = AppDb.instance;
        NullChecks.checkNotNull(appDb);
        // This is a read-modify-write: the full record is loaded, only its name is changed, and
        // the whole record is written back. The project id must have a row.
        ProjectRecord record = appDb.dao().getById(this.project.id);
        record.name = this.newName;
        appDb.dao().update(record);
        // Only pendingJob's copy is renamed here; the project entity passed in is left unchanged.
        if (this.fragment.getMainActivity().getViewModel().pendingJob != null) {
            ProjectEntity projectEntity = this.fragment.getMainActivity().getViewModel().pendingJob;
            NullChecks.checkNotNull(projectEntity);
            if (projectEntity.id == this.project.id) {
                ProjectEntity projectEntity2 = this.fragment.getMainActivity().getViewModel().pendingJob;
                NullChecks.checkNotNull(projectEntity2);
                projectEntity2.name = this.newName;
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ProjectEntity projectEntity = this.project;
        String str = this.newName;
        return new ProjectRenameJob(this.fragment, projectEntity, str, continuation);
    }
}
