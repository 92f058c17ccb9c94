/*
 * Handles touches on the picture view: it feeds every event to a GestureDetector and forwards the
 * recognised gestures to a SurfaceCallback. onTouch wraps the detector call. On ACTION_DOWN it
 * resets scrolled and reports the touch start before the detector sees the event; on ACTION_UP or
 * ACTION_CANCEL it reports afterwards. scrolled links the two ends, so only a touch that produced
 * at least one onScroll ends with dragEnded.
 */
package gestures;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.brightness.tasks.BrightnessViewModel;

import com.pellania.adjustbrightness.MainActivity;

/**
 * The picture view's touch handling; it attaches itself to the view. A drag pans or paints, a
 * second finger turns the rest of the gesture into panning (multiTouch), a long press shows the
 * picture without the brush layers (showPreview) until the finger is lifted.
 */
public final class GestureHandler extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    public final MainActivity activity;
    public final View view;
    public final SurfaceCallback callback;
    public final GestureDetector detector;
    public boolean scrolled;

    public GestureHandler(MainActivity activity, View view, SurfaceCallback callback) {
        this.activity = activity;
        this.view = view;
        this.callback = callback;
        detector = new GestureDetector(activity, this);
        // Creating the handler replaces any touch listener the view already has.
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scrolled = false;
                callback.showBrushCircle();
                callback.touchDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger at any point in the touch sets this flag on the activity's view
                // model.
                activity.getVm().multiTouch = true;
                break;
        }
        // Every event reaches the detector, including the ones handled above, so taps, scrolls and
        // long presses are still recognised.
        detector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolled) callback.dragEnded(event.getX(), event.getY());
                callback.hideBrushCircle();
                break;
        }
        // Consuming every event, including ACTION_DOWN, keeps the rest of the touch coming to this
        // listener.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The detector gives the distance from the new point back to the old one.
        scrolled = true;
        // Negated so that a finger moving right by 10 px gives scrollBy(10, ...).
        callback.scrollBy(-distanceX, -distanceY);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        callback.fling(velocityX, velocityY);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        callback.animateZoomAt(e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        callback.singleTap(e.getX(), e.getY());
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // A static flag. invalidate redraws the view so the flag takes effect at once, and
        // hideBrushCircle on lift ends the preview.
        BrightnessViewModel.showPreview = true;
        view.invalidate();
    }
}
