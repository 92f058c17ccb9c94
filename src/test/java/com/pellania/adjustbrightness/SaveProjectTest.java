/*
 * Tests Save project and Rename project through the drawer and the "ProjectName" dialog, then
 * checks the row Room stores and the files written under the external files dir's Projects folder.
 * The package-private static helpers save, confirmName, nameInput, title and row let other tests
 * in this package save a project the same way. confirmName knows a save has finished when
 * currentProject carries a date no earlier than the OK click and the activity is no longer busy.
 * AppDb.instance is cleared before the first save so the database is opened for this test.
 */
package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pellania.adjustbrightness.db.AppDb;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;

import app.photo.ImageViewModel;
import data.ProjectEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Drawer Save project -> name dialog -> currProj copied into the project's folder and a row in table Project; Rename. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SaveProjectTest {
    @Test
    public void saveAndRenameProject() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture().withAutoBrightness();
        assertTrue(ImageViewModel.unsavedChanges);
        AppDb.instance = null;
        editor.drawer(R.id.nav_save_project);
        // An unnamed picture is offered the default name "Project 1".
        assertEquals("Project 1", nameInput(editor).getText().toString());
        nameInput(editor).setText("");
        // With the text empty the OK button is disabled.
        assertFalse("an empty name is refused", editor.dialog("ProjectName").requireView().findViewById(R.id.ok_button).isEnabled());
        ProjectEntity project = confirmName(editor, "beach");

        ProjectEntity row = row(project.id);
        assertEquals("beach", row.title);
        // Each project has its own folder, named by the row's folderName, under Projects.
        File folder = new File(new File(editor.activity.getExternalFilesDir(null), "Projects"), row.folderName);
        for (String name : new String[] {"session.txt", "framebuffer.png", "thumbnail.webp", "photo.png"}) {
            assertTrue(name, new File(folder, name).length() > 0);
        }
        assertTrue(row.size > 0);
        assertFalse(ImageViewModel.unsavedChanges);
        // The saved session records saveChanges as false.
        assertTrue("saved without changes", new String(Files.readAllBytes(new File(folder, "session.txt").toPath())).contains("\"saveChanges\":false"));
        assertEquals("beach", title(editor));

        // A named project is saved again without asking.
        long before = System.currentTimeMillis();
        editor.drawer(R.id.nav_save_project);
        assertNull(editor.dialog("ProjectName"));
        // Without a dialog the only sign of the save finishing is a fresh date on currentProject
        // and the activity no longer being busy.
        editor.waitFor(() -> editor.activity.getVm().currentProject.date >= before && !editor.activity.isBusy());
        // Saving again reuses the project's folder instead of making a new one.
        assertEquals(row.folderName, row(project.id).folderName);

        editor.drawer(R.id.nav_rename_project);
        assertEquals("beach", nameInput(editor).getText().toString());
        ProjectEntity renamed = confirmName(editor, "coast");
        // Rename keeps the row's id and changes only the title, which the action bar shows too.
        assertEquals(project.id, renamed.id);
        assertEquals("coast", row(project.id).title);
        assertEquals("coast", title(editor));
    }

    static EditText nameInput(EditorScreen editor) {
        return editor.dialog("ProjectName").requireView().findViewById(R.id.text_input);
    }

    static String title(EditorScreen editor) {
        return editor.activity.getSupportActionBar().getTitle().toString();
    }

    /** Drawer Save project, then OK in the name dialog with its default name. */
    static ProjectEntity save(EditorScreen editor) {
        // Robolectric keeps static fields between tests: the database of an earlier test is not this one's.
        AppDb.instance = null;
        editor.drawer(R.id.nav_save_project);
        // A null name keeps the dialog's default.
        return confirmName(editor, null);
    }

    /** OK in the name dialog, after typing a name if one is given; returns the project once saved. */
    static ProjectEntity confirmName(EditorScreen editor, String name) {
        if (name != null) {
            nameInput(editor).setText(name);
        }
        // Taken before the click so an older currentProject, whose date is earlier, is not taken
        // as this save: a project saved at 1000 and a click at 1500 wait until date is 1500 or
        // later.
        long before = System.currentTimeMillis();
        editor.dialogButton("ProjectName", R.id.ok_button);
        editor.waitFor(() -> editor.activity.getVm().currentProject != null && editor.activity.getVm().currentProject.date >= before
                && !editor.activity.isBusy());
        return editor.activity.getVm().currentProject;
    }

    /** The row as table Project holds it (Room refuses queries on the main thread). */
    static ProjectEntity row(int id) throws Exception {
        // Runs the query on a single-thread executor; get blocks until it ends and rethrows a
        // failure wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(() -> AppDb.instance.dao().getById(id)).get();
    }
}
