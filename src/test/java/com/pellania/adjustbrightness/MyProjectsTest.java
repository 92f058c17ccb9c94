package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment;

import java.io.File;

import app.photo.ImageViewModel;
import data.ProjectEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J14: drawer My projects lists the saved projects; search, open, row menu Delete, selection and Delete selected. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyProjectsTest {
    /** Listed and found by title; a tap asks first (unsaved changes), then opens the saved picture in the editor. */
    @Test
    public void savedProjectIsListedFoundAndOpened() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture();
        int original = editor.shown(100, 75);
        ProjectEntity project = SaveProjectTest.save(editor);
        editor.withAutoBrightness();

        MyProjectsFragment screen = open(editor, 1);
        assertEquals("Project 1", ((TextView) row(screen).findViewById(R.id.item_title)).getText().toString());
        SearchView search = (SearchView) screen.menu.findItem(R.id.action_search).getActionView();
        search.setQuery("sunset", false);
        waitRows(editor, screen, 0);
        assertEquals(View.VISIBLE, screen.binding.noItemsMessage.getVisibility());
        search.setQuery("ject", false);
        waitRows(editor, screen, 1);

        row(screen).performClick();
        EditorScreen.idle();
        TextView question = editor.dialog("ConfirmDialog").requireView().findViewById(R.id.title_view);
        assertEquals(editor.activity.getString(R.string.there_are_v2), question.getText().toString());
        editor.dialogButton("ConfirmDialog", R.id.cancel_button);
        editor.waitFor(() -> editor.activity.findEditorFragment(true) != screen && editor.state() == 1);
        assertEquals(project.id, editor.activity.getVm().pendingJob.id);
        assertEquals(original, editor.shown(100, 75));
        assertFalse(ImageViewModel.unsavedChanges);
        assertEquals("Project 1", editor.activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void rowMenuDeleteRemovesRowAndFolder() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture();
        ProjectEntity project = SaveProjectTest.save(editor);
        MyProjectsFragment screen = open(editor, 1);

        row(screen).findViewById(R.id.select).performClick();
        // The row menu: Rename, Delete.
        ListView popup = (ListView) shadowOf(editor.activity.getApplication()).getLatestPopupWindow().getContentView();
        popup.performItemClick(null, 1, 0);
        EditorScreen.idle();
        editor.dialogButton("ConfirmDialog", R.id.ok_button);
        waitRows(editor, screen, 0);
        assertNull(SaveProjectTest.row(project.id));
        assertFalse(new File(editor.activity.getExternalFilesDir(null), "Projects/" + project.folderName).exists());
        assertEquals(editor.activity.getString(R.string.no_projects), screen.binding.noItemsMessage.getText().toString());
    }

    @Test
    public void longPressSelectsAndDeleteSelectedRemovesTheRow() throws Exception {
        EditorScreen editor = new EditorScreen().withPicture();
        ProjectEntity project = SaveProjectTest.save(editor);
        MyProjectsFragment screen = open(editor, 1);

        row(screen).performLongClick();
        EditorScreen.idle();
        assertEquals(editor.activity.getString(R.string.images_selected, 1), editor.activity.getSupportActionBar().getTitle().toString());
        editor.menu(R.id.action_delete_selected);
        editor.dialogButton("ConfirmDialog", R.id.ok_button);
        waitRows(editor, screen, 0);
        assertNull(SaveProjectTest.row(project.id));
    }

    private static MyProjectsFragment open(EditorScreen editor, int rows) {
        editor.drawer(R.id.projects_fragment);
        MyProjectsFragment screen = (MyProjectsFragment) editor.activity.findEditorFragment(true);
        waitRows(editor, screen, rows);
        return screen;
    }

    private static void waitRows(EditorScreen editor, MyProjectsFragment screen, int rows) {
        editor.waitFor(() -> screen.getAdapter().getCurrentList().size() == rows && !editor.activity.isBusy()
                && (rows == 0 || screen.binding.list.findViewHolderForAdapterPosition(0) != null));
    }

    private static View row(MyProjectsFragment screen) {
        return screen.binding.list.findViewHolderForAdapterPosition(0).itemView;
    }
}
