/*
 * Turns touch gestures into brush strokes. onDown starts a Stroke at the current brush size.
 * onMove adds relative moves to a screen position, maps that position into image pixels, and
 * accepts it only when it lies near the preview bitmap and is far enough from the last accepted
 * point. finishStroke copies the collected coordinates into an array, records the stroke in
 * history and launches the commit step. The first accepted move launches a TrackPointStep, and
 * later ones only raise pendingUpdate; while stroke is null, onMove does nothing.
 */
package app.brightness.draw;

import android.graphics.Point;
import android.graphics.PointF;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwnerKt;

import com.pellania.adjustbrightness.MainActivity;
import com.pellania.adjustbrightness.ui.fragments.MainFragment;
import com.pellania.adjustbrightness.vac.RenderView;

import java.util.ArrayList;
import java.util.Iterator;

import app.history.StrokeAction;
import app.photo.BitmapHolder;
import app.photo.ImageViewModel;

import history.HistoryEntry;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class DrawController {

    /**
     * Source of the brush size, of the view model holding zoom and offset, and of the history.
     */
    public final MainActivity activity;
    public final RenderView renderView;
    /**
     * Stroke being built; it is null outside a gesture.
     */
    public Stroke stroke;
    public float brushSize;
    /**
     * Touch position in view coordinates, moved by onMove's deltas.
     */
    public final PointF touchPos;
    /**
     * Last image point onMove accepted, used for the spacing test.
     */
    public final Point lastPoint;
    public final Point currentPoint;
    /**
     * Set by the first accepted move. Later accepted moves set pendingUpdate instead of launching
     * another TrackPointStep.
     */
    public boolean started;
    /**
     * Cached result of getFragment.
     */
    public MainFragment fragment;
    public boolean pendingUpdate;
    /**
     * When true, a move too short to be accepted still invalidates renderView.
     */
    public boolean showCircle;
    public boolean finishPending;


    public DrawController(MainActivity activity, RenderView renderView) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(renderView, "renderView");
        this.activity = activity;
        this.renderView = renderView;
        touchPos = new PointF();
        lastPoint = new Point();
        currentPoint = new Point();
    }

    /**
     * Must come before onMove and finishStroke in each gesture, since it creates the stroke they
     * use. The brush size is read once here and stays fixed for the whole stroke.
     */
    public final void onDown(float x, float y) {
        brushSize = activity.computeBrushSize();
        touchPos.set(x, y);
        // Far-off start point, so the first move always counts as a step
        lastPoint.set(-1024, -1024);
        stroke = new Stroke(brushSize, ImageViewModel.strokeFeather, getFragment().isManualMode());
    }

    /**
     * With no stroke, or a stroke without points, the method only resets stroke. pointList holds
     * Number values, and any other element would throw ClassCastException during the copy.
     */
    public final void finishStroke() {
        if (stroke != null && stroke.pointList.size() > 0) {
            Stroke current = stroke;
            Intrinsics.checkNotNull(current);
            ArrayList pointList = current.pointList;
            Intrinsics.checkNotNullParameter(pointList, "<this>");
            // Flatten the collected coordinates into the stroke's point array
            float[] values = new float[pointList.size()];
            Iterator iterator = pointList.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                values[i] = ((Number) iterator.next()).floatValue();
                i++;
            }
            current.points = values;
            pointList.clear();
            Stroke finished = stroke;
            Intrinsics.checkNotNull(finished);
            // The list is cleared before the stroke goes to history, so the stroke keeps only the
            // float array.
            HistoryEntry action = activity.addToHistory(new StrokeAction(activity, finished));
            getFragment().updateMenuIcons();
            // The commit step runs only when addToHistory returns a StrokeAction.
            if (action instanceof StrokeAction) {
                StrokeAction strokeAction = (StrokeAction) action;
                // The wait screen is shown first; the commit step then runs later on the
                // fragment's lifecycle scope.
                MainActivity.showPleaseWaitScreen(activity);
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getFragment()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CommitStrokeStep(this, strokeAction, null));
            }
        }
        // Reset on every path, so any onMove is ignored until the next onDown.
        stroke = null;
    }

    /**
     * dx and dy are deltas, not absolute positions. The view point becomes an image pixel by
     * subtracting tempRect's top-left and dividing by zoom: touch x 300, left 100 and zoom 2 give
     * x = 100.
     */
    public final void onMove(float dx, float dy) {
        PointF touch = touchPos;
        touch.offset(dx, dy);
        if (stroke != null) {
            int x = (int) ((touch.x - activity.getVm().tempRect.left) / activity.getVm().zoom);
            int y = (int) ((touch.y - activity.getVm().tempRect.top) / activity.getVm().zoom);
            currentPoint.set(x, y);
            // Points up to one brush size outside the preview are still accepted, so strokes can
            // reach the image edges. With no cached preview, nothing is accepted.
            int margin = (int) brushSize;
            BitmapHolder preview = ImageViewModel.cachedPreview;
            if (preview != null) {
                int minCoord = -margin;
                if (x >= minCoord && x < preview.source.getWidth() + margin && y >= minCoord) {
                    BitmapHolder currentPreview = ImageViewModel.cachedPreview;
                    Intrinsics.checkNotNull(currentPreview);
                    if (y < currentPreview.source.getHeight() + margin) {
                        // Spacing is spacingPx divided by zoom, truncated: spacingPx 8 at zoom 2
                        // gives 4. A move 5 image pixels from lastPoint is then accepted, and one
                        // of 4 is not.
                        int minDistance = (int) (MainActivity.spacingPx / activity.getVm().zoom);
                        Point current = currentPoint;
                        Point last = lastPoint;
                        Intrinsics.checkNotNullParameter(last, "from");
                        if (((float) Math.hypot((float) (current.x - last.x), (float) (current.y - last.y))) > minDistance) {
                            if (!started) {
                                started = true;
                                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getFragment()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TrackPointStep(this, x, y, null));
                            } else {
                                pendingUpdate = true;
                            }
                            // Once the user paints, the one-time quick-change hint is not needed.
                            ImageViewModel.showHints = false;
                            // lastPoint advances only on accepted moves, so several short moves
                            // can add up to one accepted step.
                            last.set(current.x, current.y);
                        } else if (showCircle) {
                            renderView.invalidate();
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the fragment holding renderView on first use and caches it.
     * FragmentManager.findFragment throws IllegalStateException when the view is not inside a
     * fragment, and the cast fails if that fragment is not a MainFragment.
     */
    public final MainFragment getFragment() {
        MainFragment mainFragment = fragment;
        if (mainFragment == null) {
            mainFragment = (MainFragment) FragmentManager.findFragment(renderView);
            fragment = mainFragment;
        } else {
            Intrinsics.checkNotNull(mainFragment);
        }
        return mainFragment;
    }

}
