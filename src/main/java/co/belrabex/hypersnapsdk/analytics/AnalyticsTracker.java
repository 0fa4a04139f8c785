package co.belrabex.hypersnapsdk.analytics;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import co.belrabex.hypersnapsdk.analytics.rudderstack.HVRudderstackManager;
import co.belrabex.hypersnapsdk.data.models.FeatureConfig;
import co.belrabex.hypersnapsdk.helpers.SDKInternalConfig;
import co.belrabex.hypersnapsdk.model.LivenessResponse;
import co.belrabex.hypersnapsdk.objects.HVDocConfig;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVFaceConfig;
import co.belrabex.hypersnapsdk.objects.HVResponse;
import co.belrabex.hypersnapsdk.utils.Utils;

import java.util.Map;

/**
 * Facade over an optional analytics backend. A null delegate means analytics is off, and every
 * call is then a no-op, so callers never null-check. Only some methods forward to the delegate;
 * the rest do nothing whatever its state.
 */
public class AnalyticsTracker implements AnalyticsTrackerService {
    private final String logTag = AnalyticsTracker.class.getCanonicalName();
    private AnalyticsTrackerService delegate;

    public AnalyticsTracker(Context context) {
        try {
            // The feature config map may be null or may have no "analytics" entry. In both cases
            // analytics stays enabled by default.
            Map<String, FeatureConfig> featureConfigMap = SDKInternalConfig.getInstance().getFeatureConfigs();
            boolean shouldEnable = true;

            if (featureConfigMap != null && featureConfigMap.containsKey("analytics")) {
                // If the key maps to a null value, this throws a NullPointerException. The catch
                // below handles it and leaves the tracker disabled.
                shouldEnable = featureConfigMap.get("analytics").isShouldEnable();
            }

            // The flag is read once here. Later changes to the feature config do not affect an
            // existing instance.
            if (shouldEnable) {
                delegate = HVRudderstackManager.getInstance(context);
            } else {
                delegate = null;
            }
        } catch (Exception | NoClassDefFoundError e) {
            // Reassigned so a partly finished try block can never leave a delegate behind.
            delegate = null;
            Log.e(logTag, Utils.getErrorMessage(e));
        }
    }

    /**
     * The delegate is assigned only in the constructor, so this answer is fixed for the tracker's
     * lifetime.
     */
    private boolean hasDelegate() {
        return delegate != null;
    }

    @Override
    public void onForeground() {
        hasDelegate();
    }

    @Override
    public void faceFlowStarted(HVFaceConfig hvFaceConfig, long time) {
        hasDelegate();
    }

    @Override
    public void docPageCaptured(HVDocConfig hvDocConfig, int pageCount, long time) {
        hasDelegate();
    }

    @Override
    public void flushPending() {
        // The delegate handles flushing; with no delegate nothing is queued here, so skipping is
        // harmless.
        if (hasDelegate()) delegate.flushPending();
    }

    @Override
    public void permissionGranted() {
        hasDelegate();
    }

    @Override
    public void docScanCompleted(HVDocConfig hvDocConfig, long time) {
        hasDelegate();
    }

    @Override
    public void trackingToggled(boolean enabled) {
        hasDelegate();
    }

    @Override
    public void faceCaptureStarted(HVFaceConfig hvFaceConfig) {
        if (hasDelegate()) delegate.faceCaptureStarted(hvFaceConfig);
    }

    @Override
    public void faceConfigSet(HVFaceConfig hvFaceConfig) {
        if (hasDelegate()) delegate.faceConfigSet(hvFaceConfig);
    }

    @Override
    public void errorTimed(HVError error, long time) {
        hasDelegate();
    }

    @Override
    public void shutdown() {
        // Forwarded only when a delegate exists. Calling shutdown on a disabled tracker is a
        // no-op.
        if (hasDelegate()) delegate.shutdown();
    }

    @Override
    public void sessionStarted() {
        if (hasDelegate()) delegate.sessionStarted();
    }

    @Override
    public void rangeRecorded(String name, long from, long to) {
        // from and to pass through unchanged, with no ordering or range check at this layer.
        if (hasDelegate()) delegate.rangeRecorded(name, from, to);
    }

    @Override
    public void eventNamed(String name) {
        if (hasDelegate()) delegate.eventNamed(name);
    }

    @Override
    public void errorTimedAtStep(HVError error, long time) {
        // Forwards the same error and time values that the caller passed.
        if (hasDelegate()) delegate.errorTimedAtStep(error, time);
    }

    @Override
    public void docConfigSet(HVDocConfig hvDocConfig) {
        hasDelegate();
    }

    @Override
    public void faceTimed(HVFaceConfig hvFaceConfig, long time) {
        if (hasDelegate()) delegate.faceTimed(hvFaceConfig, time);
    }

    @Override
    public void docEventRecorded(HVDocConfig hvDocConfig, long latency) {
        hasDelegate();
    }

    @Override
    public void userIdSet(@Nullable String userId) {
        hasDelegate();
    }

    @Override
    public void errorLogged(HVError error) {
        hasDelegate();
    }

    @Override
    public void docFlowStarted(HVDocConfig hvDocConfig) {}

    @Override
    public void sdkInitialized() {}

    @Override
    public void countRecorded(String key, int count) {}

    @Override
    public void docFlowTimed(HVDocConfig hvDocConfig, long time) {}

    @Override
    public void latencyRecorded(long latencyMs) {}

    @Override
    public void sdkStarted() {}

    @Override
    public void initErrorRaised(HVError error) {}

    @Override
    public void sdkStopped() {}

    @Override
    public void apiErrorRaised(HVError error) {}

    @Override
    public void stageCompleted(String stage, long time) {}

    @Override
    public void durationRecorded(long durationMs) {}

    @Override
    public void livenessResultRecorded(LivenessResponse lr, HVFaceConfig hvFaceConfig, long latency) {}

    @Override
    public void validationErrorRaised(HVError error) {}

    @Override
    public void sizeRecorded(long sizeBytes) {}

    @Override
    public void consentRecorded(boolean granted, String type, String version, long time) {}

    @Override
    public void timestampRecorded(long epochMs) {}

    @Override
    public void onBackground() {}

    @Override
    public void retryCountRecorded(long count) {}

    @Override
    public void elapsedRecorded(long elapsedMs) {}

    @Override
    public void frameCountRecorded(long frames) {}

    @Override
    public void reset() {}

    @Override
    public void screenShown() {}

    @Override
    public void fatalErrorRaised(HVError error) {}

    @Override
    public void docUploadRecorded(HVDocConfig hvDocConfig, String message, long time) {}

    @Override
    public void startupTimeRecorded(long startupMs) {}

    @Override
    public void keyValueSet(String key, String value) {}

    @Override
    public void livenessErrorRecorded(HVError error, LivenessResponse lr, HVFaceConfig hvFaceConfig) {}

    @Override
    public void screenHidden() {}

    @Override
    public void flowStarted() {}

    @Override
    public void userIdentified() {}

    @Override
    public void errorRaised(HVError error) {}

    @Override
    public void errorSent(HVError error) {}

    @Override
    public void exceptionRecorded(HVError error) {}

    @Override
    public void faceEventRecorded(HVFaceConfig hvFaceConfig, String message, long time) {}

    @Override
    public void flushed() {}

    @Override
    public void livenessEventRecorded(LivenessResponse lr, String message, long eventTime) {}

    @Override
    public void timestampSent(long ms) {}

    @Override
    public void responseRecorded(HVResponse r, long latency) {}

    @Override
    public void cameraOpened() {}

    @Override
    public void resultFailed(@Nullable HVResponse r, HVError error, String reason) {}

    @Override
    public void docTimed(HVDocConfig hvDocConfig, long time) {}

    @Override
    public void cameraClosed() {}

    @Override
    public void sessionDurationRecorded(long sessionMs) {}

    @Override
    public void uploadStarted() {}

    @Override
    public void uploadEnded() {}

    @Override
    public void faceErrorRecorded(HVError error, HVFaceConfig hvFaceConfig, long time) {}

    @Override
    public void docConfigCleared(HVDocConfig hvDocConfig) {}

    @Override
    public void captureCancelled() {}

    @Override
    public void docSessionEnded() {}

    @Override
    public void pageResultRecorded(boolean success, String message, String errorCode, int confidence, String fileName) {}

    @Override
    public void faceCaptureEnded() {}

    @Override
    public void quadEventRecorded(String screenName, String tab, String eventName, String context) {}

    @Override
    public void responseEventRecorded(HVResponse r, String code, long time) {}

    @Override
    public void livenessFailed(@Nullable LivenessResponse lr, HVError error) {}

    @Override
    public void faceSessionEnded() {}

    @Override
    public void flowAborted() {}

    @Override
    public void exceptionSent(HVError error) {}

    @Override
    public void propertyAdded(String key, String value) {}

    @Override
    public void faceConfigApplied(HVFaceConfig hvFaceConfig) {}

    @Override
    public void docCaptureReset() {}

    @Override
    public void stepProgressed(String step, int index) {}

    @Override
    public void responseFailed(@Nullable HVResponse r, HVError error) {}

    @Override
    public void sessionResumed() {}

    @Override
    public void networkErrorRaised(HVError error) {}

    @Override
    public void tripleRecorded(String name, int count, String value) {}

    @Override
    public void sessionPaused() {}

    @Override
    public void docErrorRecorded(HVError error, HVDocConfig hvDocConfig, long latency) {}

    @Override
    public void sessionReset() {}

    @Override
    public void errorReported(HVError error) {}

    @Override
    public void timeoutRecorded(long timeoutMs) {}

    @Override
    public void idleTimeRecorded(long idleMs) {}
}
