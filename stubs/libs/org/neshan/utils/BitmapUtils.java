/* Stand-in for the Neshan map SDK (org.neshan), a map renderer that no registry serves. */
package org.neshan.utils;

import android.graphics.Bitmap;

public class BitmapUtils {
    /** The stand-in keeps Android bitmaps as they are. */
    public static Bitmap createBitmapFromAndroidBitmap(Bitmap bitmap) {
        return bitmap;
    }
}
