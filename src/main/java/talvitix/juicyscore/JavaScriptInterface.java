/*
 * Bridge object that a WebView exposes to page JavaScript. Scripts call callback with a JSON
 * message whose "id" selects the handling, and they call onData, onVersion and showToast to store
 * the latest value of each. Init, log and data events are forwarded to the listener.
 */
package talvitix.juicyscore;

import android.content.Context;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

class JavaScriptInterface
{
    interface JsInterfaceListener
    {
        void onLog(String info);
        void onDataReceived(String data);
        void onInit();
    }

    private final JsInterfaceListener listener;
    private String lastResult;
    private String version;
    public  String toastMessage;
    public  String getInitError()
    {
        return initError;
    }
    private String initError;
    private String lastData;

    JavaScriptInterface(Context context, JsInterfaceListener listener)
    {
        this.listener = listener;
    }

    /**
     * "juicy_init" stores the "error" field (null if absent), fires onInit and returns before
     * lastResult is touched. "juicy_logger" forwards "result", and "logger" forwards "info", to
     * onLog. Every other message, including one with no id, then replaces lastResult with its
     * "result" field or null. Malformed JSON is silently ignored.
     */
    @JavascriptInterface
    public void callback(String message)
    {
        try
        {
            JSONObject json = new JSONObject(message);
            String id = json.has("id") ? json.getString("id") : null;

            if ("juicy_init".equals(id))
            {
                this.initError = json.has("error") ? json.getString("error") : null;
                if (listener != null)
                    listener.onInit();
                return;
            }

            if("juicy_logger".equals(id))
            {
                String info = json.has("result") ? json.getString("result") : "";
                if (listener != null)
                    listener.onLog(info);
            }

            if("logger".equals(id))
                {
                    String info = json.has("info") ? json.getString("info") : "";
                    if (listener != null)
                        listener.onLog(info);
                }

                this.lastResult = json.has("result") ? json.getString("result") : null;

        }
        catch (JSONException e)
        {
        }
    }
    /**
     * WebView calls these methods on its own bridge thread, so listener callbacks run off the main
     * thread.
     */
    @JavascriptInterface
    public void onData(final String data)
    {
        this.lastData = data;
        if (listener != null)
            listener.onDataReceived(data);

    }
    @JavascriptInterface
    public void onVersion(String v)
    {
        this.version = v;
    }

    @JavascriptInterface
    public void showToast(String message)
    {
        this.toastMessage = message;
    }

}
