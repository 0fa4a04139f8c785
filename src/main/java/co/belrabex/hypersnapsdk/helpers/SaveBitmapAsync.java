/*
 * Turns a captured JPEG byte array into saved face images on a worker thread and reports the
 * outcome through a SaveCallBack. run reads the EXIF orientation, then decodes and rotates the
 * bytes. It then asks ML Kit for a face unless ML Kit is disabled; a found face may have to pass a
 * pose check, while no face or a detection error falls back to handleNoFace. These paths end in
 * saveImage or in a callback with a null path. saveImage optionally marks and compares the image,
 * writes the full JPEG, crops the face and writes a second, reduced JPEG whose path goes to the
 * callback. faceInfo and noFaceDetected are instance state filled during detection and read when
 * saving.
 */
package co.belrabex.hypersnapsdk.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import co.belrabex.hvcamera.magicfilter.utils.Exif;
import co.belrabex.hypersnapsdk.helpers.face.MLKitFaceHelper;
import co.belrabex.hypersnapsdk.model.HVFaceObj;
import co.belrabex.hypersnapsdk.objects.HVFaceConfig;
import co.belrabex.hypersnapsdk.utils.AppConstants;
import co.belrabex.hypersnapsdk.utils.StringUtils;
import co.belrabex.hypersnapsdk.utils.UIUtils;
import co.belrabex.hypersnapsdk.utils.Utils;

import com.google.mlkit.vision.face.Face;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SaveBitmapAsync implements Runnable {

    private static final String TAG = SaveBitmapAsync.class.getCanonicalName();
    private final String fileName;
    private final String outputDir;
    /**
     * True only when the fallback search found no face and ML Kit is disabled or marked
     * unavailable; it is passed to the callback as its third argument.
     */
    boolean noFaceDetected;
    private final byte[] imageBytes;
    /**
     * Bytes of the unprocessed capture; when null, saveImage skips the pixel comparison even if
     * comparison is enabled.
     */
    private final byte[] originalBytes;
    private Bitmap bitmap;
    private final SaveCallBack callback;
    private final HVFaceConfig faceConfig;
    /**
     * Face coordinates from whichever detector ran. The list starts empty, so a callback made
     * before detection, such as for undecodable bytes, receives an empty list; cropFace reads it
     * to cut the face out.
     */
    private List<Integer> faceInfo;
    /**
     * Source of the marker position in markPixels; null or empty text contributes zero.
     */
    private final String seedText;

    public SaveBitmapAsync(byte[] imageBytes, byte[] originalBytes, String outputDir,
                           String fileName, HVFaceConfig faceConfig, String seedText, SaveCallBack callback) {

        this.imageBytes = imageBytes;
        this.outputDir = outputDir;
        this.fileName = fileName;
        this.callback = callback;
        this.faceConfig = faceConfig;
        faceInfo = new ArrayList<>();
        this.originalBytes = originalBytes;
        this.noFaceDetected = false;
        this.seedText = seedText;
    }

    // Marks two pixels at a position derived from the seed text and the SDK version
    private void markPixels(Bitmap bitmap) {
        try {
            // Sum of the seed's byte values: for seed "AB" this is 65 + 66 = 131.
            int seedToInt = 0;
            if (!StringUtils.isNullOrEmpty(this.seedText)) {
                // US_ASCII encoding replaces each character it cannot map with '?', so each such
                // character adds 63.
                byte[] bytes = this.seedText.getBytes(StandardCharsets.US_ASCII);
                Arrays.toString(bytes);
                for (byte aByte : bytes) {
                    seedToInt = seedToInt + aByte;
                }
            }
            // The dotted parts add up to 4 + 16 + 1 = 21, so seed "AB" gives point 152.
            String[] versionSplit = "4.16.1".split("\\.");
            int versionToNumber = 0;
            for (String s : versionSplit) {
                versionToNumber = versionToNumber + Integer.parseInt(s);
            }
            int point = seedToInt + versionToNumber;
            // A point whose pair falls outside either side wraps modulo the width and, if still
            // outside, modulo the shorter side less one. For example, 152 on a 100-pixel-wide
            // bitmap becomes 52.
            if (point + 1 >= bitmap.getHeight() || point + 1 >= bitmap.getWidth()) {
                point = Math.floorMod(point, bitmap.getWidth());
                if (point + 1 >= bitmap.getHeight() || point + 1 >= bitmap.getWidth()) {
                    // The shorter side less one keeps the pair inside both sides: on a 100 by 40
                    // bitmap, 152 wraps to 52 by width, 53 still reaches past height 40, so the
                    // point becomes 52 mod 39 = 13. A side of one pixel makes the divisor zero,
                    // and the ArithmeticException lands in the catch below.
                    point = Math.floorMod(point, Math.min(bitmap.getWidth(), bitmap.getHeight()) - 1);
                }
            }
            int pairedPoint = point + 1;
            // Both pixels sit on the main diagonal, black at (point, point) and white one step
            // further down and right.
            bitmap.setPixel(point, point, Color.BLACK);
            bitmap.setPixel(pairedPoint, pairedPoint, Color.WHITE);
        } catch (Exception e) {
            Log.e(TAG,Utils.getErrorMessage(e));
            if (SDKInternalConfig.getInstance().getErrorMonitor() != null) {
                SDKInternalConfig.getInstance().getErrorMonitor().reportError(e);
            }
        }
    }


    /**
     * Decides whether the detected face is posed well enough to save. With active liveness
     * configured, HVActiveLiveness judges the pose; otherwise three values read from the face must
     * each lie within the configured tilt angle in absolute value. A failing pose ends with a null
     * path in the callback, while faceInfo already holds the coordinates.
     */
    public void checkFaceAngle(Face face) {
        boolean isFaceStraight;
        if (this.faceConfig.isShouldCheckActiveLiveness()) {
            isFaceStraight =
                   HVActiveLiveness.getInstance().isFacePoseValid(face);
        } else {
            float headX = face.d();
            float headY = face.c();
            float headEuler = face.e();
            int maxHeadRot = faceConfig.getFaceTiltAngle();

            // check if all the angles are lesser than required
            isFaceStraight = (Math.abs(headX) <= maxHeadRot
                    && Math.abs(headY) <= maxHeadRot
                    && Math.abs(headEuler) <= maxHeadRot);
        }
        if (isFaceStraight) {
            saveImage(this.bitmap);
        } else {
            this.callback.onImageSaved(null,faceInfo, noFaceDetected);
        }
    }

    /**
     * Runs the FileHelper face search and then proceeds to saveImage even when nothing is found,
     * so the photo is still written without an ML Kit face.
     */
    public void handleNoFace(Bitmap bitmap) {
        HVFaceObj hvFaceObj = FileHelper.findFace(bitmap);
        noFaceDetected = hvFaceObj == null
                && (SDKInternalConfig.getInstance().isMlKitDisabled()
                || SDKInternalConfig.getInstance().isMlKitUnavailable());
        // Coordinates are recomputed from the fallback result, replacing any list set earlier.
        faceInfo = FileHelper.getFaceCoordinates(hvFaceObj, bitmap);
        saveImage(bitmap);
    }

    /**
     * Also stores the result in the bitmap field; decodeByteArray yields null for bytes it cannot
     * decode, which run checks after this returns.
     */
    public Bitmap decodeAndRotate(int orientation) {
        this.bitmap = BitmapFactory.decodeByteArray(this.imageBytes, 0, this.imageBytes.length);
        this.bitmap = UIUtils.rotateBitmap(this.bitmap, orientation);
        return this.bitmap;
    }

    /**
     * Errors during cropping become a null result, which saveImage treats as no crop and answers
     * with a null path.
     */
    public Bitmap cropFace(Bitmap bitmap) {
        try {
            return FileHelper.getCroppedFace(bitmap,faceInfo, faceConfig);
        } catch (Exception e) {
            Log.e(TAG,Utils.getErrorMessage(e));
            if (SDKInternalConfig.getInstance().getErrorMonitor() != null) {
                SDKInternalConfig.getInstance().getErrorMonitor().reportError(e);
            }
            return null;
        }
    }


    /**
     * Stamps the marker pixels into the compressed bitmap itself, so they also appear in the JPEG
     * that saveImage writes afterward. It then hands the decoded original and a size-matched
     * version of the compressed bitmap to ImageComparisonHelper.
     */
    public void compareWithOriginal(byte[] originalImage, Bitmap compressedImage)  {
        try {
            markPixels(compressedImage);
            Bitmap originalBitmap = BitmapFactory.decodeByteArray(originalImage, 0, originalImage.length);
            // Equal sizes skip scaling; otherwise the compressed bitmap is stretched to the
            // original's size without filtering, for example from 480 by 640 up to 960 by 1280. A
            // null decode of the original throws here and is caught below.
            Bitmap resizedCompressedImage = originalBitmap.sameAs(compressedImage)
                    || (compressedImage.getWidth() == originalBitmap.getWidth()
                    && compressedImage.getHeight() == originalBitmap.getHeight()) ?
                    Bitmap.createBitmap(compressedImage) : Bitmap.createScaledBitmap(compressedImage, originalBitmap.getWidth(), originalBitmap.getHeight(), false);
            ImageComparisonHelper.getInstance().compareImages(originalBitmap, resizedCompressedImage);
        } catch (Exception e){
            Log.e(TAG,Utils.getErrorMessage(e));
            if (SDKInternalConfig.getInstance().getErrorMonitor() != null) {
                SDKInternalConfig.getInstance().getErrorMonitor().reportError(e);
            }
        }

    }
    /**
     * Comparison runs first because it alters the bitmap that is written next. The full image goes
     * to outputDir/fileName at JPEG quality 90. The face crop, if any, is then shrunk toward a
     * height of 300 and written as FD_crop_ plus the current millis; only the crop's path reaches
     * the callback.
     */
    public void saveImage(Bitmap bitmap) {
        if(SDKInternalConfig.getInstance()!= null && SDKInternalConfig.getInstance().isImageComparisonEnabled()) {
            ImageComparisonHelper.getInstance().setImageDimensions(bitmap.getHeight(), bitmap.getWidth());
            if (this.originalBytes != null) {
                compareWithOriginal(this.originalBytes, bitmap);
            }
        }

        try {
            File completeImage = new File(this.outputDir, this.fileName);
            FileOutputStream fileOutputStream_complete = new FileOutputStream(completeImage);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream_complete);
            fileOutputStream_complete.close();
            bitmap = cropFace(bitmap);

            if (bitmap != null) {
                File faceFile = new File(this.outputDir,
                        "FD_crop_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream fileOutputStream = new FileOutputStream(faceFile);
                int originalHeight = bitmap.getHeight();
                int originalWidth = bitmap.getWidth();
                int newHeight = 300;
                FileHelper.Dimensions originalDimensions =
                        new FileHelper.Dimensions(originalWidth, originalHeight);
                FileHelper.Dimensions newDimensions =
                        FileHelper.getScaledDimensions(originalDimensions, newHeight);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = FileHelper.calculateInSampleSize(originalDimensions, newDimensions);
                try {
                    // Scaling only happens when it would make the crop narrower, so crops already
                    // smaller than the target keep their size.
                    if (newDimensions.width < bitmap.getWidth()) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, newDimensions.width, newDimensions.height, true);

                    }
                } catch (Exception e) {
                    fileOutputStream.close();
                    this.callback.onImageSaved(null,faceInfo, noFaceDetected);
                    Log.e(TAG,Utils.getErrorMessage(e));
                    if (SDKInternalConfig.getInstance().getErrorMonitor() != null) {
                        SDKInternalConfig.getInstance().getErrorMonitor().reportError(e);
                    }
                    return;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.close();
                this.callback.onImageSaved(faceFile.getAbsolutePath(),faceInfo, noFaceDetected);
            } else {
                this.callback.onImageSaved(null,faceInfo, noFaceDetected);
            }
        } catch (Exception e) {
            this.callback.onImageSaved(null,faceInfo, noFaceDetected);
            Log.e(TAG,Utils.getErrorMessage(e));
            if (SDKInternalConfig.getInstance().getErrorMonitor() != null) {
                SDKInternalConfig.getInstance().getErrorMonitor().reportError(e);
            }
        }
    }

    @Override
    public void run() {
        // Orientation comes from the EXIF data of the processed bytes; for the back camera, Utils
        // remaps it before rotating.
        int orientationBitmap = Exif.getOrientation(this.imageBytes);
        int orientation = orientationBitmap;
        if (this.faceConfig.getShouldUseBackCamera()) {
            orientation = Utils.adjustBackCameraOrientation(orientationBitmap);
        }
        this.bitmap = decodeAndRotate(orientation);
        // Undecodable bytes end here with a null path, an empty faceInfo and noFaceDetected still
        // false.
        if (this.bitmap == null) {
            this.callback.onImageSaved(null, faceInfo, noFaceDetected);
            return;
        }
        try {
            // When ML Kit is disabled it is never called, and the fallback search decides alone.
            if ((SDKInternalConfig.getInstance().isMlKitDisabled())) {
                handleNoFace(this.bitmap);

            } else {
                Face face = MLKitFaceHelper.getInstance().detectFace(this.bitmap);
                if (face == null) {
                    handleNoFace(this.bitmap);
                } else {
                    faceInfo = Utils.getFaceCoordinates(face, this.bitmap);
                    // The pose check runs when either face tilt checking or active liveness is
                    // configured; otherwise the image is saved straight away.
                    if (faceConfig.shouldCheckForFaceTilt() || faceConfig.isShouldCheckActiveLiveness()) {
                        checkFaceAngle(face);
                    } else {
                        saveImage(this.bitmap);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG,Utils.getErrorMessage(e));
            SDKInternalConfig.getInstance().setMlKitUnavailable(true);
            AppConstants.mlKitErrorMessage=Utils.getErrorMessage(e);
            handleNoFace(this.bitmap);
            if (SDKInternalConfig.getInstance().getErrorMonitor() != null) {
                SDKInternalConfig.getInstance().getErrorMonitor().reportError(e);
            }
        }
    }

    /**
     * Receives the crop path or null, the face coordinates, and the noFaceDetected flag as
     * mlKitFaceFail.
     */
    public interface SaveCallBack {
        void onImageSaved(String filePath, List<Integer> faceInfo, boolean mlKitFaceFail);
    }
}
