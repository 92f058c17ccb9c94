package app.brightness.tasks

import com.pellania.adjustbrightness.MainActivity
import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MyProjectsFragment.projectSelectTask (item: ProjectEntity, position: Int) {
    MainActivity.showPleaseWaitScreen(mainActivity)
    withContext(Dispatchers.IO) {
        ProjectExportJob(this@projectSelectTask, position)
    }
    // Set after the export and before navigating up, so the previous screen finds the selection
    // and the restore flag already set.
    mainActivity.viewModel.selectedProject = item
    mainActivity.restoreNeeded = true
    mainActivity.hidePleaseWaitScreen()
    mainActivity.navigateUp()
}
