/*
 * Collects image uris from a share intent: one uri from ACTION_SEND, a list from
 * ACTION_SEND_MULTIPLE, and none for any other action or a null intent.
 */
package core

import android.content.Intent
import android.net.Uri

/**
 * Reads the images another app shares with this one.
 */
object SharedImageIntents {
    /** The uris of an ACTION_SEND or ACTION_SEND_MULTIPLE intent, at most maxCount of them. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun collectImageUris(maxCount: Int, intent: Intent?): List<Uri> {
        val uris = ArrayList<Uri>()
        when (intent?.action) {
            Intent.ACTION_SEND -> intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)?.let { uris.add(it) }
            Intent.ACTION_SEND_MULTIPLE -> intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)?.let { uris.addAll(it) }
        }
        // take keeps the first maxCount uris in intent order, so 5 shared images with maxCount 3
        // give the first 3, and maxCount 0 gives an empty list.
        return uris.take(maxCount)
    }
}
