package app.brightness.tasks

import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.pellania.adjustbrightness.MainActivity

open class BaseFragment : Fragment() {
    open fun onQueryTextChange(newText: String) {}
    /**
     * Handles Back; by default it just leaves the screen.
     */
    open fun onBackPressed() {
        mainActivity.navigateUp()
    }

    open fun onPermissionGranted(requestCode: Int) {}

    open fun onPermissionDenied(requestCode: Int) {}

    open fun onItemSelected(item: MenuItem) {}

    /** Lets the screen put its items in the toolbar. */
    fun prepareView() {
        setHasOptionsMenu(true)
        applyBaseSetup()
    }

    open fun applyBaseSetup() {}

    /**
     * Throws when the fragment is detached or hosted by another activity type.
     */
    val mainActivity get() = activity as MainActivity
}
