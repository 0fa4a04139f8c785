/*
 * Holds serializable icon settings; Lombok @Data generates accessors, equals, hashCode and
 * toString.
 */
package co.belrabex.hypersnapsdk.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class UIIcons implements Serializable {

    /**
     * Created eagerly, so it starts non-null.
     */
    private PrimaryButtonIcon primaryButtonIcon = new PrimaryButtonIcon();

    @Data
    public static class PrimaryButtonIcon implements Serializable {
        private String url = "";
        private boolean shouldShow = true;
    }
}
