/*
 * Receives calls from Dart on the "hyperSnapSDK_flutter" method channel and routes each method
 * name to one of five helper objects that wrap the SDK. Engine attachment supplies the application
 * context and registers this object as the handler; activity attachment supplies the Activity that
 * capture screens and network calls receive. Capture and network methods reply asynchronously:
 * each builds a completion handler that turns the SDK's error and response into a map with
 * errorObj and resultObj entries, then replies through the channel result. Simpler calls reply at
 * once with a value or a fixed string.
 */
package co.belrabex.hypersnapsdk.hypersnapsdk_flutter;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import co.belrabex.hypersnapsdk.listeners.APICompletionCallback;
import co.belrabex.hypersnapsdk.listeners.DocCaptureCompletionHandler;
import co.belrabex.hypersnapsdk.listeners.FaceCaptureCompletionHandler;
import co.belrabex.hypersnapsdk.listeners.QRScannerCompletionHandler;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * HypersnapsdkFlutterPlugin
 */
public class HypersnapsdkFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    /**
     * context is the application context from the engine. activity comes from the latest attach
     * or reattach, and is cleared when the plugin detaches from the activity.
     */
    protected Context context;
    protected Activity activity;

    private MethodChannel channel;

    /**
     * The helpers are created once per plugin instance, so the capture helpers' configs persist
     * between calls until they are reset.
     */
    private final FLHyperSnapSDK sdk = new FLHyperSnapSDK();
    private final FLHVDocsCapture docsCapture = new FLHVDocsCapture();
    private final FLHVFaceCapture faceCapture = new FLHVFaceCapture();
    private final FLHVNetworkHelper networkHelper = new FLHVNetworkHelper();
    private final FLHVQRScanCapture qrCapture = new FLHVQRScanCapture();

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }


    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        context = flutterPluginBinding.getApplicationContext();
        // The channel name must match the one the Dart code uses; calls made on any other name
        // never reach onMethodCall.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "hyperSnapSDK_flutter");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // Unregistering the handler stops any further channel calls from reaching this instance
        // once the engine is gone.
        channel.setMethodCallHandler(null);
    }

    /**
     * activity is deliberately kept during a configuration change; the reattach callback then
     * replaces it with the new Activity.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Each case must reply through result exactly once, either right away or from a completion
        // handler, because the Dart call waits for that single reply.
        switch (call.method) {
            case "startUserSession":
                String userId = call.argument("userId");
                // A missing userId argument arrives as null, and startUserSession then replies
                // false.
                result.success(sdk.startUserSession(userId));
                break;
            case "endUserSession":
                sdk.endUserSession();
                result.success("user session ended");
                break;
            case "startDocCapture":
                Map<String, Object> hvDocConfig = (Map<String, Object>) call.argument("hvDocConfig");
                // The config is reset before options are applied, so settings from an earlier
                // capture do not leak into this one. A null hvDocConfig runs the capture with the
                // freshly reset config.
                docsCapture.resetConfig();
                if (hvDocConfig != null)
                    docsCapture.applyOptions(hvDocConfig);
                // The handler's body converts the error and response with
                // buildErrorAndRetakeResult, then replies with index 0 as errorObj and index 1 as
                // resultObj. The reply is sent only from this handler, so the Dart call stays
                // pending until it runs.
                DocCaptureCompletionHandler DocCompletionHandler = new DocCaptureCompletionHandler() {
                    @Override
                    public void d(HVError error, HVResponse response) {
                        List<Map<String, Object>> retmap = FLHVUtils.buildErrorAndRetakeResult(error, response);
                        Map<String, Object> finalMap = new HashMap<>();
                        finalMap.put("errorObj", retmap.get(0));
                        finalMap.put("resultObj", retmap.get(1));
                        result.success(finalMap);
                    }
                };
                docsCapture.startCapture(activity, DocCompletionHandler);
                break;
            case "qrScanCaptureStart":
                Map<String, Object> hvQRConfig = (Map<String, Object>) call.argument("hvQRConfig");
                qrCapture.resetConfig();
                if (hvQRConfig != null)
                    qrCapture.configure(hvQRConfig);
                // Uses the same reply shape as document capture, but the scan result arrives as a
                // JSONObject, so it goes through buildErrorAndJsonResult and jsonToMap instead.
                QRScannerCompletionHandler QRCompletionHandler = new QRScannerCompletionHandler() {
                    @Override
                    public void a(HVError error, JSONObject json) {
                        List<Map<String, Object>> retmap = FLHVUtils.buildErrorAndJsonResult(error, json);
                        Map<String, Object> finalMap = new HashMap<>();
                        finalMap.put("errorObj", retmap.get(0));
                        finalMap.put("resultObj", retmap.get(1));
                        result.success(finalMap);
                    }
                };
                qrCapture.startScan(activity, QRCompletionHandler);
                break;
            case "hyperSnapSDKConfig":
                // call.argument returns null for absent keys, and sdk.configure skips every null
                // setting, so Dart may send only the options it wants to change.
                Boolean enableSSLPinning = call.argument("shouldEnableSSLPinning");
                Boolean useSignature = call.argument("shouldUseSignature");
                Boolean shouldReturnRawResponse = call.argument("shouldReturnRawResponse");
                Integer connectTimeout = call.argument("connectTimeout");
                Integer readTimeout = call.argument("readTimeout");
                Integer writeTimeout = call.argument("writeTimeout");
                // The uiConfigMap argument is read as a String holding JSON, which configure
                // parses with Gson.
                String uiConfigString = call.argument("uiConfigMap");
                sdk.configure(context, enableSSLPinning, useSignature,shouldReturnRawResponse, connectTimeout, readTimeout, writeTimeout, uiConfigString);
                result.success("sdk config set");
                break;
            case "isInitialised":
                result.success(sdk.isInitialised());
                break;
            case "initialize":
                String aid = call.argument("appId");
                String akey = call.argument("appKey");
                String region = call.argument("region");
                // "Initialized" is sent once initialize returns, without checking isInitialised.
                // An unknown region string throws from Region.valueOf before any reply is sent.
                sdk.initialize(context, aid, akey, region);
                result.success("Initialized");
                break;
            case "initializeWithToken":
                String appId = call.argument("appId");
                String accessToken = call.argument("accessToken");
                String regionId = call.argument("region");
                sdk.initializeWithToken(context, appId, accessToken, regionId);
                result.success("Initialized");
                break;
            case "sortJSONKeysAlphabetically":
                // The key-sorted JSON text goes back to Dart as a String.
                Map<String, Object> paramsMap = call.argument("map");
                result.success(sdk.sortJsonKeysAlphabetically(paramsMap));
                break;
            case "startFaceCapture":
                Map<String, Object> hvFaceConfig = (Map<String, Object>) call.argument("hvFaceConfig");
                // As with documents, the face config is reset first and then filled only when a
                // map was sent.
                faceCapture.resetConfig();
                if (hvFaceConfig != null) faceCapture.applyOptions(hvFaceConfig);
                FaceCaptureCompletionHandler FaceCompletionHandler = new FaceCaptureCompletionHandler() {
                    @Override
                    public void d(HVError error, HVResponse response) {
                        // Face capture shares the retake-aware result builder with document
                        // capture, so both reply with the same keys.
                        List<Map<String, Object>> retmap = FLHVUtils.buildErrorAndRetakeResult(error, response);
                        Map<String, Object> finalMap = new HashMap<>();
                        finalMap.put("errorObj", retmap.get(0));
                        finalMap.put("resultObj", retmap.get(1));
                        result.success(finalMap);
                    }
                };
                faceCapture.startCapture(activity, FaceCompletionHandler);
                break;

            case "networkHelperMakeOCRCall":
                // Network results use buildErrorAndResponseResult, which leaves out capture-only
                // fields such as retake attempts and rawBarcode.
                APICompletionCallback apiCallback = new APICompletionCallback() {
                    @Override
                    public void d(HVError error, HVResponse response) {
                        List<Map<String, Object>> retmap = FLHVUtils.buildErrorAndResponseResult(error, response);
                        Map<String, Object> finalMap = new HashMap<>();
                        finalMap.put("errorObj", retmap.get(0));
                        finalMap.put("resultObj", retmap.get(1));
                        result.success(finalMap);
                    }
                };
                String endpoint = call.argument("endpoint");
                String docUri = call.argument("documentUri");
                Map<String, Object> parameters = call.argument("parameters");
                Map<String, Object> headers = call.argument("headers");
                // makeOCRCall reports conversion and SDK-call failures through apiCallback, so a
                // reply is still sent in those cases.
                networkHelper.makeOCRCall(activity, endpoint, docUri, parameters, headers, apiCallback);
                break;

            case "networkHelperMakeFaceMatchCall":
                APICompletionCallback faceCallback = new APICompletionCallback() {
                    @Override
                    public void d(HVError error, HVResponse response) {
                        List<Map<String, Object>> retmap = FLHVUtils.buildErrorAndResponseResult(error, response);
                        Map<String, Object> finalMap = new HashMap<>();
                        finalMap.put("errorObj", retmap.get(0));
                        finalMap.put("resultObj", retmap.get(1));
                        result.success(finalMap);
                    }
                };
                String faceMatchEndpoint = call.argument("endpoint");
                String docImageUri = call.argument("documentUri");
                String faceUri = call.argument("faceUri");
                String faceMatchMode = call.argument("faceMatchMode");
                Map<String, Object> docParams = call.argument("parameters");
                Map<String, Object> docHeaders = call.argument("headers");
                // The helper takes the face URI before the document URI, so documentUri and
                // faceUri from Dart are passed in that swapped order here.
                networkHelper.makeFaceMatchCall(activity, faceMatchEndpoint, faceUri, docImageUri, faceMatchMode, docParams, docHeaders, faceCallback);
                break;

            default:
                // Method names not listed above get notImplemented, which Dart receives as a
                // MissingPluginException.
                result.notImplemented();
        }
    }
}
