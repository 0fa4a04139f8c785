package co.belrabex.hypersnapsdk.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import co.belrabex.hypersnapsdk.listeners.FaceCaptureCompletionHandler;
import co.belrabex.hypersnapsdk.objects.HVFaceConfig;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;

import ng.cashx.R;

/**
 * The selfie capture screen. It answers its completion handler once; closed without a capture,
 * with an error.
 */
public class HVFaceActivity extends Activity {
    private static HVFaceConfig config;
    private static FaceCaptureCompletionHandler handler;
    private boolean answered;

    public static void J0(Context context, HVFaceConfig faceConfig, FaceCaptureCompletionHandler completionHandler) {
        config = faceConfig;
        handler = completionHandler;
        Intent intent = new Intent(context, HVFaceActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hv_face_activity);
        ((TextView) findViewById(R.id.hv_title)).setText(
                config.getCustomUIStrings().optString("faceCaptureTitle", getString(R.string.hv_face_capture_title)));
    }

    @Override
    protected void onDestroy() {
        if (!answered) answer(new HVError(HVError.OPERATION_CANCELLED, getString(R.string.hv_closed_by_user)), null);
        super.onDestroy();
    }

    private void answer(HVError error, HVResponse response) {
        answered = true;
        handler.d(error, response);
        finish();
    }
}
