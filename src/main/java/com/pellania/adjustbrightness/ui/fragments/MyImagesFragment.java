/*
 * Shows the user's images in a list that supports search, multi-select, export, delete, rename,
 * share and a file-path dialog. ImagesViewModel loads images into LiveData, which ImagesObserver
 * watches. MyImagesAdapter holds the current list and the selection state: per-item selected
 * flags, selectedCount and selectionMode. After each selection change, updateMenuState rebuilds
 * the toolbar items and title from that state. onAttach creates the view model and result
 * launcher, onCreateView builds the binding, and onViewCreated wires the adapter and observers.
 * Export and rename go through checkOrRequestPermission with codes 10 and 20, which
 * onPermissionGranted replays.
 */
package com.pellania.adjustbrightness.ui.fragments;

import binding.ImagesBinding;

import app.photo.ExportImagesCoroutine;
import app.photo.MediaItem;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.brightness.tasks.BaseFragment;
import app.brightness.tasks.DeleteConfirmCallback;
import app.brightness.tasks.DialogCallback;
import app.brightness.tasks.FragmentCallback;
import app.brightness.tasks.ImageRenameTaskKt;
import app.brightness.tasks.ImagesObserver;
import app.brightness.tasks.ImagesViewModel;
import app.brightness.tasks.MyImagesAdapter;
import app.brightness.tasks.MyImagesPopupMenuShower;
import app.brightness.tasks.NavigationAction;
import app.brightness.tasks.ObserverAdapter;
import app.brightness.tasks.ScrollListener;
import app.brightness.tasks.AfterScrollRunnable;

import dialog.ConfirmDialogFragment;
import dialog.EditNameDialogFragment;

import listeners.ResultCallback;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import util.ViewUtils;

public final class MyImagesFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener {
    /**
     * Set only by onCreateView and cleared in onDestroyView, so any use outside the view's
     * lifetime fails the checkNotNull calls below.
     */
    public ImagesBinding binding;
    /**
     * Created in onViewCreated; every menu and back handler below dereferences it, so none of them
     * can run before that.
     */
    public MyImagesAdapter adapter;
    /**
     * Read by onBackPressed and applyTextFilter to decide whether the list must be stopped first;
     * this class never assigns it.
     */
    public boolean scrolling;
    /**
     * Null until onCreateOptionsMenu runs, which is why updateMenuState and findMenuItemById check
     * it before use.
     */
    public Menu menu;
    /**
     * Index into the adapter's current list that every popup action in onMenuItemClick reads; it
     * must be valid for that list when the popup item is clicked.
     */
    public int selectedPosition;
    /**
     * Raw text typed into the search box; applyTextFilter passes only a trimmed copy to the view
     * model.
     */
    public String searchQuery = "";
    public ImagesViewModel viewModel;
    public ActivityResultLauncher<IntentSenderRequest> intentLauncher;

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        // Keeping the menu lets later selection changes toggle its items without waiting for the
        // toolbar to be rebuilt.
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(menuInflater, "inflater");
        this.menu = menu;
        menuInflater.inflate(R.menu.toolbar_images, menu);
        final MenuItem searchItem = menu.findItem(R.id.search);
        final MainActivity activity = this.getMainActivity();
        Intrinsics.checkNotNull(searchItem);
        activity.setupSearchMenuItem(searchItem, this);
        // updateMenuState reads the adapter, so this relies on onViewCreated having already
        // created it.
        this.updateMenuState(0);
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // id tracks which child lookup is pending, so the exception below names the first required
        // view that is missing: emptyView, or else recyclerView.
        this.prepareView();
        final View inflate = layoutInflater.inflate(R.layout.fragment_images, viewGroup, false);
        final ConstraintLayout root = (ConstraintLayout) inflate;
        int id = R.id.emptyView;
        final TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.emptyView);
        if (textView != null) {
            id = R.id.recyclerView;
            final RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(inflate, R.id.recyclerView);
            if (recyclerView != null) {
                final ImagesBinding imagesBinding = new ImagesBinding();
                imagesBinding.emptyView = textView;
                imagesBinding.recyclerView = recyclerView;
                this.binding = imagesBinding;
                Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                return root;
            }
        }
        // Reached only when either lookup returned null; the layout must contain both IDs.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        final int itemId = menuItem.getItemId();
        // Every branch ends with a return of true, so this handler always reports the item as
        // consumed, whatever its id.
        if (itemId == android.R.id.home) {
            this.onBackPressed();
        } else if (itemId == R.id.clearSelection) {
            this.adapter.clearSelection();
            this.updateMenuState(0);
        } else if (itemId == R.id.selectAll) {
            // Enters selection mode with zero items selected, so updateMenuState(0) then shows
            // only the export button and a count of 0 in the title.
            this.adapter.selectedCount = 0;
            this.adapter.selectionMode = true;
            this.adapter.notifyDataSetChanged();
            this.updateMenuState(0);
        } else if (itemId == R.id.exportButton) {
            // This item marks every item in the current list as selected and passes the full size
            // to updateMenuState. For example, with 4 items, the count is 4 and the all-selected
            // menu set appears.
            for (final MediaItem item : this.adapter.getCurrentList()) {
                item.selected = true;
            }
            this.adapter.selectedCount = this.adapter.getCurrentList().size();
            this.adapter.notifyItemRangeChanged(0, this.adapter.getCurrentList().size());
            this.updateMenuState(this.adapter.getCurrentList().size());
        } else if (itemId == R.id.exportSelected) {
            this.exportSelectedImages();
        } else if (itemId == R.id.deleteButton) {
            // On API 30 and above, a selected item with a media store id takes the delete action,
            // while one with mediaId -1 must first be confirmed through a dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Selected items with a mediaId other than -1 go to the delete
                // action.
                List<MediaItem> items = this.adapter.getCurrentList();
                final ArrayList<Object> mediaStoreItems = new ArrayList<Object>();
                for (final MediaItem item : items) {
                    if (item.selected && item.mediaId != -1L) {
                        mediaStoreItems.add(item);
                    }
                }
                items = this.adapter.getCurrentList();
                final ArrayList<Object> fileItems = new ArrayList<Object>();
                for (final MediaItem item : items) {
                    // Selected items whose mediaId is -1 go here.
                    if (item.selected && item.mediaId == -1L) {
                        fileItems.add(item);
                    }
                }
                // Built before the branch so the same action object either runs now or runs from
                // DeleteConfirmCallback after the user confirms the pending file items.
                final NavigationAction deleteIntent = new NavigationAction(mediaStoreItems, 1, this);
                if (!fileItems.isEmpty()) {
                    ViewUtils.showConfirmDialog(this.getMainActivity(), null, R.string.delete_pending_images, 0, 0, new DeleteConfirmCallback(fileItems, this, deleteIntent), null, 221);
                } else {
                    // No selected item has mediaId -1, so the delete action runs without a
                    // confirmation dialog.
                    deleteIntent.invoke();
                }
                return true;
            }
            // Below API 30, no split by mediaId is made; the confirmation dialog's callback
            // handles the whole selection.
            ViewUtils.showConfirmDialog(this.getMainActivity(), null, R.string.delete_pending_images, 0, 0, new DialogCallback(this, 1), null, 221);
        }
        return true;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        ImagesBinding binding = this.binding;
        Intrinsics.checkNotNull(binding);
        // The scroll listener is registered before the adapter so list movement is reported from
        // the first layout.
        final ScrollListener onScrollListener = new ScrollListener(this, 0);
        binding.recyclerView.addOnScrollListener(onScrollListener);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        final RecyclerView recyclerView = binding.recyclerView;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recyclerView");
        this.adapter = new MyImagesAdapter(this, recyclerView);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        binding.recyclerView.setAdapter(this.adapter);
        binding = this.binding;
        Intrinsics.checkNotNull(binding);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this.getMainActivity()));
        // The adapter reports item clicks, selection changes and per-item menu taps back to this
        // fragment; the integer picks which FragmentCallback action runs.
        this.adapter.onItemClickListener = new FragmentCallback(this, 0);
        this.adapter.onSelectionChangedListener = new FragmentCallback(this, 1);
        this.adapter.onMenuClickListener = new MyImagesPopupMenuShower(this);
        this.updateMenuState(0);
        this.searchQuery = "";
        // The wait screen stays up until something downstream dismisses it; the images observer is
        // the path that receives the loaded list.
        MainActivity.showPleaseWaitScreen(this.getMainActivity());
        final ImagesObserver observer = new ImagesObserver(this);
        ImagesViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }
        // The view model outlives the view, so when the view is recreated the existing LiveData is
        // reused and images are not loaded a second time.
        if (viewModel.images == null) {
            viewModel.images = new MutableLiveData();
            viewModel.loadImages();
        }
        final MutableLiveData images = viewModel.images;
        Intrinsics.checkNotNull(images);
        // Observing with the view lifecycle owner detaches the observer in onDestroyView, so a
        // recreated view does not leave a second observer behind.
        images.observe(this.getViewLifecycleOwner(), observer);
        viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }
        // The fragment's own query was just reset to empty; a non-empty query left in the view
        // model from a previous view is cleared and the full list reloaded so the two agree.
        if (viewModel.searchQuery.length() > 0) {
            viewModel = this.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("vm");
                throw null;
            }
            if (!"".equals(viewModel.searchQuery)) {
                viewModel.searchQuery = "";
                viewModel.loadImages();
            }
        }
        viewModel = this.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }
        LifecycleOwner owner = this.getViewLifecycleOwner();
        FragmentCallback fragmentCallback = new FragmentCallback(this, 2);
        // Delete requests and permission state flow back from the view model as LiveData, tied to
        // the view lifecycle like the images.
        viewModel.deleteIntent.observe(owner, new ObserverAdapter(fragmentCallback, 2));
        viewModel = this.viewModel;
        if (viewModel != null) {
            owner = this.getViewLifecycleOwner();
            fragmentCallback = new FragmentCallback(this, 3);
            viewModel.permissionState.observe(owner, new ObserverAdapter(fragmentCallback, 2));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }
    }

    @Override
    public final void onBackPressed() {
        // A scrolling list is stopped first and Back runs again on a later pass. Then each back
        // press undoes one level: first the adapter's selection mode, and only then navigates up.
        if (this.scrolling) {
            // Stopping the scroll and posting the runnable defers the back handling to after the
            // current message, when the list has come to rest.
            ImagesBinding binding = this.binding;
            Intrinsics.checkNotNull(binding);
            binding.recyclerView.stopScroll();
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            binding.recyclerView.post(new AfterScrollRunnable(this, 0));
        } else if (this.adapter.selectionMode) {
            // selectedCount and selectionMode are reset here before clearSelection so
            // updateMenuState sees normal mode and restores the normal title and items.
            this.adapter.selectedCount = 0;
            this.adapter.selectionMode = false;
            this.adapter.clearSelection();
            this.updateMenuState(0);
        } else {
            this.getMainActivity().navigateUp();
        }
    }

    @Override
    public final void onPermissionGranted(final int n) {
        // These codes match the request codes passed to checkOrRequestPermission below, so the
        // pending action runs again once permission arrives. Other codes are ignored.
        if (n != 10) {
            if (n == 20) {
                ImagesViewModel viewModel = this.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                // The rename retry does not get its arguments from the request; it reads the name
                // and item stored in the view model, and checkNotNull fails if either was never
                // stored.
                final String pendingName = viewModel.pendingName;
                Intrinsics.checkNotNull(pendingName);
                viewModel = this.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                final MediaItem pendingItem = viewModel.pendingItem;
                Intrinsics.checkNotNull(pendingItem);
                this.renameImage(pendingName, pendingItem);
            }
        } else {
            // Code 10 re-runs the export of the items still selected in the adapter when
            // permission arrives.
            this.exportSelectedImages();
        }
    }

    @Override
    public final void onQueryTextChange(final String searchQuery) {
        Intrinsics.checkNotNullParameter(searchQuery, "newText");
        // Each keystroke re-runs the filter; applyTextFilter skips the reload when the trimmed
        // text is unchanged.
        this.searchQuery = searchQuery;
        this.applyTextFilter();
    }

    public final void exportSelectedImages() {
        // When permission is not yet granted, nothing is exported here. onPermissionGranted(10)
        // retries later.
        if (this.getMainActivity().checkOrRequestPermission(10,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            final MainActivity activity = this.getMainActivity();
            final List<MediaItem> items = this.adapter.getCurrentList();
            final ArrayList<Object> selectedItems = new ArrayList<Object>();
            final Iterator<MediaItem> iterator = items.iterator();
            // Set when at least one selected item has mediaId -1; the export coroutine receives it
            // together with the list.
            boolean hasFilesWithoutRow = false;
            while (iterator.hasNext()) {
                final MediaItem mediaItem = iterator.next();
                // Only selected items are exported. The flag records whether any of them
                // has mediaId -1.
                if (mediaItem.selected) {
                    selectedItems.add(mediaItem);
                    if (mediaItem.mediaId == -1L) {
                        hasFilesWithoutRow = true;
                    }
                }
            }
            MainActivity.showPleaseWaitScreen(activity);
            // Launched in the activity's lifecycle scope, so the export continues after this
            // fragment's view is destroyed and is cancelled only with the activity.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ExportImagesCoroutine(activity, hasFilesWithoutRow, selectedItems, null));
            // Clears the selection and the count but leaves adapter.selectionMode as it was.
            this.adapter.clearSelection();
            this.updateMenuState(0);
        }
    }

    public final MenuItem findMenuItemById(final int id) {
        final Menu menu = this.menu;
        if (menu != null) {
            // Returns null when the item id is not in the inflated menu, and callers check for
            // that before toggling visibility.
            return menu.findItem(id);
        }
        return null;
    }

    public final void applyTextFilter() {
        if (this.scrolling) {
            ImagesBinding binding = this.binding;
            Intrinsics.checkNotNull(binding);
            binding.recyclerView.stopScroll();
            binding = this.binding;
            Intrinsics.checkNotNull(binding);
            // Like onBackPressed, the filter runs again from the posted runnable once the list has
            // stopped.
            binding.recyclerView.post(new AfterScrollRunnable(this, 1));
        } else {
            // Strip leading and trailing whitespace/control characters from the query
            final String searchQuery = this.searchQuery;
            // The two indices close in from both ends. For example, with "  cat\n", start stops at
            // 2, end steps down from 5 to 4, and subSequence(2, 5) gives "cat".
            int end = searchQuery.length() - 1;
            int start = 0;
            boolean startFound = false;
            while (start <= end) {
                char c;
                if (!startFound) {
                    c = searchQuery.charAt(start);
                } else {
                    c = searchQuery.charAt(end);
                }
                // Any char with a code up to 32 counts as blank, which covers the space, tab,
                // newline and other control characters.
                final boolean blank = c <= ' ';
                if (!startFound) {
                    if (blank) {
                        ++start;
                    } else {
                        startFound = true;
                    }
                } else {
                    if (!blank) {
                        break;
                    }
                    --end;
                }
            }
            // For an empty or all-blank query, start ends one past end, so subSequence(start,
            // start) yields an empty filter rather than throwing.
            final String filter = searchQuery.subSequence(start, end + 1).toString();
            ImagesViewModel viewModel = this.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("vm");
                throw null;
            }
            Intrinsics.checkNotNullParameter(filter, "filter");
            // The wait screen and reload happen only when the trimmed filter differs from the view
            // model's query, so adding a trailing space does not reload.
            if (!filter.equals(viewModel.searchQuery)) {
                MainActivity.showPleaseWaitScreen(this.getMainActivity());
                viewModel = this.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                }
                if (!filter.equals(viewModel.searchQuery)) {
                    viewModel.searchQuery = filter;
                    viewModel.loadImages();
                }
            }
        }
    }

    public final void renameImage(final String newName, final MediaItem mediaItem) {
        // Code 20 lets onPermissionGranted repeat the rename once storage permission is granted;
        // until then the rename coroutine is not started.
        if (this.getMainActivity().checkOrRequestPermission(20,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The rename coroutine runs in the activity's lifecycle scope and receives this
            // fragment, the new name and the item.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.getMainActivity()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> ImageRenameTaskKt.imageRenameTask(this, newName, mediaItem, cont));
        }
    }

    /**
     * count is the number of selected items. All items are hidden first, then only the set that
     * fits the current state is shown.
     */
    public final void updateMenuState(final int count) {
        final Menu menu = this.menu;
        if (menu != null) {
            // Every item is hidden first, and only the set chosen below for the current state is
            // shown again.
            for (int size = menu.size(), i = 0; i < size; ++i) {
                final MenuItem item = menu.getItem(i);
                if (item != null) {
                    item.setVisible(false);
                } else {
                    // MenuItem from a valid index is expected to be non-null; a null here is
                    // treated as an out-of-range index.
                    throw new IndexOutOfBoundsException();
                }
            }
        }
        if (this.adapter.selectionMode) {
            // The title shows the selected count passed in, for example "3" when three items are
            // ticked.
            final String string = this.requireContext().getString(R.string.images_selected, new Object[] { count });
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            this.getMainActivity().setTitle(string);
            // Selection mode cannot stay on an empty list; the recursive call runs once with
            // selectionMode now false, so it takes the normal-mode branch and ends.
            if (this.adapter.getCurrentList().isEmpty()) {
                this.adapter.selectedCount = 0;
                this.adapter.selectionMode = false;
                this.adapter.clearSelection();
                this.updateMenuState(0);
            } else if (count <= 0 || count != this.adapter.getCurrentList().size()) {
                if (count > 0) {
                    final MenuItem deleteItem = this.findMenuItemById(R.id.deleteButton);
                    if (deleteItem != null) {
                        deleteItem.setVisible(true);
                    }
                    final MenuItem exportItem = this.findMenuItemById(R.id.exportButton);
                    if (exportItem != null) {
                        exportItem.setVisible(true);
                    }
                    final MenuItem exportSelected = this.findMenuItemById(R.id.exportSelected);
                    if (exportSelected != null) {
                        exportSelected.setVisible(true);
                    }
                } else {
                    // With nothing selected, only the item that selects every entry is offered.
                    final MenuItem exportItem = this.findMenuItemById(R.id.exportButton);
                    if (exportItem != null) {
                        exportItem.setVisible(true);
                    }
                }
            } else {
                // Reached only when count equals the item count and is above zero: delete and
                // clear-selection are shown.
                final MenuItem deleteItem = this.findMenuItemById(R.id.deleteButton);
                if (deleteItem != null) {
                    deleteItem.setVisible(true);
                }
                final MenuItem clearItem = this.findMenuItemById(R.id.clearSelection);
                if (clearItem != null) {
                    clearItem.setVisible(true);
                }
                final MenuItem exportSelected = this.findMenuItemById(R.id.exportSelected);
                if (exportSelected != null) {
                    exportSelected.setVisible(true);
                }
            }
        } else {
            // Select-all and search are hidden when the list is empty, since neither has anything
            // to act on.
            final boolean hasItems = !this.adapter.getCurrentList().isEmpty();
            final MenuItem selectAllItem = this.findMenuItemById(R.id.selectAll);
            if (selectAllItem != null) {
                selectAllItem.setVisible(hasItems);
            }
            final MenuItem searchItem = this.findMenuItemById(R.id.search);
            if (searchItem != null) {
                searchItem.setVisible(hasItems);
            }
            // Normal mode replaces any count title left from selection mode.
            this.getMainActivity().setTitle(R.string.editing_my_photos);
        }
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        final List<MediaItem> items = this.adapter.getCurrentList();
        final int itemId = menuItem.getItemId();
        if (itemId != R.id.editNameButton) {
            if (itemId != R.id.shareButton) {
                if (itemId != R.id.fileStatsButton) {
                    if (itemId == R.id.action_delete_image) {
                        // A single item with a media store id on API 30 and above is deleted
                        // through the view model's request with a one-element URI list; other
                        // items get a confirmation dialog naming the file.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && items.get(this.selectedPosition).mediaId != -1L) {
                            final Uri uri = items.get(this.selectedPosition).resolveUri();
                            ImagesViewModel viewModel = this.viewModel;
                            if (viewModel != null) {
                                final ArrayList<Uri> list = new ArrayList<Uri>(1);
                                list.add(uri);
                                viewModel.requestDelete(list);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("vm");
                                throw null;
                            }
                        } else {
                            final String string = this.requireContext().getString(R.string.confirm_delete_statement, new Object[] { items.get(this.selectedPosition).displayName });
                            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                            ViewUtils.showConfirmDialog(this.getMainActivity(), string, new DialogCallback(this, 0));
                        }
                    }
                } else {
                    final MediaItem mediaItem = items.get(this.selectedPosition);
                    final MainActivity activity = this.getMainActivity();
                    final String filePath = mediaItem.filePath;
                    // Shows the item's file path as the dialog message, with no title and only an
                    // OK button that closes it, since no confirm listener is set.
                    final ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment();
                    confirmDialog.cancelText = activity.getString(R.string.ok);
                    confirmDialog.titleText = null;
                    confirmDialog.messageText = filePath;
                    confirmDialog.onConfirmListener = null;
                    confirmDialog.show(activity.getSupportFragmentManager(), "FinalAlertDialog");
                }
            } else {
                // Sharing is handed to the activity with the item at selectedPosition.
                this.getMainActivity().shareImage(items.get(this.selectedPosition));
            }
        } else {
            final String name = items.get(this.selectedPosition).displayName;
            // The rename dialog opens prefilled with the current display name, and its result goes
            // to FragmentCallback action 4.
            final EditNameDialogFragment editNameDialog = new EditNameDialogFragment();
            Intrinsics.checkNotNullParameter(name, "defaultName");
            editNameDialog.text = name;
            editNameDialog.listener = new FragmentCallback(this, 4);
            ViewUtils.showDialog(this.getMainActivity(), editNameDialog, "RenameImage");
        }
        return true;
    }

    @Override
    public final void onAttach(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // ViewModelProvider(this) scopes the view model to the fragment, not its view, so images
        // and queries survive view recreation as onViewCreated expects.
        this.viewModel = new ViewModelProvider(this).get(ImagesViewModel.class);
        final ActivityResultContracts.StartIntentSenderForResult contract = new ActivityResultContracts.StartIntentSenderForResult();
        // AndroidX requires result launchers to be registered before the fragment is started, and
        // registering in onAttach meets that.
        this.intentLauncher = this.registerForActivityResult(contract, new ResultCallback(this, 4));
    }
}
