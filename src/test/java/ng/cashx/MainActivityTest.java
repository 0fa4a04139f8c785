package ng.cashx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithEngine() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getFlutterEngine());
        assertTrue(activity.getFlutterEngine().getDartExecutor().send("core_juicyscore", new MethodCall("getToken", null),
                new MethodChannel.Result() {
                    public void success(Object result) {}
                    public void error(String code, String message, Object details) {}
                    public void notImplemented() {}
                }));
    }
}
