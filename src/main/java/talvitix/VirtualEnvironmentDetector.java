package talvitix;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Tells whether the app runs on an emulator or inside an app-cloning container (a host app that
 * runs other apps under its own data folder).
 */
public class VirtualEnvironmentDetector {

    private final Context context;
    private boolean featureEnabled;

    public VirtualEnvironmentDetector(Context context) {
        this.context = context;
    }

    public VirtualEnvironmentDetector setFeatureEnabled(boolean enabled) {
        this.featureEnabled = enabled;
        return this;
    }

    public boolean isVirtual() {
        if (!featureEnabled || context == null) {
            return false;
        }
        return isEmulator() || isCloned();
    }

    private boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Android SDK built for") || Build.PRODUCT.startsWith("sdk_gphone")
                || new File("/dev/qemu_pipe").exists();
    }

    /** The app's own data folder must be named after its package; a cloning host gives it another. */
    private boolean isCloned() {
        String dataDir = context.getApplicationInfo().dataDir;
        return dataDir != null && !new File(dataDir).getName().equals(context.getPackageName());
    }
}
