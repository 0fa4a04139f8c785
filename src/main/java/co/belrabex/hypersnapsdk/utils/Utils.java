package co.belrabex.hypersnapsdk.utils;

import android.os.Build;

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
}
