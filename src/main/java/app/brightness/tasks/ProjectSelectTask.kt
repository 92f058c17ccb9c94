package app.brightness.tasks

import com.pellania.adjustbrightness.MainActivity
import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment
import data.ProjectEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MyProjectsFragment.projectSelectTask (item: ProjectEntity, position: Int) {
    MainActivity.showPleaseWaitScreen(mainActivity)
    withContext(Dispatchers.IO, OpenProjectJob(this@projectSelectTask, position, null) as suspend CoroutineScope.() -> Unit)
    // Set after the copy and before navigating up, so the previous screen finds the selection
    // and the restore flag already set.
    mainActivity.vm.currentProject = item
    mainActivity.restoreNeeded = true
    mainActivity.hidePleaseWaitScreen()
    mainActivity.navigateUp()
}
