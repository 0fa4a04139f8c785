/*
 * Finds running apps whose manifest requests the mock-location permission. Package names are
 * gathered from running processes, tasks and services, deduplicated, stripped of system apps, and
 * then kept only if they request ACCESS_MOCK_LOCATION. A null context or a null process list gives
 * null rather than an empty list. A package the PackageManager cannot find counts as neither a
 * system app nor a requester.
 */
package talvitix.juicyscore;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

class MockLocationAppDetector
{

    /**
     * Gets the list of running non-system apps that request the mock location permission.
     *
     * @param context the context
     * @return the mock location apps
     */
    static List<String> getMockLocationApps(Context context)
    {
        if(context==null)
            return null;
        List<String> runningPackages =  getRunningPackages(context,false);

        if(runningPackages==null)
            return null;
        // The loop walks backwards so that removing index i leaves lower indices unchanged; in [a,
        // b, c], removing c at 2 still visits b at 1 and a at 0.
        for (int i=runningPackages.size()-1;i>=0; i--)
            if(!hasPermission(context,runningPackages.get(i),"android.permission.ACCESS_MOCK_LOCATION"))
                runningPackages.remove(i);
        return runningPackages;
    }

    private static List<String> getRunningPackages(Context contenxt, boolean includeSystem)
    {
        ActivityManager am = (ActivityManager) contenxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<String> packageNames = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();

        if(pids==null)
            return null;

        // Get from running apps
        for (ActivityManager.RunningAppProcessInfo info : pids)
            Collections.addAll(packageNames, info.pkgList);

        // Get from running tasks
        try {
            // Asks for up to 1000 tasks; a failure here is caught and logged, so the process names
            // already collected still count.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1000);
            for (ActivityManager.RunningTaskInfo info : tasks)
                packageNames.add(info.topActivity.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Get from running services
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(1000);
        // Each running service adds the package that owns its component, up to 1000 services.
        for (ActivityManager.RunningServiceInfo info : services)
            packageNames.add(info.service.getPackageName());

        // Filter duplicates
        List<String> processedPackages = new ArrayList<>(new HashSet<String>(packageNames));

        // Remove system packages
        if (!includeSystem){
            // Duplicates were removed above through a HashSet, so the list order is unspecified.
            // System apps are removed by walking backwards, for the same index reason as in
            // getMockLocationApps.
            for (int i=processedPackages.size()-1; i>=0; i--)
                if (isSystemApp(contenxt, processedPackages.get(i))) processedPackages.remove(i);
        }

        return processedPackages;
    }

    private static boolean isSystemApp(Context contenxt, String packageName){
        boolean isSystem = false;
        PackageManager pm = contenxt.getPackageManager();

        try{
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            // FLAG_SYSTEM in applicationInfo.flags marks an app installed as part of the system
            // image.
            isSystem = ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return isSystem;
    }

    private static boolean hasPermission(Context contenxt, String packageName, String permission){
        PackageManager pm = contenxt.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            // requestedPermissions lists what the manifest asks for, whether or not it was
            // granted, and is null when the app requests none.
            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions != null){
                for (String requestedPermission : requestedPermissions){
                    if (requestedPermission.equals(permission)) return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

}
