/*
 * Declares an empty final class with no fields and no methods.
 */
package talvitix.juicyscore;

public final class JuicyMarkerD
{
}
