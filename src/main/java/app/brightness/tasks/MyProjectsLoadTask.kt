package app.brightness.tasks

import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MyProjectsFragment.myProjectsLoadTask () {
    val objects: ArrayList<Int> = arrayListOf()
    // Called with an empty list.
    withContext(Dispatchers.IO, DeleteProjectsJob(this@myProjectsLoadTask, objects, null) as suspend CoroutineScope.() -> Unit)
    // Count reset before the reload replaces the list.
    adapter.selectedCount = 0
    vm.loadProjects()
}
