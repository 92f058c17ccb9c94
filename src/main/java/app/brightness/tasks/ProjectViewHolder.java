package app.brightness.tasks;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.adjustbrightness.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Caches the six child views of a project row. Every ID must exist in the inflated layout: a
 * missing one fails its null check at construction, and a view of the wrong type throws
 * ClassCastException at the cast.
 */
public final class ProjectViewHolder extends RecyclerView.ViewHolder {
    public final ImageView badgeView;
    public final TextView subtitleView;
    public final TextView titleView;
    public final ImageView thumbnailView;
    public final ImageView checkIcon;
    public final ImageButton menuButton;

    public ProjectViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.item_title);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        titleView = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.item_subtitle);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        subtitleView = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.item_image);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        thumbnailView = (ImageView) findViewById3;
        View findViewById4 = view.findViewById(R.id.select);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        menuButton = (ImageButton) findViewById4;
        View findViewById5 = view.findViewById(R.id.check_selected);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        checkIcon = (ImageView) findViewById5;
        View findViewById6 = view.findViewById(R.id.item_status_badge);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
        badgeView = (ImageView) findViewById6;
    }
}
