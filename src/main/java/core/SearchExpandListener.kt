/*
 * Listens for the search menu item opening and closing. Opening is always allowed, and closing
 * clears the search text without submitting it.
 */
package core

import android.view.MenuItem
import android.widget.SearchView

/**
 * Lets the search field open and close; closing it empties the query, so the whole list shows again.
 */
class SearchExpandListener(private val searchView: SearchView) : MenuItem.OnActionExpandListener {
    override fun onMenuItemActionExpand(item: MenuItem): Boolean = true

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        searchView.setQuery("", false)
        // Returning true lets the item collapse.
        return true
    }
}
