// Stand-in for ML Kit's face detection (com.google.mlkit:face-detection, served by no registry
// here). It does minimal real work: the face is the bounds of the skin-toned pixels, when they
// cover enough of the picture; its head angles are not estimated (0, looking straight on).
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {
    private static final int STEP = 2;
    private static final float MIN_SHARE = 0.02f;

    FaceDetector() {
    }

    /** The faces in the picture: none or one. */
    public List<Face> process(Bitmap bitmap) {
        List<Face> faces = new ArrayList<>();
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = -1, bottom = -1, skin = 0, all = 0;
        for (int y = 0; y < bitmap.getHeight(); y += STEP) {
            for (int x = 0; x < bitmap.getWidth(); x += STEP) {
                all++;
                if (!isSkin(bitmap.getPixel(x, y))) continue;
                skin++;
                left = Math.min(left, x);
                top = Math.min(top, y);
                right = Math.max(right, x);
                bottom = Math.max(bottom, y);
            }
        }
        if (all > 0 && skin >= all * MIN_SHARE) faces.add(new Face(new Rect(left, top, right + 1, bottom + 1), 0f, 0f, 0f));
        return faces;
    }

    /** The usual RGB rule for skin tones in daylight. */
    private static boolean isSkin(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && max - min > 15 && Math.abs(r - g) > 15 && r > g && r > b;
    }
}
