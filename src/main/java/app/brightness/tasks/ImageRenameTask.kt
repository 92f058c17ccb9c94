/*
 * Switches to the main dispatcher to run ImageFileTask on the given row and new name, then resumes
 * the caller.
 */
package app.brightness.tasks

import app.photo.ImageFileTask
import app.photo.MediaItem
import com.pellania.adjustbrightness.ui.fragments.MyImagesFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * ImageFileTask runs on the main dispatcher whatever dispatcher the caller is on.
 */
suspend fun MyImagesFragment.imageRenameTask(newName: String, item: MediaItem) {
    // Suspends until ImageFileTask has finished.
    withContext(Dispatchers.Main, ImageFileTask(mainActivity, item, newName, null) as suspend CoroutineScope.() -> Unit)
}
