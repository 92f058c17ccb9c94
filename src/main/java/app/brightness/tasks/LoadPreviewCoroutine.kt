package app.brightness.tasks

import android.graphics.Bitmap
import android.widget.ImageButton
import app.photo.ImageViewModel
import com.pellania.adjustbrightness.MainActivity
import com.pellania.adjustbrightness.ui.fragments.MainFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoadPreviewCoroutine(fragment: MainFragment) {
    MainActivity.showPleaseWaitScreen(fragment.mainActivity)
    // Restore runs on IO.
    withContext(Dispatchers.IO) { SessionRestoreTask(fragment) }
    if (fragment.mainActivity.viewModel.cropHandle != null) {
        // Crop covers the whole base bitmap, and zoom is the view width over it, e.g. 1080 / 4000
        // = 0.27.
        fragment.mainActivity.viewModel.cropRect.set(0.0f, 0.0f, (ImageViewModel.cachedPreview!!.base as Bitmap).width.toFloat(), (ImageViewModel.cachedPreview!!.base as Bitmap).height.toFloat())
        fragment.mainActivity.viewModel.zoom = fragment.mainActivity.viewModel.tempRect.width() / fragment.mainActivity.viewModel.cropRect.width()
        fragment.viewModel.setMode(1)
    } else com.bumptech.glide.f.I(fragment.binding.f as ImageButton)
    fragment.mainActivity.hidePleaseWaitScreen()
}
