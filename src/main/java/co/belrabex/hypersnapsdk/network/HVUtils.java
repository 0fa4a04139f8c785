/*
 * Shrinks an image file toward a size limit by re-encoding it as JPEG. compressImage checks the
 * file length first, then decodes the bitmap and binary-searches the JPEG quality between 5 and 90
 * into an in-memory buffer. It writes the last attempt next to the source file and returns the new
 * path. Errors are logged and passed to the SDK error monitor when one is set.
 */
package co.belrabex.hypersnapsdk.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.annotation.Nullable;

import co.belrabex.hypersnapsdk.helpers.SDKInternalConfig;
import co.belrabex.hypersnapsdk.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HVUtils {

    final static String LOG_TAG = "HVUtils";

    /**
     * Returns the original path, a new JPEG path, or null when decoding, the search or the write fails.
     */
    @Nullable
    public static String compressImage(String filePath, int targetSizeInKB) {

        File imageFile = new File(filePath);

        // Integer division drops the remainder, so a 103321-byte file counts as 100 KB and a
        // target of 100 returns the original path.
        long actualLengthInKB = imageFile.length() / 1024;
        if (actualLengthInKB <= targetSizeInKB) {
            return filePath;
        }

        String imageFileName = imageFile.getName();
        String[] parts = imageFileName.split("\\.");

        long targetSize = targetSizeInKB * 1024;
        // The acceptance window is the top tenth below the target: for 100 KB, targetSize is
        // 102400, bufferRange is 1024 and lowerBound is 92160.
        long bufferRange = (targetSize / 100);

        String path = null;

        try {
            long upperBound = targetSize;
            long lowerBound = targetSize - (bufferRange * 10);

            int predictMax = 90;
            // Output sits beside the source, named from the text before the first dot: photo.png
            // becomes photo_compressed.jpg.
            File file = new File(imageFile.getParent(), parts[0] + "_compressed.jpg");
            ByteArrayOutputStream streamBAO = new ByteArrayOutputStream();

            Bitmap bitmap = BitmapFactory.decodeFile(filePath);

            int predictMin = 5;
            int compressQuality;
            long size;
            boolean condition;

            // Binary search on the JPEG quality until the output lands just below the target size
            do {
                // The first attempt uses quality 47; a result above the upper bound moves the top
                // of the range to 46, otherwise the bottom moves to 48.
                compressQuality = (predictMin + predictMax) / 2;
                try {
                    streamBAO.flush();
                    // Resetting empties the buffer so each attempt measures only its own output.
                    streamBAO.reset();
                } catch (IOException exception) {
                    Log.e(LOG_TAG, Utils.getErrorMessage(exception));
                    if (SDKInternalConfig.getInstance().getErrorMonitor() != null) {
                        SDKInternalConfig.getInstance().getErrorMonitor().reportError(exception);
                    }
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality,
                        streamBAO);
                size = streamBAO.size();

                if (size > upperBound) //If file larger
                {
                    predictMax = compressQuality - 1;
                } else //If file small
                {
                    predictMin = compressQuality + 1;
                }

                // The loop continues while the size lies outside the open window between the
                // bounds; for example, 95000 bytes against a 100 KB target stops it.
                condition = (size >= upperBound) || (size <= lowerBound);

            } while (compressQuality >= 5
                    && condition
                    && predictMin <= predictMax);

            // The buffer holds the last attempt, which is written even if the range ran out before
            // the size reached the window.
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                fOut.write(streamBAO.toByteArray());
                fOut.flush();
                fOut.close();
            } catch (IOException exception) {
                Log.e(LOG_TAG, Utils.getErrorMessage(exception));
                if (SDKInternalConfig.getInstance().getErrorMonitor() != null) {
                    SDKInternalConfig.getInstance().getErrorMonitor().reportError(exception);
                }
                fOut.close();
                // Removing the partial output means a failed write leaves no file behind, and the
                // caller gets null.
                file.delete();
                return null;
            }

            path = file.getAbsolutePath();
            fOut.close();
            return path;
        } catch (Exception e) {
            Log.e(LOG_TAG, Utils.getErrorMessage(e));
            if (SDKInternalConfig.getInstance().getErrorMonitor() != null) {
                SDKInternalConfig.getInstance().getErrorMonitor().reportError(e);
            }
        }

        return path;
    }
}
