/*
 * Converts SDK response and error objects into plain maps and lists that can travel over the
 * Flutter method channel. It also converts between org.json objects and Java maps by a Jackson
 * ObjectMapper round trip through a JSON string. The three build methods each return a two-element
 * list, error map first and response map second, which the plugin unpacks by index into errorObj
 * and resultObj. Fields that are null, and most empty strings and maps, are left out rather than
 * sent, and API results and headers go across as JSON text. Most failures are logged and give
 * partial or empty output instead of throwing.
 */
package co.belrabex.hypersnapsdk.hypersnapsdk_flutter;

import android.util.Log;

import co.belrabex.hypersnapsdk.objects.HVBaseResponse;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FLHVUtils {

    /**
     * Copies the usable fields of one response into the given map and returns that same map, so
     * callers can pass in a fresh HashMap. rawBarcode is added even when it is an empty string,
     * unlike the other strings. For example, a response with only imageUri "a.jpg" and an API
     * result {"x":1} adds imageUri = "a.jpg" and apiResult = the text {"x":1}.
     */
    public static HashMap<String, Object> addResponseFields(HVBaseResponse response, HashMap<String, Object> hashMap) {
        // The getters run outside the try block, so an exception from any of them reaches the
        // caller instead of being logged here.
        JSONObject result = response.getApiResult();
        JSONObject headers = response.getApiHeaders();
        String imageUri = response.getImageURI();
        String rotatedImageUri = response.getFullImageURI();
        String action = response.getAction();
        String retakeMessage = response.getRetakeMessage();

        String videoUri = response.getVideoUri();
        Map<String, String> gestureLivenessUrls = response.getGestureLivenessImageUrls();

        String rawBarcode = response.getRawBarcode();

        try {
            if (imageUri != null && !imageUri.isEmpty()) {
                hashMap.put("imageUri", imageUri);
            }
            if (rotatedImageUri != null && !rotatedImageUri.isEmpty()) {
                hashMap.put("fullImageUri", rotatedImageUri);
            }
            if (retakeMessage != null && !retakeMessage.isEmpty()) {
                hashMap.put("retakeMessage", retakeMessage);
            }
            if (action != null && !action.isEmpty()) {
                hashMap.put("action", action);
            }
            if (videoUri != null && !videoUri.isEmpty()) {
                hashMap.put("videoUri", videoUri);
            }
            if (gestureLivenessUrls != null && !gestureLivenessUrls.isEmpty()) {
                hashMap.put("gestureLivenessUrls", gestureLivenessUrls);
            }
            if (rawBarcode != null) {
                hashMap.put("rawBarcode", rawBarcode);
            }
            if (result != null) {
                // apiResult and apiHeaders are stored as JSON text, not as nested maps, so
                // receivers must parse them.
                hashMap.put("apiResult", result.toString());
            }
            if (headers != null) {
                hashMap.put("apiHeaders", headers.toString());
            }
        } catch (Exception e) {
            Log.e("FLHVUtils",String.valueOf(e.getMessage()));
        }

        return hashMap;

    }

    /**
     * Serialises the JSONObject to text and reads it back with Jackson as a map of plain Java
     * values, with nested objects becoming maps and arrays becoming lists. On an IOException it
     * logs and returns an empty map, so a parse failure looks the same as an empty object. json
     * must not be null, because toString is called before the try.
     */
    public static Map<String, Object> jsonToMap(JSONObject json) {
        ObjectMapper mapper = new ObjectMapper();
        String jsonString = json.toString();
        Map<String, Object> map = new HashMap<>();
        try {
            map = mapper.readValue(jsonString,
                    new TypeReference<Map<String, Object>>() {
                    });
        } catch (IOException e) {
            Log.e("FLHVUtils", String.valueOf(e.getMessage()));
        }
        return map;
    }

    /**
     * Goes the other way: Jackson writes the map to a JSON string, which the JSONObject
     * constructor then parses. A JsonProcessingException is logged and yields an empty object. A
     * JSONException from parsing propagates to the caller, which is what the network helper
     * catches.
     */
    public static JSONObject mapToJson(Map<String, Object> map) throws JSONException {
        JSONObject json = new JSONObject();
        ObjectMapper mapper = new ObjectMapper();
        try {
            String mapString = mapper.writeValueAsString(map);
            json = new JSONObject(mapString);
        } catch (JsonProcessingException e) {
            Log.e("FLHVUtils", String.valueOf(e.getMessage()));
        }
        return json;
    }

    /**
     * Builds the two-element result for a QR scan: the error code and message go in the first map,
     * and the scanned JSON, converted by jsonToMap, goes in the second. A map stays empty when its
     * input is null, and both maps are still added, so the list always has exactly two entries.
     */
    public static List<Map<String, Object>> buildErrorAndJsonResult(HVError error, JSONObject json) {
        List<Map<String, Object>> resultList = new ArrayList<>();
        Map<String, Object> errorObj = new HashMap<>();
        Map<String, Object> jsonObj = new HashMap<>();
        try {
            if (error != null) {
                errorObj.put("errorCode", error.getErrorCode());
                errorObj.put("errorMessage", error.getErrorMessage());
            }
            if (json != null) {
                jsonObj = jsonToMap(json);
            }
        } catch (Exception e) {
            Log.e("FLHVUtils", String.valueOf(e.getMessage()));
        }
        resultList.add(errorObj);
        resultList.add(jsonObj);
        return resultList;
    }

    /**
     * Applies addResponseFields to each retake attempt in order. A null list gives an empty list.
     * If one element throws, the loop stops, the error is logged, and only the maps built before
     * it are returned.
     */
    public static ArrayList<Map<String,Object>> toResponseMaps(List<HVBaseResponse> responses) {
        ArrayList<Map<String,Object>> responseMaps = new ArrayList<>();
        if (responses == null) return responseMaps;
        try {
            for (HVBaseResponse response:
                    responses) {
                responseMaps.add(addResponseFields(response,new HashMap<>()));
            }
        } catch (Exception e) {
            Log.e("FLHVUtils",String.valueOf(e.getMessage()));
        }
        return responseMaps;
    }

    /**
     * Works like buildErrorAndResponseResult but also copies videoUri, the gesture liveness URLs,
     * rawBarcode and the earlier retake attempts; the plugin uses it for document and face
     * capture. Its field checks repeat those of addResponseFields. A new field added to only one
     * of the two shows up either at the top level or in the retake entries, not both.
     */
    public static List<Map<String, Object>> buildErrorAndRetakeResult(HVError error, HVResponse response) {
        List<Map<String, Object>> resultList = new ArrayList<>();
        Map<String, Object> errorObj = new HashMap<>();
        Map<String, Object> responseObj = new HashMap<>();
        try {
            if (error != null) {
                errorObj.put("errorCode", error.getErrorCode());
                errorObj.put("errorMessage", error.getErrorMessage());
            }
            if (response != null) {

                JSONObject result = response.getApiResult();
                JSONObject headers = response.getApiHeaders();
                String imageUri = response.getImageURI();
                String rotatedImageUri = response.getFullImageURI();
                String action = response.getAction();
                String retakeMessage = response.getRetakeMessage();

                String videoUri = response.getVideoUri();

                Map<String, String> gestureLivenessUrls = response.getGestureLivenessImageUrls();

                String rawBarcode = response.getRawBarcode();

                // Each earlier attempt becomes its own map through addResponseFields. The
                // retakeAttemptResponses key is left out when there were no attempts.
                ArrayList<Map<String,Object>> retakeAttemptResponses = toResponseMaps(response.getRetakeAttemptResponses());

                if (imageUri != null && !imageUri.isEmpty()) {
                    responseObj.put("imageUri", imageUri);
                }
                if (videoUri != null && !videoUri.isEmpty()) {
                    responseObj.put("videoUri", videoUri);
                }
                if (rotatedImageUri != null && !rotatedImageUri.isEmpty()) {
                    responseObj.put("fullImageUri", rotatedImageUri);
                }
                if (retakeMessage != null && !retakeMessage.isEmpty()) {
                    responseObj.put("retakeMessage", retakeMessage);
                }
                if (action != null && !action.isEmpty()) {
                    responseObj.put("action", action);
                }
                if (gestureLivenessUrls != null && !gestureLivenessUrls.isEmpty()) {
                    responseObj.put("gestureLivenessUrls", gestureLivenessUrls);
                }
                if (rawBarcode != null) {
                    responseObj.put("rawBarcode", rawBarcode);
                }
                if (!retakeAttemptResponses.isEmpty()) {
                    responseObj.put("retakeAttemptResponses",retakeAttemptResponses);
                }
                if (result != null) {
                    responseObj.put("apiResult", result.toString());
                }
                if (headers != null) {
                    responseObj.put("apiHeaders", headers.toString());
                }


            }
        } catch (Exception e) {
            Log.e("FLHVUtils", String.valueOf(e.getMessage()));
        }
        resultList.add(errorObj);
        resultList.add(responseObj);
        return resultList;
    }


    /**
     * Builds the two-element result for the network helper calls. It copies only the image URIs,
     * the retake message, the action, and the API result and headers, with no video, gesture,
     * barcode or retake-attempt fields. An error with a null response gives a list holding the
     * filled error map and an empty map.
     */
    public static List<Map<String, Object>> buildErrorAndResponseResult(HVError error, HVResponse response) {
        List<Map<String, Object>> resultList = new ArrayList<>();
        Map<String, Object> errorObj = new HashMap<>();
        Map<String, Object> responseObj = new HashMap<>();
        try {
            if (error != null) {
                errorObj.put("errorCode", error.getErrorCode());
                errorObj.put("errorMessage", error.getErrorMessage());
            }
            if (response != null) {

                JSONObject result = response.getApiResult();
                JSONObject headers = response.getApiHeaders();

                String imageUri = response.getImageURI();
                String rotatedImageUri = response.getFullImageURI();
                String action = response.getAction();
                String retakeMessage = response.getRetakeMessage();


                if (imageUri != null && !imageUri.isEmpty()) {
                    responseObj.put("imageUri", imageUri);
                }
                if (rotatedImageUri != null && !rotatedImageUri.isEmpty()) {
                    responseObj.put("fullImageUri", rotatedImageUri);
                }
                if (retakeMessage != null && !retakeMessage.isEmpty()) {
                    responseObj.put("retakeMessage", retakeMessage);
                }
                if (action != null && !action.isEmpty()) {
                    responseObj.put("action", action);
                }

                if (result != null) {
                    responseObj.put("apiResult", result.toString());
                }
                if (headers != null) {
                    responseObj.put("apiHeaders", headers.toString());
                }
            }
        } catch (Exception e) {
            Log.e("FLHVUtils", String.valueOf(e.getMessage()));
        }
        resultList.add(errorObj);
        resultList.add(responseObj);
        return resultList;
    }
}
