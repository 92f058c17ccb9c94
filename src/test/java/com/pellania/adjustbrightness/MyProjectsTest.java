/*
 * Saves three projects through the editor and then exercises the My projects list against the
 * app's database, one sequence in which each step depends on the rows the step before left. It
 * covers the list and its thumbnails, search, opening rows with and without the unsaved-changes
 * question, renaming, deleting one row and deleting all by selection. open navigates to the list
 * and waits for its rows to be bound; openRow taps a row, answers the question if it came and
 * waits for the editor. Row positions follow the list's newest-first order.
 */
package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;

import com.pellania.adjustbrightness.db.AppDb;
import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment;

import java.io.File;
import java.util.List;

import app.brightness.tasks.ProjectViewHolder;
import app.photo.ImageViewModel;
import app.photo.MediaUtils;
import data.ProjectEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Drawer My projects lists the saved projects; search, open, row menu Rename / Delete, selection and Delete selected. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyProjectsTest {
    @Test
    public void myProjectsListsSearchesOpensRenamesAndDeletes() throws Exception {
        // Three saved projects: beach and coast the plain photo, bell with auto brightness; coast stays open, edited.
        AppDb.instance = null;
        EditorScreen editor = new EditorScreen().withPicture();
        // The plain photo's pixel, kept so beach can later be shown to reopen without the auto
        // brightness change.
        int plain = editor.shown(100, 75);
        ProjectEntity beach = save(editor, "beach");
        newImage(editor).withPicture().withAutoBrightness();
        ProjectEntity bell = save(editor, "bell");
        newImage(editor).withPicture();
        ProjectEntity coast = save(editor, "coast");
        // Editing coast after its save leaves unsaved changes, which the first openRow must ask
        // about.
        editor.withAutoBrightness();

        MyProjectsFragment screen = open(editor, 3);
        // Newest first: coast was saved last.
        assertEquals(List.of("coast", "bell", "beach"), titles(screen));
        for (int i = 0; i < 3; i++) {
            // A copy of i, since the lambda below needs an effectively final value.
            int position = i;
            long size = screen.getAdapter().getCurrentList().get(i).size;
            assertTrue(size > 0);
            assertEquals(MediaUtils.formatFileSize(size), holder(screen, i).subtitleView.getText().toString());
            // Thumbnails load after the row is bound, hence the wait on each row.
            editor.waitFor(() -> holder(screen, position).thumbnailView.getDrawable() != null);
        }
        SearchView search = (SearchView) screen.menu.findItem(R.id.action_search).getActionView();
        search.setQuery("be", false);
        // Size plus containsAll accepts bell and beach in either order.
        editor.waitFor(() -> titles(screen).size() == 2 && titles(screen).containsAll(List.of("bell", "beach")));
        search.setQuery("", false);
        editor.waitFor(() -> titles(screen).equals(List.of("coast", "bell", "beach")));

        // A tap with unsaved changes asks first; Cancel drops them and bell opens as it was saved, unchanged.
        openRow(editor, screen, 1, true);
        assertEquals(bell.id, editor.activity.getVm().currentProject.id);
        assertFalse(ImageViewModel.unsavedChanges);
        assertEquals("bell", editor.activity.getSupportActionBar().getTitle().toString());

        // Nothing changed since: beach opens without asking. A change made after opening asks again; Cancel
        // opens beach with its own picture and name.
        openRow(editor, open(editor, 3), 2, false);
        assertEquals(beach.id, editor.activity.getVm().currentProject.id);
        editor.withAutoBrightness();
        openRow(editor, open(editor, 3), 2, true);
        assertEquals(beach.id, editor.activity.getVm().currentProject.id);
        // The same pixel as the plain photo shows beach reopened without the change made after it
        // was opened.
        assertEquals(plain, editor.shown(100, 75));
        assertEquals("beach", editor.activity.getSupportActionBar().getTitle().toString());

        // Row menu Rename: an empty name can't be confirmed; "bay" shows in the row and in table Project.
        MyProjectsFragment list = open(editor, 3);
        editor.rowMenu(list.binding.list, 1, 0); // the row menu holds 0 Rename, 1 Delete
        EditText name = editor.dialog("ProjectName").requireView().findViewById(R.id.text_input);
        name.setText("");
        // Here an empty name disables OK rather than showing an error.
        assertFalse(editor.dialog("ProjectName").requireView().findViewById(R.id.ok_button).isEnabled());
        name.setText("bay");
        editor.dialogButton("ProjectName", R.id.ok_button);
        editor.waitFor(() -> titles(list).equals(List.of("coast", "bay", "beach")));
        // Reads the table row by id, so the rename reached the database and not only the list.
        assertEquals("bay", SaveProjectTest.row(bell.id).title);

        // Row menu Delete, confirmed: the row, the folder and its thumbnail are gone.
        File coastFolder = new File(editor.activity.getExternalFilesDir(null), "Projects/" + coast.folderName);
        assertTrue(new File(coastFolder, "thumbnail.webp").exists());
        // Row 0 is now coast, menu item 1 Delete.
        editor.rowMenu(list.binding.list, 0, 1);
        editor.dialogButton("ConfirmDialog", R.id.ok_button);
        editor.waitFor(() -> titles(list).equals(List.of("bay", "beach")));
        assertNull(SaveProjectTest.row(coast.id));
        // Both thumbnail and folder must be gone, so the whole project folder is removed.
        assertFalse(new File(coastFolder, "thumbnail.webp").exists() || coastFolder.exists());

        // Selection mode, Select all, Delete selected: the empty message.
        assertTrue(editor.menu(R.id.action_enter_selection));
        assertTrue(editor.menu(R.id.action_select_all));
        assertEquals(editor.activity.getString(R.string.images_selected, 2), editor.activity.getSupportActionBar().getTitle().toString());
        assertTrue(editor.menu(R.id.action_delete_selected));
        editor.dialogButton("ConfirmDialog", R.id.ok_button);
        editor.waitFor(() -> list.getAdapter().getCurrentList().isEmpty() && !editor.activity.isBusy());
        assertEquals(View.VISIBLE, list.binding.noItemsMessage.getVisibility());
        assertEquals(editor.activity.getString(R.string.no_projects), list.binding.noItemsMessage.getText().toString());
        // The Projects folder itself stays but holds nothing.
        assertEquals(0, new File(editor.activity.getExternalFilesDir(null), "Projects").list().length);
    }

    private static ProjectEntity save(EditorScreen editor, String name) {
        editor.drawer(R.id.nav_save_project);
        // Opens Save project from the drawer and confirms the name dialog with the given name; the
        // saved row is returned.
        return SaveProjectTest.confirmName(editor, name);
    }

    /** Taps a row: with asks, the save-first question comes and Cancel drops the changes; then the project opens. */
    private static void openRow(EditorScreen editor, MyProjectsFragment screen, int position, boolean asks) {
        holder(screen, position).itemView.performClick();
        // Lets the question dialog, if any, be added before its presence is checked.
        EditorScreen.idle();
        assertEquals(asks, editor.dialog("ConfirmDialog") != null);
        if (asks) {
            editor.dialogButton("ConfirmDialog", R.id.cancel_button);
        }
        // Comparing with screen keeps the old list fragment from passing the wait before the
        // editor has replaced it.
        editor.waitFor(() -> editor.activity.findEditorFragment(true) != screen && editor.state() == 1 && !editor.activity.isBusy());
    }

    /** Drawer New image on a saved picture: the editor empties and offers the pick button again. */
    private static EditorScreen newImage(EditorScreen editor) {
        editor.drawer(R.id.nav_new_image);
        // No question comes here, because each call follows a save.
        editor.waitFor(() -> editor.fragment().binding.butPickAPhoto.isShown());
        return editor;
    }

    private static MyProjectsFragment open(EditorScreen editor, int rows) {
        editor.drawer(R.id.projects_fragment);
        MyProjectsFragment screen = (MyProjectsFragment) editor.activity.findEditorFragment(true);
        // A row count alone isn't enough: a null title means a row isn't bound yet.
        editor.waitFor(() -> titles(screen).size() == rows && !titles(screen).contains(null) && !editor.activity.isBusy());
        return screen;
    }

    private static ProjectViewHolder holder(MyProjectsFragment screen, int position) {
        // Null when the position has no bound view; callers first wait for the rows.
        return (ProjectViewHolder) screen.binding.list.findViewHolderForAdapterPosition(position);
    }

    private static List<String> titles(MyProjectsFragment screen) {
        return EditorScreen.titles(screen.binding.list);
    }
}
