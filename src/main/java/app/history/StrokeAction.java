/*
 * Undo history entry for one stroke. Redo draws the stroke onto the base canvas again, undo
 * rebuilds the base layer from scratch, and commit draws the stroke into savedBase. Each method
 * does nothing when no image holder is loaded. Each draws by calling the step's invokeSuspend
 * directly rather than launching a coroutine.
 */
package app.history;

import android.graphics.Canvas;

import app.brightness.draw.DrawBitmapStep;
import app.brightness.draw.DrawStrokePointsStep;
import app.brightness.draw.ImageHolder;
import app.brightness.draw.Stroke;

import com.pellania.adjustbrightness.MainActivity;

import history.HistoryEntry;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * A finished brush or rubber stroke. The base layer is savedBase with the strokes in the undo
 * history drawn over it, in order.
 */
public final class StrokeAction extends HistoryEntry {
    public final MainActivity activity;
    public final Stroke stroke;

    public StrokeAction(MainActivity activity, Stroke stroke) {
        this.activity = activity;
        this.stroke = stroke;
    }

    /**
     * Rebuilds the base layer from savedBase and the strokes still in the undo history; this one
     * has already been taken off it.
     */
    @Override
    public final void undo() {
        ImageHolder holder = activity.getVm().imageHolder;
        if (holder == null) return;
        new DrawBitmapStep(holder, null).invokeSuspend(Unit.INSTANCE);
        // Entries that are not strokes are skipped. Strokes are replayed in the stack's iteration
        // order, so overlapping strokes end up layered as they were drawn.
        for (Object entry : activity.getVm().undoStack) {
            if (entry instanceof StrokeAction)
                new DrawStrokePointsStep(((StrokeAction) entry).stroke, holder, holder.baseCanvas, null).invokeSuspend(Unit.INSTANCE);
        }
        redraw(activity, holder);
    }

    @Override
    public final void redo() {
        ImageHolder holder = activity.getVm().imageHolder;
        if (holder == null) return;
        new DrawStrokePointsStep(stroke, holder, holder.baseCanvas, null).invokeSuspend(Unit.INSTANCE);
        redraw(activity, holder);
    }

    /**
     * Draws the stroke into savedBase, as undo can no longer go back past it.
     */
    @Override
    public final void commit() {
        ImageHolder holder = activity.getVm().imageHolder;
        if (holder == null) return;
        // Throws if savedBase is null, before anything is drawn.
        Intrinsics.checkNotNull(holder.savedBase);
        new DrawStrokePointsStep(stroke, holder, new Canvas(holder.savedBase), null).invokeSuspend(Unit.INSTANCE);
    }
}
