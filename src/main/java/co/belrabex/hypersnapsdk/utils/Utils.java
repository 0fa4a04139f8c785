package co.belrabex.hypersnapsdk.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;

import com.google.mlkit.vision.face.Face;

import java.util.Arrays;
import java.util.List;

public class Utils {
    /** JPEG quality of the images the SDK writes. */
    public static int imageQuality = 90;

    /** The throwable's class and message, and where it was thrown, for the log. */
    public static String getErrorMessage(Throwable throwable) {
        StackTraceElement[] trace = throwable.getStackTrace();
        return throwable + (trace.length > 0 ? " at " + trace[0] : "");
    }

    /** Brand, model and Android version of the device. */
    public static String getDeviceDetails() {
        return Build.BRAND + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ", SDK " + Build.VERSION.SDK_INT + ")";
    }

    /** The back camera's sensor faces the other way from the front one: half a turn more. */
    public static int adjustBackCameraOrientation(int orientation) {
        return (orientation + 180) % 360;
    }

    /** Left, top, right and bottom of the face, kept inside the bitmap. */
    public static List<Integer> getFaceCoordinates(Face face, Bitmap bitmap) {
        Rect box = face.getBoundingBox();
        return Arrays.asList(Math.max(0, box.left), Math.max(0, box.top),
                Math.min(bitmap.getWidth(), box.right), Math.min(bitmap.getHeight(), box.bottom));
    }
}
