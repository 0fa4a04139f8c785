/*
 * A thin instance wrapper that the plugin uses for the SDK's static setup calls: initialization,
 * starting and ending sessions, global network and UI settings, and key-sorted JSON. Each method
 * converts channel-friendly types, such as region strings, boxed flags and JSON text, into SDK
 * types before delegating.
 */
package co.belrabex.hypersnapsdk.hypersnapsdk_flutter;

import android.content.Context;
import android.util.Log;

import co.belrabex.hypersnapsdk.HyperSnapSDK;
import co.belrabex.hypersnapsdk.model.UIConfig;
import co.belrabex.hypersnapsdk.objects.HVResponse;
import co.belrabex.hypersnapsdk.objects.HyperSnapParams;

import com.google.gson.Gson;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class FLHyperSnapSDK {

    /**
     * Copies the map into a TreeMap so that keys follow their natural order. A null key makes the
     * TreeMap throw NullPointerException.
     */
    public static  <K, V> SortedMap<K, V> sortMapKeys(Map<K, V> map) {
        return new TreeMap<K, V>(map);
    }

    public void endUserSession() {
        HyperSnapSDK.endUserSession();
    }


    /**
     * Region.valueOf needs the exact name of an enum constant. An unknown or differently cased
     * string throws IllegalArgumentException before the SDK is called, and a null string throws
     * NullPointerException.
     */
    public void initialize(Context context, String appId, String appKey, String regionStr) {
        HyperSnapParams.Region region = HyperSnapParams.Region.valueOf(regionStr);
        HyperSnapSDK.initialize(context, appId, appKey, region);
    }

    public void initializeWithToken(Context context, String appId, String accessToken, String regionStr) {
        HyperSnapParams.Region region = HyperSnapParams.Region.valueOf(regionStr);
        HyperSnapSDK.initializeWithToken(context, appId, accessToken, region);
    }

    public boolean isInitialised() {
        return HyperSnapSDK.isInitialised();
    }

    /**
     * Each setting is applied only when its value is non-null; otherwise its setter is not called
     * at all. The three timeouts go in one call, made only when readTimeout is given. UI config
     * JSON that Gson cannot parse is logged and ignored.
     */
    public void configure(Context context, Boolean enableSSLPinning, Boolean useSignature, Boolean shouldReturnRawResponse, Integer connectTimeout, Integer readTimeout, Integer writeTimeout, String uiConfigJson) {
        if (enableSSLPinning != null) {
            HyperSnapSDK.setShouldEnableSSLPinning(enableSSLPinning);
        }
        if(useSignature != null) {
            HyperSnapSDK.setShouldUseSignature(useSignature);
        }
        if(shouldReturnRawResponse != null) {
            HyperSnapSDK.setShouldReturnRawResponse(shouldReturnRawResponse);
        }
        if (readTimeout != null) {
            HyperSnapSDK.setTimeouts(connectTimeout, readTimeout, writeTimeout);
        }
        if (uiConfigJson != null && !uiConfigJson.isEmpty()) {
            Gson gson = new Gson();
            try {
                UIConfig uiConfig = gson.fromJson(uiConfigJson, UIConfig.class);
                HyperSnapSDK.getInstance().setUIConfig(context, uiConfig);
            } catch (Exception e) {
                Log.e("FLHyperSnapSDK", String.valueOf(e.getMessage()));
            }
        }
    }

    public String sortJsonKeysAlphabetically(Map<String, Object> map) {
        // The cast holds because sortMapKeys always builds a TreeMap.
        TreeMap<String,Object> sortedMap = (TreeMap<String,Object>) sortMapKeys(map);
        return HyperSnapSDK.sortJsonKeysAlphabetically(sortedMap);
    }

    /**
     * A null id returns false without calling the SDK. An empty id starts a session without a user
     * id, and any other id is passed on. The return value is whether the SDK's response reports
     * success.
     */
    public boolean startUserSession(String userId) {
        if (userId != null) {
            HVResponse response;
            if (userId.isEmpty()) {
                response = HyperSnapSDK.startUserSession();
            } else {
                response = HyperSnapSDK.startUserSession(userId);
            }
            return response.isSuccess();
        } else {
            return false;
        }

    }


}
