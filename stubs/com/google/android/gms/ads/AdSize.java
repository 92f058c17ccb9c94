// Stand-in for the Google Mobile Ads SDK: it serves no ad. Only what this app calls is here.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** No banner is ever shown, so the banner takes no height at any width. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(0);
    }

    public int getHeight() {
        return height;
    }
}
