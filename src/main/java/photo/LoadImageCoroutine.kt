/*
 * Decodes on Dispatchers.IO, then calls onResult back on the caller's dispatcher once the IO work
 * is finished.
 */
package photo

import app.photo.ImageViewModel
import app.photo.PreviewLoadContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Decodes the preview of imagePath on IO, then reports on the caller's context whether a preview
 * is now cached.
 */
suspend fun loadImage(onResult: (Boolean) -> Unit, viewModel: ImageViewModel, imagePath: String) {
    withContext(Dispatchers.IO, PreviewLoadContinuation(viewModel, imagePath, null) as suspend CoroutineScope.() -> Unit)
    // The result comes from the static cachedPreview, not from the decode call itself.
    onResult(ImageViewModel.cachedPreview != null)
}
