/*
 * The calls GestureHandler makes on the picture view: the start and end of a touch, drags as
 * step-by-step distances, flings, taps and double taps, all in view coordinates.
 */
package gestures;

/**
 * What the picture view does with the gestures GestureHandler recognises.
 */
public interface SurfaceCallback {
    /** Moves by the finger's travel since the last call (pans, or paints in a brush mode). */
    void scrollBy(float distanceX, float distanceY);

    /**
     * Fling velocities exactly as GestureDetector reports them, in pixels per second.
     */
    void fling(float velocityX, float velocityY);

    /** Double tap: zooms in around the point, or back to the centred fit. */
    void animateZoomAt(float focusX, float focusY);

    /** A finger went down at the point. */
    void touchDown(float x, float y);

    /** The finger was lifted at the end of a drag. */
    void dragEnded(float x, float y);

    /** A single tap at the point. */
    void singleTap(float x, float y);

    /** A touch started: shows the brush circle. */
    void showBrushCircle();

    /** The touch ended: hides the brush circle and the preview. */
    void hideBrushCircle();
}
