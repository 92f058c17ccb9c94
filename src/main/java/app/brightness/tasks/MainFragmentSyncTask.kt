package app.brightness.tasks

import app.brightness.draw.DrawMaskStep
import app.photo.ImageViewModel
import com.pellania.adjustbrightness.MainActivity
import com.pellania.adjustbrightness.ui.fragments.MainFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainFragment.applyIntensity () {
    // Loops because brightnessValue can change while the work below is suspended; each pass applies
    // the latest value until both agree.
    while (ImageViewModel.intensity != viewModel.brightnessValue) {
        viewModel.applyingBrightnessValue = true
        // Recorded before the work, so a change made meanwhile is seen as a new mismatch.
        ImageViewModel.intensity = viewModel.brightnessValue
        MainActivity.showPleaseWaitScreen(mainActivity)
        mainActivity.vm.imageHolder?.let {
            withContext (Dispatchers.Default, DrawMaskStep(it, ImageViewModel.intensity, null) as suspend CoroutineScope.() -> Unit)
        }
        composePicture()
        mainActivity.hidePleaseWaitScreen()
        invalidateRenderView()
        viewModel.applyingBrightnessValue = false
    }
}
