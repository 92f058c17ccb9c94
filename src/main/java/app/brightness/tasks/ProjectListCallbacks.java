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

/**
 * One-argument list callbacks selected by actionType. Action 0 posts an ActionRunnable on the UI
 * thread. Action 1 handles a project click. Action 2 updates the action bar with a count. Any
 * other value receives a new project list.
 */
public final class ProjectListCallbacks extends Lambda implements Function1 {
    public final int actionType;
    public final MyProjectsFragment fragment;

    public ProjectListCallbacks(MyProjectsFragment myProjectsFragment, int i) {
        super(1);
        this.actionType = i;
        this.fragment = myProjectsFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.actionType) {
            case 0:
                int intValue = ((Number) obj).intValue();
                BaseFragment baseFragment = this.fragment;
                baseFragment.getMainActivity().runOnUiThread(new ActionRunnable(intValue, 2, baseFragment));
                return Unit.INSTANCE;
            case 1:
                int intValue2 = ((Number) obj).intValue();
                MyProjectsFragment myProjectsFragment = this.fragment;
                ProjectListViewModel projectsViewModel = myProjectsFragment.vm;
                if (projectsViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                // The position is stored before the unsaved-work check, so the dialog's callbacks
                // and a later refresh see the same index.
                projectsViewModel.selectedPosition = intValue2;
                // With unsaved work, the user chooses between the two OpenProjectCallback
                // actions instead of the project opening at once.
                if (ImageViewModel.unsavedChanges) {
                    ViewUtils.showConfirmDialog(myProjectsFragment.getMainActivity(), R.string.there_are_v2,
                            R.string.create_new_project, 0, 0, new OpenProjectCallback(myProjectsFragment, intValue2, 1),
                            new OpenProjectCallback(myProjectsFragment, intValue2, 2), 156);
                    return Unit.INSTANCE;
                }
                myProjectsFragment.onProjectClick(intValue2);
                return Unit.INSTANCE;
            case 2:
                this.fragment.updateActionBar(((Number) obj).intValue());
                return Unit.INSTANCE;
            default:
                List list = (List) obj;
                boolean isEmpty = list.isEmpty();
                MyProjectsFragment myProjectsFragment2 = this.fragment;
                // An empty list ends selection mode, because nothing is left to select.
                if (isEmpty && myProjectsFragment2.getAdapter().selectionMode) {
                    MyProjectsAdapter adapter = myProjectsFragment2.getAdapter();
                    adapter.selectedCount = 0;
                    adapter.selectionMode = false;
                }
                // The list goes to the differ before the empty-state check, and the waiting screen
                // is hidden in both cases.
                myProjectsFragment2.getAdapter().differ.submitList(list);
                myProjectsFragment2.getMainActivity().hidePleaseWaitScreen();
                if (list.size() == 0) {
                    ProjectsBinding binding = myProjectsFragment2.binding;
                    Intrinsics.checkNotNull(binding);
                    TextView textView = (TextView) binding.noItemsMessage;
                    Intrinsics.checkNotNullExpressionValue(textView, "noItemsMessage");
                    ViewUtils.show(textView);
                    myProjectsFragment2.getMainActivity();
                    Menu menu = myProjectsFragment2.menu;
                    // When the search view is expanded, an empty result shows the search-specific
                    // message. A null menu counts as not searching.
                    int messageRes = (menu != null ? menu.findItem(R.id.action_search).isActionViewExpanded() : false) ? R.string.no_projects_search : R.string.no_projects;
                    ProjectsBinding binding2 = myProjectsFragment2.binding;
                    Intrinsics.checkNotNull(binding2);
                    ((TextView) binding2.noItemsMessage).setText(messageRes);
                } else {
                    ProjectsBinding binding3 = myProjectsFragment2.binding;
                    Intrinsics.checkNotNull(binding3);
                    TextView textView2 = (TextView) binding3.noItemsMessage;
                    Intrinsics.checkNotNullExpressionValue(textView2, "noItemsMessage");
                    ViewUtils.hide(textView2);
                }
                // The selection count is reset for every new list, and the action bar is updated
                // with 0 to match.
                myProjectsFragment2.getAdapter().selectedCount = 0;
                myProjectsFragment2.updateActionBar(0);
                return Unit.INSTANCE;
        }
    }
}
