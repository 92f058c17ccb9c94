/*
 * Runs saveToPictures on the IO dispatcher, then, back in the caller's context, hides the wait
 * screen and passes the Uri, possibly null, to afterSave when one is given.
 */
package app.brightness.tasks

import android.net.Uri
import com.pellania.adjustbrightness.ui.fragments.MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveImage(fragment: MainFragment, afterSave: ((Uri?) -> Unit)?, width: Int, height: Int, ext: String, saveTitle: String) {
    val uri = withContext(Dispatchers.IO) { saveToPictures(fragment, width, height, ext, saveTitle) }
    fragment.mainActivity.hidePleaseWaitScreen()
    afterSave?.invoke(uri)
}
