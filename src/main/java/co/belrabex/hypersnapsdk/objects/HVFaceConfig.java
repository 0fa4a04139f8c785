package co.belrabex.hypersnapsdk.objects;

import android.graphics.Color;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONObject;

/**
 * Settings of a selfie capture: screens shown, camera, padding around the face crop, video,
 * liveness checks and the liveness API (endpoint, mode, parameters and headers), and the
 * watermark drawn on the saved images.
 */
@Getter
@Setter
public class HVFaceConfig {
    public enum LivenessMode {
        NONE, PASSIVE
    }

    private JSONObject customUIStrings = new JSONObject();
    private boolean showTrustLogos;
    private boolean shouldShowInstructionPage;
    private boolean shouldShowCameraSwitchButton;
    private Boolean shouldUseBackCamera = false;
    private boolean shouldEnablePadding;
    /** Left, right, top and bottom, as fractions of the face's width and height. */
    private float[] padding = {0f, 0f, 0f, 0f};
    private boolean shouldShowCloseAlert;
    private String closeAlertDialogTitle;
    private String closeAlertDialogDesc;
    private boolean shouldAutoCapture;
    private int autoCaptureDuration;
    private double bitrateM;
    private int numberOfFrames;
    private int fps;
    private boolean shouldRecordVideo;
    private boolean shouldCheckActiveLiveness;
    private int totalGestures;
    private JSONObject livenessAPIHeaders = new JSONObject();
    private JSONObject livenessAPIParameters = new JSONObject();
    private String livenessEndpoint;
    private LivenessMode livenessMode = LivenessMode.NONE;
    private boolean shouldReturnFullImageUrl;
    private boolean shouldHandleRetries;
    private boolean shouldCheckFaceTilt;
    private int faceTiltAngle = 30;
    private float cropImageWaterMarkTextSizePx = 12f;
    private float fullImageWaterMarkTextSizePx = 24f;
    private int waterMarkColor = Color.WHITE;
    private String clientID;

    public void setPadding(float left, float right, float top, float bottom) {
        padding = new float[]{left, right, top, bottom};
    }

    public boolean isShouldSetPadding() {
        return shouldEnablePadding;
    }

    public boolean isShouldUseFlip() {
        return shouldShowCameraSwitchButton;
    }

    public boolean shouldCheckForFaceTilt() {
        return shouldCheckFaceTilt;
    }

    public LivenessMode getMode() {
        return livenessMode;
    }

    public JSONObject getHeaders() {
        return livenessAPIHeaders;
    }
}
