package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import app.photo.ImageViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J4 auto brightness and J5 manual brightness, driven through the editor's buttons, ruler, menu and picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrightnessTest {
    /** J4: auto -> level 12 preview; a ruler move renders the next level; OK keeps it as an unsaved change. */
    @Test
    public void autoBrightnessPreviewsEachRulerLevelAndOkAcceptsIt() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture();
        int original = editor.shown(100, 75);
        editor.click(R.id.choose_brush);
        assertEquals(3, (int) editor.state());
        assertEquals(12, ImageViewModel.sampleLevel);
        assertEquals(24, editor.fragment().binding.ruler.maxValue);
        int level12 = editor.shown(100, 75);
        assertTrue(Integer.compare(level12 & 0xFF, original & 0xFF) > 0);

        // Dragging the ruler three ticks to the left brings level 15 under the mark.
        View ruler = editor.fragment().binding.ruler;
        float tick = 12 * editor.activity.getResources().getDisplayMetrics().density;
        EditorScreen.touch(ruler, 0, 0, MotionEvent.ACTION_DOWN, 300, 10);
        EditorScreen.touch(ruler, 0, 40, MotionEvent.ACTION_MOVE, 300 - 3 * tick, 10);
        EditorScreen.touch(ruler, 0, 80, MotionEvent.ACTION_UP, 300 - 3 * tick, 10);
        editor.settle();
        assertEquals(15, ImageViewModel.sampleLevel);
        assertNotEquals(level12, editor.shown(100, 75));
        int level15 = editor.shown(100, 75);

        assertTrue(editor.menu(R.id.action_ok));
        assertEquals(1, (int) editor.state());
        assertTrue(ImageViewModel.unsavedChanges);
        assertEquals(level15, editor.shown(100, 75));
    }

    /** J4: Cancel in the preview puts the original picture back. */
    @Test
    public void autoBrightnessCancelRestoresTheOriginal() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture();
        int original = editor.shown(100, 75);
        editor.click(R.id.choose_brush);
        assertNotEquals(original, editor.shown(100, 75));
        assertTrue(editor.menu(R.id.action_cancel));
        assertEquals(1, (int) editor.state());
        assertEquals(original, editor.shown(100, 75));
        assertFalse(ImageViewModel.unsavedChanges);
    }

    /** J5: manual -> intensity 45 on the 0..100 ruler; a drag paints a stroke; OK bakes it into the picture. */
    @Test
    public void manualBrushStrokeIsPaintedAndOkAppliesIt() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture();
        int original = editor.shown(20, 75);
        editor.click(R.id.choose_morph);
        assertEquals(2, (int) editor.state());
        assertEquals(45, ImageViewModel.rotationState);

        assertTrue(editor.menu(R.id.action_intensity));
        assertEquals(View.VISIBLE, editor.fragment().binding.ruler.getVisibility());
        assertEquals(100, editor.fragment().binding.ruler.maxValue);
        assertTrue(editor.menu(R.id.action_ok));
        assertEquals(View.GONE, editor.fragment().binding.ruler.getVisibility());

        editor.drag(20, 75, 60, 75);
        assertEquals(1, editor.activity.getVm().undoStack.size());
        int painted = editor.shown(40, 75);
        assertTrue((painted & 0xFF) > (original & 0xFF));
        assertEquals(original, editor.shown(195, 5));
        assertTrue(ImageViewModel.unsavedChanges);

        assertTrue(editor.menu(R.id.action_ok));
        assertEquals(1, (int) editor.state());
        assertEquals(painted, editor.shown(40, 75));
        assertEquals(painted, ImageViewModel.cachedPreview.bitmap.getPixel(40, 75) & 0xFFFFFF);
    }

    /** J5: Cancel asks first, then discards the strokes. */
    @Test
    public void manualCancelAsksAndDiscards() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture();
        int original = editor.shown(40, 75);
        editor.click(R.id.choose_morph);
        editor.drag(20, 75, 60, 75);
        assertNotEquals(original, editor.shown(40, 75));
        assertTrue(editor.menu(R.id.action_cancel));
        editor.dialogButton("ConfirmDialog", R.id.ok_button);
        assertEquals(1, (int) editor.state());
        assertEquals(original, editor.shown(40, 75));
    }
}
