/*
 * Holds the state of the pending permission request: the permission, the caller's request code,
 * and the two callbacks, all read when the system's answer arrives.
 */
package core

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.pellania.adjustbrightness.MainActivity

/**
 * Asks for one runtime permission at a time. The launcher is registered here, so the requester is
 * built while the activity is created; the answer goes to onGranted or onDenied with requestCode.
 */
class PermissionRequester(val activity: MainActivity) {
    val denialCounts = LinkedHashMap<String, Int>()
    var requestCode = 0
    var permission = ""
    var onGranted: ((Int) -> Unit)? = null
    var onDenied: ((Int) -> Unit)? = null
    /**
     * registerForActivityResult must run before the activity starts, so this property is set at
     * construction. The callback reads the fields only when the answer comes, so they must be set
     * before the launch.
     */
    val launcher: ActivityResultLauncher<String> =
        activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            (if (granted) onGranted else onDenied)?.invoke(requestCode)
        }
}
