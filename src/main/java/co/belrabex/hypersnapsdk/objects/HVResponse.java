package co.belrabex.hypersnapsdk.objects;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The final response of a job, with the responses of the attempts retaken before it.
 */
@Getter
@Setter
public class HVResponse extends HVBaseResponse {
    private boolean success;
    private List<HVBaseResponse> retakeAttemptResponses;
}
