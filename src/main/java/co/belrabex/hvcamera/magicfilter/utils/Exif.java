/*
 * Maps the orientation tag of in-memory JPEG bytes to a turn in degrees, which
 * HVCaptureActivity.toBitmap hands to UIUtils.rotateBitmap.
 */
package co.belrabex.hvcamera.magicfilter.utils;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class Exif {
    /** The clockwise turn, in degrees, that the picture's EXIF orientation asks for; 0 without one. */
    public static int getOrientation(byte[] jpeg) {
        try {
            switch (new ExifInterface(new ByteArrayInputStream(jpeg)).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Normal, missing and the mirrored orientations all fall here, so no turn is
                // applied for a flip.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // Bytes that cannot be read count as upright instead of failing the caller.
            return 0;
        }
    }
}
