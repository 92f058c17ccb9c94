package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.pellania.adjustbrightness.ui.fragments.MyImagesFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

/** J15: My images lists the app's exported images from MediaStore (here a small SQLite stand-in for the media provider). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyImagesTest {
    private EditorScreen screen;
    private MainActivity activity;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @Test
    public void listSearchAndOpenInViewer() {
        long sunset = insert("sunset.png", "image/png");
        insert("beach.jpg", "image/jpeg");
        openMyImages();
        assertEquals(List.of("beach.jpg", "sunset.png"), titles());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());

        SearchView search = (SearchView) screen.menuItem(R.id.search).getActionView();
        search.setQuery(" SUN ", false);
        screen.waitFor(() -> titles().equals(List.of("sunset.png")));

        row(0).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sunset), viewer.getData());
    }

    @Test
    public void noImagesShowsTheEmptyMessage() {
        insert("elsewhere.png", "image/png", "DCIM/");
        openMyImages();
        assertTrue(titles().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void rowMenuSharesShowsInfoRenamesAndAsksToDelete() {
        long id = insert("sunset.png", "image/png");
        openMyImages();
        rowMenu(R.id.shareButton);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        rowMenu(R.id.fileStatsButton);
        View info = activity.getSupportFragmentManager().findFragmentByTag("FinalAlertDialog").requireView();
        assertEquals("/storage/emulated/0/Pictures/Adjust Brightness/sunset.png", ((TextView) info.findViewById(R.id.message_view)).getText().toString());

        rowMenu(R.id.editNameButton);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("RenameImage").requireView();
        assertEquals("sunset.png", ((EditText) dialog.findViewById(R.id.edit_text)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("dawn.png");
        dialog.findViewById(R.id.done_button).performClick();
        // The row is renamed in MediaStore and the list reloads through the MediaStore observer.
        screen.waitFor(() -> titles().equals(List.of("dawn.png")));

        rowMenu(R.id.action_delete_image);
        screen.waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        assertEquals(1, FakeMediaStore.deleteRequest.getItemCount());
    }

    @Test
    public void selectAllExportAndDeleteSelected() {
        insert("sunset.png", "image/png");
        insert("beach.jpg", "image/jpeg");
        openMyImages();
        assertTrue(screen.menu(R.id.selectAll));
        assertEquals(activity.getString(R.string.images_selected, 0), activity.getSupportActionBar().getTitle().toString());
        assertTrue(screen.menu(R.id.exportButton));
        assertEquals(activity.getString(R.string.images_selected, 2), activity.getSupportActionBar().getTitle().toString());
        assertTrue(screen.menu(R.id.exportSelected));
        Intent export = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, export.getAction());
        assertEquals(2, export.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class).size());

        assertTrue(screen.menu(R.id.exportButton));
        assertTrue(screen.menu(R.id.deleteButton));
        screen.waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        assertEquals(2, FakeMediaStore.deleteRequest.getItemCount());
    }

    private long insert(String name, String mime) {
        return insert(name, mime, "Pictures/" + RuntimeEnvironment.getApplication().getString(R.string.app_name) + "/");
    }

    /** The columns SaveBitmapCoroutine writes when it exports an image. */
    private long insert(String name, String mime, String folder) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return ContentUris.parseId(uri);
    }

    private void openMyImages() {
        screen = new EditorScreen();
        activity = screen.activity;
        screen.drawer(R.id.gallery_fragment);
        screen.waitFor(() -> activity.findViewById(R.id.emptyView) != null && !activity.isBusy());
        assertEquals(R.id.gallery_fragment, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    /** The first row's menu button, then an item of the popup menu it opens (the fragment is the menu's listener). */
    private void rowMenu(int item) {
        row(0).findViewById(R.id.select).performClick();
        ((MyImagesFragment) activity.findEditorFragment(true)).onMenuItemClick(new RoboMenuItem(item));
        EditorScreen.idle();
    }

    private View row(int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) activity.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    private List<String> titles() {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        }
        titles.sort(null);
        return titles;
    }

    /** The media provider's images table, with the calls the app makes: query, insert, update, delete request. */
    public static class FakeMediaStore extends ContentProvider {
        static ClipData deleteRequest;
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            deleteRequest = null;
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _size INTEGER, _display_name TEXT, _data TEXT,"
                    + " mime_type TEXT, relative_path TEXT)");
            return true;
        }

        private static String rowOf(Uri uri) {
            return uri.getPathSegments().size() > 3 ? "_id = " + ContentUris.parseId(uri) : null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String row = rowOf(uri);
            return db.query("images", projection, row != null ? row : selection, row != null ? null : args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put("_data", "/storage/emulated/0/" + values.getAsString("relative_path") + values.getAsString("_display_name"));
            Uri row = ContentUris.withAppendedId(uri, db.insert("images", null, values));
            getContext().getContentResolver().notifyChange(row, null);
            return row;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            int count = db.update("images", values, rowOf(uri), null);
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("images", rowOf(uri), null);
        }

        /** MediaStore.createDeleteRequest: the system's confirmation screen, which the app starts for a result. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            deleteRequest = extras.getParcelable("clip_data");
            Bundle result = new Bundle();
            result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent(method), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }
    }
}
