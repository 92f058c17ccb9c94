/*
 * A callable action that opens the system app-details screen for this package, where the user can
 * grant a permission denied earlier. It reaches the activity through the requester.
 */
package core

import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * "Go to settings" of the denied-permission dialog: opens this app's system settings page.
 */
class PermissionDialogAction(private val requester: PermissionRequester) : () -> Unit {
    override fun invoke() {
        val activity = requester.activity
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}
