package com.pellania.adjustbrightness.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.brightness.tasks.BaseFragment;
import app.brightness.tasks.MyProjectsAdapter;
import app.brightness.tasks.MyProjectsPopupMenuShower;
import app.brightness.tasks.ObserverAdapter;
import app.brightness.tasks.ProjectListCallbacks;
import app.brightness.tasks.ProjectListViewModel;
import app.brightness.tasks.ProjectSelectTaskKt;
import app.brightness.tasks.ProjectsRefreshTask;
import app.brightness.tasks.ScrollListener;
import data.ProjectEntity;
import listeners.ProjectRenameListener;
import tasks.RefreshRunnable;

import binding.ProjectsBinding;
import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.R;

import dialog.InputDialogFragment;

import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import util.ViewUtils;

public final class MyProjectsFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener {
    public ProjectsBinding binding;
    public String searchText = "";
    public String lastFilter = "";
    public MyProjectsAdapter adapter;
    public ProjectListViewModel vm;
    public boolean refreshPending;
    public Menu menu;

    /**
     * While a refresh is pending, the filter is not applied here; a RefreshRunnable is posted to
     * the list so the check runs again on a later UI-thread pass. lastFilter keeps the same text
     * from triggering a second reload.
     */
    public static void applyFilter(MyProjectsFragment myProjectsFragment) {
        if (myProjectsFragment.refreshPending) {
            ProjectsBinding myProjectsBinding = myProjectsFragment.binding;
            ((RecyclerView) myProjectsBinding.list).stopScroll();
            ProjectsBinding myProjectsBinding2 = myProjectsFragment.binding;
            ((RecyclerView) myProjectsBinding2.list).post(new RefreshRunnable(myProjectsFragment, 15));
        } else if (!myProjectsFragment.searchText.equals(myProjectsFragment.lastFilter)) {
            String newFilter2 = myProjectsFragment.searchText;
            myProjectsFragment.lastFilter = newFilter2;
            ProjectListViewModel projectListViewModel = myProjectsFragment.vm;
            // Reload only when the filter differs from the one in use
            if (!newFilter2.equals(projectListViewModel.searchQuery)) {
                // The wait screen is shown only when a reload is actually started.
                MainActivity.showPleaseWaitScreen(myProjectsFragment.getMainActivity());
                ProjectListViewModel projectListViewModel3 = myProjectsFragment.vm;
                String newFilter = myProjectsFragment.searchText;
                if (!newFilter.equals(projectListViewModel3.searchQuery)) {
                    projectListViewModel3.searchQuery = newFilter;
                    projectListViewModel3.loadProjects();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is scoped to this fragment, so the loaded list and search query outlive
        // the view between onDestroyView and the next onCreateView.
        this.vm = (ProjectListViewModel) new ViewModelProvider((ViewModelStoreOwner) this).get(ProjectListViewModel.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu2, MenuInflater menuInflater) {
        this.menu = menu2;
        menuInflater.inflate(R.menu.toolbar_projects, menu2);
        MenuItem findItem = menu2.findItem(R.id.action_search);
        MainActivity mainActivity = getMainActivity();
        mainActivity.setupSearchMenuItem(findItem, this);
        updateActionBar(0);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        prepareView();
        View inflate = layoutInflater.inflate(R.layout.fragment_projects, viewGroup, false);
        ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
        // i tracks the id currently being checked, so the exception names whichever required view
        // is absent.
        int i = R.id.noItemsMessage;
        TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.noItemsMessage);
        if (textView != null) {
            i = R.id.projects_list;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(inflate, R.id.projects_list);
            if (recyclerView != null) {
                this.binding = new ProjectsBinding(constraintLayout, textView, recyclerView);
                return constraintLayout;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment outlives its view; binding is valid only between onCreateView and onDestroyView.
        this.binding = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_clear_selection:
                getAdapter().clearSelection();
                updateActionBar(0);
                return true;
            // This enters selection mode with nothing selected yet.
            case R.id.action_enter_selection:
                MyProjectsAdapter adapter1 = getAdapter();
                adapter1.selectedCount = 0;
                adapter1.selectionMode = true;
                getAdapter().notifyDataSetChanged();
                updateActionBar(0);
                return true;
            // Marks every item selected and sets selectedCount to the item count, so
            // updateActionBar sees a full selection.
            case R.id.action_select_all:
                MyProjectsAdapter adapter2 = getAdapter();
                Iterator it = ((Iterable) adapter2.getCurrentList()).iterator();
                while (it.hasNext()) {
                    ((ProjectEntity) it.next()).selected = true;
                }
                adapter2.selectedCount = adapter2.getCurrentList().size();
                adapter2.notifyItemRangeChanged(0, adapter2.getCurrentList().size());
                updateActionBar(getAdapter().getCurrentList().size());
                return true;
            case R.id.action_delete_selected:
                ViewUtils.showConfirmDialog(getMainActivity(), null, R.string.confirm_delete_selected_projects, 0, 0, new ProjectsRefreshTask(this, 1), null, 221);
                return true;
            case android.R.id.home:
                refresh();
                return true;
            default:
                // Every item id is reported as handled, including unknown ones.
                return true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        ProjectsBinding myProjectsBinding = this.binding;
        ((RecyclerView) myProjectsBinding.list).addOnScrollListener(new ScrollListener(this, 1));
        ProjectsBinding myProjectsBinding2 = this.binding;
        RecyclerView recyclerView = (RecyclerView) myProjectsBinding2.list;
        // The adapter must exist before updateActionBar below, which reads
        // getAdapter().selectionMode.
        this.adapter = new MyProjectsAdapter(this, recyclerView);
        getAdapter().onSelectionChangedListener = new ProjectListCallbacks(this, 1);
        getAdapter().selectionListener = new ProjectListCallbacks(this, 2);
        getAdapter().onItemClickListener = new MyProjectsPopupMenuShower(this);
        ProjectsBinding myProjectsBinding3 = this.binding;
        ((RecyclerView) myProjectsBinding3.list).setAdapter(getAdapter());
        ProjectsBinding myProjectsBinding4 = this.binding;
        getMainActivity();
        ((RecyclerView) myProjectsBinding4.list).setLayoutManager(new LinearLayoutManager(getMainActivity()));
        updateActionBar(0);
        MainActivity.showPleaseWaitScreen(getMainActivity());
        ProjectListViewModel projectListViewModel = this.vm;
        // The LiveData and first load are created once per view model, so a recreated view reuses
        // the list already loaded.
        if (projectListViewModel.projectsLiveData == null) {
            projectListViewModel.projectsLiveData = new MutableLiveData();
            projectListViewModel.loadProjects();
        }
        MutableLiveData mutableLiveData = projectListViewModel.projectsLiveData;
        ProjectListCallbacks callbacks = new ProjectListCallbacks(this, 3);
        // Observing with the view lifecycle removes this observer when the view is destroyed, so
        // observers do not pile up across view recreations.
        mutableLiveData.observe(getViewLifecycleOwner(), new ObserverAdapter(callbacks, 3));
        ProjectListViewModel projectListViewModel3 = this.vm;
        // A query left over from an earlier view is cleared, and the full list is reloaded only if
        // a query was set.
        if (projectListViewModel3.searchQuery.length() > 0) {
            ProjectListViewModel projectListViewModel2 = this.vm;
            if (!"".equals(projectListViewModel2.searchQuery)) {
                projectListViewModel2.searchQuery = "";
                projectListViewModel2.loadProjects();
            }
        }
    }

    @Override
    public void refresh() {
        // Back first leaves selection mode; it navigates back only when selection mode is already
        // off.
        if (getAdapter().selectionMode) {
            MyProjectsAdapter adapter1 = getAdapter();
            adapter1.selectedCount = 0;
            adapter1.selectionMode = false;
            getAdapter().clearSelection();
            updateActionBar(0);
            return;
        }
        getMainActivity().navigateUp();
    }

    @Override
    public void onQueryTextChange(String str) {
        this.searchText = str;
        applyFilter(this);
    }

    public final MyProjectsAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Returns null until onCreateOptionsMenu has stored the menu.
     */
    public final MenuItem findMenuItem(int i) {
        Menu menu2 = this.menu;
        if (menu2 != null) {
            return menu2.findItem(i);
        }
        return null;
    }

    public final void onProjectClick(int i) {
        // i is a position in the adapter's current items. The entity and its id are captured now,
        // before the coroutine runs in the fragment's lifecycle scope.
        ProjectEntity projectEntity = (ProjectEntity) getAdapter().getCurrentList().get(i);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> ProjectSelectTaskKt.projectSelectTask(this, projectEntity, projectEntity.id, cont));
    }

    /**
     * i is the number of selected items. Every menu item is hidden first, and then only those that
     * fit the current state are shown again.
     */
    public final void updateActionBar(int i) {
        Menu menu2 = this.menu;
        if (menu2 != null) {
            int size = menu2.size();
            for (int i2 = 0; i2 < size; i2++) {
                MenuItem item = menu2.getItem(i2);
                if (item != null) {
                    item.setVisible(false);
                } else {
                    throw new IndexOutOfBoundsException();
                }
            }
        }
        if (getAdapter().selectionMode) {
            String string = getResources().getString(R.string.images_selected, new Object[]{Integer.valueOf(i)});
            getMainActivity().setTitle(string);
            // With an empty list, selection mode is dropped. The recursive call then takes the
            // non-selection branch, so it recurses only once.
            if (getAdapter().getCurrentList().isEmpty()) {
                MyProjectsAdapter adapter1 = getAdapter();
                adapter1.selectedCount = 0;
                adapter1.selectionMode = false;
                getAdapter().clearSelection();
                updateActionBar(0);
            } else if (i > 0 && i == getAdapter().getCurrentList().size()) {
                MenuItem findMenuItem = findMenuItem(R.id.action_delete_selected);
                if (findMenuItem != null) {
                    findMenuItem.setVisible(true);
                }
                MenuItem findMenuItem2 = findMenuItem(R.id.action_clear_selection);
                if (findMenuItem2 != null) {
                    findMenuItem2.setVisible(true);
                }
            } else if (i > 0) {
                MenuItem findMenuItem3 = findMenuItem(R.id.action_delete_selected);
                if (findMenuItem3 != null) {
                    findMenuItem3.setVisible(true);
                }
                MenuItem findMenuItem4 = findMenuItem(R.id.action_select_all);
                if (findMenuItem4 != null) {
                    findMenuItem4.setVisible(true);
                }
            } else {
                MenuItem findMenuItem5 = findMenuItem(R.id.action_select_all);
                if (findMenuItem5 != null) {
                    findMenuItem5.setVisible(true);
                }
            }
        } else {
            // Items R.id.action_enter_selection and R.id.action_search are shown only when the list has entries.
            boolean isEmpty = getAdapter().getCurrentList().isEmpty();
            MenuItem findMenuItem6 = findMenuItem(R.id.action_enter_selection);
            if (findMenuItem6 != null) {
                findMenuItem6.setVisible(!isEmpty);
            }
            MenuItem findMenuItem7 = findMenuItem(R.id.action_search);
            if (findMenuItem7 != null) {
                findMenuItem7.setVisible(!isEmpty);
            }
            getMainActivity().setTitle(R.string.my_projects);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        Integer valueOf;
        if (menuItem != null) {
            valueOf = Integer.valueOf(menuItem.getItemId());
        } else {
            valueOf = null;
        }
        // A null menu item does nothing and is still reported as handled.
        if (valueOf == null || valueOf.intValue() != R.id.action_rename_project) {
            if (valueOf != null && valueOf.intValue() == R.id.action_delete_project) {
                List currentList3 = getAdapter().getCurrentList();
                ProjectListViewModel projectListViewModel = this.vm;
                // vm.pageIndex picks the project this popup acts on. It must be a valid index into
                // the current items, or get throws.
                ProjectEntity projectEntity2 = (ProjectEntity) currentList3.get(projectListViewModel.pageIndex);
                String string = getResources().getString(R.string.confirm_delete_statement, new Object[]{projectEntity2.title});
                ViewUtils.showConfirmDialog(getMainActivity(), string, new ProjectsRefreshTask(this, 0));
            }
        } else {
            List currentList32 = getAdapter().getCurrentList();
            ProjectListViewModel projectListViewModel2 = this.vm;
            ProjectEntity projectEntity3 = (ProjectEntity) currentList32.get(projectListViewModel2.pageIndex);
            // The dialog starts with the current name filled in. ProjectRenameListener receives
            // this entity and this fragment.
            InputDialogFragment inputDialogFragment = new InputDialogFragment();
            String str = projectEntity3.title;
            inputDialogFragment.initialText = str;
            inputDialogFragment.listener = new ProjectRenameListener(projectEntity3, 1, this);
            ViewUtils.showDialog(getMainActivity(), inputDialogFragment, "ProjectName");
        }
        return true;
    }
}
