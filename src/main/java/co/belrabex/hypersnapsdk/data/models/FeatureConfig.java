package co.belrabex.hypersnapsdk.data.models;

import lombok.Data;

/**
 * One feature's switch in the SDK's feature configs.
 */
@Data
public class FeatureConfig {
    private boolean shouldEnable = true;
}
