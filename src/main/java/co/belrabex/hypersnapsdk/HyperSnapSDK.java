package co.belrabex.hypersnapsdk;

import android.content.Context;

import co.belrabex.hypersnapsdk.helpers.SDKInternalConfig;
import co.belrabex.hypersnapsdk.model.UIConfig;
import co.belrabex.hypersnapsdk.objects.HVResponse;
import co.belrabex.hypersnapsdk.objects.HyperSnapParams;
import co.belrabex.hypersnapsdk.service.HVSignatureService;

import java.util.TreeMap;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONObject;

/**
 * The SDK's entry point: set-up with app credentials and region, network and UI settings, and the
 * user session that ties later calls together.
 */
public class HyperSnapSDK {
    private static HyperSnapSDK instance;

    private final HyperSnapSDKConfig config = new HyperSnapSDKConfig();

    public static HyperSnapSDK getInstance() {
        if (instance == null) instance = new HyperSnapSDK();
        return instance;
    }

    public HyperSnapSDKConfig getConfig() {
        return config;
    }

    /** Set-up with an app key. */
    public static void initialize(Context context, String appId, String appKey, HyperSnapParams.Region region) {
        setUp(context, appId, appKey, null, region);
    }

    /** Set-up with an access token in place of the app key. */
    public static void initializeWithToken(Context context, String appId, String accessToken, HyperSnapParams.Region region) {
        setUp(context, appId, null, accessToken, region);
    }

    private static void setUp(Context context, String appId, String appKey, String accessToken, HyperSnapParams.Region region) {
        HyperSnapSDKConfig config = getInstance().config;
        config.setAppId(appId);
        config.setAppKey(appKey);
        config.setAccessToken(accessToken);
        config.setHyperSnapRegion(region);
        SDKInternalConfig.getInstance().init(context.getApplicationContext());
    }

    /** Set up with an app id and a key or token. */
    public static boolean isInitialised() {
        HyperSnapSDKConfig config = getInstance().config;
        return config.getHyperSnapRegion() != null && notEmpty(config.getAppId())
                && (notEmpty(config.getAppKey()) || notEmpty(config.getAccessToken()));
    }

    public static void setShouldEnableSSLPinning(boolean shouldEnableSSLPinning) {
        getInstance().config.setShouldEnableSSLPinning(shouldEnableSSLPinning);
    }

    public static void setShouldReturnRawResponse(boolean shouldReturnRawResponse) {
        getInstance().config.setShouldReturnRawResponse(shouldReturnRawResponse);
    }

    public static void setShouldUseSignature(boolean shouldUseSignature) {
        getInstance().config.setShouldUseSignature(shouldUseSignature);
    }

    /** The network timeouts in seconds; a null one keeps its value. */
    public static void setTimeouts(Integer connectTimeout, Integer readTimeout, Integer writeTimeout) {
        HyperSnapSDKConfig config = getInstance().config;
        if (connectTimeout != null) config.setConnectTimeOut(connectTimeout);
        if (readTimeout != null) config.setReadTimeOut(readTimeout);
        if (writeTimeout != null) config.setWriteTimeOut(writeTimeout);
    }

    public void setUIConfig(Context context, UIConfig uiConfig) {
        config.setUiConfig(uiConfig);
    }

    /** The map as canonical JSON text: keys sorted at every depth, as requests are signed. */
    public static String sortJsonKeysAlphabetically(TreeMap<String, Object> map) {
        return HVSignatureService.toJsonString(HVSignatureService.toMap(new JSONObject(map)));
    }

    /** Starts a user session under an id the SDK makes. */
    public static HVResponse startUserSession() {
        return startUserSession(UUID.randomUUID().toString());
    }

    /** Starts a user session under the given id; it fails before the SDK is set up. */
    public static HVResponse startUserSession(String userId) {
        HVResponse response = new HVResponse();
        response.setSuccess(isInitialised());
        if (isInitialised()) getInstance().config.setUserSessionId(userId);
        return response;
    }

    public static void endUserSession() {
        getInstance().config.setUserSessionId(null);
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /** The settings made through the calls above. */
    @Getter
    @Setter
    public static class HyperSnapSDKConfig {
        private String appId;
        private String appKey;
        private String accessToken;
        private HyperSnapParams.Region hyperSnapRegion;
        private boolean shouldEnableSSLPinning;
        private boolean shouldReturnRawResponse;
        private boolean shouldUseSignature;
        private boolean shouldUseSensorBiometrics;
        private int connectTimeOut = 30;
        private int readTimeOut = 30;
        private int writeTimeOut = 30;
        private UIConfig uiConfig = new UIConfig();
        private String userSessionId;
    }
}
