/*
 * Switches the editor into rubber mode behind a wait screen. It clears the canvas and then the
 * mask on the default dispatcher, recomposes the picture, removes the wait screen, and sets the
 * fragment's sub-mode and the view-model state.
 */
package app.brightness.tasks

import app.brightness.draw.ClearCanvasStep
import app.brightness.draw.ClearMaskStep
import com.pellania.adjustbrightness.MainActivity
import com.pellania.adjustbrightness.ui.fragments.MainFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun startRubberMode(mainFragment: MainFragment) {
	MainActivity.showPleaseWaitScreen(mainFragment.mainActivity)
	// Throws if the view model holds no image holder when this runs.
	val imageHolder = mainFragment.mainActivity.vm.imageHolder!!
	// Both steps run on Dispatchers.Default, and the wait screen stays up until both finish.
	withContext(Dispatchers.Default, ClearCanvasStep(imageHolder, null) as suspend CoroutineScope.() -> Unit)
	// The image holder is read again, as the first step may have replaced it
	val currentHolder = mainFragment.mainActivity.vm.imageHolder!!
	withContext(Dispatchers.Default, ClearMaskStep(currentHolder, null) as suspend CoroutineScope.() -> Unit)
	// Runs after both clearing steps, so the composed picture already reflects the cleared canvas
	// and mask.
	mainFragment.composePicture()
	mainFragment.mainActivity.hidePleaseWaitScreen()
	mainFragment.toolSubMode = 0
	mainFragment.viewModel.setState(4)
}
