/*
 * Builder-made bundle of a Sentry config and a string metadata map.
 */
package co.belrabex.hypersnapsdk.objects;

import java.util.HashMap;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ExternalConfigs {
    private SentryConfig sentryConfig;
    private HashMap<String, String> metadataMap;
}
