package co.belrabex.hypersnapsdk.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import co.belrabex.hypersnapsdk.listeners.QRScannerCompletionHandler;
import co.belrabex.hvqrmodule.objects.HVQRConfig;
import co.belrabex.hypersnapsdk.objects.HVError;
import org.json.JSONObject;

import ng.cashx.R;

/**
 * The QR code scanner screen. It answers its completion handler once; closed without a capture,
 * with an error.
 */
public class HVQrScannerActivity extends Activity {
    private static HVQRConfig config;
    private static QRScannerCompletionHandler handler;
    private boolean answered;

    public static void b(Context context, HVQRConfig qrConfig, QRScannerCompletionHandler completionHandler) {
        config = qrConfig;
        handler = completionHandler;
        Intent intent = new Intent(context, HVQrScannerActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hv_qr_activity);
        ((TextView) findViewById(R.id.hv_title)).setText(
                config.getCustomUIStrings().optString("qrScanTitle", getString(R.string.hv_qr_scan_title)));
    }

    @Override
    protected void onDestroy() {
        if (!answered) answer(new HVError(HVError.OPERATION_CANCELLED, getString(R.string.hv_closed_by_user)), null);
        super.onDestroy();
    }

    private void answer(HVError error, JSONObject result) {
        answered = true;
        handler.a(error, result);
        finish();
    }
}
