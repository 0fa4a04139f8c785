/*
 * Document capture screen on top of HVCaptureActivity. start puts the config and handler in static
 * fields before launching, because the screen instance the system creates reads them from there.
 * onPicture turns the picture upright and saves it. It then either answers at once or waits for
 * DataRepository's OCR reply, which arrives on the main thread. Success and error alike pass
 * through answer, where startAnswer lets the handler hear only once.
 */
package co.belrabex.hypersnapsdk.activities;

import android.content.Context;
import android.graphics.Bitmap;

import co.belrabex.hypersnapsdk.data.DataRepository;
import co.belrabex.hypersnapsdk.listeners.DocCaptureCompletionHandler;
import co.belrabex.hypersnapsdk.objects.HVDocConfig;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;

import java.io.File;

import ng.cashx.R;

import org.json.JSONObject;

/**
 * The document capture screen: saves the picture as a JPEG, reads its barcode where the config
 * asks, and sends it to the config's OCR endpoint where there is one.
 */
public class HVDocsActivity extends HVCaptureActivity {
    private static HVDocConfig config;
    private static DocCaptureCompletionHandler handler;

    public static void start(Context context, HVDocConfig docConfig, DocCaptureCompletionHandler completionHandler) {
        config = docConfig;
        handler = completionHandler;
        launch(context, HVDocsActivity.class);
    }

    @Override
    protected JSONObject customUIStrings() {
        return config.getCustomUIStrings();
    }

    @Override
    protected int titleText() {
        return R.string.hv_doc_capture_title;
    }

    @Override
    protected int instructionsText() {
        return R.string.hv_doc_instructions;
    }

    @Override
    protected boolean showsInstructions() {
        return config.isShouldShowInstructionPage();
    }

    @Override
    protected boolean showsReview() {
        return config.shouldShowReviewScreen();
    }

    @Override
    protected void onPicture(byte[] picture) throws Exception {
        Bitmap bitmap = toBitmap(picture);
        // A suffix of Passport gives passport_<millis>.jpg in the image folder; a null suffix
        // throws, and handle then answers INTERNAL_ERROR.
        File file = saveJpeg(bitmap, config.getSuffixForDocument().toLowerCase() + "_" + System.currentTimeMillis() + ".jpg");
        HVResponse response = new HVResponse();
        response.setImageURI(file.getAbsolutePath());
        response.setSuccess(true);
        if (config.isShouldReadBarcode()) {
            String barcode = readCode(bitmap);
            // When no barcode is found, the raw barcode is an empty string rather than null.
            response.setRawBarcode(barcode == null ? "" : barcode);
        }
        if (config.ocrEndpoint == null) {
            answer(null, response);
            return;
        }
        // A null transactionId makes DataRepository fall back to the user session id.
        DataRepository.getInstance().callDocumentApi(this, config.ocrEndpoint, file.getAbsolutePath(), null, config,
                new JSONObject(config.getOcrParams()), new JSONObject(config.getOcrHeaders()), config.getAllowedStatusCodes(),
                (error, apiResponse) -> {
                    // On a failed call apiResponse is null, and the answer keeps only the saved
                    // image path, with success false.
                    if (apiResponse != null) {
                        response.setApiResult(apiResponse.getApiResult());
                        response.setApiHeaders(apiResponse.getApiHeaders());
                    }
                    response.setSuccess(error == null);
                    answer(error, response);
                });
    }

    @Override
    protected void answerError(HVError error) {
        answer(error, null);
    }

    private void answer(HVError error, HVResponse response) {
        // startAnswer also finishes the screen and marks it answered, so onDestroy does not add a
        // cancelled error.
        if (startAnswer()) handler.d(error, response);
    }
}
