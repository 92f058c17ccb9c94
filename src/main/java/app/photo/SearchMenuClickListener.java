/*
 * Menu click handler that expands the item's action view, puts the held SearchView into its
 * expanded state and gives it focus.
 */
package app.photo;

import android.view.MenuItem;
import android.widget.SearchView;

import kotlin.jvm.internal.Intrinsics;

public final class SearchMenuClickListener implements MenuItem.OnMenuItemClickListener {
    public final SearchView searchView;

    public SearchMenuClickListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
        menuItem.expandActionView();
        SearchView view = this.searchView;
        view.onActionViewExpanded();
        view.requestFocus();
        // Returning true marks the click as consumed.
        return true;
    }
}
