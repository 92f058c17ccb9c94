/*
 * Shows the user's projects in a RecyclerView, with a toolbar that switches between a normal mode
 * and a selection mode, a search filter, and a per-project popup for rename and delete. A
 * ProjectListViewModel scoped to the fragment holds projectsLiveData and searchQuery, so loaded
 * data survives view recreation. onViewCreated builds the adapter, wires its callbacks and
 * observes the live data. Search text arrives through onQueryTextChange and goes through
 * applyFilter, which sets searchQuery and calls loadProjects. Which toolbar items are visible is
 * decided in updateActionBar, which can hide items only after onCreateOptionsMenu has stored the
 * menu.
 */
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
import app.brightness.tasks.DeleteProjectsCallback;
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

/**
 * Implementing PopupMenu.OnMenuItemClickListener lets the per-project popup route its item clicks
 * back to onMenuItemClick.
 */
public final class MyProjectsFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener {
    public ProjectsBinding binding;
    /**
     * searchText is the latest text from the search box, and lastFilter is the text applyFilter
     * last acted on. Both start empty, so an empty search does not cause a reload.
     */
    public String searchText = "";
    public String lastFilter = "";
    public MyProjectsAdapter adapter;
    public ProjectListViewModel vm;
    /**
     * While this is true, applyFilter defers filtering instead of reloading.
     */
    public boolean scrolling;
    /**
     * This stays null until onCreateOptionsMenu runs; findMenuItem and updateActionBar both check
     * for that.
     */
    public Menu menu;

    /**
     * While the list is scrolling, the filter is not applied here; the scroll is stopped and a
     * RefreshRunnable is posted to the list so the check runs again on a later UI-thread pass. lastFilter keeps the same text
     * from triggering a second reload.
     */
    public static void applyFilter(MyProjectsFragment fragment) {
        if (fragment.scrolling) {
            ProjectsBinding binding = fragment.binding;
            binding.list.stopScroll();
            binding = fragment.binding;
            binding.list.post(new RefreshRunnable(fragment, 15));
        } else if (!fragment.searchText.equals(fragment.lastFilter)) {
            // lastFilter is updated before the view model is compared, so repeating the same text
            // is skipped even when no reload follows. For example, typing "ab" twice reloads at
            // most once.
            String filter = fragment.searchText;
            fragment.lastFilter = filter;
            ProjectListViewModel viewModel = fragment.vm;
            // Reload only when the filter differs from the one in use
            if (!filter.equals(viewModel.searchQuery)) {
                // The please-wait screen is shown only when a reload will actually be requested.
                MainActivity.showPleaseWaitScreen(fragment.getMainActivity());
                viewModel = fragment.vm;
                String newFilter = fragment.searchText;
                if (!newFilter.equals(viewModel.searchQuery)) {
                    viewModel.searchQuery = newFilter;
                    viewModel.loadProjects();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is scoped to this fragment, so the loaded list and search query outlive
        // the view between onDestroyView and the next onCreateView.
        this.vm = new ViewModelProvider(this).get(ProjectListViewModel.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu must be stored before updateActionBar runs, or that method cannot hide any
        // items.
        this.menu = menu;
        menuInflater.inflate(R.menu.toolbar_projects, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MainActivity mainActivity = getMainActivity();
        mainActivity.setupSearchMenuItem(searchItem, this);
        // Hides all of the freshly inflated items, then shows only those that fit the current mode
        // and selection.
        updateActionBar(0);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        prepareView();
        View inflate = layoutInflater.inflate(R.layout.fragment_projects, viewGroup, false);
        ConstraintLayout root = (ConstraintLayout) inflate;
        // id tracks the view currently being checked, so the exception names whichever required
        // view is absent.
        int id = R.id.noItemsMessage;
        TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.noItemsMessage);
        if (textView != null) {
            id = R.id.projects_list;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(inflate, R.id.projects_list);
            if (recyclerView != null) {
                this.binding = new ProjectsBinding(root, textView, recyclerView);
                return root;
            }
        }
        // Names whichever view was checked last. For example, if noItemsMessage exists but
        // projects_list does not, id is projects_list.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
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
            case R.id.action_enter_selection:
                MyProjectsAdapter adapter = getAdapter();
                // Entering selection mode resets the count, and notifyDataSetChanged rebinds every
                // row with the new mode.
                adapter.selectedCount = 0;
                adapter.selectionMode = true;
                getAdapter().notifyDataSetChanged();
                updateActionBar(0);
                return true;
            case R.id.action_select_all:
                MyProjectsAdapter allAdapter = getAdapter();
                // Marks every entity's selected flag directly, then sets selectedCount to the list
                // size. With 5 items, the count becomes 5 and updateActionBar(5) shows delete and
                // clear.
                Iterator it = allAdapter.getCurrentList().iterator();
                while (it.hasNext()) {
                    ((ProjectEntity) it.next()).selected = true;
                }
                allAdapter.selectedCount = allAdapter.getCurrentList().size();
                allAdapter.notifyItemRangeChanged(0, allAdapter.getCurrentList().size());
                updateActionBar(getAdapter().getCurrentList().size());
                return true;
            case R.id.action_delete_selected:
                // Deleting the selected projects first asks for confirmation, passing a
                // DeleteProjectsCallback built with this fragment.
                ViewUtils.showConfirmDialog(getMainActivity(), null, R.string.confirm_delete_selected_projects, 0, 0, new DeleteProjectsCallback(this, 1), null, 221);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            // Unlisted items are also reported as handled, so they are not passed on to other
            // handlers.
            default:
                return true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        ProjectsBinding binding = this.binding;
        // The scroll listener is attached before the adapter, so scrolling state is tracked from
        // the start.
        binding.list.addOnScrollListener(new ScrollListener(this, 1));
        binding = this.binding;
        RecyclerView recyclerView = binding.list;
        // A new adapter is made for each new view and is tied to this view's RecyclerView.
        this.adapter = new MyProjectsAdapter(this, recyclerView);
        getAdapter().onItemClickListener = new ProjectListCallbacks(this, 1);
        getAdapter().onSelectionChangedListener = new ProjectListCallbacks(this, 2);
        getAdapter().onMenuClickListener = new MyProjectsPopupMenuShower(this);
        binding = this.binding;
        binding.list.setAdapter(getAdapter());
        binding = this.binding;
        binding.list.setLayoutManager(new LinearLayoutManager(getMainActivity()));
        updateActionBar(0);
        // The please-wait screen is shown each time a view is created, while data is loaded or
        // redelivered.
        MainActivity.showPleaseWaitScreen(getMainActivity());
        ProjectListViewModel viewModel = this.vm;
        // projectsLiveData is null only for the first view of this view model. Later views reuse
        // it without calling loadProjects here.
        if (viewModel.projectsLiveData == null) {
            viewModel.projectsLiveData = new MutableLiveData();
            viewModel.loadProjects();
        }
        MutableLiveData projectsLiveData = viewModel.projectsLiveData;
        ProjectListCallbacks callbacks = new ProjectListCallbacks(this, 3);
        // Observing with the view's lifecycle owner removes the observer when the view is
        // destroyed, so recreated views do not stack observers.
        projectsLiveData.observe(getViewLifecycleOwner(), new ObserverAdapter(callbacks, 3));
        viewModel = this.vm;
        // A query left in the view model from an earlier view is reset to empty and reloaded, so a
        // new view starts with the full list.
        if (viewModel.searchQuery.length() > 0) {
            viewModel = this.vm;
            if (!"".equals(viewModel.searchQuery)) {
                viewModel.searchQuery = "";
                viewModel.loadProjects();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only leaves selection mode. A second back press then navigates
        // up.
        if (getAdapter().selectionMode) {
            MyProjectsAdapter adapter = getAdapter();
            adapter.selectedCount = 0;
            adapter.selectionMode = false;
            getAdapter().clearSelection();
            updateActionBar(0);
            return;
        }
        getMainActivity().navigateUp();
    }

    @Override
    public void onQueryTextChange(String newText) {
        this.searchText = newText;
        applyFilter(this);
    }

    public final MyProjectsAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Returns null before onCreateOptionsMenu has run or when the id is not in the menu, so
     * callers must check for null.
     */
    public final MenuItem findMenuItem(int id) {
        Menu menu = this.menu;
        if (menu != null) {
            return menu.findItem(id);
        }
        return null;
    }

    public final void onProjectClick(int position) {
        // position is a position in the adapter's current items. The entity and its id are
        // captured now, before the coroutine runs in the fragment's lifecycle scope.
        ProjectEntity projectEntity = getAdapter().getCurrentList().get(position);
        // The coroutine runs in the fragment's lifecycle scope, so it is cancelled if the fragment
        // is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> ProjectSelectTaskKt.projectSelectTask(this, projectEntity, projectEntity.id, cont));
    }

    /**
     * count is the number of selected items. Every menu item is hidden first, and then only those
     * that fit the current state are shown again.
     */
    public final void updateActionBar(int count) {
        Menu menu = this.menu;
        if (menu != null) {
            int size = menu.size();
            for (int i = 0; i < size; i++) {
                MenuItem item = menu.getItem(i);
                if (item != null) {
                    item.setVisible(false);
                } else {
                    // A null item at an index inside menu.size() is treated as an out-of-range
                    // index.
                    throw new IndexOutOfBoundsException();
                }
            }
        }
        if (getAdapter().selectionMode) {
            // In selection mode, the title shows the selected count instead of the screen name.
            String string = getResources().getString(R.string.images_selected, new Object[]{Integer.valueOf(count)});
            getMainActivity().setTitle(string);
            // An empty list ends selection mode. The recursive call then takes the normal-mode
            // branch, because selectionMode is now false, so it recurses only once.
            if (getAdapter().getCurrentList().isEmpty()) {
                MyProjectsAdapter adapter = getAdapter();
                adapter.selectedCount = 0;
                adapter.selectionMode = false;
                getAdapter().clearSelection();
                updateActionBar(0);
            } else if (count > 0 && count == getAdapter().getCurrentList().size()) {
                MenuItem deleteItem = findMenuItem(R.id.action_delete_selected);
                if (deleteItem != null) {
                    deleteItem.setVisible(true);
                }
                MenuItem clearItem = findMenuItem(R.id.action_clear_selection);
                if (clearItem != null) {
                    clearItem.setVisible(true);
                }
            } else if (count > 0) {
                MenuItem deleteItem = findMenuItem(R.id.action_delete_selected);
                if (deleteItem != null) {
                    deleteItem.setVisible(true);
                }
                MenuItem selectAllItem = findMenuItem(R.id.action_select_all);
                if (selectAllItem != null) {
                    selectAllItem.setVisible(true);
                }
            } else {
                // When nothing is selected, only select-all is shown, so delete cannot be offered
                // with an empty selection.
                MenuItem selectAllItem = findMenuItem(R.id.action_select_all);
                if (selectAllItem != null) {
                    selectAllItem.setVisible(true);
                }
            }
        } else {
            // Enter-selection and search are shown only when the list has entries.
            boolean isEmpty = getAdapter().getCurrentList().isEmpty();
            MenuItem selectItem = findMenuItem(R.id.action_enter_selection);
            if (selectItem != null) {
                selectItem.setVisible(!isEmpty);
            }
            MenuItem searchItem = findMenuItem(R.id.action_search);
            if (searchItem != null) {
                searchItem.setVisible(!isEmpty);
            }
            // The title is restored to the screen name whenever the fragment is not in selection
            // mode.
            getMainActivity().setTitle(R.string.my_projects);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        Integer itemId;
        // A null item gives a null itemId, which matches neither action, so nothing happens.
        if (menuItem != null) {
            itemId = Integer.valueOf(menuItem.getItemId());
        } else {
            itemId = null;
        }
        if (itemId == null || itemId.intValue() != R.id.action_rename_project) {
            if (itemId != null && itemId.intValue() == R.id.action_delete_project) {
                List currentList = getAdapter().getCurrentList();
                ProjectListViewModel viewModel = this.vm;
                // vm.selectedPosition picks the project this popup acts on. It must be a valid index
                // into the current items, or get throws.
                ProjectEntity project = (ProjectEntity) currentList.get(viewModel.selectedPosition);
                // The project's title is placed into the confirmation message so the user sees
                // which project will be deleted.
                String string = getResources().getString(R.string.confirm_delete_statement, new Object[]{project.title});
                ViewUtils.showConfirmDialog(getMainActivity(), string, new DeleteProjectsCallback(this, 0));
            }
        } else {
            List currentList = getAdapter().getCurrentList();
            ProjectListViewModel viewModel = this.vm;
            // Rename uses the same vm.selectedPosition lookup as delete, and it must also be a
            // valid index into the current items.
            ProjectEntity project = (ProjectEntity) currentList.get(viewModel.selectedPosition);
            InputDialogFragment inputDialogFragment = new InputDialogFragment();
            // The input dialog starts with the current title, and the rename listener receives the
            // project entity and this fragment.
            inputDialogFragment.initialText = project.title;
            inputDialogFragment.listener = new ProjectRenameListener(project, 1, this);
            ViewUtils.showDialog(getMainActivity(), inputDialogFragment, "ProjectName");
        }
        // Returns true for every item, including a null one, so the popup click always counts as
        // handled.
        return true;
    }
}
