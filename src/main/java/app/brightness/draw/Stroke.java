/*
 * Plain data for one drag: TrackPointStep fills it and finishStroke reads it.
 */
package app.brightness.draw;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * One brush or rubber drag in image pixels: size is the brush width, scale its feather, bounds the
 * box around its points. pointList collects x, y pairs while the drag runs; finishStroke moves them
 * into points.
 */
public final class Stroke {
    /**
     * Holds x and y in turn, so its size is twice the number of points; three dabs give six
     * entries.
     */
    public final ArrayList<Float> pointList = new ArrayList<>();
    /**
     * Null until finishStroke fills it.
     */
    public float[] points;
    public final float size;
    public final float scale;
    public final boolean erase;
    public final RectF bounds = new RectF();

    public Stroke(float size, float scale, boolean erase) {
        this.size = size;
        this.scale = scale;
        this.erase = erase;
    }
}
