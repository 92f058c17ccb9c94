/*
 * Runs on every animator frame and copies the animated value to the overlay's alpha; fadingOut
 * decides which end of the fade counts.
 */
package anim

import android.animation.ValueAnimator
import com.pellania.adjustbrightness.MainActivity
import util.ViewUtils

/**
 * Fades the please-wait overlay with the activity's animator. A finished fade-out takes the overlay
 * out of the layout; a finished fade-in runs the action that was waiting for the overlay.
 */
class FadeUpdateListener(private val activity: MainActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val alpha = animation.animatedValue as Float
        val waitScreen = activity.binding.waitScreen
        waitScreen.alpha = alpha
        if (activity.fadingOut) {
            // The overlay is hidden only at exactly 0, so it stays in the layout for every earlier
            // frame.
            if (alpha == 0.0f) ViewUtils.hide(waitScreen)
        } else if (alpha == 1.0f) {
            activity.pendingAction?.let {
                // The action is cleared before it runs, so a later frame at 1 cannot run it twice.
                activity.pendingAction = null
                it()
            }
        }
    }
}
