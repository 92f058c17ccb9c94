/*
 * Static helpers callable from Java: dp conversion, visibility and enabled toggles with matching
 * alpha, 200 ms fades, default SharedPreferences reads and writes, and confirmation dialogs built
 * on ConfirmDialogFragment. Both showConfirmDialog overloads end in showDialog. showDialog drops
 * the dialog once the fragment manager has saved its state, because committing a fragment
 * transaction after that throws IllegalStateException.
 */
package util

import android.app.Activity
import android.content.Context
import android.preference.PreferenceManager
import android.view.Display
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.pellania.adjustbrightness.R
import dialog.ConfirmDialogFragment

/**
 * The app's own view, preference and dialog helpers.
 */
object ViewUtils {
    /** dp to px for the context's display density. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    /** Shows the view with a short fade-in. */
    @JvmStatic
    fun fadeIn(view: View) {
        // Alpha is set to 0 before the view becomes visible, so the first frame is transparent and
        // the animation runs from 0 to 1.
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(200).start()
    }

    /** Fades the view out, then removes it from the layout. */
    @JvmStatic
    fun fadeOut(view: View) {
        view.animate().alpha(0f).setDuration(200).withEndAction {
            view.visibility = View.GONE
            // Full alpha is restored after hiding, so a later show(), which changes only
            // visibility, makes the view fully opaque again.
            view.alpha = 1f
        }.start()
    }

    /** Disables the view and dims it. */
    @JvmStatic
    fun disable(view: View) {
        view.isEnabled = false
        view.alpha = 0.3f
    }

    @JvmStatic
    fun enable(view: View) {
        view.isEnabled = true
        // Resets alpha to 1, undoing the 0.3 dimming that disable() applies.
        view.alpha = 1f
    }

    @JvmStatic
    fun getBooleanPref(context: Context, key: String, def: Boolean): Boolean =
        PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, def)

    @JvmStatic
    fun putBooleanPref(context: Context, key: String, value: Boolean) {
        // apply() writes to disk asynchronously, but the new value is readable through
        // getBooleanPref at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getIntPref(context: Context, key: String, def: Int): Int =
        PreferenceManager.getDefaultSharedPreferences(context).getInt(key, def)

    /**
     * Uses the window manager's default display, a deprecated API, hence the suppression.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getDisplay(activity: Activity): Display = activity.windowManager.defaultDisplay

    /**
     * Confirmation dialog. The last argument says which arguments take their default: bit 0 title (none),
     * bit 1 message (none), bit 2 ok label, bit 3 cancel label, bit 5 onOk, bit 6 onCancel (none).
     */
    @JvmStatic
    fun showConfirmDialog(
        activity: AppCompatActivity, title: Int?, message: Int?, ok: Int, cancel: Int,
        onOk: (() -> Unit)?, onCancel: (() -> Unit)?, mask: Int
    ) {
        val dialog = ConfirmDialogFragment()
        // A null title or message is skipped even when its bit is clear. For example, mask 97 (1 +
        // 32 + 64) leaves the title and both listeners unset, while message, ok and cancel come
        // from the arguments. Bit 4 (16) is never read.
        if (mask and 1 == 0 && title != null) dialog.titleText = activity.getString(title)
        if (mask and 2 == 0 && message != null) dialog.messageText = activity.getString(message)
        dialog.okText = activity.getString(if (mask and 4 == 0) ok else R.string.ok)
        dialog.cancelText = activity.getString(if (mask and 8 == 0) cancel else R.string.cancel)
        if (mask and 32 == 0) dialog.onConfirmListener = onOk
        if (mask and 64 == 0) dialog.onCancelListener = onCancel
        showDialog(activity, dialog, "ConfirmDialog")
    }

    /** Confirmation dialog with a ready message and the default labels. */
    @JvmStatic
    fun showConfirmDialog(activity: AppCompatActivity, message: String, onOk: () -> Unit) {
        val dialog = ConfirmDialogFragment()
        dialog.messageText = message
        dialog.okText = activity.getString(R.string.ok)
        dialog.cancelText = activity.getString(R.string.cancel)
        dialog.onConfirmListener = onOk
        showDialog(activity, dialog, "ConfirmDialog")
    }

    /** Shows the dialog unless the activity has already saved its state. */
    @JvmStatic
    fun showDialog(activity: AppCompatActivity, dialog: DialogFragment, tag: String) {
        val manager = activity.supportFragmentManager
        // isStateSaved stays true from onSaveInstanceState until the activity starts again, and
        // during that time nothing is shown.
        if (!manager.isStateSaved) {
            dialog.show(manager, tag)
        }
    }
}
