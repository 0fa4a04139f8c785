/*
 * Turns Wi-Fi signal strength into a percentage using the WifiManager taken from the application
 * context; the result is 0 whenever Wi-Fi is off or the manager is missing.
 */
package talvitix.juicyscore;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

public class WifiSignal {
    private WifiManager wifiManager;


    public WifiSignal(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static int signalLevelToPercent(int signalLevel) {
        return switch (signalLevel) {
            // Maps the discrete signal levels from API 30 onward to percentages, and any level
            // outside 1 to 4 maps to 0.
            case 4 -> 99;
            case 3 -> 73;
            case 2 -> 49;
            case 1 -> 24;
            default -> 0;
        };
    }


    public int getSignalPercent(WifiInfo wifiInfo) {
        if (isWifiOn())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From API 30 the instance method returns a level from 0 up to the manager's
                // maximum, which is then mapped to a percentage.
                int signalLevel = wifiManager.calculateSignalLevel(wifiInfo.getRssi());
                return signalLevelToPercent(signalLevel);
            } else {

                // Before API 30 the static method scales RSSI into 100 levels, so the result is
                // already 0 to 99.
                return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 100);
            }
        else
            return 0;
    }





    public boolean isWifiOn() {

        // A null manager counts as Wi-Fi off.
        return wifiManager != null && wifiManager.isWifiEnabled();

    }
}
