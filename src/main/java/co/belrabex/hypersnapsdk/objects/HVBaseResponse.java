package co.belrabex.hypersnapsdk.objects;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONObject;

/**
 * What one capture or API call produced: the image files, the API's result and headers, and the
 * capture details. Fields left unset stay null.
 */
@Getter
@Setter
public class HVBaseResponse {
    private JSONObject apiResult;
    private JSONObject apiHeaders;
    private String imageURI;
    private String fullImageURI;
    private String action;
    private String retakeMessage;
    private String videoUri;
    private String rawBarcode;
    private Map<String, String> gestureLivenessImageUrls;
}
