/*
 * Holds the drawing fragment's three views for direct access. The root ScrollView is passed to the
 * constructor but not kept, so a caller that needs it must hold its own reference.
 */
package binding;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

/** View binding of R.layout.drawing_fragment: Share (button), Edit (imageButton), the picture (imageView, tap to view). */
public final class DrawingFragmentBinding {
    public final Button button;
    public final ImageButton imageButton;
    public final ImageView imageView;

    public DrawingFragmentBinding(ScrollView root, Button button, ImageButton imageButton, ImageView imageView) {
        this.button = button;
        this.imageButton = imageButton;
        this.imageView = imageView;
    }
}
