package co.belrabex.hypersnapsdk.helpers;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import co.belrabex.hypersnapsdk.model.HVFaceObj;
import co.belrabex.hypersnapsdk.objects.HVFaceConfig;

import java.util.Arrays;
import java.util.List;

/**
 * Face finding without ML Kit (Android's own detector), face bounds and crops, and image sizes.
 */
public class FileHelper {
    public static class Dimensions {
        public final int width;
        public final int height;

        public Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** The first face Android's detector finds; null when none. */
    public static HVFaceObj findFace(Bitmap bitmap) {
        Bitmap even = bitmap.copy(Bitmap.Config.RGB_565, false);
        if (even.getWidth() % 2 != 0) even = Bitmap.createBitmap(even, 0, 0, even.getWidth() - 1, even.getHeight());
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        if (new FaceDetector(even.getWidth(), even.getHeight(), 1).findFaces(even, faces) == 0 || faces[0] == null) return null;
        android.graphics.PointF mid = new android.graphics.PointF();
        faces[0].getMidPoint(mid);
        return new HVFaceObj(mid.x, mid.y, faces[0].eyesDistance());
    }

    /** Left, top, right and bottom of the face in the bitmap: the whole bitmap when there is no face. */
    public static List<Integer> getFaceCoordinates(HVFaceObj face, Bitmap bitmap) {
        if (face == null) return Arrays.asList(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float d = face.eyesDistance;
        return Arrays.asList(clamp(face.midX - d, bitmap.getWidth()), clamp(face.midY - d, bitmap.getHeight()),
                clamp(face.midX + d, bitmap.getWidth()), clamp(face.midY + 1.5f * d, bitmap.getHeight()));
    }

    /** The face cut out, widened by the config's padding (fractions of the face's size) when it asks. */
    public static Bitmap getCroppedFace(Bitmap bitmap, List<Integer> face, HVFaceConfig config) {
        float width = face.get(2) - face.get(0), height = face.get(3) - face.get(1);
        float[] padding = config.isShouldSetPadding() ? config.getPadding() : new float[4];
        int left = clamp(face.get(0) - padding[0] * width, bitmap.getWidth());
        int top = clamp(face.get(1) - padding[2] * height, bitmap.getHeight());
        int right = clamp(face.get(2) + padding[1] * width, bitmap.getWidth());
        int bottom = clamp(face.get(3) + padding[3] * height, bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    /** The size at the given height, keeping the aspect ratio. */
    public static Dimensions getScaledDimensions(Dimensions original, int height) {
        return new Dimensions(Math.max(1, original.width * height / original.height), height);
    }

    /** The largest power of two that decoding may shrink by and stay at least the target size. */
    public static int calculateInSampleSize(Dimensions original, Dimensions target) {
        int sampleSize = 1;
        while (original.width / (sampleSize * 2) >= target.width && original.height / (sampleSize * 2) >= target.height) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    static int clamp(float value, int max) {
        return (int) Math.max(0, Math.min(max, value));
    }
}
