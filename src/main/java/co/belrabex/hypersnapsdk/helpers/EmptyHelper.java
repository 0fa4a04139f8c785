/*
 * Declares a final helper class that has no members.
 */
package co.belrabex.hypersnapsdk.helpers;

public final class EmptyHelper {
}
