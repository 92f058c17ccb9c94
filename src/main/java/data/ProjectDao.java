/*
 * Data access for the Project table on a RoomDatabase. The prepared insert and update statements
 * both bind through bindRow, so their column lists must stay in the same order. getById reads one
 * row straight from a cursor. Each write runs in its own transaction, which commits only when the
 * adapter call returns without throwing.
 */
package data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import queries.DeleteProjectQuery;

/**
 * The project DAO. The list and search queries are run by ProjectLoader on database, and a delete
 * goes through deleteStatement.
 */
public final class ProjectDao {
    public final RoomDatabase database;
    public final DeleteProjectQuery deleteStatement;
    /**
     * Prepared once by Room and reused for every insert.
     */
    public final EntityInsertionAdapter<ProjectEntity> insertAdapter;
    /**
     * Its UPDATE binds the ten SET values from bindRow plus the WHERE id at index 11.
     */
    public final EntityDeletionOrUpdateAdapter<ProjectEntity> updateAdapter;

    public ProjectDao(RoomDatabase database) {
        this.database = database;
        this.deleteStatement = new DeleteProjectQuery(database);
        this.insertAdapter = new EntityInsertionAdapter<ProjectEntity>(database) {
            @Override
            protected String createQuery() {
                // An id of 0 becomes NULL, so the row gets the next generated id.
                return "INSERT OR ABORT INTO `Project` (`id`,`bg_color`,`parent_project_id`,`folder_level`,`size`,`date`,`title`,`thumb_name`,`proj_folder_name`,`ranking`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ProjectEntity entity) {
                bindRow(statement, entity);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ProjectEntity>(database) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `Project` SET `id` = ?,`bg_color` = ?,`parent_project_id` = ?,`folder_level` = ?,`size` = ?,`date` = ?,`title` = ?,`thumb_name` = ?,`proj_folder_name` = ?,`ranking` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ProjectEntity entity) {
                bindRow(statement, entity);
                // Index 11 is the WHERE id and the SET id gets the same value, so update always
                // targets and keeps the entity's current id.
                statement.bindLong(11, entity.id);
            }
        };
    }

    /**
     * Binds the ten columns in table order to indexes 1 to 10.
     */
    static void bindRow(SupportSQLiteStatement statement, ProjectEntity entity) {
        // The int fields are widened to long for binding. For a new row the id is 0, which the
        // insert turns into a generated id.
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.bgColor);
        statement.bindLong(3, entity.parentProjectId);
        statement.bindLong(4, entity.folderLevel);
        statement.bindLong(5, entity.size);
        statement.bindLong(6, entity.date);
        // title, thumb_name and proj_folder_name go to indexes 7, 8 and 9, and a null field is
        // bound as SQL NULL; for example, a null thumbName gives bindNull(8).
        String[] texts = {entity.title, entity.thumbName, entity.folderName};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] == null) {
                statement.bindNull(7 + i);
            } else {
                statement.bindString(7 + i, texts[i]);
            }
        }
        // ranking follows the texts at index 10, matching the column order of both statements.
        statement.bindLong(10, entity.ranking);
    }

    /**
     * Returns the row with this id, or null when there is none.
     */
    public final ProjectEntity getById(int id) {
        // acquire takes a pooled query with one argument slot, and the release in the finally
        // block returns it.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select id, bg_color, parent_project_id, folder_level, size, date, title, thumb_name, proj_folder_name, ranking from project where id=?", 1);
        query.bindLong(1, id);
        // Room's guard against running this blocking query inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(query, null);
        try {
            ProjectEntity projectEntity = null;
            // Only the first row is read. With no match, moveToFirst is false and null is
            // returned.
            if (cursor.moveToFirst()) {
                projectEntity = new ProjectEntity();
                // The cursor indexes follow the select list, from 0 for id to 9 for ranking.
                projectEntity.id = cursor.getInt(0);
                projectEntity.bgColor = cursor.getInt(1);
                projectEntity.parentProjectId = cursor.getInt(2);
                projectEntity.folderLevel = cursor.getInt(3);
                projectEntity.size = cursor.getLong(4);
                projectEntity.date = cursor.getLong(5);
                // The text columns are null-checked so that a NULL column stays a null field.
                projectEntity.title = cursor.isNull(6) ? null : cursor.getString(6);
                projectEntity.thumbName = cursor.isNull(7) ? null : cursor.getString(7);
                projectEntity.folderName = cursor.isNull(8) ? null : cursor.getString(8);
                projectEntity.ranking = cursor.getInt(9);
            }
            return projectEntity;
        } finally {
            // The cursor and the pooled query are released even when reading throws.
            cursor.close();
            query.release();
        }
    }

    /**
     * Adds the row and returns its new id.
     */
    public final long insert(ProjectEntity entity) {
        database.assertNotSuspendingTransaction();
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the write back.
        database.beginTransaction();
        try {
            // Returns the new row id. Because of INSERT OR ABORT, a constraint clash throws
            // instead of returning.
            long id = insertAdapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes every column of the row with the entity's id.
     */
    public final void update(ProjectEntity entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle binds the entity and runs the UPDATE. An id that matches no row changes
            // nothing and throws nothing.
            updateAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
