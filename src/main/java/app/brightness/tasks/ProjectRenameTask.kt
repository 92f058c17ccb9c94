/*
 * Renames a project record off the main thread, then refreshes the UI once the rename job has
 * finished.
 */
package app.brightness.tasks

import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment
import data.ProjectEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MyProjectsFragment.projectRenameTask (item: ProjectEntity, newName: String) {
    // withContext suspends until the job completes, so the wait screen and the row stay unchanged
    // until the rename is done.
    withContext(Dispatchers.IO, ProjectRenameJob(this@projectRenameTask, item, newName, null) as suspend CoroutineScope.() -> Unit)
    // Hides the wait screen ProjectRenameListener showed.
    mainActivity.hidePleaseWaitScreen()
    // Rebinds only the row at selectedPosition, the position stored when its menu opened.
    adapter.notifyItemRangeChanged(vm.selectedPosition, 1)
}
