/*
 * A mutable holder for one Project row. ProjectDao.getById fills it field by field, and
 * ProjectDao.bindRow binds it column by column. An id of 0 is turned into a generated id when the
 * row is inserted.
 */
package data;

/**
 * One row of table Project (column names in the comments). selected is list state only and has no
 * column.
 */
public final class ProjectEntity {
    public int id;                  // id
    public int bgColor;             // bg_color
    public int parentProjectId;     // parent_project_id
    public int folderLevel;         // folder_level
    public long size;               // size
    public long date;               // date
    public String title;            // title
    public String thumbName;        // thumb_name
    public String folderName;       // proj_folder_name
    public int ranking;             // ranking
    /**
     * ProjectDao never binds or reads this field, so its value is not stored with the row.
     */
    public boolean selected;
}
