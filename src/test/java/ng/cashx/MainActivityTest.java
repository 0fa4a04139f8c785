/*
 * Checks that MainActivity, brought up by Robolectric, has a Flutter engine and that both the
 * hyperSnapSDK_flutter and core_juicyscore channels answer a call without arguments with a success
 * reply.
 */
package ng.cashx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithEngine() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.getFlutterEngine());
        assertTrue(AppRun.call(activity.getFlutterEngine(), "hyperSnapSDK_flutter", "isInitialised", null).startsWith("success"));
        assertTrue(AppRun.call(activity.getFlutterEngine(), "core_juicyscore", "getToken", null).startsWith("success"));
    }
}
