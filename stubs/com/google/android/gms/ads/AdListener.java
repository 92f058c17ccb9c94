// Stand-in for the Google Mobile Ads SDK: it serves no ad. Only what this app calls is here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
