/*
 * Converts dp to pixels by scaling with display density and rounding, so 16dp at density 2.75
 * gives 44px; also reports the display's pixel width and height.
 */
package com.garmetra.plugin.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public final class DimensionUtil {
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Point getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
