/*
 * Runs MainActivity under Robolectric and calls the capture methods of the hyperSnapSDK_flutter
 * channel through AppRun.call, with each test queueing the screen action, a tap or "back", that
 * answers the capture screen. The picture helper builds an image, writes it to a temporary JPEG
 * and sets the system property that names the picture the camera gives. The capture helper returns
 * the reply's JSON, which holds errorObj and resultObj. Document tests send the upload to the
 * local server from capture_api.StandIn.start(), whose JSON echo shows which file and parameters
 * arrived.
 */
package ng.cashx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import io.flutter.embedding.engine.FlutterEngine;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The capture screens of channel hyperSnapSDK_flutter, opened from the app and played as AppRun plays them. */
@RunWith(RobolectricTestRunner.class)
public class HyperSnapCaptureTest {
    private FlutterEngine engine;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so the engine exists before
        // any call; each test gets a new activity.
        engine = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine();
    }

    /** Takes the picture (or closes the screen) and returns the reply's {errorObj, resultObj}. */
    private JSONObject capture(String method, String arguments, String action) throws Exception {
        AppRun.screenActions.add(action);
        // The JSON arguments are converted by AppRun.toJava before sending, and the reply comes
        // back as text.
        String reply = AppRun.call(engine, "hyperSnapSDK_flutter", method, AppRun.toJava(new JSONObject(arguments)));
        // A capture that fails still replies with success and carries errorObj, as
        // closingWithoutCaptureAnswersAnError shows. Passing the reply as the message shows its
        // whole text when this fails.
        assertTrue(reply, reply.startsWith("success: "));
        return new JSONObject(reply.substring("success: ".length()));
    }

    /** The picture the camera stand-in hands out: the code's bars, or the colours a paints. */
    private static void picture(BitMatrix code, int width, int height, java.util.function.IntBinaryOperator paint) throws Exception {
        // Row-major layout: pixel (x, y) sits at y * width + x, so (5, 2) in a 300-wide picture is
        // index 605.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // When a code is given, paint is not used and may be null; set bars are black and
                // gaps white.
                pixels[y * width + x] = code != null ? (code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF) : paint.applyAsInt(x, y);
            }
        }
        File file = File.createTempFile("picture", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 is lossy, so the decoded colours are close to the painted ones
            // but not exact.
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        System.setProperty(camera.CameraStandIn.PICTURE, file.getPath());
    }

    @Test
    public void documentWithBarcodeIsSavedReadAndSent() throws Exception {
        // The barcode matrix has the same 300x80 size as the picture, so every pixel reads one
        // module.
        picture(new MultiFormatWriter().encode("NG-ID-12345", BarcodeFormat.CODE_128, 300, 80), 300, 80, null);
        // start() returns the server URL without a closing slash, so "/ocr" is appended to form
        // the endpoint path.
        JSONObject reply = capture("startDocCapture", "{\"hvDocConfig\":{\"docShouldReadBarcode\":true,\"ocrApiDetails\":{\"ocrEndpoint\":\""
                + capture_api.StandIn.start() + "/ocr\",\"documentSideString\":\"FRONT\",\"params\":{\"country\":\"ng\"},\"headers\":{}}}}", "tap hv_capture");
        JSONObject result = reply.getJSONObject("resultObj");
        assertEquals("NG-ID-12345", result.getString("rawBarcode"));
        File image = new File(result.getString("imageUri"));
        assertTrue(image.isFile());
        // apiResult holds JSON as a string, so it is parsed again before its "result" is read.
        JSONObject apiResult = new JSONObject(result.getString("apiResult")).getJSONObject("result");
        // Matching names show that the saved image file is the one that was uploaded.
        assertEquals(image.getName(), apiResult.getJSONArray("files").getJSONObject(0).getString("fileName"));
        assertEquals("ng", apiResult.getJSONObject("parameters").getString("country"));
    }

    @Test
    public void selfieIsCroppedAndWatermarked() throws Exception {
        // a skin-toned face on a dark background
        picture(null, 200, 200, (x, y) -> x >= 60 && x < 140 && y >= 40 && y < 150 ? 0xFFE0AC69 : 0xFF202020);
        JSONObject result = capture("startFaceCapture", "{\"hvFaceConfig\":{\"faceShouldReturnFullImageUrl\":true}}", "tap hv_capture")
                .getJSONObject("resultObj");
        assertTrue(new File(result.getString("imageUri")).getName().startsWith("FD_watermark_crop_image_"));
        assertTrue(new File(result.getString("fullImageUri")).getName().startsWith("FD_watermark_full_image_"));
        Bitmap crop = BitmapFactory.decodeFile(result.getString("imageUri"));
        // The painted face is 80x110 (x 60 to 139, y 40 to 149) in a 200x200 picture; limits of
        // 100 and 130 allow a margin but rule out the full frame.
        assertTrue("cropped to the face", crop.getWidth() < 100 && crop.getHeight() < 130);
    }

    @Test
    public void qrCodeAnswersItsJson() throws Exception {
        picture(new MultiFormatWriter().encode("{\"loanId\":\"42\"}", BarcodeFormat.QR_CODE, 200, 200), 200, 200, null);
        JSONObject reply = capture("qrScanCaptureStart", "{\"hvQRConfig\":{}}", "tap hv_capture");
        assertEquals("42", reply.getJSONObject("resultObj").getString("loanId"));
    }

    @Test
    public void closingWithoutCaptureAnswersAnError() throws Exception {
        // No picture is set here because "back" closes the screen before any capture.
        JSONObject reply = capture("startDocCapture", "{\"hvDocConfig\":{}}", "back");
        assertEquals(3, reply.getJSONObject("errorObj").getInt("errorCode"));
        assertEquals(0, reply.getJSONObject("resultObj").length());
    }

    @Test
    public void failingOcrCallIsAnError() throws Exception {
        picture(null, 40, 30, (x, y) -> 0xFF808080);
        // Nothing is expected to listen on port 1, so the OCR request fails; the result must still
        // point to the saved image.
        JSONObject reply = capture("startDocCapture", "{\"hvDocConfig\":{\"ocrApiDetails\":{\"ocrEndpoint\":\"http://127.0.0.1:1/ocr\","
                + "\"documentSideString\":\"BACK\"}}}", "tap hv_capture");
        assertEquals(12, reply.getJSONObject("errorObj").getInt("errorCode"));
        assertTrue(new File(reply.getJSONObject("resultObj").getString("imageUri")).isFile());
    }
}
