// Stand-in for the Google Mobile Ads SDK: it serves no ad. Only what this app calls is here.
package com.google.android.gms.ads;

/** What every load ends with: no ad is served. */
public final class LoadAdError {
}
