/*
 * Called with the name typed in the name dialog: it shows the activity's wait screen, then starts
 * projectRenameTask for the project given at construction.
 */
package listeners

import androidx.lifecycle.lifecycleScope
import app.brightness.tasks.projectRenameTask
import com.pellania.adjustbrightness.MainActivity
import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment
import data.ProjectEntity
import kotlinx.coroutines.launch

/**
 * Receives the new name from the name dialog and renames [item] in the background.
 */
class ProjectRenameListener(
    private val item: ProjectEntity,
    kind: Int,
    private val fragment: MyProjectsFragment,
) : (String) -> Unit {
    override fun invoke(newName: String) {
        MainActivity.showPleaseWaitScreen(fragment.mainActivity)
        // Runs on the fragment's lifecycleScope, so the rename is cancelled if the fragment is
        // destroyed first.
        fragment.lifecycleScope.launch { fragment.projectRenameTask(item, newName) }
    }
}
