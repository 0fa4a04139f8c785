package co.belrabex.hypersnapsdk.listeners;

import co.belrabex.hypersnapsdk.objects.HVError;

import org.json.JSONObject;

/**
 * Called once with the error (null on success) and the QR code's JSON (null on error).
 */
public interface QRScannerCompletionHandler {
    void a(HVError error, JSONObject result);
}
