/*
 * Ad loader callback for the activity: each loaded ad replaces the one held in nativeAdHolder, and
 * nativeAdLoading goes false here.
 */
package ads

import com.google.android.gms.ads.nativead.NativeAd
import com.pellania.adjustbrightness.MainActivity

/**
 * Keeps the loaded native ad for the exit dialog and ends the request.
 */
class NativeAdHandler(private val activity: MainActivity) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(ad: NativeAd) {
        activity.nativeAdHolder = ad
        activity.nativeAdLoading = false
    }
}
