package co.belrabex.hypersnapsdk.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

import co.belrabex.hypersnapsdk.data.models.FeatureConfig;
import co.belrabex.hypersnapsdk.data.models.RemoteConfig;
import co.belrabex.hypersnapsdk.service.errortracking.ErrorMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's internal state: the error monitor, the remote settings and feature switches (defaults
 * while the remote config server is outside), the app's details and the ML Kit state.
 */
public class SDKInternalConfig {
    private static SDKInternalConfig instance;

    private ErrorMonitor errorMonitor;
    private SensorBiometrics sensorBiometrics;
    private final RemoteConfig remoteConfig = new RemoteConfig();
    private final Map<String, FeatureConfig> featureConfigs = new HashMap<>();
    private String appDetails;
    private boolean mlKitUnavailable;

    public static SDKInternalConfig getInstance() {
        if (instance == null) instance = new SDKInternalConfig();
        return instance;
    }

    /** Called when the SDK is initialised: keeps the app's details and starts the error monitor. */
    public void init(Context context) {
        appDetails = context.getPackageName();
        try {
            appDetails += " " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // the package name alone
        }
        SPHelper.init(context);
        errorMonitor = new ErrorMonitor(context);
    }

    public ErrorMonitor getErrorMonitor() {
        return errorMonitor;
    }

    public ErrorMonitor obtainErrorMonitor(Context context) {
        if (errorMonitor == null) errorMonitor = new ErrorMonitor(context);
        return errorMonitor;
    }

    public SensorBiometrics getSensorBiometrics() {
        return sensorBiometrics;
    }

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public Map<String, FeatureConfig> getFeatureConfigs() {
        return featureConfigs;
    }

    public String getAppDetails() {
        return appDetails;
    }

    /** Analytics go out only once the remote config names an analytics token. */
    public boolean isAnalyticsEnabled() {
        return remoteConfig.getMixPanelConfig().getToken() != null;
    }

    public boolean shouldUseBranding() {
        return isFeatureOn("branding", false);
    }

    public boolean isImageComparisonEnabled() {
        return isFeatureOn("imageComparison", false);
    }

    public boolean isMlKitDisabled() {
        return !isFeatureOn("mlKit", true);
    }

    public boolean isMlKitUnavailable() {
        return mlKitUnavailable;
    }

    public void setMlKitUnavailable(boolean mlKitUnavailable) {
        this.mlKitUnavailable = mlKitUnavailable;
    }

    private boolean isFeatureOn(String name, boolean byDefault) {
        FeatureConfig feature = featureConfigs.get(name);
        return feature == null ? byDefault : feature.isShouldEnable();
    }
}
