package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.pellania.adjustbrightness.databinding.MainFragmentBinding;

import app.photo.ImageViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J8 stroke editor and J9 undo / redo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StrokeHistoryTest {
    /** J8: menu Stroke opens the sliders and the preview ball; Done keeps the new width and feather in prefs. */
    @Test
    public void strokeEditorDoneKeepsWidthAndFeather() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture();
        editor.click(R.id.choose_morph);
        assertTrue(editor.menu(R.id.action_stroke_editor));
        MainFragmentBinding binding = editor.fragment().binding;
        assertEquals(View.VISIBLE, binding.strokeWidthContainer.getVisibility());
        assertEquals(View.VISIBLE, binding.previewBall.getVisibility());
        binding.strokeWidthSeekBar.setProgress(50);
        binding.featherSeekBar.setProgress(70);
        editor.click(R.id.strokeCheckBox);
        editor.click(R.id.stroke_width_accept_button);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(editor.activity);
        assertEquals(0.25f, prefs.getFloat("stk_w", 0f), 0.001f);
        assertEquals(0.7f, prefs.getFloat("stk_blu", 0f), 0.001f);
        assertFalse(prefs.getBoolean("show_sc", true));
        assertFalse(binding.strokeWidthContainer.isEnabled());
    }

    /** J8: Close puts back the width and feather the editor opened with and stores nothing. */
    @Test
    public void strokeEditorCloseReverts() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture();
        editor.click(R.id.choose_morph);
        editor.menu(R.id.action_stroke_editor);
        MainFragmentBinding binding = editor.fragment().binding;
        binding.strokeWidthSeekBar.setProgress(50);
        binding.featherSeekBar.setProgress(70);
        editor.click(R.id.stroke_width_close_button);
        assertEquals(2.4f, ImageViewModel.maxScale, 0.001f);
        assertEquals(0.4f, ImageViewModel.minScale, 0.001f);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(editor.activity).contains("stk_w"));
    }

    /** J9: a stroke can be undone and redone; the items are enabled or dimmed to match. */
    @Test
    public void undoAndRedoAStroke() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture();
        int original = editor.shown(40, 75);
        editor.click(R.id.choose_morph);
        assertFalse(editor.menuItem(R.id.action_undo).isEnabled());
        editor.drag(20, 75, 60, 75);
        int painted = editor.shown(40, 75);
        assertNotEquals(original, painted);
        assertFalse(editor.menuItem(R.id.action_redo).isEnabled());
        assertEquals(64, editor.menuItem(R.id.action_redo).getIcon().getAlpha());

        assertTrue(editor.menu(R.id.action_undo));
        assertEquals(original, editor.shown(40, 75));
        assertFalse(editor.menuItem(R.id.action_undo).isEnabled());
        assertTrue(editor.menuItem(R.id.action_redo).isEnabled());

        assertTrue(editor.menu(R.id.action_redo));
        assertEquals(painted, editor.shown(40, 75));
        assertTrue(editor.menuItem(R.id.action_undo).isEnabled());
        assertFalse(editor.menuItem(R.id.action_redo).isEnabled());
    }

    /**
     * J9: history keeps five steps. Five strokes and an intensity change push the first stroke out:
     * undoing all five left keeps it in the picture.
     */
    @Test
    public void historyKeepsFiveStepsAndKeepsTheStrokePushedOut() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture();
        int original = editor.shown(185, 140);
        editor.click(R.id.choose_morph);
        editor.drag(5, 10, 25, 10);
        int first = editor.shown(15, 10);
        for (int i = 0; i < 4; i++) editor.drag(170, 140, 195, 140);
        assertNotEquals(original, editor.shown(185, 140));

        // Intensity 45 -> 48 on the ruler, then OK closes it and records the change.
        editor.menu(R.id.action_intensity);
        View ruler = editor.fragment().binding.ruler;
        float tick = 12 * editor.activity.getResources().getDisplayMetrics().density;
        EditorScreen.touch(ruler, 0, 0, MotionEvent.ACTION_DOWN, 300, 10);
        EditorScreen.touch(ruler, 0, 40, MotionEvent.ACTION_MOVE, 300 - 3 * tick, 10);
        editor.settle();
        assertEquals(48, ImageViewModel.rotationState);
        editor.menu(R.id.action_ok);
        assertEquals(5, editor.activity.getVm().undoStack.size());

        for (int i = 0; i < 5; i++) assertTrue(editor.menu(R.id.action_undo));
        assertFalse(editor.menu(R.id.action_undo));
        assertEquals(45, ImageViewModel.rotationState);
        assertEquals(original, editor.shown(185, 140));
        assertEquals(first, editor.shown(15, 10));
    }
}
