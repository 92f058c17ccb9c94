/*
 * The fields are non-final and start null, so they must be assigned before the screen uses them.
 */
package binding;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** View binding of R.layout.fragment_images: the empty-list message and the image list. */
public final class ImagesBinding {
    public TextView emptyView;
    public RecyclerView recyclerView;
}
