/*
 * Tests pictures that other apps share into the editor, sent as ACTION_SEND or
 * ACTION_SEND_MULTIPLE intents with EXTRA_STREAM. A share at start is given as the launch intent;
 * a share to a running editor goes through newIntent. The images come from shared() and
 * PickPhotoTest.picture, and PickPhotoTest.assertPixels compares what the editor loaded with the
 * file. With unsaved changes, the share first opens ConfirmDialog and then the project name
 * dialog, and the old picture is saved as a project before the shared one is loaded.
 */
package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.photo.ImageViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** An image shared with the app is imported into currProj and loaded by the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareIntoAppTest {
    @Test
    public void imageSharedAtStartIsLoaded() throws Exception {
        EditorScreen.freshProcess();
        File png = shared();
        // The share is the launch intent, so the editor handles it while starting.
        EditorScreen editor = new EditorScreen(Robolectric.buildActivity(MainActivity.class, share(png)).setup());
        editor.waitForPicture();
        PickPhotoTest.assertPixels(editor.activity, png);
        // The preview is read from currProj in the internal files dir, so the shared file was
        // copied in rather than read where it lies.
        assertEquals(new File(editor.activity.getFilesDir(), "currProj/photo.png").getPath(), ImageViewModel.cachedPreview.path);
    }

    /** A share while the picture has unsaved changes asks first; "save first" keeps the old picture in its project. */
    @Test
    public void shareWithUnsavedChangesAsksToSaveFirst() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture().withAutoBrightness();
        assertTrue(ImageViewModel.unsavedChanges);

        // Delivered to the running activity as a new intent, as a second share would be.
        editor.controller.newIntent(share(shared()));
        editor.waitFor(() -> editor.dialog("ConfirmDialog") != null);
        TextView title = editor.dialog("ConfirmDialog").requireView().findViewById(R.id.title_view);
        assertEquals(editor.activity.getString(R.string.eraser_exists_title), title.getText().toString());
        // Until the dialog is answered the old 200-wide picture stays loaded.
        assertEquals(200, ImageViewModel.cachedPreview.bitmap.getWidth());

        // OK in ConfirmDialog leads to the name dialog; its OK saves with the default name.
        editor.dialogButton("ConfirmDialog", R.id.ok_button);
        editor.dialogButton("ProjectName", R.id.ok_button);
        // Done once the 90-wide shared picture is loaded and the editor state is 1.
        editor.waitFor(() -> ImageViewModel.cachedPreview != null && ImageViewModel.cachedPreview.bitmap.getWidth() == 90
                && editor.state() == 1);
        File[] projects = new File(editor.activity.getExternalFilesDir(null), "Projects").listFiles();
        assertEquals(1, projects.length);
        // The one saved project holds the old 200-wide picture, not the shared one.
        assertEquals(200, BitmapFactory.decodeFile(new File(projects[0], "photo.png").getPath()).getWidth());
    }

    /** Several pictures shared at once: one whose read fails is dropped, and the first that copies is loaded. */
    @Test
    public void multipleShareLoadsTheFirstPictureThatCopies() throws Exception {
        EditorScreen.freshProcess();
        Uri broken = Uri.parse("content://gallery.test/broken");
        // Any read of this Uri throws, so copying it fails.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(broken, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("read failed");
            }
        });
        File png = shared();
        File jpeg = PickPhotoTest.picture(png.getParentFile(), "shared.jpg", Bitmap.CompressFormat.JPEG, 60, 40);
        // The broken Uri comes first, then the PNG, then the JPEG; the PNG is the first that
        // copies.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<>(Arrays.asList(broken, Uri.fromFile(png), Uri.fromFile(jpeg))));
        EditorScreen editor = new EditorScreen(Robolectric.buildActivity(MainActivity.class, intent).setup());
        editor.waitForPicture();
        // The PNG, not the JPEG, is loaded: after the failed one is dropped, the first copy wins.
        PickPhotoTest.assertPixels(editor.activity, png);
    }

    /** A 90x60 PNG another app shares. */
    private static File shared() throws Exception {
        // Written to the cache dir, outside currProj, so loading it means it was copied.
        return PickPhotoTest.picture(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png", Bitmap.CompressFormat.PNG, 90, 60);
    }

    private static Intent share(File png) {
        // A file Uri: FileProvider keeps its roots in a static cache, which outlives Robolectric's per-test files dir.
        return new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
    }
}
