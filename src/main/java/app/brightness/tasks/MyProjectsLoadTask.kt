package app.brightness.tasks

import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MyProjectsFragment.myProjectsLoadTask () {
    val objects: MutableList<String> = mutableListOf()
    withContext(Dispatchers.IO) {
        // Called with an empty list.
        DeleteProjectsJob(this@myProjectsLoadTask, objects)
    }
    // Count reset before the reload replaces the list.
    adapter.selectedCount = 0
    viewModel.loadProjects()
}
