package co.belrabex.hypersnapsdk.helpers.face;

import android.graphics.Bitmap;

import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;

import java.util.List;

/**
 * Face detection through ML Kit: the largest face in the picture.
 */
public class MLKitFaceHelper {
    private static MLKitFaceHelper instance;

    public static MLKitFaceHelper getInstance() {
        if (instance == null) instance = new MLKitFaceHelper();
        return instance;
    }

    /** The largest face; null when there is none. */
    public Face detectFace(Bitmap bitmap) {
        List<Face> faces = FaceDetection.getClient().process(bitmap);
        Face largest = null;
        for (Face face : faces) {
            if (largest == null || area(face) > area(largest)) largest = face;
        }
        return largest;
    }

    private static int area(Face face) {
        return face.getBoundingBox().width() * face.getBoundingBox().height();
    }
}
