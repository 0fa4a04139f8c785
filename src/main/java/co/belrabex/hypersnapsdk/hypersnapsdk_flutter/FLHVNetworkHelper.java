/*
 * Bridges map-based arguments from the plugin's method channel to the SDK's network helper for
 * face-match and OCR requests. Each public method turns its params and headers maps into JSON
 * objects through FLHVUtils.mapToJson and hands them to a static HVNetworkHelper method along with
 * the caller's callback. Conversion failures are logged and reported through that same callback
 * rather than thrown back to the plugin, so the channel call still gets its reply.
 */
package co.belrabex.hypersnapsdk.hypersnapsdk_flutter;

import android.app.Activity;
import android.util.Log;

import co.belrabex.hypersnapsdk.listeners.APICompletionCallback;
import co.belrabex.hypersnapsdk.network.HVNetworkHelper;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HyperSnapParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FLHVNetworkHelper {

    private static final String TAG = "FLHVNetworkHelper";

    /**
     * Maps the mode string from the channel to the enum. Any unrecognised string, such as
     * "FACE_BODY", falls through to FACE_ID. A null string throws NullPointerException, because a
     * Java switch on a String needs a non-null value.
     */
    private HyperSnapParams.FaceMatchMode parseFaceMatchMode(String faceMatchModeStr) {
        switch (faceMatchModeStr) {
            case "FACE_ID_FACE_STRING":
                return HyperSnapParams.FaceMatchMode.FACE_ID_FACE_STRING;
            case "FACE_FACE":
                return HyperSnapParams.FaceMatchMode.FACE_FACE;
            case "FACE_ID":
            default:
                return HyperSnapParams.FaceMatchMode.FACE_ID;
        }
    }

    /**
     * Converts params and headers to JSON and passes them to the SDK with the parsed mode. A null
     * map becomes an empty JSON object. On JSONException the message is logged, the SDK call is not
     * made and the callback gets the error.
     */
    public void makeFaceMatchCall(Activity activity, String endpoint, String faceUri, String docUri,
                                  String faceMatchModeStr, Map<String, Object> params, Map<String, Object> headers,
                                  APICompletionCallback callback) {
        try {
            JSONObject transactionParams = new JSONObject();
            if (params != null) {
                transactionParams = FLHVUtils.mapToJson(params);
            }

            JSONObject authHeader = new JSONObject();
            if (headers != null) {
                authHeader = FLHVUtils.mapToJson(headers);
            }
            HyperSnapParams.FaceMatchMode faceMatchMode = parseFaceMatchMode(faceMatchModeStr);
            HVNetworkHelper.faceMatchWithoutCodes(activity, endpoint, faceUri, docUri, faceMatchMode, transactionParams, authHeader, callback);
        } catch (JSONException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            callback.d(new HVError(HVError.INTERNAL_ERROR, e.getMessage()), null);
        }
    }

    /**
     * Does the same conversion as the face-match call, but the catch takes any Exception. A
     * failure inside the SDK call itself therefore also reaches the callback's d method, with
     * INTERNAL_ERROR and a null response.
     */
    public void makeOCRCall(Activity activity, String endpoint, String docUri, Map<String, Object> params, Map<String, Object> headers,
                            APICompletionCallback callback) {
        try {
            JSONObject transactionParams = new JSONObject();
            if (params != null) {
                transactionParams = FLHVUtils.mapToJson(params);
            }
            JSONObject authHeader = new JSONObject();
            if (headers != null) {
                authHeader = FLHVUtils.mapToJson(headers);
            }
            HVNetworkHelper.submitDocumentDefaultCodes(activity, endpoint, docUri, transactionParams, authHeader, callback);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            // String.valueOf turns a null exception message into the text "null", so the error
            // passed on always carries a non-null message.
            callback.d(new HVError(HVError.INTERNAL_ERROR, String.valueOf(e.getMessage())), null);
        }
    }
}
