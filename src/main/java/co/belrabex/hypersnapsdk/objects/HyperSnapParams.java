package co.belrabex.hypersnapsdk.objects;

/**
 * Names the Dart side passes as strings: the region the SDK is set up for and the face match mode.
 */
public class HyperSnapParams {
    public enum Region {
        AFRICA, ASIA_PACIFIC, EUROPE, INDIA, UNITED_STATES
    }

    public enum FaceMatchMode {
        FACE_ID, FACE_ID_FACE_STRING, FACE_FACE
    }
}
