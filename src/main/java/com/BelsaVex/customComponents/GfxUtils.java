package com.BelsaVex.customComponents;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;

public class GfxUtils {

    /**
     * This is read once when the class loads, so it does not follow a later rotation or display
     * change.
     */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    /**
     * Pixels per sp, so a size in sp times this is the size in pixels.
     */
    public static float getScale() {
        return Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    /**
     * The largest font size, in pixels, at which the text fits both the width and the height; 0
     * when even size 1 does not fit. A font is never larger than the height it must fit in.
     */
    public static int findMaxFontSizeToFitWidth(String text, int width, int height, Paint paint) {
        Rect bounds = new Rect();
        // One measurement per size, so a height of 100 costs up to 100 text measurements.
        for (int size = 1; size <= height; size++) {
            paint.setTextSize(size);
            paint.getTextBounds(text, 0, text.length(), bounds);
            if (paint.measureText(text) > width || bounds.height() > height) {
                // The first size that fails ends the search, so a failure at size 1 returns 0.
                return size - 1;
            }
        }
        // Every size up to the height fit. A height of 0 or less skips the loop and returns 0.
        return Math.max(height, 0);
    }
}
