/*
 * Holds the help screen's text view. The root scroll view is passed in but not stored.
 */
package databinding;

import android.widget.ScrollView;
import android.widget.TextView;

/** View binding of R.layout.help_fragment. */
public final class HelpFragmentBinding {
    public final TextView textView;

    public HelpFragmentBinding(ScrollView root, TextView textView) {
        this.textView = textView;
    }
}
