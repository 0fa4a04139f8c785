/*
 * Interface with no methods, implemented by HVEXIFExtractor.
 */
package co.belrabex.hypersnapsdk.service.exif;

public interface HVEXIFService {
}
