/*
 * Drives the My images screen end to end against FakeMediaStore, registered under the media
 * authority, with the read-images permission granted before the activity starts. Rows are seeded
 * with insert, which writes the columns the app writes on export; only rows in the app's folder
 * are expected to appear. The single test is one sequence of listing, search, open, rename, share,
 * file info, delete and selection actions, each relying on the rows the step before left.
 * Deletions go through systemAllowsDelete, which reads the request FakeMediaStore recorded,
 * deletes its Uris and returns RESULT_OK to the app's launcher.
 */
package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** My images lists the app's exported images from MediaStore (FakeMediaStore stands in for the media provider). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyImagesTest {
    /**
     * Must end in "/", because FakeMediaStore joins the folder directly with the display name.
     */
    private static final String FOLDER = "Pictures/Adjust Brightness/"; // Pictures/<app_name>/, where the app exports
    private EditorScreen screen;
    private MainActivity activity;

    @Test
    public void myImagesListsSearchesOpensEditsAndFollowsMediaStore() {
        // Registered before the activity exists, so the screen's first query already reaches this
        // provider.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Only sunset's id is kept: the open and share Uris are later compared with it.
        long sunset = insert("sunset.png", "image/png", FOLDER);
        insert("beach.jpg", "image/jpeg", FOLDER);
        insert("coast.jpg", "image/jpeg", FOLDER);
        // The DCIM row is the control: its absence from the list shows the screen filters by
        // folder.
        insert("elsewhere.png", "image/png", "DCIM/"); // not the app's folder
        screen = new EditorScreen();
        activity = screen.activity;
        screen.drawer(R.id.gallery_fragment);
        // Waiting also for no null title and an idle activity means the rows are bound, not just
        // counted; the expected order is the reverse of insertion.
        screen.waitFor(() -> titles().size() == 3 && !titles().contains(null) && !activity.isBusy());
        assertEquals(List.of("coast.jpg", "beach.jpg", "sunset.png"), titles());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());

        SearchView search = (SearchView) screen.menuItem(R.id.search).getActionView();
        // Spaces and capitals around the query still match sunset.png, so the search is trimmed
        // and ignores case.
        search.setQuery(" SUN ", false);
        screen.waitFor(() -> titles().equals(List.of("sunset.png")));
        EditorScreen.row(list(), 0).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(uri(sunset), viewer.getData());
        search.setQuery("", false);
        // With the query cleared all three rows return, and sunset sits at position 2 again, the
        // row the menu steps below use.
        screen.waitFor(() -> titles().size() == 3 && !activity.isBusy());

        // Row menu Rename: an empty name keeps the dialog open; "dawn" renames the row, and MediaStore the file.
        File file = new File(Environment.getExternalStorageDirectory(), FOLDER + "sunset.png");
        File dawn = new File(file.getParentFile(), "dawn.png");
        assertTrue(file.exists());
        // Row 2 (sunset), menu item 0 (Rename).
        screen.rowMenu(list(), 2, 0);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("RenameImage").requireView();
        EditText name = dialog.findViewById(R.id.edit_text);
        assertEquals("sunset.png", name.getText().toString());
        name.setText("");
        dialog.findViewById(R.id.done_button).performClick();
        // The error on the field and the dialog still added show the empty name was refused.
        assertNotNull(name.getError());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("RenameImage").isAdded());
        name.setText("dawn");
        dialog.findViewById(R.id.done_button).performClick();
        // "dawn" is listed as dawn.png because FakeMediaStore adds the type's extension; the row
        // keeps its id, so uri(sunset) still names it.
        screen.waitFor(() -> titles().equals(List.of("coast.jpg", "beach.jpg", "dawn.png")));
        assertTrue(dawn.exists() && !file.exists());

        // Share starts the chooser around ACTION_SEND; File info shows the path.
        screen.rowMenu(list(), 2, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is the row's content Uri, unchanged by the rename.
        assertEquals(uri(sunset), share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        screen.rowMenu(list(), 2, 2);
        View info = activity.getSupportFragmentManager().findFragmentByTag("FinalAlertDialog").requireView();
        // File info shows _data, which the rename rewrote to the moved file's path.
        assertEquals(dawn.getPath(), ((TextView) info.findViewById(R.id.message_view)).getText().toString());

        // Row menu Delete, confirmed on the system's screen: the row and the file are gone.
        screen.rowMenu(list(), 2, 3);
        // The request must hold exactly the one row's Uri.
        systemAllowsDelete(1);
        screen.waitFor(() -> titles().equals(List.of("coast.jpg", "beach.jpg")));
        assertFalse(dawn.exists());

        // Selection mode, Select all, Export selected, then Select all, Delete selected: the empty message.
        assertTrue(screen.menu(R.id.selectAll));
        // The action bar title counts selected rows, so each menu step is checked by the number it
        // leaves: 0, then 2.
        assertEquals(activity.getString(R.string.images_selected, 0), activity.getSupportActionBar().getTitle().toString());
        assertTrue(screen.menu(R.id.exportButton));
        assertEquals(activity.getString(R.string.images_selected, 2), activity.getSupportActionBar().getTitle().toString());
        assertTrue(screen.menu(R.id.exportSelected));
        // The export intent comes wrapped in the chooser; its EXTRA_INTENT holds the
        // ACTION_SEND_MULTIPLE with both rows' Uris.
        Intent export = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, export.getAction());
        assertEquals(2, export.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class).size());
        assertTrue(screen.menu(R.id.exportButton));
        assertTrue(screen.menu(R.id.deleteButton));
        // Both remaining rows go in one request, not one request per row.
        systemAllowsDelete(2);
        screen.waitFor(() -> titles().isEmpty() && activity.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);

        // An image added to MediaStore while the screen is open gets its row.
        insert("noon.png", "image/png", FOLDER);
        screen.waitFor(() -> titles().equals(List.of("noon.png")));
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
    }

    /** The columns saveToPictures writes when it exports an image. */
    private static long insert(String name, String mime, String folder) {
        // Only three columns are set; FakeMediaStore fills _data from folder and name, and the id
        // is the last segment of the returned row Uri.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
    }

    private static Uri uri(long id) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /**
     * The system's screen for MediaStore.createDeleteRequest can't run here: answered as the system does when the user
     * allows it, MediaStore deletes the rows (and their files), then the app's launcher gets RESULT_OK.
     */
    private void systemAllowsDelete(int count) {
        // The request is recorded after the menu click has been handled, hence the wait; clearing
        // it lets the next delete wait for a fresh one.
        screen.waitFor(() -> FakeMediaStore.deleteRequest != null);
        ClipData request = FakeMediaStore.deleteRequest;
        FakeMediaStore.deleteRequest = null;
        assertEquals(count, request.getItemCount());
        for (int i = 0; i < count; i++) {
            // Deleting each Uri through the resolver removes the row and its file, as the system
            // would once the user allows it.
            activity.getContentResolver().delete(request.getItemAt(i).getUri(), null, null);
        }
        // The app launched the PendingIntent as an IntentSender for a result; its request code
        // routes RESULT_OK to the registered launcher, and dispatchResult is true only if one is
        // registered.
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        assertTrue(activity.getActivityResultRegistry().dispatchResult(requestCode, Activity.RESULT_OK, null));
    }

    /** The image list; its row menus hold 0 Rename, 1 Share, 2 File info, 3 Delete. */
    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerView);
    }

    /**
     * The waits above reject a list holding null before comparing it.
     */
    private List<String> titles() {
        return EditorScreen.titles(list());
    }
}
