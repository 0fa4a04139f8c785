package co.belrabex.hypersnapsdk.objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings shared by the capture configs. An API answer whose HTTP status is 2xx or in
 * allowedStatusCodes is a result; any other status is an error.
 */
public class HVBaseConfig {
    private final List<Integer> allowedStatusCodes = new ArrayList<>(Arrays.asList(200, 422));

    public List<Integer> getAllowedStatusCodes() {
        return allowedStatusCodes;
    }
}
