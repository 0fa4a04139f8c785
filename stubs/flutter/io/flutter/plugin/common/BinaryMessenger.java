// Stand-in for Flutter's embedding (not served by any registry here): the engine's messenger, which
// delivers a method call on a channel name to the handler set for it and hands the reply back.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setMethodCallHandler(@NonNull String channel, @Nullable MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** What the Dart side does: returns false where no handler is set on the channel. */
    public boolean send(@NonNull String channel, @NonNull MethodCall call, @NonNull MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) return false;
        try {
            handler.onMethodCall(call, reply);
        } catch (RuntimeException e) {
            // as Flutter's channel does with a handler that throws
            reply.error("error", e.getMessage(), android.util.Log.getStackTraceString(e));
        }
        return true;
    }
}
