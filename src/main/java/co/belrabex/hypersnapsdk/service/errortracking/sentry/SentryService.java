/*
 * Single instance, created lazily, that stores the tracking data. At construction it runs
 * configure with the app ID, then init, exactly once.
 */
package co.belrabex.hypersnapsdk.service.errortracking.sentry;

import android.content.Context;

import co.belrabex.hypersnapsdk.service.errortracking.ErrorMonitoringService;
import co.belrabex.hypersnapsdk.service.errortracking.ErrorTrackingData;

public class SentryService implements ErrorMonitoringService {

    private final ErrorTrackingData trackingData;

    private static SentryService instance;

    private SentryService(Context context, ErrorTrackingData trackingData) {

        this.trackingData = trackingData;
        configure(trackingData.getAppId());
        init();
    }

    /**
     * Later calls return the first instance and ignore the context and tracking data they pass, so
     * only the first caller's data is kept.
     */
    public static SentryService getInstance(Context context, ErrorTrackingData trackingData) {
        if (instance == null) {
            instance = new SentryService(context, trackingData);
        }
        return instance;
    }

    private void init() {
    }

    private void configure(String appId) {
    }

    @Override
    public void reportError(Throwable throwable) {
    }
}
