package co.belrabex.hypersnapsdk.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import co.belrabex.hypersnapsdk.listeners.DocCaptureCompletionHandler;
import co.belrabex.hypersnapsdk.objects.HVDocConfig;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;

import ng.cashx.R;

/**
 * The document capture screen. It answers its completion handler once; closed without a capture,
 * with an error.
 */
public class HVDocsActivity extends Activity {
    private static HVDocConfig config;
    private static DocCaptureCompletionHandler handler;
    private boolean answered;

    public static void N3(Context context, HVDocConfig docConfig, DocCaptureCompletionHandler completionHandler) {
        config = docConfig;
        handler = completionHandler;
        Intent intent = new Intent(context, HVDocsActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hv_docs_activity);
        ((TextView) findViewById(R.id.hv_title)).setText(
                config.getCustomUIStrings().optString("docCaptureTitle", getString(R.string.hv_doc_capture_title)));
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
