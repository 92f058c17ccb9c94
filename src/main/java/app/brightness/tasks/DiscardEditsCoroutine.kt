/*
 * Resets the editor. Three image-holder steps run one after another on Dispatchers.Default; then,
 * back in the caller's context, the history is cleared, the wait screen is hidden and the tool and
 * state are reset.
 */
package app.brightness.tasks

import app.brightness.draw.DrawOverlayStep
import app.brightness.draw.FillBlackBaseStep
import app.brightness.draw.FillBlackMaskStep
import com.pellania.adjustbrightness.ui.fragments.MainFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A null imageHolder skips only that step, so the history and state resets below still happen.
 */
suspend fun discardEdits(fragment: MainFragment) {
    // The steps run in order on Default. The image holder is read again before each, and a step is
    // skipped if it is null.
    fragment.mainActivity.vm.imageHolder?.let { withContext(Dispatchers.Default, FillBlackBaseStep(it, null) as suspend CoroutineScope.() -> Unit) }
    fragment.mainActivity.vm.imageHolder?.let { withContext(Dispatchers.Default, FillBlackMaskStep(it, null) as suspend CoroutineScope.() -> Unit) }
    fragment.mainActivity.vm.imageHolder?.let { withContext(Dispatchers.Default, DrawOverlayStep(it, null) as suspend CoroutineScope.() -> Unit) }
    // History is cleared only after all three steps finish.
    fragment.mainActivity.clearHistory()
    fragment.mainActivity.hidePleaseWaitScreen()
    fragment.toolMode = 2
    fragment.toolSubMode = 1
    // State 1 is the image-shown state of BrightnessViewModel.
    fragment.viewModel.setState(1)
}
