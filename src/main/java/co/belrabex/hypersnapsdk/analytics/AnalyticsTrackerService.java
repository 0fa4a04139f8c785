package co.belrabex.hypersnapsdk.analytics;

import androidx.annotation.Nullable;

import co.belrabex.hypersnapsdk.model.LivenessResponse;
import co.belrabex.hypersnapsdk.objects.HVDocConfig;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVFaceConfig;
import co.belrabex.hypersnapsdk.objects.HVResponse;

/**
 * Contract for the analytics sink. The SDK calls these hooks at flow, capture, error and session
 * points. Implementations must accept any call order, since nothing here enforces a sequence.
 */
public interface AnalyticsTrackerService {
    void docFlowStarted(HVDocConfig hvDocConfig);
    void sdkInitialized();
    void countRecorded(String s, int i);
    void docFlowTimed(HVDocConfig hvDocConfig, long l);
    void latencyRecorded(long l);
    void sdkStarted();
    void initErrorRaised(HVError error);
    void sdkStopped();
    void onForeground();
    void apiErrorRaised(HVError error);
    void stageCompleted(String s, long l);
    void durationRecorded(long l);
    void livenessResultRecorded(LivenessResponse livenessResponse, HVFaceConfig hvFaceConfig, long latency);
    void faceFlowStarted(HVFaceConfig hvFaceConfig, long l);
    void validationErrorRaised(HVError error);
    /**
     * Arguments bind by position. An implementation may name the int differently, as
     * AnalyticsTracker calls it pageCount, but it receives the same value.
     */
    void docPageCaptured(HVDocConfig config, int side, long time);
    void sizeRecorded(long l);
    void flushPending();
    /**
     * Parameter names are not part of the contract. AnalyticsTracker names the two strings type,
     * version, which is the reverse of the names here, yet it receives the same positions. Keep
     * callers and implementations aligned on position, not on name.
     */
    void consentRecorded(boolean agreed, String version, String type, long l);
    void timestampRecorded(long l);
    void onBackground();
    void retryCountRecorded(long l);
    void permissionGranted();
    void docScanCompleted(HVDocConfig hvDocConfig, long l);
    void trackingToggled(boolean on);
    void faceCaptureStarted(HVFaceConfig hvFaceConfig);
    void elapsedRecorded(long l);
    void frameCountRecorded(long l);
    void reset();
    void screenShown();
    void fatalErrorRaised(HVError error);
    void docUploadRecorded(HVDocConfig hvDocConfig, String s, long l);
    void startupTimeRecorded(long l);
    void faceConfigSet(HVFaceConfig hvFaceConfig);
    void keyValueSet(String s, String s1);
    void livenessErrorRecorded(HVError error, LivenessResponse livenessResponse, HVFaceConfig hvFaceConfig);
    void screenHidden();
    void flowStarted();
    void errorTimed(HVError error, long l);
    void userIdentified();
    void errorRaised(HVError error);
    void errorSent(HVError error);
    void exceptionRecorded(HVError error);
    void shutdown();
    void faceEventRecorded(HVFaceConfig hvFaceConfig, String s, long l);
    void flushed();
    void sessionStarted();
    void livenessEventRecorded(LivenessResponse livenessResponse, String s, long l1);
    void timestampSent(long l);
    void rangeRecorded(String s, long l, long l1);
    void responseRecorded(HVResponse r, long latency);
    void cameraOpened();
    /**
     * The response may be null, so implementations must not dereference it unguarded.
     */
    void resultFailed(@Nullable HVResponse r, HVError error, String reason);
    void eventNamed(String s);
    void errorTimedAtStep(HVError error, long l);
    void docTimed(HVDocConfig hvDocConfig, long l);
    void cameraClosed();
    void sessionDurationRecorded(long l);
    void uploadStarted();
    void uploadEnded();
    void docConfigSet(HVDocConfig hvDocConfig);
    void faceErrorRecorded(HVError error, HVFaceConfig hvFaceConfig, long l);
    void docConfigCleared(HVDocConfig hvDocConfig);
    void faceTimed(HVFaceConfig hvFaceConfig, long l);
    void captureCancelled();
    void docEventRecorded(HVDocConfig hvDocConfig, long l);
    void docSessionEnded();
    void pageResultRecorded(boolean b, String s, String s1, int i, String s2);
    void faceCaptureEnded();
    void quadEventRecorded(String s, String s1, String s2, String s3);
    void responseEventRecorded(HVResponse r, String s, long l);
    /**
     * The liveness response may be null when liveness fails before a result exists.
     */
    void livenessFailed(@Nullable LivenessResponse livenessResponse, HVError error);
    void faceSessionEnded();
    void flowAborted();
    /**
     * The value may be null. AnalyticsTracker calls this parameter userId.
     */
    void userIdSet(@Nullable String message);
    void exceptionSent(HVError error);
    void propertyAdded(String key, String value);
    void faceConfigApplied(HVFaceConfig hvFaceConfig);
    void docCaptureReset();
    void stepProgressed(String s, int i);
    /**
     * The response may be null. The error is the value that carries the failure detail.
     */
    void responseFailed(@Nullable HVResponse r, HVError error);
    void sessionResumed();
    void networkErrorRaised(HVError error);
    void tripleRecorded(String s, int i, String s1);
    void sessionPaused();
    void docErrorRecorded(HVError error, HVDocConfig hvDocConfig, long l);
    void sessionReset();
    void errorLogged(HVError error);
    void errorReported(HVError error);
    void timeoutRecorded(long l);
    void idleTimeRecorded(long l);
}
