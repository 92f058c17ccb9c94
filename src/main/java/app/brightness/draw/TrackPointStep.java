/*
 * A hand-written suspend state machine: label 0 marks the first entry, and label 1 every resume
 * after withContext returns. Each pass draws one dab on Dispatchers.Default. Back in the caller's
 * context it records the point, then either takes the newest pending point or stops. started goes
 * false when the loop ends, and only after that is finishPending handled.
 */
package app.brightness.draw;

import android.graphics.Bitmap;

import app.history.StrokeAction;
import app.photo.ImageViewModel;

import com.pellania.adjustbrightness.vac.RenderView;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

/**
 * Paints the stroke while the drag runs: a dab at (x, y) on the base layer off the main thread,
 * then the newest point onMove accepted meanwhile (pendingUpdate), until none is left. If the
 * finger was lifted meanwhile (finishPending), the stroke is finished here.
 */
public final class TrackPointStep extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public TrackPointStep(DrawController controller, int x, int y, Continuation<Object> continuation) {
        super(2, continuation);
        this.controller = controller;
        this.x = x;
        this.y = y;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new TrackPointStep(controller, x, y, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation continuation) {
        return ((TrackPointStep) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        DrawController controller = this.controller;
        ResultKt.throwOnFailure(result);
        // Runs only on the first entry; after a suspension the fields saved here are reused, not
        // read again.
        if (label == 0) {
            stroke = controller.stroke;
            holder = controller.activity.getVm().imageHolder;
            // With no stroke left in the undo history, the base layer as it is now is what undo
            // goes back to. Only before the stroke's first dab: the step is launched again each
            // time the drawing catches up with the finger, and by then the base holds this stroke.
            saveBase = stroke != null && stroke.pointList.isEmpty();
            // Any StrokeAction already in undoStack leaves the existing savedBase in place, so
            // undo goes back to that older copy.
            for (Object entry : controller.activity.getVm().undoStack) {
                if (entry instanceof StrokeAction) saveBase = false;
            }
        }
        // A null stroke or holder skips drawing entirely and goes straight to clearing started.
        while (stroke != null && holder != null) {
            // The first point sets bounds to a zero-size box at that point, and later points widen
            // it. For example, (5,5) then (9,3) give left 5, top 3, right 9, bottom 5.
            if (label == 1) {
                // The dab is drawn: the point joins the stroke and the view shows it.
                if (stroke.pointList.isEmpty()) stroke.bounds.set(x, y, x, y);
                else stroke.bounds.union(x, y);
                stroke.pointList.add((float) x);
                stroke.pointList.add((float) y);
                controller.renderView.invalidate();
                // Only one lastPoint is read per dab, so each pass draws at most one new point.
                if (!controller.pendingUpdate) break;
                controller.pendingUpdate = false;
                x = controller.lastPoint.x;
                y = controller.lastPoint.y;
            }
            // Set before withContext, so the resume after a suspension lands in the recording
            // branch.
            label = 1;
            // If withContext finishes without suspending, the loop goes on directly with label 1,
            // just as a resume would.
            if (BuildersKt.withContext(Dispatchers.getDefault(), (Function2) (scope, continuation) -> drawPoint(), this) == suspended) {
                return suspended;
            }
        }
        controller.started = false;
        if (controller.finishPending) {
            controller.finishPending = false;
            // The wait screen is hidden before finishStroke, which may show it again for a stroke
            // that leaves the history (see CommitStrokeStep).
            controller.activity.hidePleaseWaitScreen();
            controller.finishStroke();
        }
        return Unit.INSTANCE;
    }

    private Object drawPoint() {
        if (saveBase) {
            // The copy is taken before this dab is drawn, so savedBase holds the base without any
            // of this stroke. It is a mutable ALPHA_8 bitmap like the base.
            holder.savedBase = holder.baseBitmap.copy(Bitmap.Config.ALPHA_8, true);
            saveBase = false;
        }
        // Draws the dab synchronously on this Default thread; the continuation is null because
        // nothing resumes it.
        new DrawPointStep(holder, stroke.size, x, y, stroke.erase, null).invokeSuspend(Unit.INSTANCE);
        // Only the dab's area (clipBounds) of the mask and the picture changes.
        holder.drawMask(ImageViewModel.intensity, holder.clipBounds);
        // drawMask relies on the holder's own lock; compose takes drawLock, the lock onDraw's
        // reads of bitmap share.
        synchronized (RenderView.drawLock) {
            holder.compose(holder.clipBounds);
        }
        return Unit.INSTANCE;
    }

    public final DrawController controller;
    public int x;
    public int y;
    public int label;
    public Stroke stroke;
    public ImageHolder holder;
    public boolean saveBase;
}
