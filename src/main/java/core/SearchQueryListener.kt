/*
 * Forwards every search text change to a BaseFragment and turns a null text into an empty string.
 * Returning false on submit leaves submitting to the SearchView's default handling.
 */
package core

import android.widget.SearchView
import app.brightness.tasks.BaseFragment

/**
 * Passes each change of the search text to the screen, which filters its list.
 */
class SearchQueryListener(private val fragment: BaseFragment) : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String?): Boolean = false

    override fun onQueryTextChange(newText: String?): Boolean {
        fragment.onQueryTextChange(newText ?: "")
        return true
    }
}
