/*
 * Takes an edited, saved and renamed project through onPause and checks the autosave. The autosave
 * leaves the session file, clears the unsaved flag, sets a newer date in the view model and in the
 * stored row, and writes the adjusted pixel into the project's framebuffer.png. The test then
 * saves instance state, destroys the activity and resets statics to fresh-process values. It
 * rebuilds the activity from that bundle and checks that the picture, sample level, rubber flag,
 * project id and title come back.
 */
package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;

import app.photo.ImageViewModel;
import data.ProjectEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Pausing writes currProj/session.txt and autosaves unsaved changes into the project; a recreated activity restores it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AutoSaveRestoreTest {
    @Test
    public void pauseAutosavesAndRecreatedActivityRestores() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture();
        ProjectEntity project = SaveProjectTest.save(editor);
        editor.drawer(R.id.nav_rename_project);
        SaveProjectTest.confirmName(editor, "coast");
        editor.withAutoBrightness();
        int adjusted = editor.shown(100, 75);
        // The time is taken before pausing, so an autosave shows up as a date at or after this
        // moment.
        long before = System.currentTimeMillis();

        editor.controller.pause();
        // The autosave finishes off the main thread, so the test polls the date instead of
        // checking right after pause.
        editor.waitFor(() -> editor.activity.getVm().currentProject.date >= before);
        assertTrue(new File(editor.activity.getFilesDir(), "currProj/session.txt").exists());
        assertFalse(ImageViewModel.unsavedChanges);
        assertTrue(SaveProjectTest.row(project.id).date >= before);
        File saved = new File(editor.activity.getExternalFilesDir(null), "Projects/" + project.folderName + "/framebuffer.png");
        // Masking with 0xFFFFFF drops alpha, matching the RGB value that shown() returned.
        assertEquals(adjusted, BitmapFactory.decodeFile(saved.getPath()).getPixel(100, 75) & 0xFFFFFF);

        // The process dies in the background: a new activity gets the saved state and restores from currProj.
        Bundle state = new Bundle();
        editor.controller.stop().saveInstanceState(state).destroy();
        EditorScreen.freshProcess();
        EditorScreen restored = new EditorScreen(Robolectric.buildActivity(MainActivity.class).setup(state));
        restored.waitForPicture();
        MainActivity activity = restored.activity;
        assertEquals(adjusted, activity.getVm().imageHolder.bitmap.getPixel(100, 75) & 0xFFFFFF);
        // freshProcess reset sampleLevel to 0, so reading 12, the level auto brightness set,
        // proves it came back from the saved session.
        assertEquals(12, ImageViewModel.sampleLevel);
        assertFalse(activity.disableRubber);
        assertEquals(project.id, activity.getVm().currentProject.id);
        assertEquals("coast", activity.getSupportActionBar().getTitle().toString());
    }

    /** Leaving the app (the activity finishes) still autosaves: the picture's bitmaps are let go only after it. */
    @Test
    public void finishingAutosavesBeforeTheBitmapsAreRecycled() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture();
        ProjectEntity project = SaveProjectTest.save(editor);
        editor.withAutoBrightness();
        long before = System.currentTimeMillis();

        // Calling finish() before pause() makes isFinishing true during onPause, so the autosave
        // must complete on that path too.
        editor.activity.finish();
        editor.controller.pause();
        editor.waitFor(() -> editor.activity.getVm().currentProject.date >= before);
        assertTrue(SaveProjectTest.row(project.id).date >= before);
    }
}
