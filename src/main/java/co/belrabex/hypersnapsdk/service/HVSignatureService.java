/*
 * Builds JSON text with object keys in sorted order by copying each JSONObject into a TreeMap and
 * writing the text out by hand. toJsonString walks the map, recursing through toMap for nested
 * objects and through jsonArrayToString for arrays. Other arrays and scalars are written through
 * their string form. Errors while reading values are logged and, when one is configured, sent to
 * the SDK error monitor.
 */
package co.belrabex.hypersnapsdk.service;

import android.util.Log;

import androidx.annotation.NonNull;

import co.belrabex.hypersnapsdk.helpers.SDKInternalConfig;
import co.belrabex.hypersnapsdk.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HVSignatureService {
    private static final String TAG = "co.belrabex.hypersnapsdk.service.HVSignatureService";


    /**
     * Copies every key into a TreeMap so that iteration is alphabetical. A key whose value cannot
     * be read is kept with a null value.
     */
    public static TreeMap<String, Object> toMap(JSONObject object) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            Object obj = null;
            String key = keys.next();
            try {
                obj = object.get(key);
            } catch (JSONException e) {
                Log.e(TAG, Utils.getErrorMessage(e));
                if (SDKInternalConfig.getInstance().getErrorMonitor() != null)
                    SDKInternalConfig.getInstance().getErrorMonitor().reportError(e);
            }
            treeMap.put(key, obj);
        }
        return treeMap;
    }

    @NonNull
    private static Object jsonArrayToString(Object obj) {
        try {
            JSONArray jsonArray = (JSONArray) obj;
            int count = 0;
            List<String> strings = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Object jsonObject = jsonArray.get(i);
                if (jsonObject instanceof JSONObject) {
                    strings.add(toJsonString(toMap((JSONObject) jsonObject)));
                } else {
                    return obj;
                }
                count = 1;
            }
            if (count == 1) {
                obj = "[";
                for (int i = 0; i < strings.size(); i++) {
                    obj = obj + strings.get(i);
                    if (i < strings.size() - 1)
                        obj = obj + ",";
                }
                obj = obj + "]";
            }
        } catch (JSONException e) {
            Log.e(TAG, Utils.getErrorMessage(e));
            if (SDKInternalConfig.getInstance().getErrorMonitor() != null)
                SDKInternalConfig.getInstance().getErrorMonitor().reportError(e);
        }
        return obj;
    }

    public static String toJsonString(TreeMap<String, Object> treeMap) {
        String jsonString = "";
        jsonString = jsonString + "{";
        try {
            for (String key : treeMap.keySet()) {
                // A comma goes before every entry except the first. For example, {b:1, a:"x"}
                // comes out as {"a":"x","b":1}.
                if (!jsonString.equals("{"))
                    jsonString = jsonString + ",";
                Object obj = treeMap.get(key);
                if (obj instanceof JSONObject)
                    obj = toJsonString(toMap((JSONObject) obj));
                else if (obj instanceof JSONArray)
                    obj = jsonArrayToString(obj);
                else if (obj instanceof String) {
                    // A string value that looks like a whole JSON object or array has its double
                    // quotes backslash-escaped, so it stays one quoted string value.
                    if (((String) obj).matches("\\{.*\\}") || ((String) obj).matches("\\[.*\\]"))
                        obj = ((String) obj).replaceAll("\"", "\\\\\"");
                    obj = "\"" + obj + "\"";
                }
                jsonString = jsonString + "\"" + key + "\":" + obj;
            }
            jsonString = jsonString + "}";
        } catch (Exception e) {
            Log.e(TAG, Utils.getErrorMessage(e));
            return null;
        }
        return jsonString;
    }
}
