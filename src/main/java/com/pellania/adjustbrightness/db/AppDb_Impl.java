/*
 * Concrete Room database for the single Project table. createOpenHelper builds the SQLite helper
 * through the configured factory and wires in an OpenCallback, which calls onOpened once the
 * database opens; onOpened stores the database and starts the invalidation tracker. dao lazily
 * creates one ProjectDao that all callers share, and clearAllTables empties Project inside a
 * transaction off the main thread.
 */
package com.pellania.adjustbrightness.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import callback.OpenCallback;

import data.ProjectDao;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class AppDb_Impl extends AppDb {
    /**
     * Volatile so that a ProjectDao published by one thread is fully visible to other threads that
     * read it outside the lock in dao.
     */
    public volatile ProjectDao _projectDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // The two strings are the schema hashes RoomOpenHelper checks against the ones stored in
        // the database file.
        final RoomOpenHelper callback = new RoomOpenHelper(configuration, new OpenCallback(this),
                "7e590135bec691af8311f3555646a7c0", "49d6db0d313d0f50ea113c9c534d54b7");
        final Context context = configuration.context;
        Intrinsics.checkNotNullParameter(context, "context");
        final SupportSQLiteOpenHelper.Configuration config = new SupportSQLiteOpenHelper.Configuration(context, configuration.name, callback, false, false);
        // The factory from the Room configuration, not a fixed helper class, decides how the
        // database is actually opened.
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Only the Project table is observed; the empty maps mean there are no shadow tables and
        // no views.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "Project");
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        return new ArrayList<>();
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The empty list records that ProjectDao needs no type converters.
        _typeConvertersMap.put(ProjectDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final void clearAllTables() {
        assertNotMainThread();
        final SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `Project`");
            // Without this mark, endTransaction in the finally block rolls back the delete instead
            // of committing it, which is also what happens if execSQL throws.
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * OpenCallback hands the opened database over here: isOpen() reads it, and the invalidation
     * tracker starts on it.
     */
    public final void onOpened(final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    @Override
    public final ProjectDao dao() {
        if (_projectDao != null) {
            return _projectDao;
        } else {
            synchronized(this) {
                // Checked again under the lock, so two threads that both saw null still create
                // only one ProjectDao.
                if(_projectDao == null) {
                    _projectDao = new ProjectDao(this);
                }
                return _projectDao;
            }
        }
    }
}
