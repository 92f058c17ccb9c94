/*
 * Tests the stroke editor's sliders and the undo and redo history by driving the editor through
 * EditorScreen and reading menu item states and pixels. The first test sets the width and feather
 * sliders, accepts or closes, and checks the view model statics strokeWidth and strokeFeather, the
 * default preferences stk_w, stk_blu and show_sc, and a new start that reads them back. The second
 * paints strokes after choose_morph and checks pixels, the undo and redo items' enabled state and
 * the dimmed redo icon through undo, redo and a history that holds only five steps.
 */
package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.pellania.adjustbrightness.databinding.MainFragmentBinding;

import app.photo.ImageViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Stroke editor and undo / redo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StrokeHistoryTest {
    /**
     * Menu Stroke opens the sliders and the preview ball; the sliders resize the brush; Done keeps width and
     * feather (prefs, and a new start reads them back); Close puts the values before back.
     */
    @Test
    public void strokeEditorDoneKeepsAndCloseReverts() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture();
        editor.click(R.id.choose_morph);
        assertTrue(editor.menu(R.id.action_stroke_editor));
        MainFragmentBinding binding = editor.fragment().binding;
        assertEquals(View.VISIBLE, binding.strokeWidthContainer.getVisibility());
        assertEquals(View.VISIBLE, binding.previewBall.getVisibility());
        // Brush size and ball width before the sliders move, to compare with after.
        float brush = editor.activity.computeBrushSize();
        int ball = binding.previewBall.getLayoutParams().width;
        // Progress 50 is expected to store width 0.25 and progress 70 feather 0.7.
        binding.strokeWidthSeekBar.setProgress(50);
        binding.featherSeekBar.setProgress(70);
        // The brush size is expected to become the old one times 0.25 over 2.4.
        assertEquals(brush * 0.25f / 2.4f, editor.activity.computeBrushSize(), 0.01f);
        assertTrue(binding.previewBall.getLayoutParams().width < ball);
        // Unchecking strokeCheckBox stores show_sc as false once the change is accepted.
        editor.click(R.id.strokeCheckBox);
        editor.click(R.id.stroke_width_accept_button);
        // Accept disables the slider container and writes stk_w, stk_blu and show_sc.
        assertFalse(binding.strokeWidthContainer.isEnabled());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(editor.activity);
        assertEquals(0.25f, prefs.getFloat("stk_w", 0f), 0.001f);
        assertEquals(0.7f, prefs.getFloat("stk_blu", 0f), 0.001f);
        assertFalse(prefs.getBoolean("show_sc", true));

        editor.menu(R.id.action_stroke_editor);
        binding.strokeWidthSeekBar.setProgress(100);
        binding.featherSeekBar.setProgress(20);
        // Close drops the slider moves and sets the statics back to the accepted 0.25 and 0.7.
        editor.click(R.id.stroke_width_close_button);
        assertEquals(0.25f, ImageViewModel.strokeWidth, 0.001f);
        assertEquals(0.7f, ImageViewModel.strokeFeather, 0.001f);
        editor.menu(R.id.action_stroke_editor);
        // Reopened, the sliders show the accepted values, not the ones just dropped.
        assertEquals(50, binding.strokeWidthSeekBar.getProgress());
        assertEquals(70, binding.featherSeekBar.getProgress());
        editor.click(R.id.stroke_width_close_button);

        // A new start (the statics back at their defaults, as in a new process) reads the kept values.
        binding = new EditorScreen().fragment().binding;
        assertEquals(0.25f, ImageViewModel.strokeWidth, 0.001f);
        assertEquals(0.7f, ImageViewModel.strokeFeather, 0.001f);
        assertEquals(50, binding.strokeWidthSeekBar.getProgress());
        assertEquals(70, binding.featherSeekBar.getProgress());
        assertFalse(binding.strokeCheckBox.isChecked());
    }

    /**
     * A stroke enables undo; undo restores its pixels and redo paints them again, the items enabled or dimmed
     * to match. After six strokes only five can be undone: the first stays in the picture.
     */
    @Test
    public void undoRedoAndTheFiveDeepHistory() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture();
        int original = editor.shown(40, 75);
        editor.click(R.id.choose_morph);
        assertFalse(editor.menuItem(R.id.action_undo).isEnabled());
        editor.drag(20, 75, 60, 75);
        int painted = editor.shown(40, 75);
        assertNotEquals(original, painted);
        assertTrue(editor.menuItem(R.id.action_undo).isEnabled());
        assertFalse(editor.menuItem(R.id.action_redo).isEnabled());
        // The disabled redo icon is dimmed to alpha 64.
        assertEquals(64, editor.menuItem(R.id.action_redo).getIcon().getAlpha());

        assertTrue(editor.menu(R.id.action_undo));
        // Undo brings back the exact original pixel.
        assertEquals(original, editor.shown(40, 75));
        assertFalse(editor.menuItem(R.id.action_undo).isEnabled());
        assertTrue(editor.menuItem(R.id.action_redo).isEnabled());

        assertTrue(editor.menu(R.id.action_redo));
        assertEquals(painted, editor.shown(40, 75));
        assertTrue(editor.menuItem(R.id.action_undo).isEnabled());
        assertFalse(editor.menuItem(R.id.action_redo).isEnabled());

        // Five more strokes elsewhere, six in all.
        for (int i = 0; i < 5; i++) editor.drag(170, 140, 195, 140);
        assertNotEquals(original, editor.shown(185, 140));
        // Only five undos succeed; the sixth returns false because the history is full.
        for (int i = 0; i < 5; i++) assertTrue(editor.menu(R.id.action_undo));
        assertFalse(editor.menu(R.id.action_undo));
        assertEquals(original, editor.shown(185, 140));
        // The five later strokes are gone, but the first stroke, pushed out of the history, stays
        // painted.
        assertEquals(painted, editor.shown(40, 75));
    }
}
