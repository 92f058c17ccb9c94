/*
 * Room's open helper calls this delegate. It builds the Project table and the identity record on
 * creation, drops the table when Room rebuilds the database, hands each open to the database, and
 * checks that the Project table matches what the entity expects. The CREATE statement, the
 * expected column map and ProjectEntity must describe the same columns, or validation reports a
 * mismatch.
 */
package callback;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.pellania.adjustbrightness.db.AppDb_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Schema of AppDb (version 1): creates, drops and checks table Project, and records the identity
 * hash in room_master_table.
 */
public final class OpenCallback extends RoomOpenHelper.Delegate {
    public final AppDb_Impl database;

    public OpenCallback(AppDb_Impl database) {
        super(1);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `Project` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bg_color` INTEGER NOT NULL, `parent_project_id` INTEGER NOT NULL, `folder_level` INTEGER NOT NULL, `size` INTEGER NOT NULL, `date` INTEGER NOT NULL, `title` TEXT, `thumb_name` TEXT, `proj_folder_name` TEXT, `ranking` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE overwrites the single identity row, so re-running creation still leaves
        // exactly one hash. Room reads it on later opens to tell whether the stored schema is the
        // one this code expects.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7e590135bec691af8311f3555646a7c0')");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // Only Project is dropped; room_master_table survives and has its row replaced when
        // createAllTables runs again.
        db.execSQL("DROP TABLE IF EXISTS `Project`");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        // The builder registers no RoomDatabase.Callback, so there is nobody to tell.
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        database.onOpened(db);
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        HashMap<String, TableInfo.Column> columns = new HashMap<>(10);
        // Each column gives its name, SQL type, whether it is NOT NULL, its primary-key position
        // and its default. Only id has position 1, making it the single-column primary key, and no
        // column has a default.
        columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("bg_color", new TableInfo.Column("bg_color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("parent_project_id", new TableInfo.Column("parent_project_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("folder_level", new TableInfo.Column("folder_level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The three TEXT columns are the only nullable ones, matching the CREATE statement.
        columns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("thumb_name", new TableInfo.Column("thumb_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("proj_folder_name", new TableInfo.Column("proj_folder_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        columns.put("ranking", new TableInfo.Column("ranking", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so any added to the real table also count as a
        // mismatch.
        TableInfo expected = new TableInfo("Project", columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        TableInfo found = TableInfo.read(db, "Project");
        if (!expected.equals(found)) {
            // The message names the table and the entity and prints both descriptions, so a
            // mismatch can be compared column by column.
            return new RoomOpenHelper.ValidationResult(false, "Project(data.ProjectEntity).\n Expected:\n" + expected + "\n Found:\n" + found);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
