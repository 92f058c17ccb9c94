/*
 * Walks the editor from a picture to empty and then to exit in one sequence on a fresh database.
 * Back with no change empties the editor without asking; New image with changes asks, and Cancel
 * discards. Back with changes and OK saves the project under the default name "Project 1" with the
 * adjusted pixels. Back on the empty editor shows the exit dialog, whose OK finishes the activity.
 * assertEmpty checks what every emptying step must leave.
 */
package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.view.View;

import com.pellania.adjustbrightness.db.AppDb;

import java.io.File;

import app.photo.ImageViewModel;
import data.ProjectEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** New image, Back and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewImageExitTest {
    /**
     * Back with an unchanged picture empties the editor at once; with unsaved changes drawer New image and Back
     * ask first: Cancel discards, Save first saves the project; then Back with no picture exits through the dialog.
     */
    @Test
    public void newImageAndBackAskFirstThenExit() throws Exception {
        // A fresh database, so the project saved below is row 1 with the default name "Project 1".
        AppDb.instance = null;
        EditorScreen editor = new EditorScreen().withPicture();
        editor.activity.onBackPressed();
        editor.settle();
        assertNull(editor.dialog("ConfirmDialog"));
        assertEmpty(editor);

        editor.withPicture().withAutoBrightness();
        editor.drawer(R.id.nav_new_image);
        editor.dialogButton("ConfirmDialog", R.id.cancel_button);
        assertEmpty(editor);

        editor.withPicture().withAutoBrightness();
        // The adjusted pixel, compared below with the same pixel of the saved framebuffer.
        int adjusted = editor.shown(100, 75);
        editor.activity.onBackPressed();
        editor.settle();
        editor.dialogButton("ConfirmDialog", R.id.ok_button);
        // Accepts the proposed name unchanged.
        editor.dialogButton("ProjectName", R.id.ok_button);
        editor.waitFor(() -> editor.state() == 0 && !editor.activity.isBusy());
        ProjectEntity row = SaveProjectTest.row(1);
        assertEquals("Project 1", row.title);
        File saved = new File(editor.activity.getExternalFilesDir(null), "Projects/" + row.folderName + "/framebuffer.png");
        // Masking with 0xFFFFFF drops alpha, so only the colour channels are compared.
        assertEquals(adjusted, BitmapFactory.decodeFile(saved.getPath()).getPixel(100, 75) & 0xFFFFFF);
        assertEmpty(editor);

        editor.activity.onBackPressed();
        editor.settle();
        assertNotNull(editor.dialog("ExitWithAdDialog"));
        // The activity stays open until the exit dialog is confirmed.
        assertFalse(editor.activity.isFinishing());
        editor.dialogButton("ExitWithAdDialog", R.id.ok_button);
        assertTrue(editor.activity.isFinishing());
    }

    private static void assertEmpty(EditorScreen editor) {
        assertEquals(0, (int) editor.state());
        // Both static values must be reset, or the next picture would inherit the discarded state.
        assertNull(ImageViewModel.cachedPreview);
        assertFalse(ImageViewModel.unsavedChanges);
        editor.waitFor(() -> editor.fragment().binding.butPickAPhoto.isShown());
        assertEquals(View.GONE, editor.fragment().binding.renderView.getVisibility());
    }
}
