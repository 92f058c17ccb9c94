/*
 * Covers the two ways a photo enters the editor and the permission path in front of them. picker
 * starts an editor with READ_MEDIA_IMAGES granted and opens the picker screen. The gallery test
 * answers the ACTION_GET_CONTENT request first with a cancel, then with a FileProvider Uri; the
 * camera test writes a JPEG through the EXTRA_OUTPUT Uri before returning RESULT_OK. picture makes
 * the two-colour photos, and assertShows and assertPixels compare the editor's bitmap with them on
 * both halves. The denial test hands the system's answers to the activity and checks the
 * rationale, then the settings dialog.
 */
package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.navigation.Navigation;

import com.pellania.adjustbrightness.ui.fragments.MainFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;

import app.photo.ImageViewModel;
import dialog.ConfirmDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Pick button -> picker -> gallery or camera -> the photo is imported into currProj and shown in the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PickPhotoTest {
    /**
     * Used both for the grant in picker and for the denial checks.
     */
    private static final String PERMISSION = Manifest.permission.READ_MEDIA_IMAGES;

    @Test
    public void galleryPickIsImportedAndShown() throws Exception {
        EditorScreen editor = picker();
        editor.click(R.id.butFromGallery);
        // Popping the request means the second getNextStartedActivityForResult returns the second
        // click's request.
        ShadowActivity.IntentForResult request = shadowOf(editor.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // Back out of the gallery: no Uri comes back and the picker stays as it was.
        shadowOf(editor.activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        editor.settle();
        // Still on the picker screen, since a cancel brings no Uri to import.
        assertEquals(R.id.settings_fragment, Navigation.findNavController(editor.activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        assertFalse(editor.activity.isBusy());
        assertNull(ImageViewModel.cachedPreview);

        editor.click(R.id.butFromGallery);
        request = shadowOf(editor.activity).getNextStartedActivityForResult();
        // The gallery hands back a content Uri of a JPEG (served here by the app's own FileProvider).
        File jpeg = picture(editor.activity.getFilesDir(), "gallery.jpg", Bitmap.CompressFormat.JPEG, 120, 80);
        // The authority is the package name plus ".provider".
        Uri picked = FileProvider.getUriForFile(editor.activity, editor.activity.getPackageName() + ".provider", jpeg);
        shadowOf(editor.activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertShows(editor, jpeg);
        // The import is copied into currProj, so the editor doesn't depend on the picked Uri
        // staying readable.
        assertTrue(new File(editor.activity.getFilesDir(), "currProj/photo.jpg").exists());
    }

    @Test
    public void cameraCaptureIsImportedAndShown() throws Exception {
        EditorScreen editor = picker();
        editor.click(R.id.butFromCamera);
        Intent request = shadowOf(editor.activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        // The camera app writes its photo through the Uri it was given.
        File shot = picture(editor.activity.getCacheDir(), "shot.jpg", Bitmap.CompressFormat.JPEG, 160, 120);
        // Writes the whole JPEG through the Uri the app supplied, as a camera app would; the
        // stream closes before the result, so the file is complete when the app reads it.
        try (OutputStream out = editor.activity.getContentResolver().openOutputStream(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(Files.readAllBytes(shot.toPath()));
        }
        // An empty result intent: the app reads the photo from the Uri it handed out.
        shadowOf(editor.activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        assertShows(editor, shot);
    }

    /** A new editor with the read permission granted, its pick button clicked: the picker is shown. */
    private static EditorScreen picker() {
        // FileProvider caches its roots: Robolectric keeps them from an earlier test (with that test's files dir), a
        // process starts without them.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        EditorScreen editor = new EditorScreen();
        // Granted before the click, so no permission request comes in between.
        shadowOf(editor.activity.getApplication()).grantPermissions(PERMISSION);
        editor.click(R.id.choose_efect);
        assertEquals(R.id.settings_fragment, Navigation.findNavController(editor.activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        return editor;
    }

    /** Back in the editor showing the picture of the given file, tool buttons on. */
    private static void assertShows(EditorScreen editor, File photo) {
        // Waits until the import has finished and the picture is set.
        editor.waitForPicture();
        assertPixels(editor.activity, photo);
        MainFragment fragment = editor.fragment();
        assertEquals(View.VISIBLE, fragment.binding.renderView.getVisibility());
        assertEquals(View.GONE, fragment.binding.butPickAPhoto.getVisibility());
        assertTrue(fragment.binding.butAutoBrightness.isEnabled());
        assertTrue(fragment.binding.butManualBrightness.isEnabled());
    }

    /** The editor's picture has the file's pixels, on both of its halves. */
    static void assertPixels(MainActivity activity, File photo) {
        Bitmap expected = BitmapFactory.decodeFile(photo.getPath());
        Bitmap shown = activity.getVm().imageHolder.bitmap;
        // Equal widths show the picture wasn't scaled on import.
        assertEquals(expected.getWidth(), shown.getWidth());
        // Samples 5 pixels in from each edge, one per half: for 120 wide, x = 5 and 115, either
        // side of the split at 60.
        for (int x : new int[] {5, expected.getWidth() - 5}) {
            assertEquals(expected.getPixel(x, 20) & 0xFFFFFF, shown.getPixel(x, 20) & 0xFFFFFF);
        }
    }

    /** A denial the system may explain brings the rationale; after two denials the settings dialog opens the app's settings. */
    @Test
    public void deniedPermissionShowsRationaleThenSettings() throws Exception {
        EditorScreen editor = new EditorScreen();
        // The rationale flag makes each denial one the system may explain.
        shadowOf(editor.activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        editor.click(R.id.choose_efect);
        // Two denials, each ending in the rationale dialog and its Cancel.
        for (int denial = 0; denial < 2; denial++) {
            editor.click(R.id.butFromGallery);
            ShadowActivity.PermissionsRequest request = shadowOf(editor.activity).getLastRequestedPermission();
            assertEquals(PERMISSION, request.requestedPermissions[0]);
            // The system's answer, as it reaches the activity (it also ends the pending request).
            Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_DENIED});
            // dispatchRequestPermissionsResult isn't public, hence reflection; it delivers the
            // denial to the pending request.
            ReflectionHelpers.callInstanceMethod(Activity.class, editor.activity, "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
            editor.settle();
            assertEquals(editor.activity.getString(R.string.permission_dialog_pick_image_msg), dialogText(editor, R.id.title_view));
            editor.dialogButton("ConfirmDialog", R.id.cancel_button);
        }
        // One dialog per denial: after Cancel only the nav host is left.
        assertEquals(1, editor.activity.getSupportFragmentManager().getFragments().size());

        // A third click after two denials shows the denied message instead of asking again.
        editor.click(R.id.butFromGallery);
        assertEquals(editor.activity.getString(R.string.permission_denied_message), dialogText(editor, R.id.message_view));
        editor.dialogButton("ConfirmDialog", R.id.ok_button);
        // OK opens the app's details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(editor.activity).getNextStartedActivity().getAction());
    }

    private static String dialogText(EditorScreen editor, int id) {
        ConfirmDialogFragment dialog = (ConfirmDialogFragment) editor.dialog("ConfirmDialog");
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    /** A photo of two colours, left and right half. */
    static File picture(File dir, String name, Bitmap.CompressFormat format, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The whole bitmap is first filled with the left colour.
        bitmap.eraseColor(0xFF806040);
        Canvas canvas = new Canvas(bitmap);
        // Clipping to the right half makes drawColor fill only that half: for width 120, x from 60
        // to 120.
        canvas.clipRect(width / 2, 0, width, height);
        canvas.drawColor(0xFF2060A0);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 keeps each half close to its colour; the sample points sit away from the
            // split, where the JPEG blurs the edge.
            bitmap.compress(format, 95, out);
        }
        return file;
    }
}
