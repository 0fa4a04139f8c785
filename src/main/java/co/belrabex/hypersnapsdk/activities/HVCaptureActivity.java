package co.belrabex.hypersnapsdk.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.belrabex.hvcamera.magicfilter.utils.Exif;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.utils.UIUtils;
import co.belrabex.hypersnapsdk.utils.Utils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import camera.CameraStandIn;
import ng.cashx.R;

import org.json.JSONObject;

/**
 * What the capture screens share: an instruction page where the config asks for one, the camera's
 * picture with a capture button, a review page where asked, and a single answer. Closed without a
 * capture, a screen answers with an error. The UI strings the config passes, keyed by the string
 * resource's name, replace the defaults.
 */
abstract class HVCaptureActivity extends Activity {
    private static final int[] PAGES = {R.id.hv_instructions, R.id.hv_camera, R.id.hv_review};
    private boolean answered;
    private byte[] picture;

    protected abstract JSONObject customUIStrings();

    protected abstract int titleText();

    protected abstract int instructionsText();

    protected abstract boolean showsInstructions();

    protected abstract boolean showsReview();

    /** Handles the picture taken; it answers, now or later. */
    protected abstract void onPicture(byte[] picture) throws Exception;

    protected abstract void answerError(HVError error);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hv_capture_activity);
        setText(R.id.hv_title, titleText());
        setText(R.id.hv_instruction_text, instructionsText());
        setText(R.id.hv_instruction_continue, R.string.hv_continue);
        setText(R.id.hv_capture, R.string.hv_capture);
        setText(R.id.hv_review_retake, R.string.hv_retake);
        setText(R.id.hv_review_confirm, R.string.hv_use_photo);
        findViewById(R.id.hv_instruction_continue).setOnClickListener(v -> showCamera());
        findViewById(R.id.hv_capture).setOnClickListener(v -> capture());
        findViewById(R.id.hv_review_retake).setOnClickListener(v -> showCamera());
        findViewById(R.id.hv_review_confirm).setOnClickListener(v -> handle(picture));
        if (showsInstructions()) show(R.id.hv_instructions);
        else showCamera();
    }

    @Override
    protected void onDestroy() {
        if (!answered) answerError(new HVError(HVError.OPERATION_CANCELLED, uiString(R.string.hv_closed_by_user)));
        super.onDestroy();
    }

    /** True the first time only: the screen answers once, then closes. */
    protected boolean startAnswer() {
        if (answered) return false;
        answered = true;
        finish();
        return true;
    }

    protected String uiString(int id) {
        return customUIStrings().optString(getResources().getResourceEntryName(id), getString(id));
    }

    private void setText(int viewId, int stringId) {
        ((TextView) findViewById(viewId)).setText(uiString(stringId));
    }

    private void show(int page) {
        for (int id : PAGES) findViewById(id).setVisibility(id == page ? View.VISIBLE : View.GONE);
    }

    private void showCamera() {
        show(R.id.hv_camera);
        try {
            ((ImageView) findViewById(R.id.hv_preview)).setImageBitmap(toBitmap(CameraStandIn.takePicture()));
        } catch (IOException e) {
            // no picture to preview yet; capture reports it
        }
    }

    private void capture() {
        try {
            picture = CameraStandIn.takePicture();
        } catch (IOException e) {
            answerError(new HVError(HVError.CAMERA_ERROR, e.getMessage()));
            return;
        }
        if (!showsReview()) {
            handle(picture);
            return;
        }
        ((ImageView) findViewById(R.id.hv_review_image)).setImageBitmap(toBitmap(picture));
        show(R.id.hv_review);
    }

    private void handle(byte[] picture) {
        try {
            onPicture(picture);
        } catch (Exception e) {
            answerError(new HVError(HVError.INTERNAL_ERROR, Utils.getErrorMessage(e)));
        }
    }

    /** The picture upright, as its EXIF orientation says. */
    /** Starts a capture screen, in a task of its own when the context is not an activity. */
    protected static void launch(Context context, Class<? extends HVCaptureActivity> screen) {
        Intent intent = new Intent(context, screen);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    protected static Bitmap toBitmap(byte[] picture) {
        return UIUtils.rotateBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length), Exif.getOrientation(picture));
    }

    /** The app's files/hv folder, where the SDK keeps its images. */
    protected File imageFolder() {
        File folder = new File(getFilesDir(), "hv");
        folder.mkdirs();
        return folder;
    }

    protected File saveJpeg(Bitmap bitmap, String name) throws IOException {
        File file = new File(imageFolder(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, Utils.imageQuality, out);
        }
        return file;
    }

    /** The text of the code of one of the formats in the picture; null when there is none. */
    protected static String readCode(Bitmap bitmap, BarcodeFormat... formats) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, true);
        if (formats.length > 0) hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(formats));
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))), hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
