package app.brightness.tasks;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellania.adjustbrightness.R;

import recycler.ViewHolder;
import runtime.NullChecks;

/**
 * Caches the six child views of a project row. Every ID must exist in the inflated layout: a
 * missing one fails its null check at construction, and a view of the wrong type throws
 * ClassCastException at the cast.
 */
public final class ProjectViewHolder extends ViewHolder {
    public final ImageView badgeView;
    public final TextView subtitleView;
    public final TextView titleView;
    public final ImageView thumbnailView;
    public final ImageView checkIcon;
    public final ImageButton menuButton;

    public ProjectViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.item_title);
        NullChecks.checkExpressionValue("findViewById(...)", findViewById);
        titleView = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.item_subtitle);
        NullChecks.checkExpressionValue("findViewById(...)", findViewById2);
        subtitleView = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.item_image);
        NullChecks.checkExpressionValue("findViewById(...)", findViewById3);
        thumbnailView = (ImageView) findViewById3;
        View findViewById4 = view.findViewById(R.id.option_icon);
        NullChecks.checkExpressionValue("findViewById(...)", findViewById4);
        menuButton = (ImageButton) findViewById4;
        View findViewById5 = view.findViewById(R.id.check_selected);
        NullChecks.checkExpressionValue("findViewById(...)", findViewById5);
        checkIcon = (ImageView) findViewById5;
        View findViewById6 = view.findViewById(R.id.item_status_badge);
        NullChecks.checkExpressionValue("findViewById(...)", findViewById6);
        badgeView = (ImageView) findViewById6;
    }
}
