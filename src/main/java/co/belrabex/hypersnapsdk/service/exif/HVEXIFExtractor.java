/*
 * Class implementing HVEXIFService, with no members of its own.
 */
package co.belrabex.hypersnapsdk.service.exif;

public class HVEXIFExtractor implements HVEXIFService {
}
