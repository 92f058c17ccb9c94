package app.brightness.tasks;

import android.app.Application;
import android.database.Cursor;

import com.pellania.adjustbrightness.db.AppDb;

import data.ProjectDao;
import data.ProjectEntity;

import java.util.ArrayList;

/**
 * Coroutine body that reads the project list and hands it to projectsLiveData, whether it is empty
 * or not.
 */
public final class ProjectLoader extends k3.f implements q3.p_2
{
    public final ProjectListViewModel viewModel;

    public ProjectLoader(ProjectListViewModel viewModel, i3.d_2 continuation)
    {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final i3.d_2 a(Object obj, i3.d_2 continuation) {
        return new ProjectLoader(viewModel, continuation);
    }

    @Override
    public final Object f(Object coroutineScope, Object continuation) {
        ProjectLoader loader = (ProjectLoader) a((z3.r_2) coroutineScope, (i3.d_2) continuation);
        f3.h_2 unit = f3.h_2.c;
        loader.i(unit);
        return unit;
    }

    @Override
    public final Object i(Object obj) {
        com.bumptech.glide.c.H(obj);
        ArrayList projects;
        Application application = this.viewModel.getApplication();
        t0.l_2 roomDatabase = AppDb.instance;

        // The database is built under the AppDb class lock when no instance is held, or when the
        // held one's l() returns false.
        if (roomDatabase == null || !roomDatabase.l())
        {
            Class<AppDb> cls = AppDb.class;
            synchronized (cls)
            {
                AppDb.instance = (AppDb) f2.e_2.k(application, cls, "appDb").b();
            }
        }

        AppDb appDb = AppDb.instance;

        r3.f.c(appDb);

        // An empty search lists projects by parent_project_id, ordered by ranking and then by id,
        // newest first. Otherwise it lists projects whose title matches the search.
        if (this.viewModel.searchQuery.length() == 0)
        {
            ProjectDao appDao = appDb.dao();
            appDao.getClass();
            t0.m query = t0.m.d(1, "select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, proj_folder_name from project where parent_project_id=? order by ranking DESC, id DESC");
            query.h(1, 0);
            t0.l_2 roomDatabase2 = (t0.l_2) appDao.database;
            roomDatabase2.b();
            Cursor query2 = roomDatabase2.m(query, null);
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
                query.f();
            }
        } else
        {
            ProjectDao appDao2 = appDb.dao();
            // The % on both sides lets LIKE match the text anywhere in the title, so "sun" becomes
            // "%sun%". A % or _ typed by the user also acts as a wildcard.
            String val = "%" + this.viewModel.searchQuery + "%";
            appDao2.getClass();
            t0.m query = t0.m.d(1, "select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, proj_folder_name from project where title like ? order by ranking DESC");
            if (val == null) {
                query.c(1);
            } else {
                query.b(1, val);
            }
            t0.l_2 roomDatabase3 = (t0.l_2) appDao2.database;
            roomDatabase3.b();
            Cursor query3 = roomDatabase3.m(query, null);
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
                query.f();
            }
        }
        androidx.lifecycle.E_2 liveData = this.viewModel.projectsLiveData;
        r3.f.c(liveData);
        liveData.g(projects);
        return f3.h_2.c;
    }
}
