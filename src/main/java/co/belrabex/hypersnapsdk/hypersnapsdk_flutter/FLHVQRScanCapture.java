/*
 * Holds a lazily created QR scanner configuration, fills it from a channel map and launches the
 * SDK's scanner activity with it. The plugin calls resetConfig, then configure, then startScan, so
 * each scan starts from a fresh config and settings from an earlier scan do not carry over.
 */
package co.belrabex.hypersnapsdk.hypersnapsdk_flutter;

import android.content.Context;
import android.util.Log;

import co.belrabex.hvqrmodule.objects.HVQRConfig;
import co.belrabex.hypersnapsdk.activities.HVQrScannerActivity;
import co.belrabex.hypersnapsdk.listeners.QRScannerCompletionHandler;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FLHVQRScanCapture {
    private static final String TAG = "FLHVQRScanCapture";

    private HVQRConfig config;

    /**
     * Creates the config on first use, so configure and startScan also work when resetConfig was
     * never called.
     */
    public HVQRConfig getConfig() {
        if (config == null) config = new HVQRConfig();
        return config;
    }

    public void resetConfig() {
        config = new HVQRConfig();
    }

    /**
     * Keys that are absent or null leave the config unchanged. An empty qrScanUIStrings map is
     * skipped as well.
     */
    public void configure(Map<String, Object> params) {
        Map<String, Object> qrScanUIStrings = (Map<String, Object>) params.get("qrScanUIStrings");
        if (qrScanUIStrings != null && !qrScanUIStrings.isEmpty()) {
            setCustomUiStrings(qrScanUIStrings);
        }
        Boolean shouldShowInstructionPage = (Boolean) params.get("shouldShowInstructionPage");
        if (shouldShowInstructionPage != null) {
            getConfig().setShowInstructions(shouldShowInstructionPage);
        }
    }

    public void setCustomUiStrings(Map<String, Object> uiStrings) {
        // Removes the entries whose value is null from the caller's own map, before conversion. A
        // JSONException is only logged and leaves the UI strings already in the config as they
        // were.
        uiStrings.values().removeAll(Collections.singleton(null));
        try {
            JSONObject json = FLHVUtils.mapToJson(uiStrings);
            getConfig().setCustomUIStrings(json);
        } catch (JSONException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    public void startScan(Context activity, QRScannerCompletionHandler completionHandler) {
        HVQrScannerActivity.start(activity, getConfig(), completionHandler);
    }

}
