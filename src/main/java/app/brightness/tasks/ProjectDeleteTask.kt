package app.brightness.tasks

import com.pellania.adjustbrightness.ui.fragments.MyProjectsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MyProjectsFragment.projectDeleteTask (item: ProjectEntity, newName: String) {
    withContext(Dispatchers.IO) {
        ProjectRenameJob(this@projectDeleteTask, item, newName)
    }
    // Hides a wait screen this function never shows.
    mainActivity.hidePleaseWaitScreen()
    // Rebinds only the row at pageIndex, the position stored when its menu opened.
    adapter.notifyItemRangeChanged(viewModel.pageIndex, 1)
}
