/*
 * QR scanner screen on top of HVCaptureActivity. start keeps the config and handler in static
 * fields. onPicture decodes only QR codes and answers through handler.a, guarded by startAnswer so
 * the handler hears only once.
 */
package co.belrabex.hypersnapsdk.activities;

import android.content.Context;

import co.belrabex.hvqrmodule.objects.HVQRConfig;
import co.belrabex.hypersnapsdk.listeners.QRScannerCompletionHandler;
import co.belrabex.hypersnapsdk.objects.HVError;

import com.google.zxing.BarcodeFormat;

import ng.cashx.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The QR code scanner screen: answers the JSON the code in the picture holds (other text as
 * {"data": text}).
 */
public class HVQrScannerActivity extends HVCaptureActivity {
    private static HVQRConfig config;
    private static QRScannerCompletionHandler handler;

    public static void start(Context context, HVQRConfig qrConfig, QRScannerCompletionHandler completionHandler) {
        config = qrConfig;
        handler = completionHandler;
        launch(context, HVQrScannerActivity.class);
    }

    @Override
    protected JSONObject customUIStrings() {
        return config.getCustomUIStrings();
    }

    @Override
    protected int titleText() {
        return R.string.hv_qr_scan_title;
    }

    @Override
    protected int instructionsText() {
        return R.string.hv_qr_instructions;
    }

    @Override
    protected boolean showsInstructions() {
        return config.isShowInstructions();
    }

    @Override
    protected boolean showsReview() {
        return false;
    }

    @Override
    protected void onPicture(byte[] picture) throws JSONException {
        // The QR_CODE hint limits decoding to that one format.
        String text = readCode(toBitmap(picture), BarcodeFormat.QR_CODE);
        if (text == null) {
            // Going through answerError finishes the screen, so a picture without a code ends the
            // scan rather than going back to the camera.
            answerError(new HVError(HVError.QR_NOT_FOUND, uiString(R.string.hv_no_qr_code)));
            return;
        }
        JSONObject result;
        try {
            // Text that parses as a JSON object passes through. Anything else, such as abc or the
            // array [1], becomes {"data": "abc"} or {"data": "[1]"}.
            result = new JSONObject(text);
        } catch (JSONException e) {
            result = new JSONObject().put("data", text);
        }
        // A result that comes after an earlier answer is dropped.
        if (startAnswer()) handler.a(null, result);
    }

    @Override
    protected void answerError(HVError error) {
        if (startAnswer()) handler.a(error, null);
    }
}
