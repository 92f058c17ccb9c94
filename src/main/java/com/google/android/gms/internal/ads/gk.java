package com.google.android.gms.internal.ads;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of the My projects screen (layout fragment_projects).
 */
public final class gk {
    public final TextView noItemsMessage;
    public final RecyclerView list;

    public gk(ConstraintLayout root, TextView noItemsMessage, RecyclerView list) {
        this.noItemsMessage = noItemsMessage;
        this.list = list;
    }
}
