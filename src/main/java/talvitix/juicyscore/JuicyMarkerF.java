/*
 * Declares an empty final class, without any fields or methods.
 */
package talvitix.juicyscore;

public final class JuicyMarkerF
{
}
