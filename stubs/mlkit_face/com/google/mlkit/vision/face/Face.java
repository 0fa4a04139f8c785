// Stand-in for ML Kit's face detection (com.google.mlkit:face-detection, served by no registry
// here): a detected face with only the members the code calls.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public class Face {
    private final Rect boundingBox;
    private final float headEulerAngleX;
    private final float headEulerAngleY;
    private final float headEulerAngleZ;

    Face(Rect boundingBox, float headEulerAngleX, float headEulerAngleY, float headEulerAngleZ) {
        this.boundingBox = boundingBox;
        this.headEulerAngleX = headEulerAngleX;
        this.headEulerAngleY = headEulerAngleY;
        this.headEulerAngleZ = headEulerAngleZ;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    /** Head angle about the vertical axis (turn), in degrees. */
    public float c() {
        return headEulerAngleY;
    }

    /** Head angle about the horizontal axis (nod), in degrees. */
    public float d() {
        return headEulerAngleX;
    }

    /** Head angle in the picture's plane (tilt), in degrees. */
    public float e() {
        return headEulerAngleZ;
    }
}
