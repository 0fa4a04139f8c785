/*
 * Single-method contract for handing a throwable to an error-reporting backend.
 */
package co.belrabex.hypersnapsdk.service.errortracking;

public interface ErrorMonitoringService {
    void reportError(Throwable throwable);
}
