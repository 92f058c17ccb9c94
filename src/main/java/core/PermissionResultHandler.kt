/*
 * Passed as the requester's onGranted or onDenied, with kind choosing the branch. On denial, it
 * raises the count for the pending permission and saves it to the default preferences under the
 * permission's name.
 */
package core

import android.preference.PreferenceManager
import com.pellania.adjustbrightness.MainActivity

/**
 * Hands a permission answer to the visible screen: kind 2 granted, kind 3 denied. A denial is also
 * counted per permission and stored, so after two of them the settings dialog is offered instead.
 */
class PermissionResultHandler(private val activity: MainActivity, private val kind: Int) : (Int) -> Unit {
    override fun invoke(requestCode: Int) {
        // The visible editor fragment may be absent; a denial is then still counted and stored,
        // but no screen hears the answer.
        val fragment = activity.findEditorFragment(true)
        if (kind == 2) {
            fragment?.onPermissionGranted(requestCode)
        } else {
            val requester = activity.permissionRequester
            // The count starts at 0 for a permission never denied, so the first denial stores 1
            // and the second stores 2.
            val denials = (requester.denialCounts[requester.permission] ?: 0) + 1
            requester.denialCounts[requester.permission] = denials
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(requester.permission, denials).apply()
            fragment?.onPermissionDenied(requestCode)
        }
    }
}
