/*
 * Passes each export request from the dialog straight to the main fragment's exportImage, with the
 * same name, format, width and height. It also gives exportImage a new FragmentActionHandler of
 * kind 5 built on that fragment.
 */
package screen;

import com.pellania.adjustbrightness.ui.fragments.MainFragment;

import app.brightness.tasks.FragmentActionHandler;
import dialog.ExportDialogFragment;

/**
 * Export dialog result: exports the picture with the chosen name, format and size, and then shows
 * the exported image (FragmentActionHandler kind 5).
 */
public final class ExportResultHandler implements ExportDialogFragment.Listener {
    public final int kind;
    public final MainFragment fragment;

    public ExportResultHandler(MainFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void export(String name, String format, int width, int height) {
        fragment.exportImage(name, format, width, height, new FragmentActionHandler(fragment, 5));
    }
}
