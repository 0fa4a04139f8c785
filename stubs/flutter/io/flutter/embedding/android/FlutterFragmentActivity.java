// Stand-in for Flutter's embedding (not served by any registry here): only the members the code calls.
package io.flutter.embedding.android;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The fragment-based Flutter host: on create it makes the engine, which registers the app's plug-ins
 * through GeneratedPluginRegistrant, and attaches this activity to them.
 */
public class FlutterFragmentActivity extends FragmentActivity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        flutterEngine.getActivityControlSurface().attachToActivity(this, getLifecycle());
    }

    @Override
    protected void onDestroy() {
        flutterEngine.getActivityControlSurface().detachFromActivity();
        flutterEngine.destroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        flutterEngine.getActivityControlSurface().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Nullable
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
