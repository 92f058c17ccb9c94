/*
 * Ends the activity's interstitial request either way by clearing interstitialLoading, so a new
 * request can start. On success, the ad is first stored on the activity and then shown over it at
 * once.
 */
package core

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.pellania.adjustbrightness.MainActivity

/**
 * Ends the interstitial request: a loaded ad is kept and shown, a failed one leaves none.
 */
class InterstitialLoadCallback(private val activity: MainActivity) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) {
        activity.interstitialAd = ad
        activity.interstitialLoading = false
        ad.show(activity)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        activity.interstitialLoading = false
    }
}
