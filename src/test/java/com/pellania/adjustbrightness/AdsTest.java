/*
 * Runs MainActivity through its lifecycle after freshProcess, so it starts with no picture. It
 * lets the main looper deliver the ad load results and checks the ad state after the first resume,
 * after a pause and resume, and after Back opens the exit dialog. The shared helper checks that
 * every native and interstitial request has finished with nothing held.
 */
package com.pellania.adjustbrightness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** With the ad stand-in (no ad is ever served) the banner, the native ad and the exit dialog work the same. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsTest {
    @Test
    public void adsLoadAndFailWithoutHarm() {
        // No picture and nothing unsaved, as in a fresh process.
        EditorScreen.freshProcess();
        // Stopping at resume, before postResume, lets the test see the native ad request still
        // marked as loading.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
        MainActivity activity = controller.get();
        assertTrue(activity.getNativeAdLoading());
        controller.postResume().visible();
        // Idling runs the queued load callbacks, which must clear both loading flags.
        ShadowLooper.idleMainLooper();
        assertNoAdNorLoading(activity);
        // The banner AdView is still placed first in ad_container although no ad arrives.
        assertTrue(((LinearLayout) activity.findViewById(R.id.ad_container)).getChildAt(0) instanceof AdView);

        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertNoAdNorLoading(activity);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        View exitDialog = activity.getSupportFragmentManager().findFragmentByTag("ExitWithAdDialog").requireView();
        // With no native ad kept, the exit dialog's ad frame stays GONE.
        assertEquals(View.GONE, exitDialog.findViewById(R.id.native_ad_frame).getVisibility());
        assertNoAdNorLoading(activity);
    }

    /** The requests have ended in the stand-in's failure callbacks: no ad kept, no request left marked as running. */
    private static void assertNoAdNorLoading(MainActivity activity) {
        assertFalse(activity.getNativeAdLoading());
        assertNull(activity.nativeAdHolder);
        assertFalse(activity.getInterstitialLoading());
        assertNull(activity.getInterstitialAd());
    }
}
