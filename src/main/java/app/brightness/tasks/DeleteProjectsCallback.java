/*
 * Both branches show the wait screen on the calling thread, then launch deleteSelectedProjectsTask
 * in the fragment's lifecycle scope, so the work ends with that lifecycle. The task resets the
 * selection count and reloads the list. Action 0 differs only in marking one project first.
 */
package app.brightness.tasks;

import androidx.lifecycle.LifecycleOwnerKt;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment;

import data.ProjectEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Confirmed project deletes. Action 0 marks the project at the view model's selectedPosition as
 * selected first; any other action index deletes only the projects already selected. Both show the
 * please-wait screen, then delete the selected projects and reload the list.
 */
public final class DeleteProjectsCallback extends Lambda implements Function0 {
    public final int actionIndex;
    public final MyProjectsFragment fragment;

    public DeleteProjectsCallback(MyProjectsFragment myProjectsFragment, int actionIndex) {
        super(0);
        this.actionIndex = actionIndex;
        this.fragment = myProjectsFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.actionIndex) {
            case 0:
                MyProjectsFragment myProjectsFragment = this.fragment;
                // selectedPosition indexes the adapter's list as shown now. A position out of
                // range throws before the wait screen appears.
                List items = myProjectsFragment.getAdapter().getCurrentList();
                ProjectListViewModel projectsViewModel = myProjectsFragment.vm;
                // vm is assigned late; reaching this before it is set throws instead of
                // continuing.
                if (projectsViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                ((ProjectEntity) items.get(projectsViewModel.selectedPosition)).selected = true;
                MainActivity.showPleaseWaitScreen(myProjectsFragment.getMainActivity());
                // Launched with the default start, so it is scheduled at once and this callback
                // returns without waiting.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(myProjectsFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> DeleteSelectedProjectsTaskKt.deleteSelectedProjectsTask(myProjectsFragment, cont));
                return Unit.INSTANCE;
            default:
                MyProjectsFragment selectionFragment = this.fragment;
                // Nothing is marked here; only the flags already set on the list decide which
                // projects are deleted.
                MainActivity.showPleaseWaitScreen(selectionFragment.getMainActivity());
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(selectionFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> DeleteSelectedProjectsTaskKt.deleteSelectedProjectsTask(selectionFragment, cont));
                return Unit.INSTANCE;
        }
    }
}
