/*
 * Builds an HVFaceConfig from a map of face-capture options and launches the face capture activity
 * with it. A single config, created lazily by getConfig and replaced only by resetConfig, collects
 * settings across applyOptions calls; only keys that are present with non-null values change it.
 * applyOptions unpacks nested maps for padding, video recording and the liveness API and passes
 * them to the public setters, which can also be called directly. Liveness parameters and headers
 * are converted to JSON with FLHVUtils.mapToJson, and startCapture hands the accumulated config to
 * HVFaceActivity.
 */
package co.belrabex.hypersnapsdk.hypersnapsdk_flutter;

import android.content.Context;
import android.util.Log;

import co.belrabex.hypersnapsdk.activities.HVFaceActivity;
import co.belrabex.hypersnapsdk.listeners.FaceCaptureCompletionHandler;
import co.belrabex.hypersnapsdk.objects.HVFaceConfig;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FLHVFaceCapture {

    private static final String TAG = FLHVFaceCapture.class.getSimpleName();

    /**
     * Null until the first getConfig call; every setter below writes into this one instance.
     */
    private HVFaceConfig config;

    /**
     * Deletes the null-valued entries from the caller's map through its values view, then converts
     * the map and sets it as the UI strings. A conversion failure is only logged.
     */
    private void applyCustomUIStrings(Map<String, Object> customUIStrings) {
        customUIStrings.values().removeAll(Collections.singleton(null));
        try {
            JSONObject customUIJSON = FLHVUtils.mapToJson(customUIStrings);
            getConfig().setCustomUIStrings(customUIJSON);
        } catch (JSONException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    public void resetConfig() {
        this.config = new HVFaceConfig();
    }

    /**
     * Creates a default config on the first call and returns that same instance afterwards, so
     * changes made through the returned object persist until resetConfig.
     */
    public HVFaceConfig getConfig() {
        if(config == null) {
            config = new HVFaceConfig();
        }
        return config;
    }

    /**
     * Values are cast to the types shown, so numbers must arrive as exactly Double or Integer; any
     * other type throws ClassCastException. The auto-capture duration is read from the key
     * autoCaptureDuration, which has no face prefix.
     */
    public void applyOptions(Map<String, Object> options) {
        Map<String, Object> customUIStrings = (Map<String, Object>) options.get("faceCaptureUIStrings");
        if(customUIStrings != null && !customUIStrings.isEmpty()) {
            applyCustomUIStrings(customUIStrings);
        }
        Boolean shouldShowTrustLogos = (Boolean)options.get("faceShouldShowTrustLogos");
        if(shouldShowTrustLogos != null) {
            getConfig().setShowTrustLogos(shouldShowTrustLogos);
        }
        Boolean shouldShowInstructionPage = (Boolean)options.get("faceShouldShowInstructionPage");
        if(shouldShowInstructionPage != null) {
            getConfig().setShouldShowInstructionPage(shouldShowInstructionPage);
        }
        Boolean shouldShowCameraSwitchButton = (Boolean)options.get("faceShouldShowCameraSwitchButton");
        if(shouldShowCameraSwitchButton != null) {
            getConfig().setShouldShowCameraSwitchButton(shouldShowCameraSwitchButton);
        }
        Boolean shouldUseBackCamera = (Boolean)options.get("faceShouldUseBackCamera");
        if(shouldUseBackCamera != null) {
            getConfig().setShouldUseBackCamera(shouldUseBackCamera);
        }
        // SetPadding
        Boolean shouldSetPadding = (Boolean)options.get("faceShouldAddPadding");
        if(shouldSetPadding != null) {
            getConfig().setShouldEnablePadding(shouldSetPadding);
        }
        Map<String, Object> paddingValues = (Map<String, Object>) options.get("facePadding");
        // All four padding entries must be present, because setPadding unboxes each one; a missing
        // side throws NullPointerException out of applyOptions.
        if(paddingValues != null && !paddingValues.isEmpty()) {
            setPadding((Double)paddingValues.get("paddingLeft"),
                    (Double)paddingValues.get("paddingRight"),
                    (Double)paddingValues.get("paddingTop"),
                    (Double)paddingValues.get("paddingBottom"));
        }
        // close alert
        Boolean shouldShowCloseAlert = (Boolean)options.get("faceShouldShowCloseAlert");
        String closeAlertDialogTitle = (String)options.get("faceCloseAlertDialogTitle");
        String closeAlertDialogDescription = (String)options.get("faceCloseAlertDialogDesc");
        if (shouldShowCloseAlert != null) {
            getConfig().setShouldShowCloseAlert(shouldShowCloseAlert);
            if(shouldShowCloseAlert) {
                if(closeAlertDialogTitle != null && !closeAlertDialogTitle.isEmpty()) {
                    getConfig().setCloseAlertDialogTitle(closeAlertDialogTitle);
                }
                if(closeAlertDialogDescription != null && !closeAlertDialogDescription.isEmpty()) {
                    getConfig().setCloseAlertDialogDesc(closeAlertDialogDescription);
                }
            }
        }
        // autocapture
        Boolean faceAutoCapture = (Boolean)options.get("faceAutoCapture");
        Integer autoCaptureDuration = (Integer)options.get("autoCaptureDuration");
        if (faceAutoCapture != null) {
            getConfig().setShouldAutoCapture(faceAutoCapture);
            // The duration is applied only when auto capture is enabled in this call; disabling it
            // keeps any earlier duration on the config.
            if (faceAutoCapture) {
                if(autoCaptureDuration != null) {
                    getConfig().setAutoCaptureDuration(autoCaptureDuration);
                }
            }
        }
        // video recording
        Map<String, Object> faceVideoRecordingDetails = (Map<String, Object>) options.get("faceVideoRecording");
        if(faceVideoRecordingDetails != null && !faceVideoRecordingDetails.isEmpty()) {
            Boolean videoRecording = (Boolean) faceVideoRecordingDetails.get("shouldRecordVideo");
            Integer noOfFrames = (Integer) faceVideoRecordingDetails.get("noOfFrames");
            Double bitrateMb = (Double) faceVideoRecordingDetails.get("bitRateM");
            Integer fps = (Integer) faceVideoRecordingDetails.get("fps");
            // Boolean.TRUE.equals treats a missing or null shouldRecordVideo as false, and
            // setVideoRecording then switches recording off on the config.
            setVideoRecording(Boolean.TRUE.equals(videoRecording), noOfFrames, bitrateMb, fps);
        }
        // set total active gestures
        Boolean checkActiveLiveness = (Boolean)options.get("checkActiveLiveness");
        Integer totalGestures = (Integer)options.get("totalGestures");
        if(checkActiveLiveness != null) {
            getConfig().setShouldCheckActiveLiveness(checkActiveLiveness);
            // The gesture count is applied only when active liveness is enabled in this same call.
            if(checkActiveLiveness && totalGestures != null) {
                getConfig().setTotalGestures(totalGestures);
            }
        }
        Map<String, Object> livenessApiDetails = (Map<String, Object>) options.get("livenessApiDetails");
        // All four liveness setters run even when their entries are missing. Absent params or
        // headers become empty JSON objects, a missing endpoint is passed on as null, and a
        // missing mode is only logged by setLivenessMode.
        if(livenessApiDetails != null && !livenessApiDetails.isEmpty()) {
            String livenessEndpoint = (String)livenessApiDetails.get("livenessEndpoint");
            String livenessMode = (String)livenessApiDetails.get("livenessValue");
            Map<String, Object> livenessParams = (Map<String, Object>)livenessApiDetails.get("livenessParams");
            Map<String, Object> livenessHeaders = (Map<String, Object>)livenessApiDetails.get("livenessHeaders");
            setLivenessEndpoint(livenessEndpoint);
            setLivenessMode(livenessMode);
            setLivenessApiParameters(livenessParams);
            setLivenessApiHeaders(livenessHeaders);
        }
        Boolean shouldReturnFullImageUrl = (Boolean)options.get("faceShouldReturnFullImageUrl");
        if(shouldReturnFullImageUrl != null) {
            getConfig().setShouldReturnFullImageUrl(shouldReturnFullImageUrl);
        }
        Boolean shouldHandleRetries = (Boolean)options.get("faceShouldHandleRetries");
        if(shouldHandleRetries != null) {
            getConfig().setShouldHandleRetries(shouldHandleRetries);
        }
    }

    /**
     * When the map is null or conversion fails, the config's headers are replaced by an empty JSON
     * object rather than left as they were.
     */
    public void setLivenessApiHeaders(Map<String, Object> livenessApiHeaders) {
        JSONObject headersJson = new JSONObject();
        if(livenessApiHeaders != null) {
            try {
                headersJson = FLHVUtils.mapToJson(livenessApiHeaders);
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
        }
        getConfig().setLivenessAPIHeaders(headersJson);
    }

    /**
     * Uses the same fallback as the headers: null or unconvertible input sets the parameters to an
     * empty JSON object.
     */
    public void setLivenessApiParameters(Map<String, Object> livenessApiParameters) {
        JSONObject livenessApiParametersJsonObject = new JSONObject();
        if(livenessApiParameters != null) {
            try {
                livenessApiParametersJsonObject = FLHVUtils.mapToJson(livenessApiParameters);
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
        }
        getConfig().setLivenessAPIParameters(livenessApiParametersJsonObject);
    }

    public void setLivenessEndpoint(String endpoint) {
        getConfig().setLivenessEndpoint(endpoint);
    }

    /**
     * The mode must be the exact LivenessMode constant name. A null or unknown name throws inside
     * valueOf, and that exception is only logged, leaving the previous mode in place.
     */
    public void setLivenessMode (String mode) {
        try {
          HVFaceConfig.LivenessMode livenessMode = HVFaceConfig.LivenessMode.valueOf(mode);
          getConfig().setLivenessMode(livenessMode);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Each side is unboxed and narrowed to float, so 12.5 becomes 12.5f. A null argument throws
     * NullPointerException before the config is touched.
     */
    public void setPadding(Double paddingLeft, Double paddingRight, Double paddingTop, Double paddingBottom) {
        getConfig().setPadding(paddingLeft.floatValue(), paddingRight.floatValue(), paddingTop.floatValue(), paddingBottom.floatValue());
    }

    /**
     * Frame count, bitrate and fps are applied only when recording is enabled, and each only if it
     * is non-null. The recording flag itself is set in every case, so passing false turns
     * recording off while earlier frame, bitrate and fps values stay on the config.
     */
    public void setVideoRecording(boolean shouldRecordVideo,
                                  Integer noOfFrames,
                                  Double bitrateMb,
                                  Integer fps) {
        if (shouldRecordVideo) {
            if (bitrateMb != null) {
                getConfig().setBitrateM(bitrateMb);
            }
            if (noOfFrames != null) {
                getConfig().setNumberOfFrames(noOfFrames);
            }
            if (fps != null) {
                getConfig().setFps(fps);
            }
        }
        getConfig().setShouldRecordVideo(shouldRecordVideo);
    }

    /**
     * Passes the accumulated config instance itself, a default one if nothing was applied.
     */
    public void startCapture(Context context, FaceCaptureCompletionHandler completionHandler) {
        HVFaceActivity.start(context, getConfig(), completionHandler);
    }
}
