/*
 * A mutable holder for the review prompt's state. Both fields start null and appear to Java code
 * as plain fields.
 */
package rating

import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity

/**
 * The review prompt's state: the activity that shows the prompt and its "AppRater" preferences.
 */
class RatingSession {
    @JvmField
    var host: AppCompatActivity? = null
    @JvmField
    var store: SharedPreferences? = null
}
