package ng.cashx;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView runs no script, so this plays the scoring page's part (as the asset
 * juicyscore_mb.html does in a real WebView): through the {@code android} bridge the SDK registers it
 * announces {"id":"juicy_init"}, then answers the SDK's {@code jslabApi.getVersion()} and
 * {@code getSessionId()} scripts with the page's version and a session id it makes, as JSON values.
 * Every script the SDK sends is kept in {@link #scripts}.
 */
@Implements(WebView.class)
public class ScoringPageShadow extends ShadowWebView {
    public static final String VERSION = "standin-1.0";
    private static final List<ScoringPageShadow> waiting = new CopyOnWriteArrayList<>();

    public final String sessionId = "js-" + UUID.randomUUID();
    public final List<String> scripts = new CopyOnWriteArrayList<>();
    private final List<Object[]> asked = new ArrayList<>();
    private boolean announced;

    @Implementation
    @Override
    protected void addJavascriptInterface(Object object, String name) {
        super.addJavascriptInterface(object, name);
        if ("android".equals(name)) waiting.add(this);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        scripts.add(script);
        if (callback != null) {
            synchronized (asked) {
                asked.add(new Object[] {script, callback});
            }
        }
    }

    @Implementation
    @Override
    protected void destroy() {
        super.destroy();
        waiting.remove(this);
    }

    /** The newest page the SDK has loaded, or null. */
    public static ScoringPageShadow latest() {
        return waiting.isEmpty() ? null : waiting.get(waiting.size() - 1);
    }

    /** Plays every waiting page once; true if a page did anything. Call on the main thread. */
    public static boolean playAll() throws Exception {
        boolean played = false;
        for (ScoringPageShadow page : waiting) played |= page.play();
        return played;
    }

    /** Announces init once, then answers the scripts asked since. */
    @SuppressWarnings("unchecked")
    boolean play() throws Exception {
        boolean played = false;
        if (!announced) {
            announced = true;
            Object bridge = getJavascriptInterface("android");
            java.lang.reflect.Method callback = bridge.getClass().getMethod("callback", String.class);
            callback.setAccessible(true);
            callback.invoke(bridge, "{\"id\":\"juicy_init\"}");
            played = true;
        }
        List<Object[]> answering;
        synchronized (asked) {
            answering = new ArrayList<>(asked);
            asked.clear();
        }
        for (Object[] question : answering) {
            String script = (String) question[0];
            String value = script.contains("getVersion()") ? "\"" + VERSION + "\""
                    : script.contains("getSessionId()") ? "\"" + sessionId + "\"" : "null";
            ((ValueCallback<String>) question[1]).onReceiveValue(value);
            played = true;
        }
        return played;
    }
}
