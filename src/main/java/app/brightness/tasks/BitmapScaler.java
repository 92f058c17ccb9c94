package app.brightness.tasks;

import android.graphics.Bitmap;

import com.pellania.adjustbrightness.ui.fragments.MainFragment;

import app.brightness.draw.ImageHolder;

/**
 * Coroutine body that fits the crop bitmap to the target size and stores the result in holder.
 */
public final class BitmapScaler extends k3.f implements q3.p_2
{
    public final r3.k_2 holder;
    public final MainFragment fragment;
    public final int targetWidth;
    public final int targetHeight;

    public BitmapScaler(MainFragment fragment, r3.k_2 holder, int targetWidth, int targetHeight, i3.d_2 continuation)
    {
        super(continuation);
        this.fragment = fragment;
        this.holder = holder;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    @Override
    public final i3.d_2 a(Object obj, i3.d_2 continuation) {
        return new BitmapScaler(fragment, holder, targetWidth, targetHeight, continuation);
    }

    @Override
    public final Object f(Object coroutineScope, Object continuation) {
        BitmapScaler scaler = (BitmapScaler) a((z3.r_2) coroutineScope, (i3.d_2) continuation);
        f3.h_2 unit = f3.h_2.c;
        scaler.i(unit);
        return unit;
    }

    @Override
    public final Object i(Object obj) {
        com.bumptech.glide.c.H(obj);
        ImageHolder imageHolder = fragment.getMainActivity().getViewModel().cropHandle;
        r3.f.c(imageHolder);
        Bitmap bmPreview = imageHolder.bitmap;

        try {
            // A bitmap already at the target size is reused as is. Otherwise a filtered copy is
            // made, for example 1200x800 scaled to 600x400.
            if (bmPreview.getWidth() == targetWidth &&
                bmPreview.getHeight() == targetHeight)
            {
            } else
            {
                // A zero or negative target size makes createScaledBitmap throw. The catch below
                // then keeps the unscaled bitmap.
                Bitmap bitmapCreateScaledBitmap = Bitmap.createScaledBitmap(bmPreview, this.targetWidth, this.targetHeight, true);
                r3.f.c(bitmapCreateScaledBitmap);
                bmPreview = bitmapCreateScaledBitmap;
            }
        } catch (Exception exception)
        {
            // On failure the unscaled bitmap is kept.
        }
        // holder.g is always assigned, with either the scaled bitmap or the original.
        this.holder.g = bmPreview;
        return f3.h_2.c;
    }
}
