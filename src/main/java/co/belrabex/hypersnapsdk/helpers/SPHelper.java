package co.belrabex.hypersnapsdk.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The SDK's shared preferences: the id of this installation, made on first use.
 */
public class SPHelper {
    private static SharedPreferences preferences;

    static void init(Context context) {
        preferences = context.getSharedPreferences("hv_sdk", Context.MODE_PRIVATE);
    }

    /** The installation id; null before the SDK is initialised. */
    public static String getInstanceId() {
        if (preferences == null) return null;
        String id = preferences.getString("instanceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("instanceId", id).apply();
        }
        return id;
    }
}
