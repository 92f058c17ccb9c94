/*
 * Holds the views of one project row, looked up once at construction so that binding can reuse
 * them without calling findViewById again. Each of the six lookups is checked for null, so a
 * layout that lacks any of these ids fails as soon as the holder is created.
 */
package app.brightness.tasks;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.adjustbrightness.R;

import kotlin.jvm.internal.Intrinsics;

public final class ProjectViewHolder extends RecyclerView.ViewHolder {
    public final ImageView uncheckedIcon;
    public final TextView subtitleView;
    public final TextView titleView;
    public final ImageView thumbnailView;
    public final ImageView checkedIcon;
    public final ImageButton menuButton;

    public ProjectViewHolder(View view) {
        super(view);
        View title = view.findViewById(R.id.item_title);
        Intrinsics.checkNotNullExpressionValue(title, "findViewById(...)");
        titleView = (TextView) title;
        View subtitle = view.findViewById(R.id.item_subtitle);
        Intrinsics.checkNotNullExpressionValue(subtitle, "findViewById(...)");
        subtitleView = (TextView) subtitle;
        View image = view.findViewById(R.id.item_image);
        Intrinsics.checkNotNullExpressionValue(image, "findViewById(...)");
        thumbnailView = (ImageView) image;
        View select = view.findViewById(R.id.select);
        Intrinsics.checkNotNullExpressionValue(select, "findViewById(...)");
        // The view with id select is held as menuButton; if it is not an ImageButton, the cast
        // throws ClassCastException.
        menuButton = (ImageButton) select;
        View checkSelected = view.findViewById(R.id.check_selected);
        Intrinsics.checkNotNullExpressionValue(checkSelected, "findViewById(...)");
        checkedIcon = (ImageView) checkSelected;
        View statusBadge = view.findViewById(R.id.item_status_badge);
        Intrinsics.checkNotNullExpressionValue(statusBadge, "findViewById(...)");
        // The view with id item_status_badge is the one stored in uncheckedIcon.
        uncheckedIcon = (ImageView) statusBadge;
    }
}
