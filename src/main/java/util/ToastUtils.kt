/*
 * Only the y offset is converted from dp, through ViewUtils.dpToPx; the gravity and x offset reach
 * the toast unchanged before it is shown.
 */
package util

import android.content.Context
import android.widget.Toast

/**
 * Places toasts below the app bar.
 */
object ToastUtils {
    /** Shows the toast with the given gravity, x offset in px and y offset in dp. */
    @JvmStatic
    fun show(yOffsetDp: Int, context: Context, toast: Toast, gravity: Int, xOffset: Int) {
        toast.setGravity(gravity, xOffset, ViewUtils.dpToPx(context, yOffsetDp))
        toast.show()
    }
}
