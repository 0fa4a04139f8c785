/*
 * Declares an empty final class that has no fields or methods.
 */
package talvitix.juicyscore;

public final class JuicyMarkerB {
}
