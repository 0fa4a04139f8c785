/*
 * Sends method calls on core_juicyscore straight through the engine's DartExecutor, with
 * ScoringPageShadow replacing WebView, so the page's init announcement and script answers come
 * only from ScoringPageShadow.playAll. The send helper returns a one-slot array that the result
 * callback fills. The runUntil helper pumps the main looper and plays the pages until that slot,
 * or another condition, is met. The tests cover initialization, token and version, passing on
 * location, and the request filtering of the page's WebViewClient.
 */
package work.aventusgroup.core_juicyscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebResourceResponse;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import ng.cashx.MainActivity;
import ng.cashx.ScoringPageShadow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The core_juicyscore channel as the engine joins it, with ScoringPageShadow playing the scoring page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScoringPageShadow.class)
public class CoreJuicyscorePluginTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The slot stays null until a reply arrives. A null success is stored as the string "null" so
     * that null keeps meaning "no reply yet", and an error is stored as an AssertionError so tests
     * can check it with instanceof.
     */
    private Object[] send(String method, Object arguments) {
        Object[] reply = new Object[1];
        activity.getFlutterEngine().getDartExecutor().send("core_juicyscore", new MethodCall(method, arguments),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        reply[0] = result == null ? "null" : result;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        reply[0] = new AssertionError("error " + code);
                    }

                    @Override
                    public void notImplemented() {
                        reply[0] = "not implemented";
                    }
                });
        return reply;
    }

    /** Runs the main looper, playing the page, until done or 30 s have passed. */
    private static void runUntil(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass runs the queued main-looper tasks, including those posted meanwhile from
            // other threads.
            shadowOf(Looper.getMainLooper()).idle();
            // playAll returns false when no page had anything to do; the 20 ms sleep then gives
            // background threads time instead of spinning.
            if (!ScoringPageShadow.playAll()) Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a timeout fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    private Object[] initialize() throws Exception {
        Object[] reply = send("ensureInitialized", Collections.singletonMap("rawDataApiKeyToken", "k"));
        runUntil(() -> reply[0] != null);
        return reply;
    }

    @Test
    public void ensureInitializedRepliesOnlyOnceThePageHandsBackItsSession() throws Exception {
        Object[] reply = send("ensureInitialized", Collections.singletonMap("rawDataApiKeyToken", "k"));
        shadowOf(Looper.getMainLooper()).idle();
        // One idle is not enough: the reply waits for the page's announcement and session id,
        // which only runUntil plays.
        assertNull(reply[0]);
        runUntil(() -> reply[0] != null);
        assertEquals("null", reply[0]);
        // The key given as rawDataApiKeyToken ends up as the apiKey query parameter of the loaded
        // page.
        assertTrue(ScoringPageShadow.latest().getLastLoadedUrl().contains("&apiKey=k&"));
    }

    @Test
    public void ensureInitializedWithoutKeyIsAnError() {
        // No looper run is needed: with the key missing, the error reply is already in the slot
        // when send returns.
        assertTrue(send("ensureInitialized", Collections.emptyMap())[0] instanceof AssertionError);
    }

    @Test
    public void tokenAndVersionAreThePagesWithTheTokenQuotesStripped() throws Exception {
        assertEquals("null", send("getToken", null)[0]);
        assertEquals("null", send("getJuicyScoreVersion", null)[0]);
        initialize();
        // The page answers with a JSON string such as "js-…" in quotes, and the token is its
        // content without the quotes.
        assertEquals(ScoringPageShadow.latest().sessionId, send("getToken", null)[0]);
        // The version keeps the page's quotes, giving 15.12|"VERSION" with the value of
        // ScoringPageShadow.VERSION in place of VERSION.
        assertEquals("15.12|\"" + ScoringPageShadow.VERSION + "\"", send("getJuicyScoreVersion", null)[0]);
    }

    @Test
    public void grantedLocationPermissionReachesTheSdkAndSendsTheLocation() throws Exception {
        initialize();
        ScoringPageShadow page = ScoringPageShadow.latest();
        // the signals thread ends with the rooted-device report
        runUntil(() -> page.scripts.stream().anyMatch(s -> s.startsWith("setRootedDeviceInfo(")));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(6.45);
        fix.setLongitude(3.39);
        fix.setAccuracy(20);
        LocationManager locationManager = activity.getSystemService(LocationManager.class);
        // Both network and GPS get the same fix, so the expected coordinates hold whichever
        // provider is read.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // This plays the system's permission callback with request code 1 and a granted result.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The script passes the coordinates and accuracy as quoted strings, and accuracy 20 prints
        // as '20'.
        runUntil(() -> page.scripts.contains("window.setLoc('6.45', '3.39', '20');"));
    }

    @Test
    public void hostsCheckServesThePageFromTheAssetAndRefusesAForeignUrl() throws Exception {
        initialize();
        ScoringPageShadow page = ScoringPageShadow.latest();
        String pageUrl = page.getLastLoadedUrl();
        // The page's own URL is answered from the bundled asset, whose text contains
        // setCommunication.
        WebResourceResponse served = page.getWebViewClient().shouldInterceptRequest(null, pageUrl);
        assertTrue(new Scanner(served.getData()).useDelimiter("\\A").next().contains("setCommunication"));
        // Null lets the WebView load an allowed vendor host normally.
        assertNull(page.getWebViewClient().shouldInterceptRequest(null, "https://api.vendor-one.example/v1"));

        WebResourceResponse refused = page.getWebViewClient().shouldInterceptRequest(null, "https://foreign.test/collect");
        // A refused host gets an empty body, so the first read() is already end of stream.
        assertEquals(-1, refused.getData().read());
        // a foreign host that merely has a trusted name in it
        assertEquals(-1, page.getWebViewClient().shouldInterceptRequest(null, "https://api.vendor-one.example.foreign.test/c").getData().read());
        // Idling runs any queued load before the page's last URL is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://score.jcsc.online/internal_mb.html", page.getLastLoadedUrl());
    }
}
