/*
 * Process-wide holder for completion callbacks, reached through one lazily created instance so
 * that a handler registered in one place can be fetched elsewhere. Face-capture and QR-code
 * handlers have both setters and getters; the branding callback is only read here.
 */
package co.belrabex.hypersnapsdk.providers;

import co.belrabex.hypersnapsdk.listeners.BrandingCompletionCallback;
import co.belrabex.hypersnapsdk.listeners.FaceCaptureCompletionHandler;
import co.belrabex.hypersnapsdk.listeners.QRCodeCompletionHandler;

public class CallbackProvider {
    private static CallbackProvider instance = null;

    private CallbackProvider() {

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * setter and getter works on one shared set of handlers.
     */
    public static CallbackProvider getInstance() {
        if (instance == null)
            instance = new CallbackProvider();

        return instance;
    }

    private FaceCaptureCompletionHandler faceCaptureCompletionHandler;
    private QRCodeCompletionHandler qrCodeCompletionHandler;
    private BrandingCompletionCallback brandingCompletionCallback;

    /**
     * Returns null until a handler has been set.
     */
    public FaceCaptureCompletionHandler getFaceCaptureCompletionHandler() {
        return faceCaptureCompletionHandler;
    }

    public QRCodeCompletionHandler getQrCodeCompletionHandler() {
        return qrCodeCompletionHandler;
    }

    public void setFaceCaptureCompletionHandler(FaceCaptureCompletionHandler faceCaptureCompletionHandler) {
        this.faceCaptureCompletionHandler = faceCaptureCompletionHandler;
    }
    public void setQrCodeCompletionHandler(QRCodeCompletionHandler qrCodeCompletionHandler) {
        this.qrCodeCompletionHandler = qrCodeCompletionHandler;
    }

    public BrandingCompletionCallback getBrandingCompletionCallback() {
        return brandingCompletionCallback;
    }
}
