/*
 * Turns SDK lifecycle callbacks into named analytics events and queues them for delivery by a
 * background service. Each reporting callback first checks a per-category switch from the remote
 * configuration, then builds a fresh JSON properties object from shared app, device and SDK
 * details, adds its own keys and passes the result to trackEvent. trackEvent drops everything when
 * analytics is turned off globally. Many callbacks have empty bodies and send nothing. JSON errors
 * while building properties are logged and handed to the SDK's error monitor instead of
 * propagating, and the only state is the log tag and application context fixed in the constructor.
 */
package co.belrabex.hypersnapsdk.analytics.mixpanel;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import co.belrabex.hypersnapsdk.HyperSnapSDK;
import co.belrabex.hypersnapsdk.analytics.AnalyticsTrackerService;
import co.belrabex.hypersnapsdk.analytics.TrackerAnalyticsData;
import co.belrabex.hypersnapsdk.analytics.mixpanel.network.MixPanelIntentService;
import co.belrabex.hypersnapsdk.helpers.SDKInternalConfig;
import co.belrabex.hypersnapsdk.helpers.SPHelper;
import co.belrabex.hypersnapsdk.model.LivenessResponse;
import co.belrabex.hypersnapsdk.objects.HVDocConfig;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVFaceConfig;
import co.belrabex.hypersnapsdk.objects.HVResponse;
import co.belrabex.hypersnapsdk.utils.StringUtils;
import co.belrabex.hypersnapsdk.utils.UIUtils;
import co.belrabex.hypersnapsdk.utils.Utils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the tracker callback interface, so each method below is a point where SDK code hands
 * over an occurrence. Whether an event actually goes out is decided at call time by the remote
 * switches and the global analytics flag, not by anything stored in this object.
 */
@Deprecated
public class MixPanelManager implements AnalyticsTrackerService {

    /**
     * Set once from the runtime class's simple name, so a subclass logs under its own name. Used
     * by the debug line in trackEvent and by every error log.
     */
    private String logTag;
    /**
     * Holds the application context rather than the one passed in, so this long-lived field does
     * not keep an Activity reference. It is what the enqueue call and obtainErrorMonitor receive.
     */
    private Context appContext;

    /**
     * The context must be non-null, since getApplicationContext is called on it straight away.
     */
    public MixPanelManager(Context context) {
        logTag = getClass().getSimpleName();
        appContext = context.getApplicationContext();
    }

    /**
     * Gathers the fields shared by every event at call time: identifiers and access token from the
     * SDK config, the token from the remote tracking config, the current time in milliseconds,
     * screen size and the Android build values. Each call reads these afresh, so every event
     * carries the moment its own properties were built.
     */
    private TrackerAnalyticsData buildAnalyticsData() {

        // Read from SPHelper on every event, so an ID stored after this manager was created shows
        // up in later events.
        String instanceId = SPHelper.getInstanceId();
        // An empty stored ID becomes null for instanceId, while distinctId below takes the stored
        // value unchanged, so the two differ when the stored ID is empty.
        String nonEmptyInstanceId = !TextUtils.isEmpty(instanceId) ? instanceId : null;
        // osVersion is the API level as text, so a device on API level 33 reports "33" rather than
        // a release name.
        return TrackerAnalyticsData.builder()
                .appId(HyperSnapSDK.getInstance().getConfig().getAppId())
                .appDetails(SDKInternalConfig.getInstance().getAppDetails())
                .sdkVersion("4.16.1")
                .accessToken(HyperSnapSDK.getInstance().getConfig().getAccessToken())
                .instanceId(nonEmptyInstanceId)
                .mixPanelToken(SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getToken())
                .timestamp(System.currentTimeMillis())
                .screenWidth(UIUtils.getScreenWidth())
                .screenHeight(UIUtils.getScreenHeight())
                .osVersion(String.valueOf(Build.VERSION.SDK_INT))
                .brand(Build.BRAND)
                .model(Build.MODEL)
                .manufacturer(Build.MANUFACTURER)
                .distinctId(instanceId)
                .deviceDetails(Utils.getDeviceDetails())
                .build();
    }

    /**
     * Round-trips the builder result through Gson into an org.json object so callers can add their
     * own keys with put. A new object is made on every call, so keys added by one callback never
     * leak into another event.
     */
    private JSONObject buildPropertiesJson() throws JSONException {

        // With default Gson settings, null fields such as a null instanceId are left out of the
        // JSON instead of being written as null.
        Gson gson = new Gson();
        String analyticsJsonStr = gson.toJson(buildAnalyticsData());
        // Throws JSONException if the Gson output cannot be parsed; every caller catches it,
        // reports it and skips the event.
        return new JSONObject(analyticsJsonStr);
    }

    // Events are only handed to the tracking service when analytics is enabled
    private void trackEvent(String eventName, JSONObject props) {

        // This log line runs before the analytics check, so events are logged even when they are
        // not sent. Only the name is logged: the properties carry the SDK's access token.
        Log.d(logTag, "pitchEvent() called with: eventName = [" + eventName + "]");

        try {

            // Checked only after the caller has built the properties, so when analytics is off
            // that work is done and discarded. The cheaper per-category switches in the callbacks
            // are checked before any building.
            if (!SDKInternalConfig.getInstance().isAnalyticsEnabled())
                return;

            // The name and the properties object are passed over as given; appContext is used so
            // the queued work is tied to the application rather than an Activity.
            MixPanelIntentService.enqueueEvent(appContext, eventName, props);

            // Runs only when enqueueEvent returns without throwing, so an override sees only
            // events that were actually queued.
            onEventTracked();

        } catch (Exception e) {

            // An exception from the flag lookup, the enqueue or the hook ends up here and is
            // reported, so a tracking failure does not reach the SDK flow that raised the event.
            Log.e(logTag, Utils.getErrorMessage(e));
            SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
        }
    }

    /**
     * Empty hook, public and non-final, so a subclass can override it to react each time an event
     * has been queued.
     */
    public void onEventTracked() {

    }

    /**
     * Empty body: callbacks like this one satisfy the interface but produce no event.
     */
    @Override
    public void sdkInitialized() {

    }

    @Override
    public void sdkStarted() {

    }

    @Override
    public void sdkStopped() {

        // The switch is read from the remote config on every call, so a changed remote setting
        // applies to the next event without restarting anything.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isReviewScreenEnabled())
            try {

                // Sends "Review Screen Launched" with only the shared properties; nothing from the
                // SDK stop is added.
                JSONObject propertiesModel = buildPropertiesJson();
                trackEvent("Review Screen Launched", propertiesModel);

            } catch (JSONException e) {
                // The same recovery is used by every reporting callback: log the message, report
                // the exception and send nothing for this occurrence.
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void captureCancelled() {

        // Sends "Review Screen Retake", gated by the same review-screen switch as sdkStopped and
        // likewise with no extra keys.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isReviewScreenEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();
                trackEvent("Review Screen Retake", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void initErrorRaised(HVError error) {

    }

    @Override
    public void permissionGranted() {

    }

    @Override
    public void cameraOpened() {

        // Reports "Remote Config API - Successful" under the API-success switch, adding the three
        // network timeouts from the SDK config.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isApiSuccessEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();

                // The timeouts are read from the SDK config when the event is built, so they show
                // the configuration in force at that moment.
                propertiesModel.put("Write Timeout", HyperSnapSDK.getInstance().getConfig().getWriteTimeOut());
                propertiesModel.put("Connect Timeout", HyperSnapSDK.getInstance().getConfig().getConnectTimeOut());
                propertiesModel.put("Read Timeout", HyperSnapSDK.getInstance().getConfig().getReadTimeOut());

                trackEvent("Remote Config API - Successful", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void cameraClosed() {

    }

    @Override
    public void countRecorded(String count, int verificationMode) {

        // Reports "Remote Config API - Failed" under the API-failure switch. verificationMode goes
        // out as "Error Code" and count as "Error Message", so a call with ("timeout", 7) yields
        // Error Code 7 and Error Message "timeout".
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isApiFailureEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();

                propertiesModel.put("Write Timeout", HyperSnapSDK.getInstance().getConfig().getWriteTimeOut());
                propertiesModel.put("Connect Timeout", HyperSnapSDK.getInstance().getConfig().getConnectTimeOut());
                propertiesModel.put("Read Timeout", HyperSnapSDK.getInstance().getConfig().getReadTimeOut());

                propertiesModel.put("Error Code", verificationMode);
                propertiesModel.put("Error Message", count);

                trackEvent("Remote Config API - Failed", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void stageCompleted(String error, long timeTaken) {

        // Sends "Validation API - Success": the first argument becomes "RequestID" and timeTaken
        // is stored as given under "Time taken for API Call", with no unit conversion.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isApiSuccessEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();

                propertiesModel.put("RequestID", error);
                propertiesModel.put("Time taken for API Call", timeTaken);

                trackEvent("Validation API - Success", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void errorSent(HVError error) {

        // Sends "QR scanner - Failed" under the capture-failure switch with the error's code and
        // message. error must be non-null, since only JSONException is caught here.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isCaptureFailureEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();

                propertiesModel.put("Error Code", error.getErrorCode());
                propertiesModel.put("Error Message", error.getErrorMessage());

                trackEvent("QR scanner - Failed", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void resultFailed(@Nullable HVResponse response, HVError error, String resultOfFace) {
        // Sends "Face Match API Call Failed" under the API-failure switch, with the shared
        // properties and the three timeouts as its only content.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isApiFailureEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();

                propertiesModel.put("Read Timeout", HyperSnapSDK.getInstance().getConfig().getReadTimeOut());
                propertiesModel.put("Write Timeout", HyperSnapSDK.getInstance().getConfig().getWriteTimeOut());
                propertiesModel.put("Connect Timeout", HyperSnapSDK.getInstance().getConfig().getConnectTimeOut());

                trackEvent("Face Match API Call Failed", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void responseRecorded(HVResponse response, long responseID) {
        // Sends "Face Match API Response Received" under the API-success switch with only the
        // shared properties.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isApiSuccessEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();
                trackEvent("Face Match API Response Received", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void tripleRecorded(String result, int requestId, String s1) {

        // Sends "Validation API - Failed": requestId goes out as "Error Code", result as "Error
        // Message" and s1 as "RequestID", together with the three timeouts.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isApiFailureEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();

                propertiesModel.put("Read Timeout", HyperSnapSDK.getInstance().getConfig().getReadTimeOut());
                propertiesModel.put("Write Timeout", HyperSnapSDK.getInstance().getConfig().getWriteTimeOut());
                propertiesModel.put("Connect Timeout", HyperSnapSDK.getInstance().getConfig().getConnectTimeOut());

                propertiesModel.put("Error Code", requestId);
                propertiesModel.put("Error Message", result);
                propertiesModel.put("RequestID", s1);

                trackEvent("Validation API - Failed", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void responseEventRecorded(HVResponse response, String event, long sequence) {

    }

    @Override
    public void responseFailed(@Nullable HVResponse response, HVError error) {

    }

    @Override
    public void livenessEventRecorded(LivenessResponse livenessResponse, String event, long sequence) {

    }

    @Override
    public void livenessFailed(@Nullable LivenessResponse livenessResponse, HVError error) {

    }

    @Override
    public void faceTimed(HVFaceConfig config, long timeTaken) {

        // Sends "Selfie - Capture Screen Capture Successful" under the capture-success switch,
        // tagged with the client ID and liveness mode. config and its mode must be non-null, since
        // only JSONException is caught.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isCaptureSuccessEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();

                propertiesModel.put("Client ID", config.getClientID());
                propertiesModel.put("Liveness Mode", config.getMode().toString());

                // The reference ID is optional: it is added only when headers exist and contain
                // the key, and the has() check keeps getString from throwing for a missing key.
                if (config.getHeaders() != null) {

                    JSONObject headers = config.getHeaders();
                    if (headers.has("referenceId"))
                        propertiesModel.put("Reference ID", headers.getString("referenceId"));
                }

                trackEvent("Selfie - Capture Screen Capture Successful", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void faceFlowStarted(HVFaceConfig config, long faceCount) {

    }

    @Override
    public void faceErrorRecorded(HVError error, HVFaceConfig config, long sequence) {

        // Sends "Selfie - Capture Failed" under the capture-failure switch, combining the three
        // timeouts, the face config's client ID and mode, and the error's code and message.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isCaptureFailureEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();

                propertiesModel.put("Read Timeout", HyperSnapSDK.getInstance().getConfig().getReadTimeOut());
                propertiesModel.put("Connect Timeout", HyperSnapSDK.getInstance().getConfig().getConnectTimeOut());
                propertiesModel.put("Write Timeout", HyperSnapSDK.getInstance().getConfig().getWriteTimeOut());

                propertiesModel.put("Client ID", config.getClientID());
                propertiesModel.put("Liveness Mode", config.getMode().toString());
                propertiesModel.put("Error Code", error.getErrorCode());
                propertiesModel.put("Error Message", error.getErrorMessage());

                trackEvent("Selfie - Capture Failed", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void faceEventRecorded(HVFaceConfig config, String event, long sequence) {

    }

    @Override
    public void errorReported(HVError error) {

    }

    @Override
    public void networkErrorRaised(HVError error) {

    }

    @Override
    public void validationErrorRaised(HVError error) {

    }

    @Override
    public void apiErrorRaised(HVError error) {

    }

    @Override
    public void flushed() {

    }

    @Override
    public void screenShown() {

    }

    @Override
    public void screenHidden() {

    }

    @Override
    public void keyValueSet(String key, String value) {

    }

    @Override
    public void reset() {

        // Sends "Branding check API - Successful" under the API-success switch with the three
        // timeouts; stepProgressed sends the matching failed event.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isApiSuccessEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();

                propertiesModel.put("Write Timeout", HyperSnapSDK.getInstance().getConfig().getWriteTimeOut());
                propertiesModel.put("Connect Timeout", HyperSnapSDK.getInstance().getConfig().getConnectTimeOut());
                propertiesModel.put("Read Timeout", HyperSnapSDK.getInstance().getConfig().getReadTimeOut());

                trackEvent("Branding check API - Successful", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void flushPending() {

    }

    @Override
    public void shutdown() {

    }

    @Override
    public void eventNamed(String eventName) {

    }

    @Override
    public void propertyAdded(String key, String value) {

    }

    @Override
    public void timestampRecorded(long timestamp) {

    }

    @Override
    public void timestampSent(long sequence) {

    }

    @Override
    public void exceptionRecorded(HVError error) {

    }

    @Override
    public void exceptionSent(HVError error) {

    }

    @Override
    public void idleTimeRecorded(long retryCount) {

    }

    @Override
    public void startupTimeRecorded(long responseStartTime) {

    }

    @Override
    public void userIdentified() {

    }

    @Override
    public void userIdSet(@Nullable String instanceId) {

        // Sends "User Session - Ended" under the user-session switch. The ID in the properties
        // comes from SPHelper through buildAnalyticsData, not from the instanceId argument.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isUserSessionEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();
                trackEvent("User Session - Ended", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void sessionReset() {

    }

    @Override
    public void sizeRecorded(long size) {

    }

    @Override
    public void frameCountRecorded(long frameCount) {

    }

    @Override
    public void sessionPaused() {

    }

    @Override
    public void sessionResumed() {

    }

    @Override
    public void retryCountRecorded(long retryCount) {

    }

    @Override
    public void latencyRecorded(long waitTime) {

    }

    @Override
    public void elapsedRecorded(long elapsedTime) {

    }

    @Override
    public void faceConfigSet(HVFaceConfig config) {

        // Sends "Selfie - Capture Screen Launched" under the screen-launch switch, recording the
        // face capture options so the launch event shows how the screen was set up.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isScreenLaunchEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();

                propertiesModel.put("Show Instructions Page", config.isShouldShowInstructionPage());
                propertiesModel.put("Enable Padding", config.isShouldSetPadding());
                propertiesModel.put("Use back camera", config.getShouldUseBackCamera());
                propertiesModel.put("Show camera switch", config.isShouldUseFlip());
                propertiesModel.put("Return FullImageUri", config.isShouldReturnFullImageUrl());
                // Written as a constant false rather than read from the config.
                propertiesModel.put("Reject Face Not Straight", false);
                propertiesModel.put("Liveness Mode", config.getMode().toString());
                propertiesModel.put("Client ID", config.getClientID());

                trackEvent("Selfie - Capture Screen Launched", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void faceConfigApplied(HVFaceConfig config) {

    }

    @Override
    public void faceCaptureStarted(HVFaceConfig config) {

        // Sends "Selfie - Capture Screen Closed By User" under the screen-closed switch, with the
        // client ID as the only extra key.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isScreenClosedEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();

                propertiesModel.put("Client ID", config.getClientID());

                trackEvent("Selfie - Capture Screen Closed By User", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void faceCaptureEnded() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void uploadStarted() {

    }

    @Override
    public void uploadEnded() {

        // Sends "Selfie - Instructions Screen Launched" under the instruction-screen switch with
        // only the shared properties.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isInstructionScreenEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();
                trackEvent("Selfie - Instructions Screen Launched", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void livenessResultRecorded(LivenessResponse livenessResponse, HVFaceConfig config, long faceCount) {

        // Sends "Selfie API - Successful" built from the face config and the parsed liveness
        // response. NullPointerException is caught along with JSONException, so a null response,
        // config or body drops the event and is reported instead of escaping.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isApiSuccessEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();
                propertiesModel.put("Client ID", config.getClientID());
                propertiesModel.put("Liveness Mode", config.getMode().toString());
                propertiesModel.put("Data Logging", true);
                propertiesModel.put("RequestID", livenessResponse.getRequestID());

                // faceCount is the value stored under "Time taken for API Call".
                propertiesModel.put("Time taken for API Call", faceCount);

                if (config.getHeaders() != null) {

                    JSONObject headers = config.getHeaders();
                    if (headers.has("referenceId"))
                        propertiesModel.put("Reference ID", headers.getString("referenceId"));
                }

                // Requires a "result" object in the response; without it getJSONObject throws
                // JSONException and nothing is sent, even though earlier keys were already added
                // to the discarded object.
                JSONObject livenessResponseObj = livenessResponse.getResponse().getJSONObject("result");
                propertiesModel.put("Liveness Score", livenessResponseObj.getString("liveness-score"));
                // Turned into a boolean by an exact, case-sensitive comparison: "yes" gives true,
                // while "Yes" or "no" give false. The score and review flag stay strings.
                propertiesModel.put("Live", livenessResponseObj.getString("live").equals("yes"));
                propertiesModel.put("To Be Reviewed", livenessResponseObj.getString("to-be-reviewed"));

                trackEvent("Selfie API - Successful", propertiesModel);

            } catch (JSONException | NullPointerException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    /**
     * Sends "Selfie API - Failed". Like livenessResultRecorded, it also catches NullPointerException from
     * a null error or config.
     */
    @Override
    public void livenessErrorRecorded(HVError error, LivenessResponse livenessResponse, HVFaceConfig config) {

        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isApiFailureEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();

                propertiesModel.put("Client ID", config.getClientID());
                propertiesModel.put("Liveness Mode", config.getMode().toString());
                propertiesModel.put("Error Code", error.getErrorCode());
                propertiesModel.put("Error Message", error.getErrorMessage());
                propertiesModel.put("Data Logging", true);

                // livenessResponse may be null; then RequestID is left out rather than causing a
                // throw.
                if (livenessResponse != null)
                    propertiesModel.put("RequestID", livenessResponse.getRequestID());

                if (config.getHeaders() != null) {

                    JSONObject headers = config.getHeaders();
                    if (headers.has("referenceId"))
                        propertiesModel.put("Reference ID", headers.getString("referenceId"));
                }

                trackEvent("Selfie API - Failed", propertiesModel);

            } catch (JSONException | NullPointerException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void pageResultRecorded(boolean resultOfPage, String suffixForDocument, String sideCheck, int docNo, String dataLogging) {

        // Sends "ID Verify Alignment API - Failed" under the API-failure switch. resultOfPage goes
        // out as "Data Logging", docNo as "Error Code", sideCheck as "Error Message", dataLogging
        // as "RequestID" and suffixForDocument as "Reference ID".
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isApiFailureEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();
                propertiesModel.put("Read Timeout", HyperSnapSDK.getInstance().getConfig().getReadTimeOut());
                propertiesModel.put("Write Timeout", HyperSnapSDK.getInstance().getConfig().getWriteTimeOut());
                propertiesModel.put("Connect Timeout", HyperSnapSDK.getInstance().getConfig().getConnectTimeOut());

                propertiesModel.put("Data Logging", resultOfPage);
                propertiesModel.put("Error Code", docNo);
                propertiesModel.put("Error Message", sideCheck);
                propertiesModel.put("RequestID", dataLogging);

                // Added only for a non-empty value, so a null or empty reference never appears as
                // a key.
                if (!StringUtils.isNullOrEmpty(suffixForDocument))
                    propertiesModel.put("Reference ID", suffixForDocument);

                trackEvent("ID Verify Alignment API - Failed", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void consentRecorded(boolean dataLogging, String sideCheck, String requestId, long responseLatency) {

        // Sends "ID Verify Alignment API - Success": dataLogging, requestId and responseLatency go
        // out directly, and sideCheck becomes "Reference ID" only when it is non-empty.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isApiSuccessEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();

                propertiesModel.put("Data Logging", dataLogging);
                propertiesModel.put("RequestID", requestId);
                propertiesModel.put("Time taken for API Call", responseLatency);

                if (!StringUtils.isNullOrEmpty(sideCheck))
                    propertiesModel.put("Reference ID", sideCheck);

                trackEvent("ID Verify Alignment API - Success", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void docConfigSet(HVDocConfig config) {

    }

    @Override
    public void docConfigCleared(HVDocConfig config) {

        // Sends a screen-closed event for the document side named by the config's suffix, compared
        // case-insensitively with the FRONT and BACK side names, so "front" and "FRONT" both
        // match. Properties are built only inside a matching branch, so a suffix naming neither
        // side sends nothing and does no JSON work. A null suffix throws NullPointerException,
        // which this catch does not cover.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isScreenClosedEnabled())
            try {

                if (config.getSuffixForDocument().equalsIgnoreCase(HVDocConfig.DocumentSide.FRONT.toString())) {

                    JSONObject propertiesModel = buildPropertiesJson();
                    trackEvent("ID Front - Capture Screen Closed By User", propertiesModel);

                } else if (config.getSuffixForDocument().equalsIgnoreCase(HVDocConfig.DocumentSide.BACK.toString())) {

                    JSONObject propertiesModel = buildPropertiesJson();
                    trackEvent("ID Back - Capture Screen Closed By User", propertiesModel);
                }

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }

    }

    @Override
    public void docCaptureReset() {

    }

    @Override
    public void docFlowStarted(HVDocConfig config) {

        // Sends an ID capture-screen launch event carrying the document config's display options,
        // document type, aspect ratio and endpoint. Here the properties are built before the side
        // check, so for a suffix matching neither FRONT nor BACK they are built and discarded.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isScreenLaunchEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();

                propertiesModel.put("Show Instructions Page", config.isShouldShowInstructionPage());
                propertiesModel.put("Show Review Page", config.shouldShowReviewScreen());
                propertiesModel.put("Add Padding", config.isShouldSetPadding());
                propertiesModel.put("Document Type", config.getDocument().toString());
                // Both this line and the one above call getDocument(), so the document must be set
                // on the config before this callback.
                propertiesModel.put("Aspect Ratio", config.getDocument().getAspectRatio());
                propertiesModel.put("Show Flash Button", config.isShouldShowFlashIcon());
                propertiesModel.put("API Endpoint", config.ocrEndpoint);

                if (config.getSuffixForDocument().equalsIgnoreCase(HVDocConfig.DocumentSide.FRONT.toString())) {

                    trackEvent("ID Front - Capture Screen Launched", propertiesModel);

                } else if (config.getSuffixForDocument().equalsIgnoreCase(HVDocConfig.DocumentSide.BACK.toString())) {

                    trackEvent("ID Back - Capture Screen Launched", propertiesModel);
                }

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void docScanCompleted(HVDocConfig config, long docNum) {

        // Sends "ID Front - Capture Successful" or "ID Back - Capture Successful" by the same
        // case-insensitive side check as docConfigCleared, with only the shared properties.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isCaptureSuccessEnabled())
            try {

                if (config.getSuffixForDocument().equalsIgnoreCase(HVDocConfig.DocumentSide.FRONT.toString())) {

                    JSONObject propertiesModel = buildPropertiesJson();
                    trackEvent("ID Front - Capture Successful", propertiesModel);

                } else if (config.getSuffixForDocument().equalsIgnoreCase(HVDocConfig.DocumentSide.BACK.toString())) {

                    JSONObject propertiesModel = buildPropertiesJson();
                    trackEvent("ID Back - Capture Successful", propertiesModel);
                }

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void docFlowTimed(HVDocConfig config, long timeTaken) {

    }

    @Override
    public void docTimed(HVDocConfig config, long timeTaken) {

    }

    @Override
    public void docEventRecorded(HVDocConfig config, long timeTaken) {

    }

    @Override
    public void docErrorRecorded(HVError error, HVDocConfig config, long faceCount) {

        // Sends a side-specific capture-failed event under the capture-failure switch. The error's
        // code and message are added before the side is chosen, so both the front and back events
        // carry them.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isCaptureFailureEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();
                propertiesModel.put("Error Code", error.getErrorCode());
                propertiesModel.put("Error Message", error.getErrorMessage());

                if (config.getSuffixForDocument().equalsIgnoreCase(HVDocConfig.DocumentSide.FRONT.toString()))
                    trackEvent("ID Front - Capture Failed", propertiesModel);

                else if (config.getSuffixForDocument().equalsIgnoreCase(HVDocConfig.DocumentSide.BACK.toString()))
                    trackEvent("ID Back - Capture Failed", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void docSessionEnded() {

        // Sends "QR scanner - Launched" under the screen-launch switch with only the shared
        // properties.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isScreenLaunchEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();
                trackEvent("QR scanner - Launched", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void docUploadRecorded(HVDocConfig config, String uploadURL, long uploadSize) {

    }

    @Override
    public void docPageCaptured(HVDocConfig config, int spoofAttempts, long maxCaptures) {

    }

    @Override
    public void errorLogged(HVError error) {

    }

    @Override
    public void errorRaised(HVError error) {

    }

    @Override
    public void errorTimed(HVError error, long latency) {

    }

    @Override
    public void errorTimedAtStep(HVError error, long latency) {

    }

    @Override
    public void fatalErrorRaised(HVError error) {

    }

    @Override
    public void quadEventRecorded(String eventName, String key, String value, String base64Event) {

        // Sends "Face Match API Post" under the API-call switch, which no other callback here
        // checks, with key stored as "Match Mode".
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isApiCallEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();
                propertiesModel.put("Match Mode", key.toString());
                trackEvent("Face Match API Post", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void trackingToggled(boolean enabled) {

        // Sends "User Session - Started" under the same user-session switch that gates "User
        // Session - Ended" in userIdSet. It records SDK configuration flags, the connect timeout
        // and the region, and enabled is stored as "transactionId set by client".
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isUserSessionEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();

                propertiesModel.put("SSL Pinning Enabled", HyperSnapSDK.getInstance().getConfig().isShouldEnableSSLPinning());
                propertiesModel.put("Use Branding", SDKInternalConfig.getInstance().shouldUseBranding());
                propertiesModel.put("Raw Response Enabled", HyperSnapSDK.getInstance().getConfig().isShouldReturnRawResponse());
                propertiesModel.put("Use Signature", HyperSnapSDK.getInstance().getConfig().isShouldUseSignature());
                propertiesModel.put("Connect Timeout", HyperSnapSDK.getInstance().getConfig().getConnectTimeOut());

                propertiesModel.put("transactionId set by client", enabled);
                propertiesModel.put("Init Region", HyperSnapSDK.getInstance().getConfig().getHyperSnapRegion());

                trackEvent("User Session - Started", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void stepProgressed(String error, int stepId) {

        // Sends "Branding check API - Failed" with stepId as "Error Code" and the first argument
        // as "Error Message", next to the three timeouts.
        if (SDKInternalConfig.getInstance().getRemoteConfig().getMixPanelConfig().getEvents().isApiFailureEnabled())
            try {

                JSONObject propertiesModel = buildPropertiesJson();

                propertiesModel.put("Write Timeout", HyperSnapSDK.getInstance().getConfig().getWriteTimeOut());
                propertiesModel.put("Connect Timeout", HyperSnapSDK.getInstance().getConfig().getConnectTimeOut());
                propertiesModel.put("Read Timeout", HyperSnapSDK.getInstance().getConfig().getReadTimeOut());

                propertiesModel.put("Error Code", stepId);
                propertiesModel.put("Error Message", error);

                trackEvent("Branding check API - Failed", propertiesModel);

            } catch (JSONException e) {
                Log.e(logTag, Utils.getErrorMessage(e));
                SDKInternalConfig.getInstance().obtainErrorMonitor(appContext).reportError(e);
            }
    }

    @Override
    public void rangeRecorded(String name, long min, long max) {

    }

    @Override
    public void durationRecorded(long duration) {

    }

    @Override
    public void flowStarted() {

    }

    @Override
    public void flowAborted() {

    }

    @Override
    public void sessionStarted() {

    }

    @Override
    public void faceSessionEnded() {

    }

    @Override
    public void sessionDurationRecorded(long duration) {

    }

    /**
     * Empty like the other callbacks with no switch check: the tracker sends nothing for recorded
     * timeouts.
     */
    @Override
    public void timeoutRecorded(long responseTime) {

    }
}
