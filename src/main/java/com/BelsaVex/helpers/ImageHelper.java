/*
 * Converts dp to pixels as dp × dpi / 160, so 10 dp at 320 dpi gives 20 px.
 */
package com.BelsaVex.helpers;

import android.content.Context;
import android.util.DisplayMetrics;

public class ImageHelper {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }
}
