package ng.cashx;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: plays the Dart side of the app. Launches MainActivity under Robolectric and sends
 * the method calls read from the file named on the command line (see AppRun).
 */
public final class Start {
    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println("usage: Start FILE (lines: channel method {JSON arguments})");
            System.exit(2);
        }
        System.setProperty("calls", args[0]);
        Result result = new JUnitCore().run(Request.method(AppRun.class, "run"));
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
