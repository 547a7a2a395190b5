/*
 * Holds the push-message permission name as a constant.
 */
package com.BelsaVex;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.VintageAnalogClockWidget.LiveWallpapersGallery.permission.C2D_MESSAGE";
    }
}
