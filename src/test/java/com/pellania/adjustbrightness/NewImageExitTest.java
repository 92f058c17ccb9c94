package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.photo.ImageViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J10: new image, Back and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewImageExitTest {
    /** Drawer New image with unsaved changes asks first; Cancel discards and leaves an empty editor. */
    @Test
    public void newImageWithUnsavedChangesAsksThenDiscards() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture();
        editor.click(R.id.choose_brush);
        editor.menu(R.id.action_ok);
        assertTrue(ImageViewModel.unsavedChanges);

        editor.drawer(R.id.nav_new_image);
        assertNotNull(editor.dialog("ConfirmDialog"));
        editor.dialogButton("ConfirmDialog", R.id.cancel_button);
        assertEquals(0, (int) editor.state());
        assertNull(ImageViewModel.cachedPreview);
        assertFalse(ImageViewModel.unsavedChanges);
        editor.waitFor(() -> editor.fragment().binding.butPickAPhoto.isShown());
        assertEquals(View.GONE, editor.fragment().binding.renderView.getVisibility());
    }

    /** Back with an unchanged picture empties the editor without asking. */
    @Test
    public void backWithAnUnchangedPictureEmptiesTheEditor() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture();
        editor.activity.onBackPressed();
        editor.settle();
        assertNull(editor.dialog("ConfirmDialog"));
        assertEquals(0, (int) editor.state());
        assertNull(ImageViewModel.cachedPreview);
    }

    /** Back with no picture shows the exit dialog; its button finishes the app. */
    @Test
    public void backWithNoPictureExitsThroughTheDialog() {
        EditorScreen editor = new EditorScreen();
        editor.activity.onBackPressed();
        editor.settle();
        assertNotNull(editor.dialog("ExitWithAdDialog"));
        assertFalse(editor.activity.isFinishing());
        editor.dialogButton("ExitWithAdDialog", R.id.ok_button);
        assertTrue(editor.activity.isFinishing());
    }
}
