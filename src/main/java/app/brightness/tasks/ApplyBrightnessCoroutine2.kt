package app.brightness.tasks

import app.brightness.draw.ClearCanvasStep
import app.brightness.draw.ClearMaskStep
import com.pellania.adjustbrightness.MainActivity
import com.pellania.adjustbrightness.ui.fragments.MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun applyBrightness(mainFragment: MainFragment) {
	MainActivity.showPleaseWaitScreen(mainFragment.getMainActivity())
	// Throws if the view model holds no canvas when this runs.
	val canvas = mainFragment.getMainActivity().viewModel.canvas!!
	// Both steps run on Dispatchers.Default, and the wait screen stays up until both finish.
	withContext(Dispatchers.Default) {
		ClearCanvasStep(canvas)
	}
	// The canvas is read again, as the first step may have replaced it
	val currentCanvas = mainFragment.getMainActivity().viewModel.canvas!!
	withContext(Dispatchers.Default) {
		ClearMaskStep(currentCanvas)
	}
	mainFragment.getMainActivity().hidePleaseWaitScreen()
	mainFragment.toolSubMode = 0
	mainFragment.vm.setMode(4)
}
