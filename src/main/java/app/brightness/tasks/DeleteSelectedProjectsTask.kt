/*
 * Runs the project delete on the IO dispatcher. Then, back in the caller's context, it resets the
 * selection count and reloads the list.
 */
package app.brightness.tasks

import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MyProjectsFragment.deleteSelectedProjectsTask () {
    val removedPositions: ArrayList<Int> = arrayListOf()
    // Called with an empty list.
    withContext(Dispatchers.IO, DeleteProjectsJob(this@deleteSelectedProjectsTask, removedPositions, null) as suspend CoroutineScope.() -> Unit)
    // Count reset before the reload replaces the list.
    adapter.selectedCount = 0
    // Runs only after the IO job has completed.
    vm.loadProjects()
}
