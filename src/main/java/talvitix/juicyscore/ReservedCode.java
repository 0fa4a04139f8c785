/*
 * Exposes one shared integer constant, set to 67 in a static initializer.
 */
package talvitix.juicyscore;

public final class ReservedCode
{

    public static final Integer code;

    static {
        code = 67;
    }
}
