/*
 * Returns true when at least one of the given permissions is granted to the app; every permission
 * is checked without stopping early, and an empty list gives false.
 */
package talvitix.juicyscore;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class JuicyPermissionsUtils {

    public static boolean hasAnyPermissionGranted(Context context,String... permissions)
    {
        boolean result = false;
        for (String permission:permissions)
            result |= ContextCompat.checkSelfPermission(context, permission)== PackageManager.PERMISSION_GRANTED;
        return result;
    }
}
