/*
 * Serializable holder for one client logo string, null by default.
 */
package co.belrabex.hypersnapsdk.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class UILogos implements Serializable {

    private String clientLogo;
}
