// Stand-in for Flutter's embedding (not served by any registry here): the engine's plug-in registry
// and messenger, with no Dart VM behind them.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps plug-ins in a class-keyed registry, runs the generated registrant by reflection when
 * built, and relays activity attach, detach and permission results to ActivityAware plug-ins
 * through one shared binding.
 */
public class FlutterEngine {
    private final BinaryMessenger messenger = new BinaryMessenger();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private final Plugins plugins = new Plugins();

    public FlutterEngine(@NonNull Context context) {
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), messenger);
        try {
            // as Flutter does: the tool-written registrant, looked up by name
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getMethod("registerWith", FlutterEngine.class).invoke(null, this);
        } catch (ReflectiveOperationException e) {
            android.util.Log.w("FlutterEngine", "GeneratedPluginRegistrant not run", e);
        }
    }

    @NonNull
    public PluginRegistry getPlugins() {
        return plugins;
    }

    @NonNull
    public Plugins getActivityControlSurface() {
        return plugins;
    }

    @NonNull
    public BinaryMessenger getDartExecutor() {
        return messenger;
    }

    /**
     * Unlike Flutter's engine, this does not detach plug-ins from an attached activity first; it
     * only calls onDetachedFromEngine on each plug-in and empties the registry.
     */
    public void destroy() {
        for (FlutterPlugin plugin : new ArrayList<>(plugins.plugins.values())) {
            plugin.onDetachedFromEngine(pluginBinding);
        }
        plugins.plugins.clear();
    }

    /** The plug-in registry and the activity control surface in one. */
    public class Plugins implements PluginRegistry {
        final Map<Class<?>, FlutterPlugin> plugins = new LinkedHashMap<>();
        private Binding activityBinding;

        @Override
        public void add(@NonNull FlutterPlugin plugin) {
            // A second plug-in of an already registered class is dropped silently here, while
            // Flutter's engine also skips it but logs a warning.
            if (plugins.containsKey(plugin.getClass())) return;
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(pluginBinding);
            if (activityBinding != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }

        @Override
        public boolean has(@NonNull Class<? extends FlutterPlugin> pluginClass) {
            return plugins.containsKey(pluginClass);
        }

        public void attachToActivity(@NonNull Activity activity, @NonNull Lifecycle lifecycle) {
            activityBinding = new Binding(activity, new HiddenLifecycleReference(lifecycle));
            for (FlutterPlugin plugin : plugins.values()) {
                if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }

        public void detachFromActivity() {
            for (FlutterPlugin plugin : plugins.values()) {
                if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onDetachedFromActivity();
            }
            activityBinding = null;
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (activityBinding == null) return;
            for (PluginRegistry.RequestPermissionsResultListener l : new ArrayList<>(activityBinding.listeners)) {
                l.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private static class Binding implements ActivityPluginBinding {
        private final Activity activity;
        private final HiddenLifecycleReference lifecycle;
        final List<PluginRegistry.RequestPermissionsResultListener> listeners = new ArrayList<>();

        Binding(Activity activity, HiddenLifecycleReference lifecycle) {
            this.activity = activity;
            this.lifecycle = lifecycle;
        }

        @NonNull
        @Override
        public Activity getActivity() {
            return activity;
        }

        @NonNull
        @Override
        public Object getLifecycle() {
            return lifecycle;
        }

        @Override
        public void addRequestPermissionsResultListener(@NonNull PluginRegistry.RequestPermissionsResultListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeRequestPermissionsResultListener(@NonNull PluginRegistry.RequestPermissionsResultListener listener) {
            listeners.remove(listener);
        }
    }
}
