package co.belrabex.hypersnapsdk.helpers;

import com.google.mlkit.vision.face.Face;

/**
 * Active liveness: the face must look straight at the camera, within a tighter limit than the
 * plain tilt check, before a gesture is asked for.
 */
public class HVActiveLiveness {
    private static final float MAX_ANGLE = 10f;
    private static HVActiveLiveness instance;

    public static HVActiveLiveness getInstance() {
        if (instance == null) instance = new HVActiveLiveness();
        return instance;
    }

    public boolean isFacePoseValid(Face face) {
        return Math.abs(face.c()) <= MAX_ANGLE && Math.abs(face.d()) <= MAX_ANGLE && Math.abs(face.e()) <= MAX_ANGLE;
    }
}
