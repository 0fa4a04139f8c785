/*
 * Mutable holder for the device details, app ID and package name used in error reports. Only the
 * app ID has a getter.
 */
package co.belrabex.hypersnapsdk.service.errortracking;

public class ErrorTrackingData {
    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /// App ID
    public void setAppId(String appId) {
        this.appId = appId;
    }

    private String deviceInfo, appId, packageName;

    public String getAppId() {
        return appId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

}
