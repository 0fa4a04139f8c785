/*
 * Hands each uncaught exception to Juicyscore.uncaughtHandler when one is set, and otherwise drops
 * it.
 */
package talvitix.juicyscore;

class ForwardingUncaughtHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (Juicyscore.uncaughtHandler != null) {
            Juicyscore.uncaughtHandler.uncaughtException(t, e);
        }
    }
}
