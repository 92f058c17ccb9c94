/*
 * A horizontal scale the user drags under a fixed yellow centre mark. The value under the mark is
 * snapped to the step grid and reported to the listener in shown units. Internally, values are
 * whole ruler units; setCurrentValue converts a shown value into units, while the listener and the
 * labels divide back out. The range fields are public, so callers change them and then call
 * setup() to drop the tick cache and re-snap the current value.
 */
package com.pellania.adjustbrightness.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Horizontal scale dragged under a fixed centre mark. Values are kept in whole ruler units: the
 * shown value times precisionFactor, from minValue to maxValue in steps of stepValue; labels show
 * decimals places. Call setup() after changing the range.
 */
public final class Ruler extends View {
    /**
     * Multiplier from shown values to ruler units. For example, with 10 and decimals 1, the unit
     * 25 is drawn as 2.5, but the listener gets the truncated int 2.
     */
    public float precisionFactor = 1.0f;
    public int decimals;
    public int minValue;
    public int maxValue = 100;
    public int stepValue = 1;
    /** Tick lines (x0, y0, x1, y1 per tick) for the current height, rebuilt when null. */
    public float[] tickCache;
    private Function1<? super Integer, Unit> listener;
    private int currentValue;
    private float dragStartX;
    private int dragStartValue;
    private final float tickSpacing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Ruler(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // One step of value equals 12 dp, both between ticks and along the drag, so the scale
        // moves with the finger.
        tickSpacing = 12 * density;
        paint.setStrokeWidth(density);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setup() {
        tickCache = null;
        // Re-snaps the kept value to the new range and step.
        currentValue = clamp(currentValue);
        invalidate();
    }

    /** The listener gets the shown value after each move of the scale by the user. */
    public void setOnVisibleValueChanged(Function1<? super Integer, Unit> listener) {
        this.listener = listener;
    }

    /** Centres the scale on value, given as shown (not in ruler units); no listener call. */
    public void setCurrentValue(int value) {
        // For example, precisionFactor 10 and value 3 give 30 units, which is then snapped and
        // limited to the range.
        currentValue = clamp(Math.round(value * precisionFactor));
        invalidate();
    }

    private int clamp(int units) {
        // Rounds to the nearest step counted from minValue, then limits the result to the range.
        // For example, with min 0, step 5 and max 100: 12 becomes 10, 13 becomes 15, and 130
        // becomes 100. stepValue must be positive, because onDraw divides by it as an int.
        int steps = Math.round((units - minValue) / (float) stepValue);
        return Math.max(minValue, Math.min(maxValue, minValue + steps * stepValue));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops scrolling parents from taking over the drag once it has started here.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragStartX = event.getX();
                // Each move is measured from the press position and press value, so rounding does
                // not add up over many move events.
                dragStartValue = currentValue;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left moves the scale left, so larger values come under the mark.
                int steps = Math.round((dragStartX - event.getX()) / tickSpacing);
                // For example, a drag of 30 px to the left at density 1 (12 px spacing) rounds 2.5
                // to 3 steps; with step 1 the value rises by 3.
                int value = clamp(dragStartValue + steps * stepValue);
                // The listener fires only when the snapped value changes, not on every move event.
                if (value != currentValue) {
                    currentValue = value;
                    invalidate();
                    if (listener != null) {
                        listener.invoke((int) (currentValue / precisionFactor));
                    }
                }
                return true;
            // Up, cancel and any other actions are consumed without changing the value.
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The number of ticks on the grid; for example, 0 to 100 in steps of 1 gives 101.
        int count = (maxValue - minValue) / stepValue + 1;
        float height = getHeight();
        // Apart from a null cache, only a change in the tick count rebuilds it.
        if (tickCache == null || tickCache.length != count * 4) {
            tickCache = new float[count * 4];
            for (int k = 0; k < count; k++) {
                // Ticks start at x 0 for minValue; onDraw shifts the whole strip rather than
                // moving each tick.
                float x = k * tickSpacing;
                tickCache[k * 4] = x;
                tickCache[k * 4 + 1] = height;
                tickCache[k * 4 + 2] = x;
                // Every fifth tick is long and carries a label.
                tickCache[k * 4 + 3] = k % 5 == 0 ? height * 0.45f : height * 0.7f;
            }
        }
        // Shifts the strip so the tick for currentValue sits at the view's centre. For example,
        // width 200, min 0, step 1, value 10 and spacing 12 give offset 100 − 120 = −20, which
        // puts tick 10 at x 100.
        float offset = getWidth() / 2f - (currentValue - minValue) / (float) stepValue * tickSpacing;
        canvas.drawColor(0xC0000000);
        paint.setColor(Color.LTGRAY);
        canvas.save();
        canvas.translate(offset, 0);
        canvas.drawLines(tickCache, paint);
        // Labels go only on the long ticks: every fifth one, counted from minValue.
        for (int k = 0; k < count; k += 5) {
            float value = (minValue + k * stepValue) / precisionFactor;
            canvas.drawText(String.format("%." + decimals + "f", value), k * tickSpacing, height * 0.35f, paint);
        }
        canvas.restore();
        // The centre mark and the current value above it
        paint.setColor(Color.YELLOW);
        canvas.drawLine(getWidth() / 2f, height * 0.4f, getWidth() / 2f, height, paint);
        // Uses the same format as the tick labels. String.format follows the default locale, so
        // the decimal separator can vary.
        canvas.drawText(String.format("%." + decimals + "f", currentValue / precisionFactor), getWidth() / 2f, height * 0.35f, paint);
    }
}
