// Stand-in for Flutter's embedding (not served by any registry here): only the members the code calls.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.PluginRegistry;

public interface ActivityPluginBinding {
    @NonNull
    Activity getActivity();

    /** A HiddenLifecycleReference over the activity's Lifecycle. */
    @NonNull
    Object getLifecycle();

    void addRequestPermissionsResultListener(@NonNull PluginRegistry.RequestPermissionsResultListener listener);

    void removeRequestPermissionsResultListener(@NonNull PluginRegistry.RequestPermissionsResultListener listener);
}
