/*
 * Runs the fragment's brush edits with the false flag while the activity's please-wait screen is
 * shown, then hides it.
 */
package app.brightness.tasks

import com.pellania.adjustbrightness.MainActivity
import com.pellania.adjustbrightness.ui.fragments.MainFragment

internal suspend fun applyBrushEditsTask(mainFragment: MainFragment) {
	MainActivity.showPleaseWaitScreen(mainFragment.mainActivity)
	mainFragment.applyBrushEdits(false)
	mainFragment.mainActivity.hidePleaseWaitScreen()
}
