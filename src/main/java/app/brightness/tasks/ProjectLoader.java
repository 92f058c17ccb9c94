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

/**
 * Coroutine body that reads the project list and hands it to projectsLiveData, whether it is empty
 * or not.
 */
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
        loader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ArrayList projects;
        Application application = this.viewModel.getApplication();
        RoomDatabase roomDatabase = AppDb.instance;

        // The database is built under the AppDb class lock when no instance is held, or when the
        // held one's isOpen() returns false.
        if (roomDatabase == null || !roomDatabase.isOpen())
        {
            Class<AppDb> cls = AppDb.class;
            synchronized (cls)
            {
                // Another job may have rebuilt it while this one waited for the lock.
                if (AppDb.instance == roomDatabase) {
                    AppDb.instance = (AppDb) Room.databaseBuilder(application, cls, "appDb").build();
                }
            }
        }

        AppDb appDb = AppDb.instance;

        Intrinsics.checkNotNull(appDb);

        // An empty search lists projects by parent_project_id, ordered by ranking and then by id,
        // newest first. Otherwise it lists projects whose title matches the search.
        if (this.viewModel.searchQuery.length() == 0)
        {
            ProjectDao appDao = appDb.dao();
            appDao.getClass();
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, proj_folder_name from project where parent_project_id=? order by ranking DESC, id DESC", 1);
            query.bindLong(1, 0);
            RoomDatabase roomDatabase2 = (RoomDatabase) appDao.database;
            roomDatabase2.assertNotSuspendingTransaction();
            Cursor query2 = roomDatabase2.query(query, null);
            try {
                // The list is sized to the cursor's row count, so it does not grow while rows are
                // added.
                projects = new ArrayList(query2.getCount());
                while (query2.moveToNext())
                {
                    ProjectEntity projectEntity = new ProjectEntity();
                    projectEntity.id = query2.getInt(0);
                    projectEntity.bgColor = query2.getInt(1);
                    // Columns 2, 3 and 5 are read but not kept. Indexes 0 to 8 follow the order of
                    // the select list, so they must change together with it.
                    query2.getInt(2);
                    query2.getInt(3);
                    projectEntity.size = query2.getLong(4);
                    query2.getLong(5);
                    projectEntity.title = query2.isNull(6) ? null : query2.getString(6);
                    projectEntity.thumbName = query2.isNull(7) ? null : query2.getString(7);
                    projectEntity.folderName = query2.isNull(8) ? null : query2.getString(8);
                    projects.add(projectEntity);
                }
            } finally {
                // The cursor is closed in finally, so it is released even when a read throws.
                query2.close();
                query.release();
            }
        } else
        {
            ProjectDao appDao2 = appDb.dao();
            // The % on both sides lets LIKE match the text anywhere in the title, so "sun" becomes
            // "%sun%". A % or _ typed by the user also acts as a wildcard.
            String val = "%" + this.viewModel.searchQuery + "%";
            appDao2.getClass();
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, proj_folder_name from project where title like ? order by ranking DESC", 1);
            if (val == null) {
                query.bindNull(1);
            } else {
                query.bindString(1, val);
            }
            RoomDatabase roomDatabase3 = (RoomDatabase) appDao2.database;
            roomDatabase3.assertNotSuspendingTransaction();
            Cursor query3 = roomDatabase3.query(query, null);
            try {
                projects = new ArrayList(query3.getCount());
                while (query3.moveToNext())
                {
                    ProjectEntity projectEntity = new ProjectEntity();
                    projectEntity.id = query3.getInt(0);
                    projectEntity.bgColor = query3.getInt(1);
                    query3.getInt(2);
                    query3.getInt(3);
                    projectEntity.size = query3.getLong(4);
                    query3.getLong(5);
                    projectEntity.title = query3.isNull(6) ? null : query3.getString(6);
                    projectEntity.thumbName = query3.isNull(7) ? null : query3.getString(7);
                    projectEntity.folderName = query3.isNull(8) ? null : query3.getString(8);
                    projects.add(projectEntity);
                }
            } finally {
                query3.close();
                query.release();
            }
        }
        MutableLiveData liveData = this.viewModel.projectsLiveData;
        Intrinsics.checkNotNull(liveData);
        liveData.postValue(projects);
        return Unit.INSTANCE;
    }
}
