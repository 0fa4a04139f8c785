package co.belrabex.hypersnapsdk.listeners;

import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;

/**
 * Called once with the error (null on success) and the response (null when there is none).
 */
public interface DocCaptureCompletionHandler {
    void d(HVError error, HVResponse response);
}
