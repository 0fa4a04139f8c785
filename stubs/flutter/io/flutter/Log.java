// Stand-in for Flutter's embedding (not served by any registry here): only the members the code calls.
package io.flutter;

/** Flutter's log helper; the code calls it as {@code Log.a(tag, message)}. */
public final class Log {
    private Log() {
    }

    public static void a(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}
