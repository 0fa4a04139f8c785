package co.belrabex.hypersnapsdk.objects;

/**
 * An error handed to a completion callback: a code and a message. The codes the SDK itself raises
 * are below; an API error carries the HTTP status as its code.
 */
public class HVError {
    public static final int INTERNAL_ERROR = 2;
    public static final int OPERATION_CANCELLED = 3;
    public static final int CAMERA_ERROR = 5;
    public static final int NETWORK_ERROR = 12;
    public static final int FACE_NOT_DETECTED = 22;
    public static final int QR_NOT_FOUND = 23;

    private final int errorCode;
    private final String errorMessage;

    public HVError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
