/*
 * Sets the picker's status to 1 on the calling thread. It then runs ImageListUpdater for the given
 * Uris on the IO dispatcher and suspends until that finishes.
 */
package app.brightness.tasks

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun importImages(viewModel: ImagePickerViewModel, uris: List<Uri>) {
    // This happens before ImageListUpdater starts on the IO dispatcher.
    viewModel.statusLiveData.value = 1
    withContext(Dispatchers.IO, ImageListUpdater(viewModel, null, uris) as suspend CoroutineScope.() -> Unit)
}
