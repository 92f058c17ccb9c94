/*
 * Tests the rubber and the move tool by driving the editor through EditorScreen's click, drag,
 * menu and doubleTap and reading pixels back with shown. The first test compares the low byte of
 * those pixel values before and after a stroke, rubs, undo and redo, with the undo stack size as a
 * check on how many steps were recorded. The second watches the view model's tempRect, the live
 * rectangle the picture is drawn into, while the move tool pans and double taps zoom;
 * playAnimation has to run before the rectangle is read after a zoom.
 */
package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.view.View;

import app.photo.ImageViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rubber, and move and zoom, driven by the tool buttons and touches on the picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RubberMoveTest {
    /**
     * In manual mode the rubber erases a brush stroke; after OK the rubber button clears the layers
     * (state 4, all brightened at once) and a drag rubs the brightening off again.
     */
    @Test
    public void rubberErasesAStrokeAndRubsOffClearedLayers() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture().withAutoBrightness();
        // Baseline at a point the stroke below passes over.
        int before = editor.shown(40, 75);
        // After choose_morph a drag paints a brush stroke instead of moving the picture.
        editor.click(R.id.choose_morph);
        editor.drag(20, 75, 60, 75);
        int painted = editor.shown(40, 75);
        assertTrue((painted & 0xFF) > (before & 0xFF));
        // The rubber lays black back at alpha 16 a dab: each pass takes off a part, rubbing on takes off most.
        editor.click(R.id.speck_pen);
        editor.drag(20, 75, 60, 75);
        // Two undo entries: the stroke and the rub.
        assertEquals(2, editor.activity.getVm().undoStack.size());
        int once = editor.shown(40, 75) & 0xFF;
        assertTrue(once < (painted & 0xFF) && once > (before & 0xFF));
        // Undo lays the base back at full opacity (the rubber's alpha 16 must not stay on the shared paint).
        int untouched = editor.shown(150, 110);
        assertTrue(editor.menu(R.id.action_undo));
        assertEquals(painted, editor.shown(40, 75));
        assertEquals(untouched, editor.shown(150, 110));
        assertTrue(editor.menu(R.id.action_redo));
        // Redo brings back the first rub; five more rubs follow on the same line.
        for (int i = 0; i < 5; i++) editor.drag(20, 75, 60, 75);
        // What is left of the stroke must be under half its gain: with before 100 and painted 200,
        // the value must end below 150.
        assertTrue((editor.shown(40, 75) & 0xFF) - (before & 0xFF) < ((painted & 0xFF) - (before & 0xFF)) / 2);
        assertTrue(editor.menu(R.id.action_ok));

        int original = editor.shown(195, 5);
        editor.click(R.id.speck_pen);
        // The rubber button after OK clears the layers instead of picking the rubber tool.
        assertEquals(4, (int) editor.state());
        assertEquals(100, ImageViewModel.intensity);
        int cleared = editor.shown(195, 5);
        assertTrue((cleared & 0xFF) > (original & 0xFF));
        int rubbed = editor.shown(40, 75);
        editor.drag(20, 75, 60, 75);
        assertTrue((editor.shown(40, 75) & 0xFF) < (rubbed & 0xFF));
        // Rubbing along row 75 leaves the far corner as it was after the clear.
        assertEquals(cleared, editor.shown(195, 5));
    }

    /** With the move tool a drag pans the picture; a double tap zooms in and a second one zooms back. */
    @Test
    public void moveToolPansAndDoubleTapZooms() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture();
        editor.click(R.id.choose_morph);
        // choose_rotate after choose_morph picks the move tool.
        editor.click(R.id.choose_rotate);
        RectF rect = editor.activity.getVm().tempRect;
        // Copy of the fitted rectangle; rect itself is the view model's object and changes as the
        // picture moves.
        RectF fit = new RectF(rect);
        float zoom = editor.activity.getVm().zoom;
        editor.drag(100, 75, 130, 95);
        // A 30 by 20 drag moves the rectangle by 30 and 20 times zoom, within 1.
        assertEquals(fit.left + 30 * zoom, rect.left, 1f);
        assertEquals(fit.top + 20 * zoom, rect.top, 1f);
        // Panning records no undo step.
        assertEquals(0, editor.activity.getVm().undoStack.size());

        View view = editor.fragment().binding.renderView;
        // The drag moved the picture off the centred fit, so this double tap returns to the fit
        // width instead of zooming.
        editor.doubleTap(view.getWidth() / 2f, view.getHeight() / 2f);
        // Away from the centred fit a double tap goes back to it.
        editor.playAnimation();
        assertEquals(fit.width(), rect.width(), 1f);
        editor.doubleTap(rect.centerX(), rect.centerY());
        editor.playAnimation();
        // A double tap on the fitted picture zooms it to twice the view width.
        assertEquals(view.getWidth() * 2f, rect.width(), 1f);
        editor.doubleTap(view.getWidth() / 2f, view.getHeight() / 2f);
        editor.playAnimation();
        // From the zoom, a double tap restores exactly the fitted rectangle.
        assertEquals(fit, rect);
    }
}
