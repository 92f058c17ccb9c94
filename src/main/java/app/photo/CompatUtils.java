/*
 * Thin static helpers that register for a sticky broadcast without a receiver and write
 * color-related fields on a Configuration or BitmapFactory.Options, gathering these platform calls
 * in one class.
 */
package app.photo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public abstract class CompatUtils {
    /**
     * No receiver is registered, so nothing needs unregistering; the result is the matching sticky
     * Intent, or null when none is present, and the not-exported flag is passed along.
     */
    public static Intent registerReceiverCompat(Context context, IntentFilter intentFilter) {
        // A null receiver returns the current sticky broadcast.
        return context.registerReceiver(null, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }

    public static void clearPreferredColorSpace(BitmapFactory.Options options) {
        options.inPreferredColorSpace = null;
    }

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    public static void clearOutColorSpace(BitmapFactory.Options options) {
        options.outColorSpace = null;
    }

    public static void clearOutConfig(BitmapFactory.Options options) {
        options.outConfig = null;
    }
}
