package app.brightness.tasks

import app.brightness.draw.RenderBitmapStep
import app.photo.ImageViewModel
import com.pellania.adjustbrightness.MainActivity
import com.pellania.adjustbrightness.ui.fragments.MainFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Repeats until the rendered level matches the requested level, so a change made during a
 * render triggers another pass. With no image holder the render is skipped but the level is still
 * copied, so the loop ends.
 */
suspend fun applyAutoLevel(fragment: MainFragment) {
    while (ImageViewModel.sampleLevel != fragment.viewModel.level) {
        fragment.viewModel.applyingLevel = true
        ImageViewModel.sampleLevel = fragment.viewModel.level
        MainActivity.showPleaseWaitScreen(fragment.mainActivity)
        fragment.mainActivity.vm.imageHolder?.let { withContext(Dispatchers.Default, RenderBitmapStep(it, null) as suspend CoroutineScope.() -> Unit) }
        fragment.composePicture()
        fragment.mainActivity.hidePleaseWaitScreen()
        fragment.invalidateRenderView()
        fragment.viewModel.applyingLevel = false
    }
}
