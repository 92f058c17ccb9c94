// Stand-in for the Google Mobile Ads SDK: it serves no ad. Only what this app calls is here.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    /**
     * The SDK's callback also receives an InitializationStatus.
     */
    void onInitializationComplete();
}
