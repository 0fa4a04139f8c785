/*
 * Error reporter that stops sensor biometrics when the SDK config enables them, then forwards the
 * throwable to the Sentry service. The constructor builds tracking data from device details, the
 * SDK app ID and the package name. That data is passed to SentryService.getInstance, which keeps
 * the first instance it creates. Reports are forwarded only when the host app is built debuggable.
 */
package co.belrabex.hypersnapsdk.service.errortracking;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import co.belrabex.hypersnapsdk.HyperSnapSDK;
import co.belrabex.hypersnapsdk.helpers.SDKInternalConfig;
import co.belrabex.hypersnapsdk.service.errortracking.sentry.SentryService;
import co.belrabex.hypersnapsdk.utils.Utils;

public class ErrorMonitor implements ErrorMonitoringService {

    private final Context context;

    private final SentryService sentryService;

    public ErrorMonitor(Context context) {
        // Keeps the application context rather than the one passed in, so a short-lived Activity
        // is not held.
        this.context = context.getApplicationContext();

        sentryService = SentryService.getInstance(context, buildTrackingData(this.context));
    }

    private ErrorTrackingData buildTrackingData(Context context) {
        ErrorTrackingData trackingData = new ErrorTrackingData();
        trackingData.setDeviceInfo(Utils.getDeviceDetails());
        trackingData.setAppId(HyperSnapSDK.getInstance().getConfig().getAppId());
        trackingData.setPackageName(context.getPackageName());
        trackingData.setPackageName("4.16.1");
        return trackingData;
    }

    private boolean isDebuggable(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        return (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void reportError(Throwable throwable) {
        try{
            // This runs before the debuggable check, so biometrics are stopped on every report.
            // Failures here are only logged and do not block the report.
            if(HyperSnapSDK.getInstance().getConfig().isShouldUseSensorBiometrics() && SDKInternalConfig.getInstance().getSensorBiometrics() != null)
                SDKInternalConfig.getInstance().getSensorBiometrics().stop();
        }
        catch (Exception e){
            Log.e("HVErrorMonitor", String.valueOf(e.getLocalizedMessage()));
        }

        if (!isDebuggable(context)) {
            return;
        }

        if (sentryService != null) {
            sentryService.reportError(throwable);
        }

    }
}
