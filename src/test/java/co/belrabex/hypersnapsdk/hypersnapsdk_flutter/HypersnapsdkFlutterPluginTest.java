/*
 * Robolectric tests that call the hyperSnapSDK_flutter method channel of a fully set-up
 * MainActivity, then check the replies and the SDK singleton's state. Each call goes through the
 * engine's DartExecutor, and the test waits by pumping the main looper until an answer comes.
 * Upload tests send temporary JPEG files to the URL returned by capture_api.StandIn.start() and
 * inspect the answer the plug-in passes back. Values a call sets are read back from
 * HyperSnapSDK.getInstance().getConfig(), so the tests see the plug-in's effect on shared SDK
 * state.
 */
package co.belrabex.hypersnapsdk.hypersnapsdk_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import co.belrabex.hypersnapsdk.HyperSnapSDK;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import ng.cashx.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The jobs of channel hyperSnapSDK_flutter, sent through the engine as the app's start joins the plug-in. */
@RunWith(RobolectricTestRunner.class)
public class HypersnapsdkFlutterPluginTest {
    private MainActivity activity;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so the engine and its
        // channel exist before any test sends a call.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Builds an argument map from alternating keys and values, keeping their order. A null value
     * becomes a null entry, which the face-match call relies on. An odd number of arguments fails
     * with an index error.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** The reply to one call: its value, or "error CODE: MESSAGE". */
    static Object call(MainActivity activity, String method, Map<String, Object> arguments) throws InterruptedException {
        // reply[0] holds the value and reply[1] records whether any answer came. An array lets the
        // anonymous Result write to both. notImplemented leaves the value null, so the caller sees
        // null.
        Object[] reply = {null, false};
        activity.getFlutterEngine().getDartExecutor().send("hyperSnapSDK_flutter", new MethodCall(method, arguments), new MethodChannel.Result() {
            public void success(Object result) {
                reply[0] = result;
                reply[1] = true;
            }

            public void error(String code, String message, Object details) {
                reply[0] = "error " + code + ": " + message;
                reply[1] = true;
            }

            public void notImplemented() {
                reply[1] = true;
            }
        });
        // The answer can arrive only after work posted to the main looper runs, so the loop idles
        // that looper every 10 ms until the flag is set or 20 seconds pass. The assertion after
        // the loop fails any call that never answered.
        for (long end = System.currentTimeMillis() + 20_000; !(Boolean) reply[1] && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(method + " answered", (Boolean) reply[1]);
        return reply[0];
    }

    private Object call(String method, Map<String, Object> arguments) throws InterruptedException {
        return call(activity, method, arguments);
    }

    /**
     * Writes a 40 by 30 JPEG at quality 90 to a new temp file and returns its path. This gives the
     * upload tests a real file whose name and size the answer can be compared with.
     */
    static String jpeg() throws Exception {
        File file = File.createTempFile("doc", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void initializeSetsTheSdkUp() throws Exception {
        // initializeWithToken replaces the earlier config, so the token it was given is what the
        // config reads back.
        assertEquals("Initialized", call("initialize", map("appId", "app", "appKey", "key", "region", "AFRICA")));
        assertEquals(true, call("isInitialised", null));
        assertEquals("Initialized", call("initializeWithToken", map("appId", "app", "accessToken", "token", "region", "INDIA")));
        assertEquals("token", HyperSnapSDK.getInstance().getConfig().getAccessToken());
        assertEquals(true, call("isInitialised", null));
    }

    @Test
    public void unknownRegionIsAnError() throws Exception {
        // An unknown region makes the plug-in answer through error, which call turns into a string
        // starting with "error".
        assertTrue(String.valueOf(call("initialize", map("appId", "app", "appKey", "key", "region", "MARS"))).startsWith("error"));
    }

    @Test
    public void configSetsTheSdk() throws Exception {
        // uiConfigMap is passed as a JSON string and parsed into the config's logos. readTimeout
        // is sent but not checked.
        assertEquals("sdk config set", call("hyperSnapSDKConfig", map("shouldEnableSSLPinning", true, "shouldUseSignature", true,
                "connectTimeout", 3, "readTimeout", 4, "writeTimeout", 5, "uiConfigMap", "{\"logos\":{\"clientLogo\":\"logo.png\"}}")));
        HyperSnapSDK.HyperSnapSDKConfig config = HyperSnapSDK.getInstance().getConfig();
        assertTrue(config.isShouldEnableSSLPinning() && config.isShouldUseSignature());
        assertEquals(3, config.getConnectTimeOut());
        assertEquals(5, config.getWriteTimeOut());
        assertEquals("logo.png", config.getUiConfig().getLogos().getClientLogo());
    }

    @Test
    public void userSessionStartsAndEnds() throws Exception {
        call("initialize", map("appId", "app", "appKey", "key", "region", "AFRICA"));
        // startUserSession answers true and keeps the user id in the config until endUserSession
        // sets it back to null.
        assertEquals(true, call("startUserSession", map("userId", "user-1")));
        assertEquals("user-1", HyperSnapSDK.getInstance().getConfig().getUserSessionId());
        assertEquals("user session ended", call("endUserSession", null));
        assertNull(HyperSnapSDK.getInstance().getConfig().getUserSessionId());
    }

    @Test
    public void keysAreSortedAtEveryDepth() throws Exception {
        // Keys are given out of order at each level, including inside a list element. The answer
        // is a JSON string with keys sorted at every depth.
        Map<String, Object> nested = map("d", 2, "c", java.util.Arrays.asList(map("f", 1, "e", "x")));
        assertEquals("{\"a\":{\"c\":[{\"e\":\"x\",\"f\":1}],\"d\":2},\"b\":1}",
                call("sortJSONKeysAlphabetically", map("map", map("b", 1, "a", nested))));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ocrCallUploadsTheImage() throws Exception {
        String image = jpeg();
        // The answer is a map of errorObj and resultObj. apiResult and apiHeaders arrive as JSON
        // strings, and imageUri repeats the path that was sent.
        Map<String, Object> reply = (Map<String, Object>) call("networkHelperMakeOCRCall", map("endpoint", capture_api.StandIn.start() + "/ocr",
                "documentUri", image, "parameters", map("country", "ng"), "headers", map("appId", "app")));
        assertTrue(((Map<?, ?>) reply.get("errorObj")).isEmpty());
        Map<String, Object> result = (Map<String, Object>) reply.get("resultObj");
        JSONObject apiResult = new JSONObject((String) result.get("apiResult")).getJSONObject("result");
        JSONObject file = apiResult.getJSONArray("files").getJSONObject(0);
        assertEquals(new File(image).getName(), file.getString("fileName"));
        assertEquals(new File(image).length(), file.getLong("size"));
        assertEquals("ng", apiResult.getJSONObject("parameters").getString("country"));
        // The answer headers must contain a referenceId beginning with "ref-".
        assertTrue(new JSONObject((String) result.get("apiHeaders")).getString("referenceId").startsWith("ref-"));
        assertEquals(image, result.get("imageUri"));
    }

    /**
     * Sends a face-match call with two new JPEGs and null parameters and headers. It returns the
     * uploaded files list so a test can read each part's field name.
     */
    private JSONArray faceMatchFiles(String mode) throws Exception {
        Map<?, ?> reply = (Map<?, ?>) call("networkHelperMakeFaceMatchCall", map("endpoint", capture_api.StandIn.start() + "/match",
                "documentUri", jpeg(), "faceUri", jpeg(), "faceMatchMode", mode, "parameters", null, "headers", null));
        return new JSONObject((String) ((Map<?, ?>) reply.get("resultObj")).get("apiResult")).getJSONObject("result").getJSONArray("files");
    }

    @Test
    public void faceMatchModeNamesTheSecondImage() throws Exception {
        // FACE_FACE names the second image selfie2. FACE_ID_FACE_STRING and any unknown mode name
        // it id, so an unknown mode falls back instead of failing.
        assertEquals("selfie2", faceMatchFiles("FACE_FACE").getJSONObject(1).getString("field"));
        assertEquals("id", faceMatchFiles("FACE_ID_FACE_STRING").getJSONObject(1).getString("field"));
        assertEquals("id", faceMatchFiles("SOMETHING_ELSE").getJSONObject(1).getString("field"));
    }

    @Test
    public void failedCallsAnswerWithAnError() throws Exception {
        // no image file, and an exception (no endpoint) inside the helper
        for (Map<String, Object> arguments : java.util.Arrays.asList(
                map("endpoint", capture_api.StandIn.start() + "/ocr", "documentUri", "/no/such.jpg"),
                map("endpoint", null, "documentUri", jpeg()))) {
            // Both failures answer through success, not the channel's error. The answer holds an
            // errorObj with an integer code and a non-empty message, plus an empty resultObj.
            Map<?, ?> reply = (Map<?, ?>) call("networkHelperMakeOCRCall", arguments);
            Map<?, ?> error = (Map<?, ?>) reply.get("errorObj");
            assertTrue(error.get("errorCode") instanceof Integer);
            assertFalse(String.valueOf(error.get("errorMessage")).isEmpty());
            assertTrue(((Map<?, ?>) reply.get("resultObj")).isEmpty());
        }
    }
}
