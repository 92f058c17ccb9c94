/*
 * Restores a saved session behind the wait screen by running SessionRestoreTask on the IO
 * dispatcher. If an image holder comes back, the view enters state 1, and otherwise the
 * pick-a-photo button fades in.
 */
package app.brightness.tasks

import app.photo.ImageViewModel
import com.pellania.adjustbrightness.MainActivity
import com.pellania.adjustbrightness.ui.fragments.MainFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.ViewUtils

suspend fun restoreSession(fragment: MainFragment) {
    MainActivity.showPleaseWaitScreen(fragment.mainActivity)
    withContext(Dispatchers.IO, SessionRestoreTask(fragment, null) as suspend CoroutineScope.() -> Unit)
    if (fragment.mainActivity.vm.imageHolder != null) {
        // cachedPreview must be set whenever imageHolder is, or the !! throws. The crop covers the
        // whole preview bitmap.
        fragment.mainActivity.vm.cropRect.set(0.0f, 0.0f, ImageViewModel.cachedPreview!!.bitmap.width.toFloat(), ImageViewModel.cachedPreview!!.bitmap.height.toFloat())
        // Zoom is tempRect width over crop width, e.g. 1080 / 2160 = 0.5.
        fragment.mainActivity.vm.zoom = fragment.mainActivity.vm.tempRect.width() / fragment.mainActivity.vm.cropRect.width()
        fragment.viewModel.setState(1)
    } else ViewUtils.fadeIn(fragment.binding!!.butPickAPhoto)
    fragment.mainActivity.hidePleaseWaitScreen()
}
