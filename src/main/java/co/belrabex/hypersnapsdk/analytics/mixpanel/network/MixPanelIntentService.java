package co.belrabex.hypersnapsdk.analytics.mixpanel.network;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Sends analytics events to Mixpanel. That service is outside: an event goes no further than the
 * log, which names its properties but not their values (one is the SDK's access token).
 */
public class MixPanelIntentService {
    public static void enqueueEvent(Context context, String eventName, JSONObject properties) {
        Log.d("MixPanelIntentService", eventName + " " + properties.names());
    }
}
