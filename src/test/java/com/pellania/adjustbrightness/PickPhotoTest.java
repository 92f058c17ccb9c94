package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.pellania.adjustbrightness.ui.fragments.MainFragment;

import java.io.File;
import java.io.FileOutputStream;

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

/** J2: pick button -> picker -> gallery -> the picked photo is imported into currProj and shown in the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PickPhotoTest {
    private static final String PERMISSION = Manifest.permission.READ_MEDIA_IMAGES;

    @Test
    public void pickedPhotoIsImportedAndShown() throws Exception {
        // The picker's AndroidViewModel gets its Application from a static factory, which Robolectric keeps from
        // an earlier test (with that test's files dir): a process starts without it.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        EditorScreen editor = new EditorScreen();
        shadowOf(editor.activity.getApplication()).grantPermissions(PERMISSION);
        editor.click(R.id.choose_efect);
        assertEquals(R.id.settings_fragment, Navigation.findNavController(editor.activity, R.id.nav_host_fragment).getCurrentDestination().getId());

        editor.click(R.id.butFromGallery);
        ShadowActivity.IntentForResult request = shadowOf(editor.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        Uri picked = Uri.fromFile(png(editor.activity.getCacheDir(), 120, 80));
        shadowOf(editor.activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        editor.waitFor(() -> editor.activity.findEditorFragment(true) instanceof MainFragment && editor.state() == 1);

        assertTrue(new File(editor.activity.getFilesDir(), "currProj/photo.png").exists());
        assertEquals(120, ImageViewModel.cachedPreview.bitmap.getWidth());
        MainFragment fragment = editor.fragment();
        assertEquals(View.VISIBLE, fragment.binding.renderView.getVisibility());
        assertEquals(View.GONE, fragment.binding.butPickAPhoto.getVisibility());
        assertTrue(fragment.binding.butAutoBrightness.isEnabled());
        assertTrue(fragment.binding.butManualBrightness.isEnabled());
    }

    /** A denial the system may explain brings the rationale; after two denials the settings dialog opens the app's settings. */
    @Test
    public void deniedPermissionShowsRationaleThenSettings() throws Exception {
        EditorScreen editor = new EditorScreen();
        shadowOf(editor.activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        editor.click(R.id.choose_efect);
        for (int denial = 0; denial < 2; denial++) {
            editor.click(R.id.butFromGallery);
            ShadowActivity.PermissionsRequest request = shadowOf(editor.activity).getLastRequestedPermission();
            assertEquals(PERMISSION, request.requestedPermissions[0]);
            // The system's answer, as it reaches the activity (it also ends the pending request).
            Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_DENIED});
            ReflectionHelpers.callInstanceMethod(Activity.class, editor.activity, "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
            editor.settle();
            assertEquals(editor.activity.getString(R.string.permission_dialog_pick_image_msg), dialogText(editor, R.id.title_view));
            editor.dialogButton("ConfirmDialog", R.id.cancel_button);
        }
        // One dialog per denial: after Cancel only the nav host is left.
        assertEquals(1, editor.activity.getSupportFragmentManager().getFragments().size());

        editor.click(R.id.butFromGallery);
        assertEquals(editor.activity.getString(R.string.permission_denied_message), dialogText(editor, R.id.message_view));
        editor.dialogButton("ConfirmDialog", R.id.ok_button);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(editor.activity).getNextStartedActivity().getAction());
    }

    private static String dialogText(EditorScreen editor, int id) {
        ConfirmDialogFragment dialog = (ConfirmDialogFragment) editor.dialog("ConfirmDialog");
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    static File png(File dir, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF806040);
        File file = new File(dir, "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
