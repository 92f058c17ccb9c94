package app.brightness.tasks;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.db.AppDb;
import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment;

import data.ProjectEntity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * Renames a project in the database. If it is also the project held in currentProject, that entity's
 * name is updated too, so both names agree.
 */
public final class ProjectRenameJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final String newName;
    public final ProjectEntity project;
    public final MyProjectsFragment fragment;

    public ProjectRenameJob(MyProjectsFragment myProjectsFragment, ProjectEntity projectEntity, String newName, Continuation continuation) {
        super(2, continuation);
        this.fragment = myProjectsFragment;
        this.project = projectEntity;
        this.newName = newName;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation continuation) {
        return ((ProjectRenameJob) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        MainActivity mainActivity = this.fragment.getMainActivity();
        RoomDatabase current = AppDb.instance;
        // Rebuilds the shared database when it was never built or has been closed; the build runs
        // under the AppDb class lock.
        if (!(current != null && current.isOpen())) {
            synchronized (AppDb.class) {
                // Another job may have rebuilt it while this one waited for the lock.
                if (AppDb.instance == current) {
                    AppDb.instance = (AppDb) Room.databaseBuilder(mainActivity, AppDb.class, "appDb").build();
                }
            }
        }
        AppDb appDb = AppDb.instance;
        Intrinsics.checkNotNull(appDb);
        // This is a read-modify-write: the full record is loaded, only its name is changed, and
        // the whole record is written back. The project id must have a row.
        ProjectEntity record = appDb.dao().getById(this.project.id);
        record.title = this.newName;
        appDb.dao().update(record);
        // The list's entity is renamed as well, so its row shows the new name when it is rebound;
        // so is currentProject's copy when it is the same project.
        this.project.title = this.newName;
        if (this.fragment.getMainActivity().getVm().currentProject != null) {
            ProjectEntity openProject = this.fragment.getMainActivity().getVm().currentProject;
            Intrinsics.checkNotNull(openProject);
            if (openProject.id == this.project.id) {
                openProject = this.fragment.getMainActivity().getVm().currentProject;
                Intrinsics.checkNotNull(openProject);
                openProject.title = this.newName;
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ProjectRenameJob(this.fragment, this.project, this.newName, continuation);
    }
}
