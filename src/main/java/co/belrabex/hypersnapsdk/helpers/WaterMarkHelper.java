/*
 * Stamps a timestamp and a transaction id onto an image file and saves the result as a new JPEG in
 * the app's private files. addWatermark stores the given config in the shared instance, decodes
 * the file and copies it into an ARGB_8888 bitmap. It then draws both text lines through
 * drawWatermark, whose paints read that stored config, and compresses the copy into the hv
 * directory. The config must be set before any paint is made, and each call replaces the config
 * seen by later ones.
 */
package co.belrabex.hypersnapsdk.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;

import co.belrabex.hypersnapsdk.objects.HVFaceConfig;
import co.belrabex.hypersnapsdk.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WaterMarkHelper {


    public final String tag = getClass().getSimpleName();
    /**
     * Shared by all callers of getInstance, so config holds whatever the most recent addWatermark
     * call passed.
     */
    static WaterMarkHelper instance;
    HVFaceConfig config;
    private void drawWatermark(boolean cropImage,Canvas canvas, String timestamp, String watermark, Bitmap bitmap) {
        Rect bounds = new Rect();
        Paint textPaint = createPaint(cropImage);
        // Bounds are measured with one paint, but drawing uses fresh paints built from the same
        // config, so the measurement still matches.
        textPaint.getTextBounds(timestamp, 0, timestamp.length(), bounds);
        int x = 0;
        // Both lines sit at the left edge near the bottom: on a bitmap 1000 pixels tall with
        // timestamp bounds 30 high, the timestamp baseline is 950 and the transaction id baseline
        // is 990.
        int y = bitmap.getHeight() - bounds.height() - 20;
        canvas.drawText(timestamp, x, y, createPaint(cropImage));
        canvas.drawText(watermark, x, bitmap.getHeight() - 10, createPaint(cropImage));

    }
    public static WaterMarkHelper getInstance(){
        if(instance==null) instance = new WaterMarkHelper();
        return instance;
    }
    /**
     * Text size depends on whether a crop or a full image is being marked. Color comes from the
     * config, and SRC_OVER blends the text over existing pixels using that color's alpha.
     */
    private Paint createPaint(boolean cropImage) {
        Paint textPaint = new Paint();
        if (cropImage) {
            textPaint.setTextSize(config.getCropImageWaterMarkTextSizePx());
        } else {
            textPaint.setTextSize(config.getFullImageWaterMarkTextSizePx());
        }
        textPaint.setColor(config.getWaterMarkColor());
        textPaint.setFakeBoldText(true);  // text is bold
        textPaint.setStyle(Paint.Style.FILL);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        textPaint.setXfermode(xfermode);
        return textPaint;
    }

    private String currentTimestamp() {
        // 24-hour format in the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        return sdf.format(cal.getTime());
    }

    public String addWatermark(Context context, HVFaceConfig config1,String transactionId, String filePath,boolean cropImage) {
        try {
            String timestamp = currentTimestamp();
            this.config=config1;
            BitmapFactory.Options bitmapFatoryOptions = new BitmapFactory.Options();
            bitmapFatoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // decodeFile returns null for a missing or unreadable file. The NullPointerException
            // from getWidth then reaches the caller, because only OutOfMemoryError is caught here.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);

            //create a new bitmap with the width and height of the original
            Bitmap workingBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            //create a new canvas
            Canvas canvas = new Canvas(workingBitmap);

            //draw the original bitmap onto the canvas
            canvas.drawBitmap(bitmap, 0, 0, null);
            drawWatermark(cropImage,canvas, timestamp, transactionId, bitmap);

            // Output always goes to the hv folder in the app's files directory, not next to the
            // input; the name prefix tells full and crop images apart.
            File myDir = new File(context.getFilesDir(), "hv");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            String imageTag = "FD_watermark_full_image_";
            if (cropImage) {
                imageTag = "FD_watermark_crop_image_";
            }
            File outFile = new File(myDir.getAbsolutePath(),
                    imageTag + System.currentTimeMillis() + ".jpg");

            FileOutputStream fOut = null;
            boolean written = false;
            try {
                fOut = new FileOutputStream(outFile);
                written = workingBitmap.compress(Bitmap.CompressFormat.JPEG, Utils.imageQuality, fOut);
            } catch (Exception e) {
                Log.e(tag, Utils.getErrorMessage(e));
            }

            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                Log.e(tag, Utils.getErrorMessage(e));
            }
            // Null when the stream could not be opened or compress reported failure; the stream is
            // closed either way.
            return written ? outFile.getAbsolutePath() : null;

        }catch (OutOfMemoryError error){
            Log.e(tag,Utils.getErrorMessage(error));
            SDKInternalConfig.getInstance().obtainErrorMonitor(context).reportError(error);
        }
        return null;


    }
}
