/*
 * Shows the view model's image inside tempRect, a screen rectangle whose width divided by
 * cropRect's width is the current zoom. Panning, flings and a zoom animation toward a tapped point
 * all move or resize tempRect, and onDraw advances that animation and then paints the image or
 * cached preview into tempRect with an optional brush circle on top. When the main fragment
 * reports custom settings, drags and taps go to DrawController as strokes, and panning through
 * fling or single-finger scroll is turned off. onLayout centers the image the first time tempRect
 * is still empty.
 */
package com.pellania.adjustbrightness.vac;

import app.photo.ImageViewModel;

import app.brightness.draw.DrawController;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import app.brightness.tasks.BrightnessViewModel;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.R;
import com.pellania.adjustbrightness.ui.fragments.MainFragment;

import gestures.SurfaceCallback;
import gestures.GestureHandler;

import kotlin.jvm.functions.Function0;

public final class RenderView extends SurfaceView implements SurfaceCallback {
    /**
     * Static lock held for the whole of onDraw, so every instance shares one lock.
     */
    public static final Object drawLock = new Object();
    /**
     * Minimum number of pixels of the image that scrolling and flinging keep inside the view on
     * each side.
     */
    public final int edgeMargin;
    public long lastFrameTime;
    public float reservedOffset;
    public float reservedMargin;
    public final OverScroller scroller;
    public MainFragment mainFragment;
    public final Paint paint = new Paint();
    /**
     * Animation state: start and target hold left, top and width only, because height is derived
     * from the crop aspect ratio in stepAnimation.
     */
    public boolean animating;
    public float animationDuration = 0.25f;
    public float elapsedTime;
    public float startLeft, startTop, startWidth;
    public float targetLeft, targetTop, targetWidth;
    public float zoomScale = 1f;
    public Function0<?> onScaleFactorUpdated;
    public final DrawController drawController;
    public final MainActivity activity;

    public RenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast means this view must be inflated with a MainActivity context, otherwise
        // construction throws ClassCastException.
        activity = (MainActivity) context;
        edgeMargin = getContext().getResources().getDimensionPixelSize(R.dimen.edge_margin);
        scroller = new OverScroller(activity);
        drawController = new DrawController(activity, this);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // This view is passed as both the target view and the gesture callback, and the handler
        // object is not kept in a field.
        new GestureHandler(activity, this, this);
        // SurfaceView skips onDraw by default, and this call is needed for the image to be painted
        // at all.
        setWillNotDraw(false);
    }

    /**
     * Fits the crop into half the view width, or the full height if that is taller. For example, a
     * 1000x800 view and a 400x200 crop give 500x250 at (250,275), while a 1000x200 view caps the
     * height to give 400x200 at (300,0).
     */
    @NonNull
    private RectF getCenteredDstRectF() {
        float aspectRatio = activity.getVm().cropRect.width() / activity.getVm().cropRect.height();
        float dstW = getWidth() / 2f, dstH = dstW / aspectRatio;
        if (dstH > getHeight()) {
            dstH = getHeight();
            dstW = dstH * aspectRatio;
        }
        float dstAX = (getWidth() - dstW) / 2, dstAY = (getHeight() - dstH) / 2;
        return new RectF(dstAX, dstAY, dstAX + dstW, dstAY + dstH);
    }

    private MainFragment getMainFragment() {
        // The fragment lookup is cached after the first success, and findFragment throws if this
        // view is not inside a fragment.
        if (mainFragment == null) mainFragment = (MainFragment) FragmentManager.findFragment(this);
        return mainFragment;
    }

    public final void centerView() {
        activity.getVm().tempRect.set(getCenteredDstRectF());
        // Zoom is screen pixels per crop pixel, so the 500-wide rect over a 400-wide crop gives
        // 1.25.
        activity.getVm().zoom = activity.getVm().tempRect.width() / activity.getVm().cropRect.width();
        if (onScaleFactorUpdated != null) onScaleFactorUpdated.invoke();
    }

    public final void animateZoomAt(float focusX, float focusY) {
        // Cancels any running animation and fling so that both cannot move tempRect at once.
        animating = false;
        scroller.forceFinished(true);
        float aspectRatio = activity.getVm().cropRect.width() / activity.getVm().cropRect.height();
        boolean lastTapInside = activity.getVm().tempRect.contains(focusX, focusY);
        var target = getCenteredDstRectF();
        // Floored edges let a rect within a pixel of centered count as centered. Only then does a
        // tap inside the image zoom in; any other case animates back to the centered rect.
        if ((float) Math.floor(activity.getVm().tempRect.left) == (float) Math.floor(target.left) &&
                (float) Math.floor(activity.getVm().tempRect.top) == (float) Math.floor(target.top) &&
                (float) Math.floor(activity.getVm().tempRect.right) == (float) Math.floor(target.right) &&
                (float) Math.floor(activity.getVm().tempRect.bottom) == (float) Math.floor(target.bottom) &&
                lastTapInside) {
            var dstW = getWidth() * 2;
            var dstH = dstW / aspectRatio;

            // The zoom-in target is twice the view width, and the tapped image point is placed at
            // the view center. With a view width of 1000, a crop width of 400, zoom 1.25, left 250
            // and a tap at x 300, this gives centeredZoom 5, offX 50/1.25*5 = 200 and a new left
            // of 500-200 = 300.
            var centeredZoom = dstW / activity.getVm().cropRect.width();
            var offX = (focusX - activity.getVm().tempRect.left) / activity.getVm().zoom * centeredZoom;
            var offY = (focusY - activity.getVm().tempRect.top) / activity.getVm().zoom * centeredZoom;
            if (offX < 0) offX = 0;
            if (offY < 0) offY = 0;
            var dstAX = getWidth() / 2 - offX;
            var dstAY = getHeight() / 2 - offY;
            target = new RectF(dstAX, dstAY, dstAX + dstW, dstAY + dstH);
        }
        // Animate instead of jumping directly
        startLeft = activity.getVm().tempRect.left;
        startTop = activity.getVm().tempRect.top;
        startWidth = activity.getVm().tempRect.width();

        targetLeft = target.left;
        targetTop = target.top;
        targetWidth = target.width();

        // Resetting the clock here makes the first onDraw delta count from this call rather than
        // from an older frame.
        elapsedTime = 0f;
        animationDuration = .25f;
        animating = true;
        lastFrameTime = System.nanoTime();

        // Request the first animation frame
        invalidate();
    }

    public final void fling(float velocityX, float velocityY) {
        var margin = edgeMargin;
        // Flinging runs only without custom settings. The bounds let the left edge range from
        // minus (width minus margin) up to view width minus margin, which keeps at least
        // edgeMargin pixels visible.
        if (!getMainFragment().hasCustomSettings()) {
            scroller.forceFinished(true);
            scroller.fling((int) activity.getVm().tempRect.left, (int) activity.getVm().tempRect.top,
                    (int) velocityX, (int) velocityY,
                    -(int) (activity.getVm().tempRect.width() - margin), getWidth() - margin,
                    -(int) (activity.getVm().tempRect.height() - margin), getHeight() - margin);
            // Posting an animation invalidate makes the framework call computeScroll, which pulls
            // each new scroller position.
            androidx.core.view.ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        // Returns false once the fling has ended, so nothing more is posted and the chain of
        // frames stops.
        if (scroller.computeScrollOffset()) {
            var newLeft = scroller.getCurrX();
            var newTop = scroller.getCurrY();

            var viewRight = newLeft + activity.getVm().tempRect.width();
            var viewBottom = newTop + activity.getVm().tempRect.height();

            // Stop the fling when less than edgeMargin of the image would stay in the view
            if (newLeft > getWidth() - edgeMargin || newTop > getHeight() - edgeMargin || viewRight < edgeMargin || viewBottom < edgeMargin)
                scroller.forceFinished(true);
            else activity.getVm().tempRect.offsetTo(newLeft, newTop);

            invalidate();
            // Reposting each frame keeps computeScroll running until the scroller finishes or is
            // forced to stop.
            androidx.core.view.ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * With custom settings and no second finger down (multiTouch), drags go to the draw
     * controller instead of panning.
     */
    public final void scrollBy(float distanceX, float distanceY) {
        if (getMainFragment().hasCustomSettings() && !activity.getVm().multiTouch) {
            drawController.onMove(distanceX, distanceY);
        } else {
            // The new position is computed from the rect before the offset. The offset itself is
            // overwritten by the offsetTo below, and it cannot change the width and height used
            // for clamping.
            var newLeft = activity.getVm().tempRect.left + distanceX;
            var newTop = activity.getVm().tempRect.top + distanceY;

            activity.getVm().tempRect.offset(distanceX, distanceY);

            // Keep at least edgeMargin of the image inside the view
            if (newLeft > getWidth() - edgeMargin) {
                newLeft = getWidth() - edgeMargin;
            } else if (newLeft < -(activity.getVm().tempRect.width() - edgeMargin)) {
                newLeft = -(activity.getVm().tempRect.width() - edgeMargin);
            }

            if (newTop > getHeight() - edgeMargin) {
                newTop = getHeight() - edgeMargin;
            } else if (newTop < -(activity.getVm().tempRect.height() - edgeMargin)) {
                newTop = -(activity.getVm().tempRect.height() - edgeMargin);
            }

            activity.getVm().tempRect.offsetTo(newLeft, newTop);

            invalidate();
        }
    }

    public final void touchDown(float x, float y) {
        // Touch-down does nothing unless custom settings are on.
        if (getMainFragment().hasCustomSettings()) {
            drawController.onDown(x, y);
        }
    }

    /**
     * If a stroke is started or an update is pending, the view only sets finishPending and shows
     * the wait screen; otherwise the stroke finishes now.
     */
    public final void dragEnded(float x, float y) {
        if (getMainFragment().hasCustomSettings()) {
            if (drawController.started || drawController.pendingUpdate) {
                drawController.finishPending = true;
                MainActivity.showPleaseWaitScreen(drawController.activity);
            } else drawController.finishStroke();
            // The image is marked modified and unsaved whether the stroke finished now or was
            // deferred.
            ImageViewModel.modified = true;
            ImageViewModel.unsavedChanges = true;
        }
    }

    public final void singleTap(float x, float y) {
        if (getMainFragment().hasCustomSettings()) {
            // Feeds the lift point as a down plus a zero-length move before the same finish logic
            // as dragEnded.
            drawController.onDown(x, y);
            drawController.onMove(0f, 0f);

            if (drawController.started || drawController.pendingUpdate) {
                drawController.finishPending = true;
                MainActivity.showPleaseWaitScreen(drawController.activity);
            } else drawController.finishStroke();
            ImageViewModel.modified = true;
            ImageViewModel.unsavedChanges = true;
        }
    }

    public final void setOnScaleFactorUpdated(Function0<?> updated) {
        onScaleFactorUpdated = updated;
    }

    public final Function0<?> getOnScaleFactorUpdated() {
        return onScaleFactorUpdated;
    }

    public final void showBrushCircle() {
        // Clearing multiTouch here hands single-finger drags back to the draw controller in
        // scrollBy.
        activity.getVm().multiTouch = false;
        // The circle shows only when showStrokeCircle and custom settings are on.
        if (getMainFragment().hasCustomSettings())
            drawController.showCircle = drawController.activity.getVm().showStrokeCircle && drawController.getFragment().hasCustomSettings();
    }

    public final void hideBrushCircle() {
        // Clearing the static preview flag makes onDraw draw the image bitmap again.
        BrightnessViewModel.showPreview = false;
        if (getMainFragment().hasCustomSettings()) drawController.showCircle = false;
        invalidate();
    }

    public final void stepAnimation(float delta) {
        // Smoothly move toward the target position and size
        elapsedTime += delta;
        // t is the fraction of the duration elapsed. Once it reaches 1 it is clamped there and
        // animating is cleared, so this step lands exactly on the target.
        float t = elapsedTime / animationDuration;
        if (t >= 1f) {
            t = 1f;
            animating = false;
        }

        // Smooth Hermite interpolation for butter-smooth transition
        t = t * t * (3 - 2 * t);

        float currentLeft = startLeft + (targetLeft - startLeft) * t;
        float currentTop = startTop + (targetTop - startTop) * t;

        // Smoothly interpolate width
        float currentWidth = startWidth + (targetWidth - startWidth) * t;
        // This ratio is height over width, the inverse of the one in the other methods, so
        // multiplying by the width gives the height.
        float aspectRatio = activity.getVm().cropRect.height() / activity.getVm().cropRect.width();

        float currentHeight = currentWidth * aspectRatio;
        activity.getVm().tempRect.set(currentLeft, currentTop, currentLeft + currentWidth, currentTop + currentHeight);

        // Zoom is updated every frame so the listener and the brush radius follow the animation.
        activity.getVm().zoom = activity.getVm().tempRect.width() / activity.getVm().cropRect.width();
        if (onScaleFactorUpdated != null) onScaleFactorUpdated.invoke();
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        synchronized (drawLock) {
            if (animating) {
                // The delta is the number of seconds since the previous frame, taken from
                // System.nanoTime.
                float delta = (System.nanoTime() - lastFrameTime) / 1e9f;
                lastFrameTime = System.nanoTime();
                stepAnimation(delta);
                invalidate(); // Request next frame
            }
            canvas.drawColor(activity.backgroundColor);
            // Without an image holder only the background is drawn.
            if (activity.getVm().imageHolder == null) return;
            if (BrightnessViewModel.showPreview)
                canvas.drawBitmap((Bitmap) ImageViewModel.cachedPreview.bitmap, null, activity.getVm().tempRect, paint);
            else
                canvas.drawBitmap(activity.getVm().imageHolder.bitmap, null, activity.getVm().tempRect, paint);

            if (drawController.showCircle) {
                var touchX = drawController.touchPos.x;
                var touchY = drawController.touchPos.y;
                var halfWidth = drawController.brushSize / 2f;
                var featherRadius = drawController.brushSize / 2f;
                // Only the feather part of the radius is clamped to 1..64. The sum is scaled by
                // zoom into screen pixels.
                if (featherRadius > 64f) featherRadius = 64f;
                if (featherRadius < 1f) featherRadius = 1f;
                // For example, a brushSize of 40 gives 20 plus 20 × strokeFeather; with
                // strokeFeather 0.5 that is 30 image pixels, or 60 screen pixels at zoom 2.
                var imageRadius = halfWidth + featherRadius * ImageViewModel.strokeFeather;
                float screenRadius = imageRadius * activity.getVm().zoom;
                // The paint is shared with the bitmap draws, and its style and color stay changed
                // after this block.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2f);
                paint.setColor(Color.BLACK);
                canvas.drawCircle(touchX, touchY, screenRadius, paint);
                // A cyan circle one pixel off the black one keeps the outline visible on both
                // light and dark areas.
                paint.setColor(Color.CYAN);
                canvas.drawCircle(touchX + 1, touchY + 1, screenRadius, paint);
            }
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centering runs only while tempRect is empty, so later layouts keep the user's pan and
        // zoom.
        if (activity.getVm().tempRect.isEmpty()) {
            centerView();
            invalidate();
        }
    }
}
