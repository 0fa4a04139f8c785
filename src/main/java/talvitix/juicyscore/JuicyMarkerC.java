/*
 * Declares an empty final class, with no fields or methods.
 */
package talvitix.juicyscore;

public final class JuicyMarkerC
{
}
