package co.belrabex.hypersnapsdk.analytics;

import lombok.Builder;

/**
 * The properties every analytics event carries; Gson writes them, leaving out null ones.
 */
@Builder
public class TrackerAnalyticsData {
    private String appId;
    private String appDetails;
    private String sdkVersion;
    private String accessToken;
    private String instanceId;
    private String mixPanelToken;
    private long timestamp;
    private int screenWidth;
    private int screenHeight;
    private String osVersion;
    private String brand;
    private String model;
    private String manufacturer;
    private String distinctId;
    private String deviceDetails;
}
