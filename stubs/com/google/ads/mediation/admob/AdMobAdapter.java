// Stand-in for the Google Mobile Ads SDK: it serves no ad. Only what this app calls is here.
package com.google.ads.mediation.admob;

/** Named only as the key of the network extras in AdRequest.Builder.addNetworkExtrasBundle. */
public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
