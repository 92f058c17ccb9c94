/*
 * Groups the activity's root drawer, the ad container and the please-wait views: the text, the
 * progress circle and the layout that holds them. Each is a final field set once by the
 * constructor.
 */
package com.pellania.adjustbrightness.databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.pellania.adjustbrightness.views.ProgressCircle;

/**
 * View binding of the activity (layout activity_main): the ad container and the please-wait views.
 */
public final class ActivityMainBinding {
    public final DrawerLayout root;
    public final LinearLayout adContainer;
    public final TextView waitText;
    public final ProgressCircle waitProgress;
    public final ConstraintLayout waitScreen;

    /**
     * The arguments do not follow the field order: the ad container comes first and the root
     * drawer second, so callers must pass them in this order.
     */
    public ActivityMainBinding(LinearLayout adContainer, DrawerLayout root, TextView waitText, ProgressCircle waitProgress, ConstraintLayout waitScreen) {
        this.root = root;
        this.adContainer = adContainer;
        this.waitText = waitText;
        this.waitProgress = waitProgress;
        this.waitScreen = waitScreen;
    }
}
