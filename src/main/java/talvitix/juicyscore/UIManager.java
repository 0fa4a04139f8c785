/*
 * initialize only calls TapTimer.recordTapTime and takes no arguments.
 */
package talvitix.juicyscore;

@SuppressWarnings("unused")
public class UIManager {

    public static void initialize()
    {
        TapTimer.recordTapTime();
    }

}
