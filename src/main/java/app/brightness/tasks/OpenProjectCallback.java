/*
 * Opens a project from the project list, optionally saving the current project first. On the save
 * path, the open is deferred into a second instance of this callback, which saveProject runs when
 * saving completes. So action 1 at position 3 leads to saveProject, then the saved toast, then
 * onProjectClick(3). All state is set once by the constructor, and every branch returns Unit.
 */
package app.brightness.tasks;

import android.view.Gravity;
import android.widget.Toast;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.R;
import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment;

import app.photo.ImageViewModel;
import util.ToastUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Three actions on a project position. Action 0 shows the project-saved toast, then opens the
 * project. Action 1 saves the current project and passes action 0 as its completion callback.
 * Any other value clears the unsaved-work flags and opens the project directly.
 */
public final class OpenProjectCallback extends Lambda implements Function0 {
    public final int actionType;
    public final MyProjectsFragment fragment;
    public final int position;

    public OpenProjectCallback(MyProjectsFragment myProjectsFragment, int position, int actionType) {
        // Arity 0: the lambda takes no arguments, matching Function0.
        super(0);
        this.actionType = actionType;
        this.fragment = myProjectsFragment;
        this.position = position;
    }

    @Override
    public final Object invoke() {
        switch (actionType) {
            case 0:
                MyProjectsFragment myProjectsFragment = this.fragment;
                MainActivity mainActivity = myProjectsFragment.getMainActivity();
                String text = mainActivity.getString(R.string.export_path_saved);
                // Throws if getString returned null, before any toast is shown.
                Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
                ToastUtils.show(56, mainActivity, Toast.makeText(mainActivity, text, Toast.LENGTH_SHORT), Gravity.TOP, 0);
                myProjectsFragment.onProjectClick(this.position);
                return Unit.INSTANCE;
            case 1:
                MyProjectsFragment savingFragment = this.fragment;
                // The new instance keeps this fragment and position but uses action 0, so the
                // toast and the open happen only when saveProject calls it back.
                savingFragment.getMainActivity().saveProject(new OpenProjectCallback(savingFragment, this.position, 0));
                return Unit.INSTANCE;
            default:
                // Both flags are reset before opening, so the chosen project starts without
                // pending unsaved work.
                ImageViewModel.modified = false;
                ImageViewModel.unsavedChanges = false;
                this.fragment.onProjectClick(this.position);
                return Unit.INSTANCE;
        }
    }
}
