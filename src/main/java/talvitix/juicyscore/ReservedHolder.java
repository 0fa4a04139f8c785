/*
 * Declares an empty public final class with no members.
 */
package talvitix.juicyscore;

public final class ReservedHolder {
}
