// Stand-in for ML Kit's face detection (com.google.mlkit:face-detection, served by no registry
// here): hands out the detector.
package com.google.mlkit.vision.face;

public final class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient() {
        return new FaceDetector();
    }
}
