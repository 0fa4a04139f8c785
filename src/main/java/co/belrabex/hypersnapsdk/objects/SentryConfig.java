/*
 * Lombok-generated builder and accessors for an error-reporting key, endpoint and set of filter
 * strings.
 */
package co.belrabex.hypersnapsdk.objects;

import java.util.HashSet;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class SentryConfig {
    String sentryKey;
    String sentryEndPoint;
    HashSet<String> sentryFilters;

}
