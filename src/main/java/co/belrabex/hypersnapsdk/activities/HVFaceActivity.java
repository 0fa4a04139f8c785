/*
 * Selfie capture screen on top of HVCaptureActivity, with no review page, so a capture goes
 * straight to onPicture. start keeps the config in a static field and the handler in
 * CallbackProvider. onPicture hands the picture to SaveBitmapAsync on a new thread and comes back
 * to the UI thread in saved. saved watermarks the results and then either answers or calls the
 * liveness endpoint. Every answer goes through answer, so only the first one reaches the handler.
 */
package co.belrabex.hypersnapsdk.activities;

import android.content.Context;

import co.belrabex.hypersnapsdk.HyperSnapSDK;
import co.belrabex.hypersnapsdk.data.DataRepository;
import co.belrabex.hypersnapsdk.helpers.SaveBitmapAsync;
import co.belrabex.hypersnapsdk.helpers.WaterMarkHelper;
import co.belrabex.hypersnapsdk.listeners.FaceCaptureCompletionHandler;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVFaceConfig;
import co.belrabex.hypersnapsdk.objects.HVResponse;
import co.belrabex.hypersnapsdk.providers.CallbackProvider;

import java.io.File;

import ng.cashx.R;

import org.json.JSONObject;

/**
 * The selfie capture screen: SaveBitmapAsync turns the picture upright, checks the face and saves
 * the image and the face crop; both are watermarked, and the crop goes to the config's liveness
 * endpoint where there is one.
 */
public class HVFaceActivity extends HVCaptureActivity {
    private static HVFaceConfig config;

    public static void start(Context context, HVFaceConfig faceConfig, FaceCaptureCompletionHandler completionHandler) {
        config = faceConfig;
        CallbackProvider.getInstance().setFaceCaptureCompletionHandler(completionHandler);
        launch(context, HVFaceActivity.class);
    }

    @Override
    protected JSONObject customUIStrings() {
        return config.getCustomUIStrings();
    }

    @Override
    protected int titleText() {
        return R.string.hv_face_capture_title;
    }

    @Override
    protected int instructionsText() {
        return R.string.hv_face_instructions;
    }

    @Override
    protected boolean showsInstructions() {
        return config.isShouldShowInstructionPage();
    }

    @Override
    protected boolean showsReview() {
        return false;
    }

    @Override
    protected void onPicture(byte[] picture) {
        // Only a path here: its folder and name go to SaveBitmapAsync, and saved later watermarks
        // this same File as the full image.
        File full = new File(imageFolder(), "FD_full_" + System.currentTimeMillis() + ".jpg");
        String userSessionId = HyperSnapSDK.getInstance().getConfig().getUserSessionId();
        // Without a session the id is an empty string, so SaveBitmapAsync and the watermark get an
        // empty string rather than null.
        String transactionId = userSessionId == null ? "" : userSessionId;
        // Only cropPath is looked at, and a null one is the sole failure signal. runOnUiThread
        // brings the result back because saved answers and finishes the screen.
        new Thread(new SaveBitmapAsync(picture, picture, full.getParent(), full.getName(), config, transactionId,
                (cropPath, faceInfo, noFace) -> runOnUiThread(() -> saved(cropPath, full, transactionId)))).start();
    }

    private void saved(String cropPath, File full, String transactionId) {
        if (cropPath == null) {
            answerError(new HVError(HVError.FACE_NOT_DETECTED, uiString(R.string.hv_no_face)));
            return;
        }
        HVResponse response = new HVResponse();
        response.setSuccess(true);
        // The crop is watermarked with true and the full image with false. A null path from
        // addWatermark means there is no face image to answer with.
        response.setImageURI(WaterMarkHelper.getInstance().addWatermark(this, config, transactionId, cropPath, true));
        if (response.getImageURI() == null) {
            answerError(new HVError(HVError.INTERNAL_ERROR, "the face image could not be written"));
            return;
        }
        if (config.isShouldReturnFullImageUrl()) {
            // The full image's watermark result is stored as it comes, null included.
            response.setFullImageURI(WaterMarkHelper.getInstance().addWatermark(this, config, transactionId, full.getPath(), false));
        }
        if (config.getLivenessEndpoint() == null) {
            answer(null, response);
            return;
        }
        // Liveness is checked on the watermarked crop. With no allowed status codes, only a 2xx
        // reply counts as success.
        DataRepository.getInstance().callLivenessApi(this, config.getLivenessEndpoint(), response.getImageURI(),
                config.getLivenessAPIParameters(), config.getHeaders(), (error, apiResponse) -> {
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
        // The handler is read from CallbackProvider at answer time, so the one set by the latest
        // start receives the answer.
        if (startAnswer()) CallbackProvider.getInstance().getFaceCaptureCompletionHandler().d(error, response);
    }
}
