/*
 * A SharedSQLiteStatement compiles this DELETE once and reuses it. An id that matches no row
 * deletes nothing.
 */
package queries;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Deletes the project row whose id is bound at index 1.
 */
public final class DeleteProjectQuery extends SharedSQLiteStatement {
    public DeleteProjectQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        return "DELETE FROM project WHERE id = ?";
    }
}
