/*
 * An empty class; it declares no constants or other members.
 */
package co.belrabex.hypersnapsdk.hypersnapsdk_flutter;

public class FLHyperSnapConstants {
}
