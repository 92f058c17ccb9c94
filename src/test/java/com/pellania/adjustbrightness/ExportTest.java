package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.navigation.Navigation;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

/** J11: export dialog -> permission -> image written into MediaStore -> the exported-image screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExportTest {
    @Test
    public void exportWritesTheImageAndShowsIt() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture().withAutoBrightness();
        // No media provider runs here: the insert gets a row number and its bytes land in this stream.
        ShadowContentResolver resolver = shadowOf(editor.activity.getContentResolver());
        Uri row = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        resolver.registerOutputStream(row, written);

        editor.click(R.id.save);
        EditText name = editor.dialog("ExportDialog").requireView().findViewById(R.id.name_field);
        assertEquals("200", ((EditText) editor.dialog("ExportDialog").requireView().findViewById(R.id.width_field)).getText().toString());
        name.setText("Bright");
        editor.dialogButton("ExportDialog", R.id.export_image);

        // The permission is asked; the user allows it and the export goes on.
        ShadowActivity.PermissionsRequest request = shadowOf(editor.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        shadowOf(editor.activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        editor.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        editor.settle();

        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("Bright.png", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("image/png", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        Bitmap image = BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size());
        assertNotNull(image);
        assertEquals(200, image.getWidth());
        assertEquals(150, image.getHeight());
        assertEquals(row.toString(), PreferenceManager.getDefaultSharedPreferences(editor.activity).getString("key_eiu", null));
        assertEquals(R.id.welcome_fragment, Navigation.findNavController(editor.activity, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    /** An empty name is refused: the dialog stays with an error and nothing is written. */
    @Test
    public void emptyNameIsRefused() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture().withAutoBrightness();
        shadowOf(editor.activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        editor.click(R.id.save);
        EditText name = editor.dialog("ExportDialog").requireView().findViewById(R.id.name_field);
        name.setText("");
        editor.dialogButton("ExportDialog", R.id.export_image);
        assertNotNull(name.getError());
        assertTrue(editor.dialog("ExportDialog").isAdded());
        assertTrue(shadowOf(editor.activity.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals(R.id.nav_home, Navigation.findNavController(editor.activity, R.id.nav_host_fragment).getCurrentDestination().getId());
    }
}
