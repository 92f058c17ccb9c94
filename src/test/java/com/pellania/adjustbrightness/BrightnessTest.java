/*
 * Drives the editor's two brightness modes through EditorScreen and compares picture pixels
 * between steps. Auto brightness (state 3) is previewed, cancelled, reopened, moved on the ruler
 * and accepted. Manual brightness (state 2) paints strokes whose strength follows the intensity,
 * undoes an intensity change, accepts, then cancels newer strokes through the confirm dialog.
 * State 1 is the plain editor after OK or Cancel.
 */
package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.photo.ImageViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Auto brightness and manual brightness, driven through the editor's buttons, ruler, menu and picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrightnessTest {
    /** Auto -> level 12 preview; Cancel restores the original; ruler 12 -> 20 renders again; OK keeps it. */
    @Test
    public void autoBrightnessPreviewCancelRulerAndOk() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture();
        int original = editor.shown(100, 75);
        editor.click(R.id.choose_brush);
        assertEquals(3, (int) editor.state());
        assertEquals(12, ImageViewModel.sampleLevel);
        assertEquals(24, editor.fragment().binding.ruler.maxValue);
        int level12 = editor.shown(100, 75);
        // The lowest byte (blue) is enough to see the grey picture brighten, because the source
        // has the same value in every channel.
        assertTrue((level12 & 0xFF) > (original & 0xFF));

        assertTrue(editor.menu(R.id.action_cancel));
        assertEquals(1, (int) editor.state());
        assertEquals(original, editor.shown(100, 75));
        assertFalse(ImageViewModel.unsavedChanges);

        editor.click(R.id.choose_brush);
        // Reopening auto brightness starts from level 12 again, so the pixel matches the first
        // preview.
        assertEquals(level12, editor.shown(100, 75));
        // Eight ticks raise the level by eight, from 12 to 20, within the ruler's maximum of 24.
        editor.moveRuler(8);
        assertEquals(20, ImageViewModel.sampleLevel);
        int level20 = editor.shown(100, 75);
        // A different pixel at level 20 shows the picture was rendered again, not just the value
        // changed.
        assertNotEquals(level12, level20);
        assertTrue(editor.menu(R.id.action_ok));
        assertEquals(1, (int) editor.state());
        assertTrue(ImageViewModel.unsavedChanges);
        assertEquals(level20, editor.shown(100, 75));
    }

    /**
     * Manual -> intensity 45; a stroke brightens what it covers; Intensity 45 -> 80 brightens it more and
     * undo after closing the ruler brings 45 back; OK applies; Cancel asks, then discards the newer strokes.
     */
    @Test
    public void manualIntensityUndoOkAndCancel() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture();
        int original = editor.shown(40, 75);
        editor.click(R.id.choose_morph);
        assertEquals(2, (int) editor.state());
        assertEquals(45, ImageViewModel.intensity);
        editor.drag(20, 75, 60, 75);
        int at45 = editor.shown(40, 75);
        assertTrue((at45 & 0xFF) > (original & 0xFF));
        // Pixel (195, 5) lies far from the stroke along y = 75 from x 20 to 60, so it must keep
        // the original colour.
        assertEquals(original, editor.shown(195, 5));

        assertTrue(editor.menu(R.id.action_intensity));
        View ruler = editor.fragment().binding.ruler;
        assertEquals(View.VISIBLE, ruler.getVisibility());
        assertEquals(100, editor.fragment().binding.ruler.maxValue);
        // 35 ticks move the intensity from 45 to 80 on a ruler whose maximum is 100.
        editor.moveRuler(35);
        assertEquals(80, ImageViewModel.intensity);
        assertTrue((editor.shown(40, 75) & 0xFF) > (at45 & 0xFF));
        assertTrue(editor.menu(R.id.action_ok));
        assertEquals(View.GONE, ruler.getVisibility());
        // Undo after the ruler closes reverts the intensity change, not the stroke, so the
        // stroke's pixel goes back to its value at 45.
        assertTrue(editor.menu(R.id.action_undo));
        assertEquals(45, ImageViewModel.intensity);
        assertEquals(at45, editor.shown(40, 75));

        assertTrue(editor.menu(R.id.action_ok));
        assertEquals(1, (int) editor.state());
        assertTrue(ImageViewModel.unsavedChanges);
        // cachedPreview holds the accepted result, so it must match the pixel seen before OK.
        assertEquals(at45, ImageViewModel.cachedPreview.bitmap.getPixel(40, 75) & 0xFFFFFF);

        editor.click(R.id.choose_morph);
        editor.drag(100, 75, 140, 75);
        assertNotEquals(original, editor.shown(120, 75));
        assertTrue(editor.menu(R.id.action_cancel));
        assertNotNull(editor.dialog("ConfirmDialog"));
        editor.dialogButton("ConfirmDialog", R.id.ok_button);
        assertEquals(1, (int) editor.state());
        // Cancel drops only the strokes since the last OK: (120, 75) is back to the original while
        // (40, 75) keeps its accepted brightening.
        assertEquals(original, editor.shown(120, 75));
        assertEquals(at45, editor.shown(40, 75));
    }
}
