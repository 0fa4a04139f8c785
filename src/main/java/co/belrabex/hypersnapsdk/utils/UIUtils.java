/*
 * Reads the screen size from the system display metrics and rotates bitmaps through a matrix,
 * handing back the input when no turn is needed.
 */
package co.belrabex.hypersnapsdk.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class UIUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** The bitmap turned clockwise by degrees; the same bitmap when degrees is 0. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Any multiple of 360, including -360, returns the same object without making a copy.
        if (bitmap == null || degrees % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
