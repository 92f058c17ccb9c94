/*
 * Coroutine body that reads projects from the Room database and posts them to
 * ProjectListViewModel.projectsLiveData. It first makes sure the shared AppDb instance exists and
 * is open, then runs one of two blocking queries chosen by searchQuery. An empty query lists
 * projects whose parent_project_id is 0, ordered by ranking and then id, both descending. Any
 * other text matches titles containing it, ordered by ranking. Each row becomes a ProjectEntity,
 * and the list is posted for observers.
 */
package app.brightness.tasks;

import android.app.Application;
import android.database.Cursor;

import androidx.lifecycle.MutableLiveData;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.pellania.adjustbrightness.db.AppDb;

import data.ProjectDao;
import data.ProjectEntity;

import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class ProjectLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object>
{
    public final ProjectListViewModel viewModel;

    public ProjectLoader(ProjectListViewModel viewModel, Continuation<Object> continuation)
    {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ProjectLoader(viewModel, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation continuation) {
        ProjectLoader loader = (ProjectLoader) create(coroutineScope, continuation);
        Unit unit = Unit.INSTANCE;
        // invokeSuspend runs to completion on this call because it has no suspension points, and
        // its result is discarded.
        loader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ArrayList projects;
        Application application = this.viewModel.getApplication();
        RoomDatabase current = AppDb.instance;

        // The database is built under the AppDb class lock when no instance is held, or when the
        // held one's isOpen() returns false.
        if (current == null || !current.isOpen())
        {
            Class<AppDb> cls = AppDb.class;
            synchronized (cls)
            {
                // Another job may have rebuilt it while this one waited for the lock.
                if (AppDb.instance == current) {
                    AppDb.instance = (AppDb) Room.databaseBuilder(application, cls, "appDb").build();
                }
            }
        }

        AppDb appDb = AppDb.instance;

        // The instance is read again after the lock, so a database built by another job is used.
        // checkNotNull throws if it is still null.
        Intrinsics.checkNotNull(appDb);

        if (this.viewModel.searchQuery.length() == 0)
        {
            ProjectDao dao = appDb.dao();
            // The nine columns come back in this order, and the row loop reads them by indexes 0
            // to 8.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, proj_folder_name from project where parent_project_id=? order by ranking DESC, id DESC", 1);
            // Binds 0 to the one placeholder, so only rows whose parent_project_id is 0 are
            // listed.
            query.bindLong(1, 0);
            RoomDatabase database = dao.database;
            // Room checks that no suspending transaction is active before this blocking query
            // runs.
            database.assertNotSuspendingTransaction();
            Cursor cursor = database.query(query, null);
            try {
                // The list is sized to the row count. Zero rows give an empty list, which is still
                // posted.
                projects = new ArrayList(cursor.getCount());
                while (cursor.moveToNext())
                {
                    ProjectEntity projectEntity = new ProjectEntity();
                    projectEntity.id = cursor.getInt(0);
                    projectEntity.bgColor = cursor.getInt(1);
                    cursor.getInt(2);
                    cursor.getInt(3);
                    projectEntity.size = cursor.getLong(4);
                    cursor.getLong(5);
                    projectEntity.title = cursor.isNull(6) ? null : cursor.getString(6);
                    projectEntity.thumbName = cursor.isNull(7) ? null : cursor.getString(7);
                    projectEntity.folderName = cursor.isNull(8) ? null : cursor.getString(8);
                    projects.add(projectEntity);
                }
            } finally {
                // close and release run in finally, so the pooled query goes back to Room even if
                // reading a row throws.
                cursor.close();
                query.release();
            }
        } else
        {
            ProjectDao dao = appDb.dao();
            // The text is wrapped in % wildcards for LIKE, so "sun" becomes "%sun%" and matches
            // any title containing it. SQLite's LIKE ignores ASCII case by default, and a % or _
            // typed by the user also acts as a wildcard.
            String pattern = "%" + this.viewModel.searchQuery + "%";
            // This query has no parent_project_id filter, so unlike the empty-query listing, a
            // search covers every level.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, proj_folder_name from project where title like ? order by ranking DESC", 1);
            if (pattern == null) {
                query.bindNull(1);
            } else {
                query.bindString(1, pattern);
            }
            RoomDatabase database = dao.database;
            database.assertNotSuspendingTransaction();
            Cursor cursor = database.query(query, null);
            try {
                projects = new ArrayList(cursor.getCount());
                while (cursor.moveToNext())
                {
                    ProjectEntity projectEntity = new ProjectEntity();
                    projectEntity.id = cursor.getInt(0);
                    projectEntity.bgColor = cursor.getInt(1);
                    cursor.getInt(2);
                    cursor.getInt(3);
                    projectEntity.size = cursor.getLong(4);
                    cursor.getLong(5);
                    projectEntity.title = cursor.isNull(6) ? null : cursor.getString(6);
                    projectEntity.thumbName = cursor.isNull(7) ? null : cursor.getString(7);
                    projectEntity.folderName = cursor.isNull(8) ? null : cursor.getString(8);
                    projects.add(projectEntity);
                }
            } finally {
                cursor.close();
                query.release();
            }
        }
        MutableLiveData liveData = this.viewModel.projectsLiveData;
        Intrinsics.checkNotNull(liveData);
        // postValue is used because this runs on the IO dispatcher. If two loads post before the
        // main thread takes the value, observers see only the later list.
        liveData.postValue(projects);
        return Unit.INSTANCE;
    }
}
