package co.belrabex.hypersnapsdk.model;

import java.io.Serializable;

import lombok.Data;

/**
 * The UI look the app sets through hyperSnapSDKConfig, parsed from JSON by Gson.
 */
@Data
public class UIConfig implements Serializable {
    private UIIcons icons = new UIIcons();
    private UILogos logos = new UILogos();
}
