/*
 * A static helper that passes the permission rationale check straight to ActivityCompat and
 * returns its answer unchanged.
 */
package permissions;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public final class PermissionUtils {
    /** True when the user denied the permission before and may be told why it is needed. */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
