package com.pellania.adjustbrightness.ui.fragments;

import viewmodel.ViewModelResolver;

import binding.ImagesBinding;

import app.photo.ExportImagesCoroutine;
import app.photo.MediaItem;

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

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.X_2;
import androidx.lifecycle.E_2;
import androidx.lifecycle.T_2;
import androidx.lifecycle.e0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tasks.BaseFragment;
import app.brightness.tasks.DeleteConfirmCallback;
import app.brightness.tasks.DialogCallback;
import app.brightness.tasks.FragmentCallback;
import app.brightness.tasks.ImageDeleteTask;
import app.brightness.tasks.ImagesObserver;
import app.brightness.tasks.ImagesViewModel;
import app.brightness.tasks.MyImagesAdapter;
import app.brightness.tasks.MyImagesPopupMenuShower;
import app.brightness.tasks.NavigationAction;
import app.brightness.tasks.ObserverAdapter;
import app.brightness.tasks.ScrollListener;
import app.brightness.tasks.ScrollToTopRunnable;

import dialog.ConfirmDialogFragment;
import dialog.EditNameDialogFragment;

import listeners.ResultCallback;

import util.SharedPrefs;

import coroutines.CoroutineLauncher;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import checks.NullChecks;

/**
 * Fragment listing the user's images, with a selection mode driven by the adapter and a toolbar
 * menu rebuilt by updateMenuState on every change.
 */
public final class MyImagesFragment extends BaseFragment implements PopupMenu.OnMenuItemClickListener {
    public ImagesBinding binding;
    public MyImagesAdapter adapter;
    public boolean inSelectionMode;
    public Menu menu;
    public int selectedPosition;
    public String searchQuery = "";
    public ImagesViewModel viewModel;
    public androidx.activity.result.c intentLauncher;

    @Override
    public final void A(final Menu menu, final MenuInflater menuInflater) {
        NullChecks.checkParameter("menu", menu);
        NullChecks.checkParameter("inflater", menuInflater);
        this.menu = menu;
        menuInflater.inflate(R.menu.toolbar_images, menu);
        final MenuItem menuItemByGroupIdInt = menu.findItem(R.id.search);
        final MainActivity activity = this.getMainActivity();
        NullChecks.checkNotNull(menuItemByGroupIdInt);
        activity.setupSearchMenuItem(menuItemByGroupIdInt);
        // updateMenuState reads adapter.selectionMode, so the adapter must already exist when this
        // runs.
        this.updateMenuState(0);
    }

    @Override
    public final View B(final LayoutInflater layoutInflater, final ViewGroup viewGroup) {
        NullChecks.checkParameter("inflater", layoutInflater);
        super.X();
        final View inflate = layoutInflater.inflate(R.layout.images, viewGroup, false);
        final ConstraintLayout root = (ConstraintLayout) inflate;
        int id = R.id.emptyView;
        final TextView textView = (TextView) SharedPrefs.findView(R.id.emptyView, inflate);
        if (textView != null) {
            // id is moved to the next view before each lookup, so the exception below names the
            // view that actually failed.
            id = R.id.recyclerView;
            final RecyclerView recyclerView = (RecyclerView) SharedPrefs.findView(R.id.recyclerView, inflate);
            if (recyclerView != null) {
                final ImagesBinding imagesBinding = new ImagesBinding();
                imagesBinding.emptyView = textView;
                imagesBinding.recyclerView = recyclerView;
                this.binding = imagesBinding;
                NullChecks.checkExpression("getRoot(...)", root);
                return root;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
    }

    @Override
    public final void D() {
        super.M_3 = true;
        // After this, every later binding access goes through a null check on binding.
        this.binding = null;
    }

    @Override
    public final boolean H(final MenuItem menuItem) {
        NullChecks.checkParameter("item", menuItem);
        final int itemId = menuItem.getItemId();
        if (itemId == 0x102002C) {
            this.refresh();
        } else if (itemId == R.id.clearSelection) {
            this.adapter.clearSelection();
            this.updateMenuState(0);
        } else if (itemId == R.id.selectAll) {
            // Enters selection mode with the count reset to zero, so updateMenuState shows only
            // the export action.
            this.adapter.selectedCount = 0;
            this.adapter.selectionMode = true;
            this.adapter.a.b();
            this.updateMenuState(0);
        } else if (itemId == R.id.exportButton) {
            // Marks every item and sets the count to the item count, so updateMenuState takes its
            // all-selected branch.
            for (final Object next : this.adapter.getItems()) {
                ((MediaItem) next).isExternal = true;
            }
            this.adapter.selectedCount = this.adapter.getItems().size();
            this.adapter.updateSelection(this.adapter.getItems().size());
            this.updateMenuState(this.adapter.getItems().size());
        } else if (itemId == R.id.deleteButton) {
            if (Build.VERSION.SDK_INT >= 30) {
                // Items that are external and have a mediaId other than -1 go to the delete
                // action.
                final List s = this.adapter.getItems();
                final ArrayList<Object> list = new ArrayList<Object>();
                for (final Object next : s) {
                    if (((MediaItem) next).isExternal && ((MediaItem) next).mediaId != -1L) {
                        list.add(next);
                    }
                }
                final List s2 = this.adapter.getItems();
                final ArrayList<Object> list2 = new ArrayList<Object>();
                for (final Object next2 : s2) {
                    // Any item whose mediaId is -1 goes here, whether or not it is external.
                    if (((MediaItem) next2).mediaId == -1L) {
                        list2.add(next2);
                    }
                }
                final NavigationAction deleteIntent = new NavigationAction(list, 1, this);
                // When such items exist, a confirmation dialog comes first and holds the delete
                // action to run afterwards. Otherwise the delete action runs at once.
                if (!list2.isEmpty()) {
                    com.bumptech.glide.f.G(this.getMainActivity(), null, R.string.delete_pending_images, 0, 0, new DeleteConfirmCallback(list2, this, deleteIntent), null, 221);
                } else {
                    deleteIntent.invoke();
                }
                // Returning here keeps the dialog below from also being shown on API 30 and above.
                return true;
            }
            com.bumptech.glide.f.G(this.getMainActivity(), null, R.string.delete_pending_images, 0, 0, new DialogCallback(this, 1), null, 221);
        }
        // Every item id is reported as handled, including ids not matched above.
        return true;
    }

    @Override
    public final void M(final View view, final Bundle bundle) {
        NullChecks.checkParameter("view", view);
        final ImagesBinding mAdapterPosition = this.binding;
        NullChecks.checkNotNull(mAdapterPosition);
        final ScrollListener onScrollListener = new ScrollListener(this, 0);
        ((RecyclerView) mAdapterPosition.recyclerView).g(onScrollListener);
        final ImagesBinding mAdapterPosition2 = this.binding;
        NullChecks.checkNotNull(mAdapterPosition2);
        final RecyclerView mRecyclerView = (RecyclerView) mAdapterPosition2.recyclerView;
        NullChecks.checkExpression("recyclerView", mRecyclerView);
        this.adapter = new MyImagesAdapter(this, mRecyclerView);
        final ImagesBinding mAdapterPosition3 = this.binding;
        NullChecks.checkNotNull(mAdapterPosition3);
        ((RecyclerView) mAdapterPosition3.recyclerView).setAdapter(this.adapter);
        final ImagesBinding mAdapterPosition4 = this.binding;
        NullChecks.checkNotNull(mAdapterPosition4);
        this.getMainActivity();
        ((RecyclerView) mAdapterPosition4.recyclerView).setLayoutManager(new LinearLayoutManager(1));
        this.adapter.onItemClickListener = new FragmentCallback(this, 0);
        this.adapter.onSelectionChangedListener = new FragmentCallback(this, 1);
        this.adapter.selectionListener = new MyImagesPopupMenuShower(this);
        this.updateMenuState(0);
        // The fragment starts with an empty query. The view model's query is reset further down so
        // the two agree.
        this.searchQuery = "";
        // The wait screen stays up until the images observer receives data.
        MainActivity.showPleaseWaitScreen(this.getMainActivity());
        final ImagesObserver observer = new ImagesObserver(this);
        final ImagesViewModel viewModel = this.viewModel;
        if (viewModel == null) {
            NullChecks.throwUninitialized("vm");
            throw null;
        }
        // The image list is created and loaded only once per view model. A recreated view reuses
        // the existing list.
        if (((ImagesViewModel) viewModel).images == null) {
            ((ImagesViewModel) viewModel).images = new E_2();
            ((ImagesViewModel) viewModel).loadImages();
        }
        final E_2 images = ((ImagesViewModel) viewModel).images;
        NullChecks.checkNotNull(images);
        images.e(this.p(), observer);
        final ImagesViewModel viewModel2 = this.viewModel;
        if (viewModel2 == null) {
            NullChecks.throwUninitialized("vm");
            throw null;
        }
        // Clears a query left over from an earlier view and reloads, so the full list matches the
        // empty search box.
        if (((ImagesViewModel) viewModel2).searchQuery.length() > 0) {
            final ImagesViewModel viewModel3 = this.viewModel;
            if (viewModel3 == null) {
                NullChecks.throwUninitialized("vm");
                throw null;
            }
            if (!"".equals(((ImagesViewModel) viewModel3).searchQuery)) {
                ((ImagesViewModel) viewModel3).searchQuery = "";
                ((ImagesViewModel) viewModel3).loadImages();
            }
        }
        final ImagesViewModel viewModel4 = this.viewModel;
        if (viewModel4 == null) {
            NullChecks.throwUninitialized("vm");
            throw null;
        }
        final X_2 p8 = this.p();
        final FragmentCallback fragmentCallback = new FragmentCallback(this, 2);
        ((ImagesViewModel) viewModel4).deleteIntent.e(p8, new ObserverAdapter(fragmentCallback, 2));
        final ImagesViewModel viewModel5 = this.viewModel;
        if (viewModel5 != null) {
            final ImagesViewModel imagesViewModel = viewModel5;
            final X_2 p9 = this.p();
            final FragmentCallback fragmentCallback2 = new FragmentCallback(this, 3);
            ((ImagesViewModel) imagesViewModel).permissionState.e(p9, new ObserverAdapter(fragmentCallback2, 2));
        } else {
            NullChecks.throwUninitialized("vm");
            throw null;
        }
    }

    @Override
    public final void refresh() {
        // Each back press undoes one level: first inSelectionMode, then the adapter's selection
        // mode, and only then navigates up.
        if (this.inSelectionMode) {
            final ImagesBinding mAdapterPosition = this.binding;
            NullChecks.checkNotNull(mAdapterPosition);
            ((RecyclerView) mAdapterPosition.recyclerView).e0();
            final ImagesBinding mAdapterPosition2 = this.binding;
            NullChecks.checkNotNull(mAdapterPosition2);
            ((RecyclerView) mAdapterPosition2.recyclerView).post((Runnable) new ScrollToTopRunnable(this, 0));
        } else if (this.adapter.selectionMode) {
            this.adapter.selectedCount = 0;
            this.adapter.selectionMode = false;
            this.adapter.clearSelection();
            this.updateMenuState(0);
        } else {
            this.getMainActivity().navigateUp();
        }
    }

    @Override
    public final void onPositionSelected(final int n) {
        // These codes match the request codes passed to requestPermissionIfNeeded below, so the
        // pending action runs again once permission arrives. Other codes are ignored.
        if (n != 10) {
            if (n == 20) {
                final ImagesViewModel viewModel = this.viewModel;
                if (viewModel == null) {
                    NullChecks.throwUninitialized("vm");
                    throw null;
                }
                // Code 20 requires the view model to hold both pendingName and the item. Either
                // being null fails the checks.
                final String pendingName = ((ImagesViewModel) viewModel).pendingName;
                NullChecks.checkNotNull(pendingName);
                final ImagesViewModel viewModel2 = this.viewModel;
                if (viewModel2 == null) {
                    NullChecks.throwUninitialized("vm");
                    throw null;
                }
                final MediaItem fragment = ((ImagesViewModel) viewModel2).fragment;
                NullChecks.checkNotNull(fragment);
                this.saveImageAs(pendingName, fragment);
            }
        } else {
            this.exportSelectedImages();
        }
    }

    @Override
    public final void onQueryTextChange(final String searchQuery) {
        NullChecks.checkParameter("newText", searchQuery);
        this.searchQuery = searchQuery;
        this.applyTextFilter();
    }

    public final void exportSelectedImages() {
        // When permission is not yet granted, nothing is exported here. onPositionSelected(10)
        // retries later.
        if (this.getMainActivity().requestPermissionIfNeeded(10,
                Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : "android.permission.WRITE_EXTERNAL_STORAGE")) {
            final MainActivity activity = this.getMainActivity();
            final List s = this.adapter.getItems();
            final ArrayList<Object> list = new ArrayList<Object>();
            final Iterator<Object> iterator = s.iterator();
            boolean b = false;
            while (iterator.hasNext()) {
                final MediaItem mediaItem = (MediaItem) iterator.next();
                // Only items marked isExternal are exported. The flag records whether any of them
                // has mediaId -1.
                if (mediaItem.isExternal) {
                    list.add(mediaItem);
                    if (mediaItem.mediaId == -1L) {
                        b = true;
                    }
                }
            }
            MainActivity.showPleaseWaitScreen(activity);
            CoroutineLauncher.launch(T_2.f(activity), null, new ExportImagesCoroutine(activity, b, list, null), 3);
            // Resets the count but leaves adapter.selectionMode as it was.
            this.adapter.selectedCount = 0;
            this.updateMenuState(0);
        }
    }

    /**
     * Returns null while no menu has been inflated.
     */
    public final MenuItem findMenuItemById(final int n) {
        final Menu menu = this.menu;
        if (menu != null) {
            return menu.findItem(n);
        }
        return null;
    }

    public final void applyTextFilter() {
        if (this.inSelectionMode) {
            final ImagesBinding mAdapterPosition = this.binding;
            NullChecks.checkNotNull(mAdapterPosition);
            ((RecyclerView) mAdapterPosition.recyclerView).e0();
            final ImagesBinding mAdapterPosition2 = this.binding;
            NullChecks.checkNotNull(mAdapterPosition2);
            ((RecyclerView) mAdapterPosition2.recyclerView).post((Runnable) new ScrollToTopRunnable(this, 1));
        } else {
            // Strip leading and trailing whitespace/control characters from the query
            final String searchQuery = this.searchQuery;
            // Characters with codes 0 to 32 are removed at both ends, so "  cat\n" becomes "cat".
            // An empty or all-blank query becomes "".
            int i = searchQuery.length() - 1;
            int j = 0;
            int n = 0;
            while (j <= i) {
                char char1;
                if (n == 0) {
                    char1 = searchQuery.charAt(j);
                } else {
                    char1 = searchQuery.charAt(i);
                }
                final boolean b = char1 <= ' ';
                if (n == 0) {
                    if (b) {
                        ++j;
                    } else {
                        n = 1;
                    }
                } else {
                    if (!b) {
                        break;
                    }
                    --i;
                }
            }
            final String string = searchQuery.subSequence(j, i + 1).toString();
            final ImagesViewModel viewModel = this.viewModel;
            if (viewModel == null) {
                NullChecks.throwUninitialized("vm");
                throw null;
            }
            NullChecks.checkParameter("filter", string);
            // Compares the trimmed text to the view model's query, so adding or removing edge
            // spaces triggers no reload.
            if (!string.equals(((ImagesViewModel) viewModel).searchQuery)) {
                MainActivity.showPleaseWaitScreen(this.getMainActivity());
                final ImagesViewModel viewModel2 = this.viewModel;
                if (viewModel2 == null) {
                    NullChecks.throwUninitialized("vm");
                    throw null;
                }
                if (!string.equals(((ImagesViewModel) viewModel2).searchQuery)) {
                    ((ImagesViewModel) viewModel2).searchQuery = string;
                    ((ImagesViewModel) viewModel2).loadImages();
                }
            }
        }
    }

    public final void saveImageAs(final String s, final MediaItem mediaItem) {
        if (this.getMainActivity().requestPermissionIfNeeded(20,
                Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : "android.permission.WRITE_EXTERNAL_STORAGE")) {
            CoroutineLauncher.launch(T_2.f(this.getMainActivity()), null, new ImageDeleteTask(this, s, mediaItem, null), 3);
        }
    }

    /**
     * n is the number of selected items. All items are hidden first, then only the set that fits
     * the current state is shown.
     */
    public final void updateMenuState(final int n) {
        final Menu menu = this.menu;
        if (menu != null) {
            for (int size = menu.size(), i = 0; i < size; ++i) {
                final MenuItem item = menu.getItem(i);
                if (item != null) {
                    item.setVisible(false);
                } else {
                    throw new IndexOutOfBoundsException();
                }
            }
        }
        // Requires adapter to be non-null.
        if (this.adapter.selectionMode) {
            final String string = this.n().getString(R.string.images_selected, new Object[] { n });
            NullChecks.checkExpression("getString(...)", string);
            this.getMainActivity().setTitle(string);
            // An empty list leaves selection mode. The recursive call then takes the non-selection
            // branch, so it runs only once.
            if (this.adapter.getItems().isEmpty()) {
                this.adapter.selectedCount = 0;
                this.adapter.selectionMode = false;
                this.adapter.clearSelection();
                this.updateMenuState(0);
            } else if (n <= 0 || n != this.adapter.getItems().size()) {
                if (n > 0) {
                    final MenuItem menuItemById = this.findMenuItemById(R.id.deleteButton);
                    if (menuItemById != null) {
                        menuItemById.setVisible(true);
                    }
                    final MenuItem menuItemById2 = this.findMenuItemById(R.id.exportButton);
                    if (menuItemById2 != null) {
                        menuItemById2.setVisible(true);
                    }
                } else {
                    final MenuItem menuItemById3 = this.findMenuItemById(R.id.exportButton);
                    if (menuItemById3 != null) {
                        menuItemById3.setVisible(true);
                    }
                }
            } else {
                // Reached only when n equals the item count and is above zero: delete and
                // clear-selection are shown.
                final MenuItem menuItemById4 = this.findMenuItemById(R.id.deleteButton);
                if (menuItemById4 != null) {
                    menuItemById4.setVisible(true);
                }
                final MenuItem menuItemById5 = this.findMenuItemById(R.id.clearSelection);
                if (menuItemById5 != null) {
                    menuItemById5.setVisible(true);
                }
            }
        } else {
            // Select and search are offered only when the list has items.
            final boolean b = !this.adapter.getItems().isEmpty();
            final MenuItem menuItemById6 = this.findMenuItemById(R.id.selectAll);
            if (menuItemById6 != null) {
                menuItemById6.setVisible(b);
            }
            final MenuItem menuItemById7 = this.findMenuItemById(R.id.search);
            if (menuItemById7 != null) {
                menuItemById7.setVisible(b);
            }
            this.getMainActivity().setTitle(R.string.editing_my_photos);
        }
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem menuItem) {
        NullChecks.checkParameter("item", menuItem);
        final List s = this.adapter.getItems();
        final int itemId = menuItem.getItemId();
        if (itemId != R.id.editNameButton) {
            if (itemId != R.id.shareButton) {
                if (itemId != R.id.fileStatsButton) {
                    if (itemId == 2131296317) {
                        // On API 30 and above, a single-Uri list goes to the view model. Below
                        // that, a confirmation dialog names the item.
                        if (Build.VERSION.SDK_INT >= 30) {
                            final Uri uri = ((MediaItem) s.get(this.selectedPosition)).resolveUri();
                            final ImagesViewModel viewModel = this.viewModel;
                            if (viewModel != null) {
                                final ArrayList<Uri> list = new ArrayList<Uri>(1);
                                list.add(uri);
                                ((ImagesViewModel) viewModel).requestDelete(list);
                            } else {
                                NullChecks.throwUninitialized("vm");
                                throw null;
                            }
                        } else {
                            final String string = this.n().getString(R.string.confirm_delete_statement, new Object[] { ((MediaItem) s.get(this.selectedPosition)).displayName });
                            NullChecks.checkExpression("getString(...)", string);
                            com.bumptech.glide.f.F(this.getMainActivity(), string, new DialogCallback(this, 0));
                        }
                    }
                } else {
                    final MediaItem mediaItem = (MediaItem) s.get(this.selectedPosition);
                    final MainActivity activity = this.getMainActivity();
                    final String filePath = mediaItem.filePath;
                    // Shows the file path as the message, with only an OK button and no confirm
                    // listener.
                    final ConfirmDialogFragment confirmDialog = new ConfirmDialogFragment();
                    confirmDialog.cancelText = activity.getString(R.string.ok);
                    confirmDialog.titleText = null;
                    confirmDialog.messageText = filePath;
                    confirmDialog.onConfirmListener = null;
                    confirmDialog.d0(activity.w(), "FinalAlertDialog");
                }
            } else {
                this.getMainActivity().shareImage((MediaItem) s.get(this.selectedPosition));
            }
        } else {
            final String name = ((MediaItem) s.get(this.selectedPosition)).displayName;
            // The rename dialog starts with the current display name. Its result goes to
            // FragmentCallback mode 4.
            final EditNameDialogFragment editNameDialog = new EditNameDialogFragment();
            NullChecks.checkParameter("defaultName", name);
            editNameDialog.text = name;
            editNameDialog.listener = new FragmentCallback(this, 4);
            com.bumptech.glide.f.H(this.getMainActivity(), editNameDialog, "RenameImage");
        }
        return true;
    }

    @Override
    public final void y(final Context context) {
        NullChecks.checkParameter("context", context);
        super.y(context);
        // viewModel is set here. Every later "vm" check throws if this has not run first.
        this.viewModel = (ImagesViewModel) new ViewModelResolver((e0_2) this).resolve(ImagesViewModel.class);
        final androidx.fragment.app.J_2 contract = new androidx.fragment.app.J_2(5);
        this.intentLauncher = this.P(new ResultCallback(this, 4), contract);
    }
}
