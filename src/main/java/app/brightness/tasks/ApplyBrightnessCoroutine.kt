package app.brightness.tasks

import app.brightness.draw.RenderBitmapStep
import app.photo.ImageViewModel
import com.pellania.adjustbrightness.MainActivity
import com.pellania.adjustbrightness.ui.fragments.MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Repeats until the rendered level matches the requested brightness, so a change made during a
 * render triggers another pass. With no crop handle the render is skipped but the level is still
 * copied, so the loop ends.
 */
suspend fun ApplyBrightnessCoroutine(fragment: MainFragment) {
    while (ImageViewModel.sampleLevel != fragment.viewModel.brightness) {
        fragment.viewModel.busy = true
        ImageViewModel.sampleLevel = fragment.viewModel.brightness
        MainActivity.showPleaseWaitScreen(fragment.mainActivity)
        fragment.mainActivity.viewModel.cropHandle?.let { withContext(Dispatchers.Default) { RenderBitmapStep(it) } }
        fragment.cancelPendingRender()
        fragment.mainActivity.hidePleaseWaitScreen()
        fragment.invalidateRenderView()
        fragment.viewModel.busy = false
    }
}
