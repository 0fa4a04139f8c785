/*
 * Network layer for the capture screens. The three public calls only name the form parts and pass
 * them to call, which builds a multipart POST and enqueues it. OkHttp's reply goes to answer,
 * which parses the body, copies the headers and decides success. Every outcome, including a
 * request that could not be built, reaches the caller through reply on the main thread.
 */
package co.belrabex.hypersnapsdk.data;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import co.belrabex.hypersnapsdk.HyperSnapSDK;
import co.belrabex.hypersnapsdk.listeners.APICompletionCallback;
import co.belrabex.hypersnapsdk.objects.HVDocConfig;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;
import co.belrabex.hypersnapsdk.objects.HyperSnapParams;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the API endpoints: the images go up as a multipart form with the parameters as its fields
 * and the headers as request headers. The callback runs on the main thread with the API's JSON
 * result and headers; a status that is neither 2xx nor allowed, or a failed call, comes with an
 * error.
 */
public class DataRepository {
    private static DataRepository instance;
    /**
     * Every image part is labelled image/jpeg, whatever the file holds.
     */
    private static final MediaType JPEG = MediaType.get("image/jpeg");

    public static DataRepository getInstance() {
        if (instance == null) instance = new DataRepository();
        return instance;
    }

    /** Face match: the face image against the document's (FACE_ID modes) or a second face. */
    public void callFaceMatchApi(Context context, String endpoint, String faceUri, String documentUri,
                                 HyperSnapParams.FaceMatchMode mode, JSONObject parameters, JSONObject headers,
                                 List<Integer> allowedStatusCodes, APICompletionCallback callback) {
        // FACE_FACE sends the second image as selfie2; every other mode sends it as id.
        String secondPart = mode == HyperSnapParams.FaceMatchMode.FACE_FACE ? "selfie2" : "id";
        call(endpoint, null, new String[][]{{"selfie", faceUri}, {secondPart, documentUri}}, parameters, headers,
                allowedStatusCodes, callback);
    }

    /** A document image to the OCR endpoint. */
    public void callDocumentApi(Context context, String endpoint, String documentUri, String transactionId,
                                HVDocConfig docConfig, JSONObject parameters, JSONObject headers,
                                List<Integer> allowedStatusCodes, APICompletionCallback callback) {
        call(endpoint, transactionId, new String[][]{{"image", documentUri}}, parameters, headers,
                allowedStatusCodes, callback);
    }

    /** A selfie to the liveness endpoint. */
    public void callLivenessApi(Context context, String endpoint, String faceUri, JSONObject parameters,
                                JSONObject headers, APICompletionCallback callback) {
        // No allowed status codes are passed, so only a 2xx reply succeeds.
        call(endpoint, null, new String[][]{{"selfie", faceUri}}, parameters, headers, null, callback);
    }

    private void call(String endpoint, String transactionId, String[][] images, JSONObject parameters, JSONObject headers,
                      List<Integer> allowedStatusCodes, APICompletionCallback callback) {
        try {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] image : images) {
                File file = toFile(image[1]);
                // A missing file fails before any request is made, as a NETWORK_ERROR from the
                // catch below.
                if (!file.isFile()) throw new IOException("no image file at " + image[1]);
                body.addFormDataPart(image[0], file.getName(), RequestBody.create(file, JPEG));
            }
            for (Iterator<String> keys = parameters.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values go as their string form: true becomes "true", and a nested object becomes
                // its JSON text.
                body.addFormDataPart(key, String.valueOf(parameters.get(key)));
            }
            // An endpoint OkHttp cannot parse as a URL throws IllegalArgumentException, which the
            // catch below turns into NETWORK_ERROR.
            Request.Builder request = new Request.Builder().url(endpoint).post(body.build());
            for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                String key = keys.next();
                request.header(key, String.valueOf(headers.get(key)));
            }
            // An explicit id wins over the session id, and with neither no transactionId header is
            // sent. It is set after the custom headers, so it replaces a custom header of the same
            // name.
            if (transactionId == null) transactionId = HyperSnapSDK.getInstance().getConfig().getUserSessionId();
            if (transactionId != null) request.header("transactionId", transactionId);
            // enqueue returns at once; both callbacks run on an OkHttp thread, hence the hop
            // through reply.
            client().newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    reply(callback, new HVError(HVError.NETWORK_ERROR, e.getMessage()), null);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    // The first image's path goes back as the response's image URI: the face for
                    // face match, the document for OCR.
                    answer(response, images[0][1], allowedStatusCodes, callback);
                }
            });
        } catch (IOException | JSONException | IllegalArgumentException e) {
            reply(callback, new HVError(HVError.NETWORK_ERROR, e.getMessage()), null);
        }
    }

    private void answer(Response response, String imageUri, List<Integer> allowedStatusCodes, APICompletionCallback callback) {
        // Closing the response here frees the connection even when parsing throws.
        try (Response r = response) {
            String text = r.body().string();
            HVResponse hvResponse = new HVResponse();
            hvResponse.setImageURI(imageUri);
            // An empty body becomes an empty object. A body that is not a JSON object throws and
            // is reported as NETWORK_ERROR with no response, whatever the status.
            hvResponse.setApiResult(text.isEmpty() ? new JSONObject() : new JSONObject(text));
            JSONObject apiHeaders = new JSONObject();
            // Each header name is kept once with a single value, so repeated headers lose all but
            // one.
            for (String name : r.headers().names()) apiHeaders.put(name, r.header(name));
            hvResponse.setApiHeaders(apiHeaders);
            // A 409 is a success when allowedStatusCodes holds 409, and an error with code 409
            // otherwise.
            boolean allowed = r.isSuccessful() || (allowedStatusCodes != null && allowedStatusCodes.contains(r.code()));
            hvResponse.setSuccess(allowed);
            // The API's error field, when present, is preferred over the HTTP reason phrase.
            String message = hvResponse.getApiResult().optString("error", r.message());
            // A disallowed status still hands over the parsed response alongside the error.
            reply(callback, allowed ? null : new HVError(r.code(), message), hvResponse);
        } catch (IOException | JSONException e) {
            reply(callback, new HVError(HVError.NETWORK_ERROR, e.getMessage()), null);
        }
    }

    private static File toFile(String uri) {
        Uri parsed = Uri.parse(uri);
        return new File("file".equals(parsed.getScheme()) ? parsed.getPath() : uri);
    }

    private static OkHttpClient client() {
        // A new client is built for each call, so timeouts set through HyperSnapSDK apply from the
        // next call, each in seconds.
        HyperSnapSDK.HyperSnapSDKConfig config = HyperSnapSDK.getInstance().getConfig();
        return new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeOut(), TimeUnit.SECONDS)
                .readTimeout(config.getReadTimeOut(), TimeUnit.SECONDS)
                .writeTimeout(config.getWriteTimeOut(), TimeUnit.SECONDS)
                .build();
    }

    private static void reply(APICompletionCallback callback, HVError error, HVResponse response) {
        // Posted even from the synchronous catch in call, so the callback never runs inside the
        // caller's own call.
        new Handler(Looper.getMainLooper()).post(() -> callback.d(error, response));
    }
}
