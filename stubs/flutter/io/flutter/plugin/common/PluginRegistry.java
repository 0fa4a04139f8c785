// Stand-in for Flutter's embedding (not served by any registry here): only the members the code calls.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public interface PluginRegistry {
    void add(@NonNull FlutterPlugin plugin);

    boolean has(@NonNull Class<? extends FlutterPlugin> pluginClass);

    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }
}
