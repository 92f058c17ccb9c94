package com.google.android.gms.internal.ads;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.pellania.adjustbrightness.views.ProgressCircle;

/**
 * View binding of the activity (layout activity_main): the ad container and the please-wait views.
 */
public final class Dd {
    public final DrawerLayout root;
    public final LinearLayout h;
    public final TextView i;
    public final ProgressCircle j;
    public final ConstraintLayout k;

    public Dd(LinearLayout adContainer, DrawerLayout root, TextView waitText, ProgressCircle waitProgress, ConstraintLayout waitScreen) {
        this.root = root;
        this.h = adContainer;
        this.i = waitText;
        this.j = waitProgress;
        this.k = waitScreen;
    }
}
