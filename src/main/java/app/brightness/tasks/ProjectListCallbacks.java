/*
 * Serves four MyProjectsFragment callbacks, selected by actionType. Action 0 sends a progress
 * value to the UI thread, 1 handles a tap on a project position, and 2 refreshes the action bar
 * with a count. Any other value receives a new project list: it submits the list to the adapter,
 * shows or hides the empty message and resets the selection count.
 */
package app.brightness.tasks;

import android.view.Menu;
import android.widget.TextView;

import binding.ProjectsBinding;
import com.pellania.adjustbrightness.R;
import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment;

import app.photo.ImageViewModel;
import runnables.ActionRunnable;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import util.ViewUtils;

public final class ProjectListCallbacks extends Lambda implements Function1 {
    public final int actionType;
    public final MyProjectsFragment fragment;

    public ProjectListCallbacks(MyProjectsFragment myProjectsFragment, int actionType) {
        super(1);
        this.actionType = actionType;
        this.fragment = myProjectsFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.actionType) {
            case 0:
                int progress = ((Number) obj).intValue();
                BaseFragment baseFragment = this.fragment;
                // runOnUiThread makes the ActionRunnable touch views on the main thread, whichever
                // thread reports the progress.
                baseFragment.getMainActivity().runOnUiThread(new ActionRunnable(progress, 2, baseFragment));
                return Unit.INSTANCE;
            case 1:
                int position = ((Number) obj).intValue();
                MyProjectsFragment myProjectsFragment = this.fragment;
                ProjectListViewModel projectsViewModel = myProjectsFragment.vm;
                if (projectsViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                // The position is stored before the branch, so it is available both when the
                // dialog is shown and when the project opens at once.
                projectsViewModel.selectedPosition = position;
                // With unsaved work, the user chooses between the two OpenProjectCallback
                // actions instead of the project opening at once.
                if (ImageViewModel.unsavedChanges) {
                    ViewUtils.showConfirmDialog(myProjectsFragment.getMainActivity(), R.string.there_are_v2,
                            R.string.create_new_project, 0, 0, new OpenProjectCallback(myProjectsFragment, position, 1),
                            new OpenProjectCallback(myProjectsFragment, position, 2), 156);
                    return Unit.INSTANCE;
                }
                // Without unsaved changes, the tapped project opens directly.
                myProjectsFragment.onProjectClick(position);
                return Unit.INSTANCE;
            case 2:
                this.fragment.updateActionBar(((Number) obj).intValue());
                return Unit.INSTANCE;
            default:
                List list = (List) obj;
                boolean isEmpty = list.isEmpty();
                MyProjectsFragment projectsFragment = this.fragment;
                // Selection mode is left only when the list is empty; otherwise it stays on, and
                // only the count is zeroed below.
                if (isEmpty && projectsFragment.getAdapter().selectionMode) {
                    MyProjectsAdapter adapter = projectsFragment.getAdapter();
                    adapter.selectedCount = 0;
                    adapter.selectionMode = false;
                }
                // The differ compares the old and new lists and updates only the rows that
                // changed.
                projectsFragment.getAdapter().differ.submitList(list);
                projectsFragment.getMainActivity().hidePleaseWaitScreen();
                if (list.size() == 0) {
                    ProjectsBinding binding = projectsFragment.binding;
                    Intrinsics.checkNotNull(binding);
                    TextView textView = binding.noItemsMessage;
                    Intrinsics.checkNotNullExpressionValue(textView, "noItemsMessage");
                    ViewUtils.show(textView);
                    Menu menu = projectsFragment.menu;
                    // With no menu yet, the search is treated as closed, so the plain no_projects
                    // text is used. An expanded search view gives no_projects_search instead.
                    int messageRes = (menu != null ? menu.findItem(R.id.action_search).isActionViewExpanded() : false) ? R.string.no_projects_search : R.string.no_projects;
                    binding = projectsFragment.binding;
                    Intrinsics.checkNotNull(binding);
                    binding.noItemsMessage.setText(messageRes);
                } else {
                    ProjectsBinding binding = projectsFragment.binding;
                    Intrinsics.checkNotNull(binding);
                    TextView textView = binding.noItemsMessage;
                    Intrinsics.checkNotNullExpressionValue(textView, "noItemsMessage");
                    ViewUtils.hide(textView);
                }
                // Every new list resets the count and redraws the action bar with 0, but the
                // entities' selected flags are not touched here.
                projectsFragment.getAdapter().selectedCount = 0;
                projectsFragment.updateActionBar(0);
                return Unit.INSTANCE;
        }
    }
}
