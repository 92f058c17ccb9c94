/*
 * Holds view lookups made once per row view, so binding a recycled row reuses them instead of
 * searching the view tree again.
 */
package app.brightness.tasks;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.adjustbrightness.R;

/**
 * Caches the child views of an image row (fragment_images_rv). uncheckedIcon is shown on
 * unselected rows in selection mode, checkedIcon on selected ones.
 */
public final class ImageViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView fileNameView;
    public final ImageButton menuButton;
    public final ImageView thumbnailView;
    public final ImageView uncheckedIcon;
    public final ImageView checkedIcon;

    public ImageViewHolder(View view) {
        // findViewById returns null for an id missing from the layout, and such a field then stays
        // null.
        super(view);
        titleView = view.findViewById(R.id.item_title);
        subtitleView = view.findViewById(R.id.item_subtitle);
        fileNameView = view.findViewById(R.id.item_extension);
        // Here the field names and the id names differ: menuButton comes from R.id.select and
        // fileNameView from R.id.item_extension.
        menuButton = view.findViewById(R.id.select);
        thumbnailView = view.findViewById(R.id.item_image);
        uncheckedIcon = view.findViewById(R.id.check_unselected);
        checkedIcon = view.findViewById(R.id.check_selected);
    }
}
