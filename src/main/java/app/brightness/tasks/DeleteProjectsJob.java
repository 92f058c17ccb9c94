/*
 * Runs as a coroutine body that walks the adapter's current list from the last entry to the first.
 * For each entry marked selected, it deletes the database row inside a transaction and removes the
 * thumbnail file under filesDir/thumbnails. It clears the activity view model's currentProject if
 * that is the same project, then deletes the project folder under the projects root.
 * AppDb.instance is rebuilt under a lock on AppDb.class when it is null or closed. Removed
 * positions go into the list given to the constructor, so the caller holding that list sees them.
 */
package app.brightness.tasks;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.db.AppDb;
import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment;

import app.photo.ImageViewModel;
import app.photo.MediaUtils;
import data.ProjectDao;
import data.ProjectEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * Deletes every selected project: its database row, its thumbnail file and its project folder.
 * Each removed adapter position is appended to removedPositions.
 */
public final class DeleteProjectsJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    /**
     * Holds boxed positions in descending order because the loop runs backward. For example, with
     * entries 1 and 3 selected out of 5, it receives 3 and then 1.
     */
    public final List removedPositions;
    public final MyProjectsFragment fragment;

    public DeleteProjectsJob(MyProjectsFragment myProjectsFragment, ArrayList removedPositions, Continuation continuation) {
        // Arity 2 matches the two arguments of Function2: the scope and the continuation.
        super(2, continuation);
        this.fragment = myProjectsFragment;
        this.removedPositions = removedPositions;
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation continuation) {
        // Builds a fresh job bound to the given continuation, then runs its body with Unit as the
        // initial result.
        return ((DeleteProjectsJob) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows the exception if the coroutine was resumed with a failure result, before any
        // deletion starts.
        ResultKt.throwOnFailure(obj);
        MainActivity mainActivity = this.fragment.getMainActivity();
        RoomDatabase current = AppDb.instance;
        // The database is rebuilt only when there is no instance or the shared one has been
        // closed.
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
        ProjectDao dao = appDb.dao();
        // Descending indices mean that removing them in recorded order never shifts an index that
        // is still to be removed. The job itself never removes entries from the list.
        for (int size = this.fragment.getAdapter().getCurrentList().size() - 1; -1 < size; size--) {
            if (((ProjectEntity) this.fragment.getAdapter().getCurrentList().get(size)).selected) {
                ProjectEntity projectEntity = (ProjectEntity) this.fragment.getAdapter().getCurrentList().get(size);
                int projectId = projectEntity.id;
                RoomDatabase database = dao.database;
                // Room throws here if the job runs on the main thread, so the launch must use a
                // background dispatcher.
                database.assertNotMainThread();
                SharedSQLiteStatement deleteStatement = dao.deleteStatement;
                // The shared statement is borrowed here, and the outer finally hands it back even
                // when the update throws.
                SupportSQLiteStatement statement = deleteStatement.acquire();
                // Placeholders are 1-based, so the project id binds to the first parameter of the
                // delete statement.
                statement.bindLong(1, projectId);
                try {
                    // If executeUpdateDelete throws, setTransactionSuccessful is skipped and
                    // endTransaction rolls the delete back.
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
                String thumbnail = projectEntity.thumbName;
                // A null thumbName throws NullPointerException here, after the row has already
                // been deleted, and the loop stops.
                Intrinsics.checkNotNull(thumbnail);
                Context context = myProjectsFragment.getMainActivity();
                File thumbnailsDir = new File(context.getFilesDir().getAbsolutePath(), "thumbnails");
                // mkdir creates only this one level, which is enough because filesDir already
                // exists.
                if (!thumbnailsDir.exists()) {
                    thumbnailsDir.mkdir();
                }
                // This path names the same file as the thumbnailsDir File plus the thumbnail name.
                String thumbnailPath = context.getFilesDir().getAbsolutePath() + "/thumbnails/" + thumbnail;
                File thumbnailFile = new File(thumbnailPath);
                // A thumbnail that is already gone is skipped, and the boolean returned by delete
                // is ignored.
                if (thumbnailFile.exists()) {
                    thumbnailFile.delete();
                }
                // When the deleted project is the one held in currentProject, the flags are set to
                // detached and unsaved and currentProject is cleared, so nothing still refers to the
                // removed row.
                if (this.fragment.getMainActivity().getVm().currentProject != null) {
                    ProjectEntity openProject = this.fragment.getMainActivity().getVm().currentProject;
                    Intrinsics.checkNotNull(openProject);
                    // Projects are matched by id, not by reference, so a separate copy of the same
                    // row still counts.
                    if (openProject.id == projectEntity.id) {
                        ImageViewModel.modified = true;
                        ImageViewModel.unsavedChanges = true;
                        this.fragment.getMainActivity().getVm().currentProject = null;
                    }
                }
                MainActivity activity = this.fragment.getMainActivity();
                File projectsRoot = MediaUtils.getProjectsRoot(activity);
                String folder = projectEntity.folderName;
                Intrinsics.checkNotNull(folder);
                File projectDir = new File(projectsRoot, folder);
                if (projectDir.exists()) {
                    // The directory is checked again afterwards, and delete then removes it only
                    // if it is empty.
                    MediaUtils.deleteRecursively(projectDir);
                    if (projectDir.exists()) {
                        projectDir.delete();
                    }
                }
                this.removedPositions.add(new Integer(size));
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The new job shares this same list instance, so the positions it adds reach the original
        // caller.
        ArrayList positions = (ArrayList) this.removedPositions;
        return new DeleteProjectsJob(this.fragment, positions, continuation);
    }
}
