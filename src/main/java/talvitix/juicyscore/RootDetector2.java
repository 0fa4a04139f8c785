package talvitix.juicyscore;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * A quick root check: an su or magisk binary in the usual folders, a build signed with test keys,
 * or a root manager app installed.
 */
class RootDetector2 {

    private static final String[] BINARY_FOLDERS = {"/sbin/", "/system/bin/", "/system/xbin/",
            "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/", "/data/local/bin/",
            "/data/local/xbin/", "/su/bin/", "/vendor/bin/"};
    private static final String[] ROOT_APPS = {"com.topjohnwu.magisk", "eu.chainfire.supersu",
            "com.noshufou.android.su", "com.koushikdutta.superuser", "com.thirdparty.superuser"};

    private final Context context;

    RootDetector2(Context context) {
        this.context = context;
    }

    boolean isRooted() {
        for (String folder : BINARY_FOLDERS) {
            if (new File(folder + "su").exists() || new File(folder + "magisk").exists()) return true;
        }
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return true;
        PackageManager pm = context.getPackageManager();
        for (String app : ROOT_APPS) {
            try {
                pm.getPackageInfo(app, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }
}
