/*
 * Keeps an in-memory SQLite images table under the media provider's authority, so the app's
 * resolver calls land here during tests. insert creates an empty file under external storage from
 * relative_path plus display name and records its path in _data. update moves that file when the
 * display name changes, and delete removes the files of the matched rows before the rows. All
 * three read rows through query and rowOf, so a Uri ending in a row id narrows every call to that
 * one row. call records the delete request's clip for a test to answer, and onCreate clears it.
 */
package com.pellania.adjustbrightness;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * The media provider's images table (a small SQLite stand-in: no media provider runs here), with the calls the app
 * makes: query, insert, update, delete request. Register it with Robolectric.setupContentProvider(FakeMediaStore.class,
 * MediaStore.AUTHORITY). Like MediaProvider it makes a row's (empty) file, moves it on a new display name and deletes it
 * with the row; it keeps no bytes (ShadowContentResolver.registerOutputStream takes a row's bytes).
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static so a test can read and clear it without holding the provider; it stays null until
     * call receives a request, and onCreate resets it so a request from an earlier provider
     * doesn't carry over.
     */
    static ClipData deleteRequest;
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        deleteRequest = null;
        // A null path opens a database held only in memory, so each provider starts with an empty
        // table whose ids begin at 1.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _size INTEGER, _display_name TEXT, _data TEXT,"
                + " mime_type TEXT, relative_path TEXT, owner_package_name TEXT)");
        return true;
    }

    private static String rowOf(Uri uri) {
        // The images collection Uri has three path segments (external, images, media); a fourth is
        // the row id, so ".../media/7" gives "_id = 7" and the bare collection gives null.
        return uri.getPathSegments().size() > 3 ? "_id = " + ContentUris.parseId(uri) : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String row = rowOf(uri);
        // A row Uri replaces the caller's selection and drops its args, since "_id = 7" has no
        // placeholders; a collection Uri filters by the caller's selection and args.
        return db.query("images", projection, row != null ? row : selection, row != null ? null : args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        // The type is read from the row itself; a Uri that matches nothing gives null.
        try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // relative_path and display name are joined with no separator, so the folder must end in
        // "/": "DCIM/" plus "elsewhere.png" gives DCIM/elsewhere.png.
        File file = new File(Environment.getExternalStorageDirectory(), values.getAsString("relative_path") + values.getAsString("_display_name"));
        try {
            // mkdirs creates the folder on its first insert; createNewFile leaves a file that
            // already exists as it is.
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            // Wrapped unchecked because insert can't declare IOException.
            throw new RuntimeException(e);
        }
        // _data is filled before the insert so the row holds the file's path, which update and
        // delete read back.
        values.put("_data", file.getPath());
        Uri row = ContentUris.withAppendedId(uri, db.insert("images", null, values));
        // Observers of the new row's Uri are notified, so an open list can reload without any user
        // action.
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String name = values.getAsString("_display_name");
        if (name != null) {
            try (Cursor c = query(uri, new String[] {"_data", "mime_type"}, null, null, null)) {
                c.moveToFirst();
                // A name without an extension gets its type's one, as MediaProvider does ("dawn" -> "dawn.png").
                name = name.contains(".") ? name : name + "." + c.getString(1).substring(c.getString(1).indexOf('/') + 1);
                // The file moves within its own folder, so only its name changes; _display_name
                // and _data are rewritten to match, so later reads and delete find the moved file.
                File file = new File(c.getString(0)), moved = new File(file.getParentFile(), name);
                file.renameTo(moved);
                values.put("_display_name", name);
                values.put("_data", moved.getPath());
            }
        }
        // The where clause comes from the Uri alone; the count of changed rows is returned after
        // observers of that Uri are notified.
        int count = db.update("images", values, rowOf(uri), null);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Files go first, while the rows still hold their paths; then the same Uri clause removes
        // the rows, and the number of rows removed is returned.
        try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
            while (c.moveToNext()) {
                new File(c.getString(0)).delete();
            }
        }
        return db.delete("images", rowOf(uri), null);
    }

    /** MediaStore.createDeleteRequest: the system's confirmation screen, which the app starts for a result. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only records the Uris the app asked to delete; nothing is deleted here, since the test
        // answers for the system.
        deleteRequest = extras.getParcelable("clip_data");
        Bundle result = new Bundle();
        // The app expects a PendingIntent under "result" to launch the confirmation; this one only
        // carries the method name as its action.
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent(method), PendingIntent.FLAG_IMMUTABLE));
        return result;
    }
}
