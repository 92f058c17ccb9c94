package app.brightness.tasks

import app.brightness.draw.ProjectChangeTask
import app.photo.ImageViewModel
import com.pellania.adjustbrightness.MainActivity
import com.pellania.adjustbrightness.ui.fragments.MainFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainFragment.syncTask () {
    // Loops because brightnessValue can change while the work below is suspended; each pass applies
    // the latest value until both agree.
    while (ImageViewModel.rotationState != viewModel.brightnessValue) {
        viewModel.applyingBrightnessValue = true
        // Recorded before the work, so a change made meanwhile is seen as a new mismatch.
        ImageViewModel.rotationState = viewModel.brightnessValue
        MainActivity.showPleaseWaitScreen(mainActivity)
        mainActivity.vm.cropHandle?.let {
            withContext (Dispatchers.Default, ProjectChangeTask(it, ImageViewModel.rotationState, null) as suspend CoroutineScope.() -> Unit)
        }
        cancelPendingRender()
        mainActivity.hidePleaseWaitScreen()
        invalidateRenderView()
        viewModel.applyingBrightnessValue = false
    }
}
