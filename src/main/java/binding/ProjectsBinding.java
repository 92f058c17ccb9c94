/*
 * Holds the projects screen's empty-list message and project list. The root ConstraintLayout is
 * passed in but not kept.
 */
package binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of the My projects screen (layout fragment_projects).
 */
public final class ProjectsBinding {
    public final TextView noItemsMessage;
    public final RecyclerView list;

    public ProjectsBinding(ConstraintLayout root, TextView noItemsMessage, RecyclerView list) {
        this.noItemsMessage = noItemsMessage;
        this.list = list;
    }
}
