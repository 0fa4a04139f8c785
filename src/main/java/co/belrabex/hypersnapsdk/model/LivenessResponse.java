package co.belrabex.hypersnapsdk.model;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONObject;

/**
 * A liveness API answer: its request id and the JSON body.
 */
@Getter
@Setter
public class LivenessResponse {
    private String requestID;
    private JSONObject response;
}
