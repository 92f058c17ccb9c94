/*
 * One listener class serves both ad sources, told apart by the kind it is given. On a load
 * failure, any kind other than 0 changes nothing, and all other ad events keep the base class's
 * handling.
 */
package core

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.pellania.adjustbrightness.MainActivity

/**
 * Ad events of the native ad loader (kind 0) and of the banner (kind 1). A native request that
 * fails ends, so a later one may start; a banner that fails just stays empty.
 */
class AdEventListener(private val activity: MainActivity, private val kind: Int) : AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        if (kind == 0) {
            activity.nativeAdLoading = false
        }
    }
}
