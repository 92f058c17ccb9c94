/*
 * Copies the _id, the display-name column and the _data path of the cursor's current row into a
 * new MediaItem, then fills mimeType through the ContentResolver. A column absent from the cursor
 * makes getColumnIndexOrThrow throw IllegalArgumentException.
 */
package utils;

import android.content.Context;
import android.database.Cursor;

import com.pellania.adjustbrightness.MainActivity;

import app.photo.MediaItem;

/**
 * Builds a MediaItem from the current row of a MediaStore images cursor queried with
 * ImagesViewModel.PROJECTION.
 */
public final class FileUtils {
    public static MediaItem itemFromCursor(Context context, Cursor cursor) {
        MediaItem item = new MediaItem();
        item.mediaId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        item.displayName = cursor.getString(cursor.getColumnIndexOrThrow(MainActivity.displayNameColumn));
        item.filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        // The MIME type is the one MediaStore reports for the row's content Uri.
        item.mimeType = context.getContentResolver().getType(item.resolveUri());
        return item;
    }
}
