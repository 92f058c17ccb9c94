package app.brightness.tasks

import android.view.View
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import com.pellania.adjustbrightness.R
import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment

/**
 * Opens the project context menu for one row, and first saves the position in the fragment's view
 * model so the fragment, which handles the menu clicks, knows the target project. Icons are forced
 * on by reading PopupMenu's private mPopup field. Any failure there is logged, and the menu shows
 * without icons.
 */
class MyProjectsPopupMenuShower (private val fragment: MyProjectsFragment) : (View, Int) -> Unit {
    override fun invoke(view: View, position: Int) {
        fragment.vm.selectedPosition = position
        val popup = PopupMenu(fragment.mainActivity, view)
        popup.menuInflater.inflate(R.menu.project_context_menu, popup.menu)
        popup.setOnMenuItemClickListener(fragment)
        // Show icons in popup menu
        try {
            val field = PopupMenu::class.java.getDeclaredField("mPopup")
            field.isAccessible = true
            val menuPopupHelper = field.get(popup)
            (menuPopupHelper as MenuPopupHelper).setForceShowIcon(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        popup.show()
    }
}
