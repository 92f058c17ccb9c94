package app.brightness.tasks

import app.brightness.draw.ProjectChangeTask
import app.photo.ImageViewModel
import com.pellania.adjustbrightness.MainActivity
import com.pellania.adjustbrightness.ui.fragments.MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainFragment.syncTask () {
    // Loops because targetRotation can change while the work below is suspended; each pass applies
    // the latest value until both agree.
    while (ImageViewModel.rotationState != viewModel.targetRotation) {
        viewModel.renderPending = true
        // Recorded before the work, so a change made meanwhile is seen as a new mismatch.
        ImageViewModel.rotationState = viewModel.targetRotation
        MainActivity.showPleaseWaitScreen(mainActivity)
        mainActivity.viewModel.currentImage?.let {
            withContext (Dispatchers.Default) {
                ProjectChangeTask(it, ImageViewModel.rotationState)
            }
        }
        cancelPendingRender()
        mainActivity.hidePleaseWaitScreen()
        invalidateRenderView()
        viewModel.renderPending = false
    }
}
