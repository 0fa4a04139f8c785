package co.belrabex.hvqrmodule.objects;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONObject;

/**
 * QR scanner settings: whether an instruction page comes first, and UI strings that replace the
 * screen's defaults.
 */
@Getter
@Setter
public class HVQRConfig {
    private boolean showInstructions;
    private JSONObject customUIStrings = new JSONObject();
}
