package ng.cashx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Start's run: each line of the calls file goes on its channel through the engine; each reply is printed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScoringPageShadow.class)
public class AppRun {
    static final long REPLY_TIMEOUT_MS = 60_000;

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        Map<String, String> standIns = new LinkedHashMap<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.startsWith("# stand-in ")) {
                // starts stubs/NAME's server (NAME.StandIn.start()); ${NAME} in later lines is its URL
                String name = line.substring("# stand-in ".length()).trim();
                standIns.put(name, (String) Class.forName(name + ".StandIn").getMethod("start").invoke(null));
                System.out.println("stand-in " + name + " at " + standIns.get(name));
            }
            for (Map.Entry<String, String> standIn : standIns.entrySet()) {
                line = line.replace("${" + standIn.getKey() + "}", standIn.getValue());
            }
            if (line.startsWith("# set ")) {
                // a setting, e.g. the picture file the camera stand-in hands the capture screens
                String[] setting = line.substring("# set ".length()).split("=", 2);
                System.setProperty(setting[0].trim(), setting[1].trim());
            }
            if (line.startsWith("# then ")) screenActions.add(line.substring("# then ".length()).trim());
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\s+", 3);
            Object arguments = parts.length > 2 ? toJava(new JSONTokener(parts[2]).nextValue()) : null;
            System.out.println(parts[0] + " " + parts[1] + " -> " + call(engine, parts[0], parts[1], arguments));
        }
    }

    /** Sends one call and waits, running the main looper, for its reply. */
    static String call(FlutterEngine engine, String channel, String method, Object arguments) throws Exception {
        String[] reply = new String[1];
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                reply[0] = "success: " + (value instanceof String ? JSONObject.quote((String) value) : JSONObject.wrap(value));
            }

            @Override
            public void error(String code, String message, Object details) {
                reply[0] = "error " + code + ": " + (message != null || details == null ? message : details.toString().split("\n")[0]);
            }

            @Override
            public void notImplemented() {
                reply[0] = "not implemented";
            }
        };
        if (!engine.getDartExecutor().send(channel, new MethodCall(method, arguments), result)) {
            return "no handler set on channel " + channel;
        }
        long end = System.currentTimeMillis() + REPLY_TIMEOUT_MS;
        while (reply[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            playScreen();
            // a WebView waiting for its page (Robolectric runs no script): play the page's part
            if (reply[0] == null && !ScoringPageShadow.playAll()) Thread.sleep(20);
        }
        return reply[0] != null ? reply[0] : "no reply";
    }

    /** The user's actions on the screen the next call opens: "tap VIEW_ID" or "back" (# then lines). */
    static final List<String> screenActions = new ArrayList<>();

    /** Opens the screen a call started, as Android would, and plays the actions queued for it. */
    static void playScreen() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return;
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        Activity activity = screen.get();
        for (String action : screenActions) {
            if (action.equals("back")) activity.onBackPressed();
            else activity.findViewById(activity.getResources().getIdentifier(action.substring("tap ".length()), "id", activity.getPackageName())).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        screenActions.clear();
        if (activity.isFinishing()) screen.pause().stop().destroy();
    }

    /** JSON to the values Flutter's codec hands a plug-in: maps, lists, strings, numbers, booleans, null. */
    static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(toJava(((JSONArray) json).get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
