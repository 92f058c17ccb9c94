package app.brightness.tasks;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment;

import async.CoroutineBuilders;
import core.Unit;
import functions.Function0;
import projects.ProjectEntity;
import runtime.Lambda;
import runtime.NullChecks;

import java.util.List;

/**
 * Action 0 marks the project at the view model's pageIndex as selected before reloading. Any other
 * action index only reloads. Both show the please-wait screen before the load is launched.
 */
public final class ProjectsRefreshTask extends Lambda implements Function0 {
    public final int actionIndex;
    public final MyProjectsFragment fragment;

    public ProjectsRefreshTask(MyProjectsFragment myProjectsFragment, int i) {
        super(0);
        this.actionIndex = i;
        this.fragment = myProjectsFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.actionIndex) {
            case 0:
                MyProjectsFragment myProjectsFragment = this.fragment;
                List items = myProjectsFragment.getAdapter().getItems();
                ProjectsViewModel projectsViewModel = myProjectsFragment.viewModel;
                // viewModel is assigned late; reaching this before it is set throws instead of
                // continuing.
                if (projectsViewModel == null) {
                    NullChecks.throwUninitialized("vm");
                    throw null;
                }
                ((ProjectEntity) items.get(projectsViewModel.pageIndex)).selected = true;
                MainActivity.showPleaseWaitScreen(myProjectsFragment.getMainActivity());
                CoroutineBuilders.launch(androidx.lifecycle.T_2.f(myProjectsFragment), null, new MyProjectsLoadTask(myProjectsFragment, null), 3);
                return Unit.INSTANCE;
            default:
                MyProjectsFragment myProjectsFragment2 = this.fragment;
                MainActivity.showPleaseWaitScreen(myProjectsFragment2.getMainActivity());
                CoroutineBuilders.launch(androidx.lifecycle.T_2.f(myProjectsFragment2), null, new MyProjectsLoadTask(myProjectsFragment2, null), 3);
                return Unit.INSTANCE;
        }
    }
}
