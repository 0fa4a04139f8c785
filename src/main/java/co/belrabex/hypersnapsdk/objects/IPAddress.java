package co.belrabex.hypersnapsdk.objects;

/**
 * The result type of an IP-to-geo lookup (IPToGeoService); no code reads its fields.
 */
public class IPAddress {
}
