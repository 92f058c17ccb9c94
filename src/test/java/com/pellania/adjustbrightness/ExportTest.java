/*
 * Checks exporting end to end against FakeMediaStore registered under MediaStore.AUTHORITY. The
 * resolver streams of row 1 are backed by an in-memory buffer, so written bytes can be read back.
 * The first test grants READ_MEDIA_IMAGES, exports a resized JPEG and inspects the MediaStore row
 * and the decoded pixels. It then follows the exported-image screen's Share, View and Edit buttons
 * back into the editor. The second test checks that a bad name or width keeps the dialog open and
 * that a PNG export writes PNG bytes.
 */
package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.navigation.Navigation;

import app.photo.ImageViewModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

/** Export dialog -> permission -> image written into MediaStore -> the exported-image screen and its buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExportTest {
    /** The media provider's first row; its bytes land in this stream (the stand-in keeps no files). */
    private final Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
    /**
     * Collects every byte written to the row's output stream across one test.
     */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private EditorScreen editor;

    @Before
    public void setUp() throws Exception {
        // Registered before the editor is built, so every MediaStore call in the test reaches
        // FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // The picture is edited first, so the exported pixels can be told apart from the 0x404040
        // source.
        editor = new EditorScreen().withPicture().withAutoBrightness();
        ShadowContentResolver resolver = shadowOf(editor.activity.getContentResolver());
        resolver.registerOutputStream(row, written);
        // Each open for reading gets a new stream over the bytes written so far.
        resolver.registerInputStreamSupplier(row, () -> new ByteArrayInputStream(written.toByteArray()));
    }

    @Test
    public void exportWritesTheImageAndShowsIt() throws Exception {
        int edited = editor.shown(100, 75);
        // An edited pixel that differs from the source proves the later pixel checks really see
        // the edit.
        assertNotEquals(0x404040, edited);
        editor.click(R.id.save);
        View dialog = editor.dialog("ExportDialog").requireView();
        ((EditText) dialog.findViewById(R.id.name_field)).setText("sunset");
        ((Spinner) dialog.findViewById(R.id.format_spinner)).setSelection(0); // JPG (a PNG source offers PNG)
        EditText width = dialog.findViewById(R.id.width_field);
        assertEquals("200", width.getText().toString());
        width.requestFocus(); // the height follows the typed width while the aspect lock is closed
        width.setText("100");
        // The height keeps the 200x150 ratio: 100 * 150 / 200 = 75.
        assertEquals("75", ((EditText) dialog.findViewById(R.id.height_field)).getText().toString());
        editor.dialogButton("ExportDialog", R.id.export_image);

        // The permission is asked; the user allows it and the export goes on.
        ShadowActivity.PermissionsRequest request = shadowOf(editor.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        shadowOf(editor.activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Robolectric does not deliver permission results by itself, so the granted result is
        // passed in directly.
        editor.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        editor.settle();

        try (Cursor cursor = editor.activity.getContentResolver().query(row, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("sunset.jpg", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
            assertEquals("Pictures/Adjust Brightness/", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)));
        }
        assertEquals((byte) 0xFF, written.toByteArray()[0]); // a JPEG stream starts FF D8
        assertEquals((byte) 0xD8, written.toByteArray()[1]);
        Bitmap image = BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size());
        assertEquals(100, image.getWidth());
        assertEquals(75, image.getHeight());
        // Halving image pixel (100, 75) gives (50, 37.5), truncated to 37, in the 100x75 output.
        int pixel = image.getPixel(50, 37);
        for (int shift = 0; shift <= 16; shift += 8) {
            // Each of blue, green and red may differ by up to 4, because JPEG compression is
            // lossy.
            assertEquals((edited >> shift) & 0xFF, (pixel >> shift) & 0xFF, 4);
        }

        // The exported-image screen: the file's name as title, Share, View and Edit.
        assertEquals(R.id.welcome_fragment, destination());
        assertEquals("sunset.jpg", editor.activity.getSupportActionBar().getTitle().toString());
        editor.click(R.id.share_button);
        Intent chooser = shadowOf(editor.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and that intent's stream must be
        // the exported row's Uri.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(row, share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        editor.click(R.id.view_button);
        Intent view = shadowOf(editor.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(row, view.getData());

        // Edit: the unsaved edit is discarded when asked, and the exported picture opens in the editor.
        editor.click(R.id.edit_button);
        editor.waitFor(() -> editor.dialog("ConfirmDialog") != null);
        editor.dialogButton("ConfirmDialog", R.id.cancel_button);
        // Waiting for a 100 px wide preview means the test goes on only once the exported image,
        // not the old 200 px picture, is loaded.
        editor.waitFor(() -> editor.state() != null && editor.state() == 1 && ImageViewModel.cachedPreview.bitmap.getWidth() == 100);
        assertEquals(R.id.nav_home, destination());
        // Opening the editor again (Help, then Back) stays in the editor.
        editor.drawer(R.id.nav_help);
        assertEquals(R.id.help_fragment, destination());
        editor.activity.onBackPressed();
        editor.settle();
        assertEquals(R.id.nav_home, destination());
        assertNotNull(editor.fragment());
    }

    /** The dialog refuses an empty name and a zero width (it stays, nothing is written); PNG writes a PNG. */
    @Test
    public void badValuesAreRefusedAndPngWritesAPng() {
        // Granting the permission up front means a valid export runs straight away, with no
        // permission request.
        shadowOf(editor.activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        editor.click(R.id.save);
        View dialog = editor.dialog("ExportDialog").requireView();
        EditText name = dialog.findViewById(R.id.name_field);
        EditText width = dialog.findViewById(R.id.width_field);
        name.setText("");
        editor.dialogButton("ExportDialog", R.id.export_image);
        assertNotNull(name.getError());
        name.setText("sunset");
        width.setText("0");
        editor.dialogButton("ExportDialog", R.id.export_image);
        assertNotNull(width.getError());
        assertTrue(editor.dialog("ExportDialog").isAdded());
        // No insert statement means neither refused attempt reached MediaStore.
        assertTrue(shadowOf(editor.activity.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals(R.id.nav_home, destination());

        width.setText("200");
        // The format spinner is left as the dialog set it, which for this PNG source yields a .png
        // export.
        editor.dialogButton("ExportDialog", R.id.export_image);
        // get(0) is the only insert, since the refused attempts inserted nothing.
        ContentValues values = shadowOf(editor.activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("sunset.png", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("image/png", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals((byte) 0x89, written.toByteArray()[0]); // a PNG stream starts 89 'P' 'N' 'G'
        assertEquals("PNG", new String(written.toByteArray(), 1, 3));
    }

    private int destination() {
        // Id of nav_host_fragment's current destination in the navigation graph.
        return Navigation.findNavController(editor.activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }
}
