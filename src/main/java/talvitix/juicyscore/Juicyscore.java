/*
 * Runs a hidden WebView that loads a scoring page and feeds it device, sensor, network and
 * user-interaction readings as JavaScript calls. Builder.build replaces the static instance; the
 * constructor builds the page URL, hooks clipboard listeners on the given edit texts, creates the
 * WebView and starts a background thread that probes hosts and starts a five-minute timer. When
 * the page's JavaScript bridge calls onInit, the instance reads the page version and session id,
 * starts pollers and monitors on the main thread, and runs one-shot reports on a background
 * thread. Most reports go through runJs or evaluateScripts, which post to the main looper and drop
 * the script once context or webView is null. stop and releaseResources end the monitors, then
 * destroy the WebView and clear the static instance on the main thread.
 */
package talvitix.juicyscore;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.location.Location;
import android.net.Uri;
import android.net.http.SslError;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import talvitix.FolderLister;
import talvitix.VirtualEnvironmentDetector;
import talvitix.juicyscore.networkstatistic.TrafficStatsReader;
import talvitix.juicyscore.networkstatistic.TrafficStatsPoller;
import talvitix.juicyscore.networkstatistic.TxTrafficStatsCallback;

/**
 * Implements the bridge listener so the JavaScriptInterface registered in the WebView can call
 * onInit, onDataReceived and onLog; the static entry points all act on the single instance field.
 */
public final class Juicyscore implements JavaScriptInterface.JsInterfaceListener {

    private static final String LOG_TAG = Juicyscore.class.getSimpleName();

    /**
     * Read by ForwardingUncaughtHandler; while this is null, exceptions forwarded there are
     * dropped.
     */
    static Thread.UncaughtExceptionHandler uncaughtHandler;

    /**
     * The one live object, assigned by Builder.build and cleared on the main thread by
     * releaseResources; callbacks and static methods recheck it because it can become null between
     * a post and its run.
     */
    private static Juicyscore instance;

    /**
     * Delays in seconds before onPageStarted reloads the page if no session token has arrived; the
     * array length caps the scheduled reloads at two, the first after 10 s and the second after 30
     * s.
     */
    private final static int[] retryDelaysSeconds = new int[] { 10, 30 };

    static {
        new UUID(-1301668207276963122L, -6645017420763422227L);
    }

    private boolean locationEnabled = true, fallbackEnabled = false;
    /**
     * Feature switches copied from the Builder in the constructor; each report or monitor that
     * checks one returns early when it is false.
     */
    private boolean hostNameEnabled, foldersEnabled, includeDns, spaceEnabled, uptimeEnabled, bootTimeEnabled;
    private boolean collectEnabled;

    /**
     * Last fix stored by handleLocation; accuracy is the value from Location.getAccuracy and is
     * sent truncated to an int.
     */
    private double latitude, longitude, accuracy;
    /**
     * Three states: null when the mock status is unknown, otherwise true or false; handleLocation
     * sends them to setFakeGeo as an empty argument, 1 or 0.
     */
    private Boolean mockLocation;
    private @Nullable JuicyEditText editText;
    private @Nullable List<JuicyEditText> editTexts;
    private boolean debugEnabled;
    private boolean rootCheckEnabled;
    private @Nullable JuicyscoreInitCompleteInterface initCompleteListener;
    private @Nullable JuicyscoreOnSecurityErrorListener securityErrorListener;

    private Context context;
    private @Nullable WebView webView;
    /**
     * Five-minute session timer; callJsFunction forwards clipboard events only while it is
     * running.
     */
    private HandlerCountDownTimer resetTimer;
    /**
     * Raw result of evaluating getSessionId; evaluateJavascript returns JSON, so a string value
     * keeps its surrounding quotes, which getToken2 and updateToken strip.
     */
    private String sessionToken;
    /**
     * No code here assigns it again, so the page URL always carries encryption=1.
     */
    private Boolean encryptionEnabled = true;
    /**
     * Smaller side of the window in pixels, written by the measuring thread; it stays 0 until that
     * thread finishes or if it fails.
     */
    private int screenMinSide;

    private boolean serialEnabled, deviceIdEnabled;

    private CallbackCountDownTimer batteryPoller;
    /**
     * Static so it outlives instance replacement; stop() halts it even when no instance exists.
     */
    private static TrafficStatsPoller trafficPoller = new TrafficStatsPoller();

    /**
     * Static so a rebuild replaces it; handleLocation stops it after the first changed-location
     * update.
     */
    private static LocationHelper locationTracker = null;

    private ServiceDiscoveryManager bonjourDiscovery;

    private SignalStrengthMonitor cellularMonitor = null;
    private WifiInfoMonitor wifiMonitor = null;
    private DrmDeviceIdFetcher serialMonitor;
    private TiltSensorListener gyroscopeMonitor;
    /**
     * Unquoted token copy kept so getToken2 still answers after the instance is released; build
     * resets it to null before creating a new instance.
     */
    private static String cachedToken = null;
    private boolean debugUrlEnabled;
    private String regionalCode, apiKey;
    private String pageUrl;
    private String version;
    /**
     * Counts page starts of the main or internal page; onPageStarted uses it as the index into
     * retryDelaysSeconds.
     */
    private int retryCount = 0;
    /**
     * Set to true by load, HTTP, SSL and console errors and by a bridge init error; nothing here
     * resets it to false.
     */
    private boolean hasPageError = false;
    private JavaScriptInterface jsInterface;

    /**
     * Order matters: settings are copied first because the URL and every later step read them, and
     * jsInterface must exist before initWebView registers it in the WebView.
     */
    private Juicyscore(Builder builder) {
        debugUrlEnabled = false;
        apiKey = null;
        includeDns = false;
        spaceEnabled = true;
        uptimeEnabled = true;
        bootTimeEnabled = true;
        pageUrl = null;
        mockLocation = null;
        regionalCode = null;

        // This runs before the new object is assigned to instance, so the version part comes from
        // any previous instance, or is empty.
        if (builder.debugEnabled) {
            Log.e(LOG_TAG, "Starting Juicyscore v " + getVersionString());
        }
        context = builder.context;
        debugEnabled = builder.debugEnabled;
        collectEnabled = builder.collectEnabled;
        locationEnabled = builder.locationEnabled;
        fallbackEnabled = builder.fallbackEnabled;
        serialEnabled = builder.serialEnabled;
        deviceIdEnabled = builder.deviceIdEnabled;
        hostNameEnabled = builder.hostNameEnabled;
        foldersEnabled = builder.foldersEnabled;
        apiKey = builder.apiKey;
        debugUrlEnabled = builder.debugUrl;
        includeDns = builder.includeDns;
        regionalCode = builder.regionalCode;
        spaceEnabled = builder.spaceEnabled;
        uptimeEnabled = builder.uptimeEnabled;
        bootTimeEnabled = builder.bootTimeEnabled;
        // Measuring starts on its own thread, so screenMinSide may still be 0 while the rest of
        // the constructor runs.
        measureDisplaySize();

        String htmlUrl;
        try {
            // Each value is URL-encoded and appended in a fixed order; for package com.example.app
            // with apiKey k1 and default options the query is
            // ?applicationId=com.example.app&apiKey=k1&encryption=1&exclude=fingerprint.
            StringBuilder builder1 = new StringBuilder();
            htmlUrl = "https://score.jcsc.online/static/mb.html";
            builder1.append(htmlUrl);
            builder1.append("?applicationId=").append(
                    URLEncoder.encode(context.getApplicationContext().getPackageName(), "UTF-8"));
            if (apiKey != null) {
                builder1.append("&apiKey=").append(URLEncoder.encode(apiKey, "UTF-8"));
            }
            if (encryptionEnabled) {
                builder1.append("&encryption=").append(URLEncoder.encode("1", "UTF-8"));
            }

            if (debugUrlEnabled) {
                builder1.append("&debug=").append(URLEncoder.encode("1", "UTF-8"));
            }

            if (includeDns) {
                builder1.append("&include=").append(URLEncoder.encode("dns", "UTF-8"));
            }
            if (regionalCode != null) {
                builder1.append("&regionalUrl=https://")
                        .append(URLEncoder.encode(regionalCode, "UTF-8"))
                        .append('.').append(URLEncoder.encode("jcsc.online", "UTF-8"));

            }
            // exclude=fingerprint is appended for every configuration, after all optional
            // parameters.
            builder1.append("&exclude=").append(URLEncoder.encode("fingerprint", "UTF-8"));

            pageUrl = builder1.toString();
        } catch (UnsupportedEncodingException e) {
            if (builder.debugEnabled) {
                Log.e(LOG_TAG, "Encoding url exception ", e );
            }
            htmlUrl = "https://score.jcsc.online/static/mb.html";
            pageUrl = htmlUrl;
        }

        // Without an override the deep checks run only below Android 11; this flag gates both
        // startPackageStatistics and the depth of buildReport in reportRootedDeviceInfo.
        if (builder.rootCheckEnabledOverride != null) {
            rootCheckEnabled = builder.rootCheckEnabledOverride;
        } else {
            rootCheckEnabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
        }

        editText = builder.editText;
        editTexts = builder.editTexts;
        // Each edit text gets its own bridge to this object; startResetTimer removes these
        // listeners when the timer finishes or is cancelled.
        if ( editText != null) {
            editText.setInternalOnCopyCutPasteListener(new CopyCutPasteBridge(this));
        }

        if (editTexts != null) {
            for (JuicyEditText juicyEditText : builder.editTexts) {
                juicyEditText.setInternalOnCopyCutPasteListener(new CopyCutPasteBridge(this));
            }
        }
        initCompleteListener = builder.initCompleteListener;
        // A no-op listener replaces a missing one, so later calls need no null check; the newer
        // shouldInterceptRequest calls onSecurityError directly and relies on this.
        securityErrorListener = builder.securityErrorListener != null ?
                builder.securityErrorListener : new JuicyscoreOnSecurityErrorListener(){
            @Override
            public void onSecurityError(String untrustedUrl) {
            }

            @Override
            public void onSuspiciousApps(List<String> trustedHosts, List<String> notTrustedHosts) {

            }
        };
        jsInterface = new JavaScriptInterface(context, this);
        initWebView();
        // For each host in TRUSTED_HOSTS the thread resolves DeviceUtils.probeAddress(host); a
        // host resolving to a site-local, loopback, wildcard or link-local address goes into
        // trustedByUrl, and one unreachable within 2000 ms or failing with IOException goes into
        // notTrusted.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs first on this thread, so the five-minute session starts before the host
                // probes, which can each block for seconds.
                startResetTimer();
                List<String> notTrusted = new ArrayList<>();
                List<String> trustedByUrl = new ArrayList<>();
                for (String host : DeviceUtils.TRUSTED_HOSTS) {
                    try {
                        InetAddress addrress = InetAddress.getByName(DeviceUtils.probeAddress(host));
                        if (addrress.isSiteLocalAddress() || addrress.isLoopbackAddress() ||
                        addrress.isAnyLocalAddress() || addrress.isLinkLocalAddress()) {
                            trustedByUrl.add(host);
                        }
                        if (!addrress.isReachable(2000)) {
                            notTrusted.add(host);
                        }

                    } catch (IOException e) {
                        notTrusted.add(host);
                    }
                }
                // The listener fires only when at least one host failed, and receives notTrusted
                // first and trustedByUrl second.
                if (notTrusted.size() > 0 && securityErrorListener != null) {
                    securityErrorListener.onSuspiciousApps(notTrusted, trustedByUrl);
                }
            }
        });
        th.start();
    }

    /**
     * Sends 1 or 0 from RootDetector2.isRooted.
     */
    private void reportRootState () {
        if (context == null) {
            return;
        }
        RootDetector2 rootDetector2 = new RootDetector2(context);

        runJs("setRooted(" + (rootDetector2.isRooted() ? "1" : "0") + ")");
    }

    private void reportSdkVersion () {
        // Fixed SDK version joined with ReservedCode.code by a dot.
        String mobileResult =
                "android-15.12." + ReservedCode.code;
        runJs("setMobileSdkVersion('" + mobileResult + "')");
    }

    private void reportRootedDeviceInfo () {
        if (context == null) {
            return;
        }
        RootDetector rootDetector = new RootDetector();
        // An empty report sends nothing, so the page never gets an empty setRootedDeviceInfo call.
        String res = rootDetector.buildReport(context, rootCheckEnabled);
        if (res.isEmpty()) {
            return;
        }
        runJs("setRootedDeviceInfo('" + res + "')");
    }

    private void reportNetworkInfo () {
        // SIM information is read only on Android 6 and later; a null or empty result sends
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context == null) {
            return;
        }

        String info = talvitix.juicyscore.networkstatistic.CallInfoProvider.getSimInfoJson(context);
        if (info == null || info.isEmpty()) {
            return;
        }
        runJs("setNetworkInfo('" + info +"')");
    }

    /**
     * Measures on a background thread and writes only screenMinSide; any exception is swallowed
     * and leaves the value unchanged.
     */
    private void measureDisplaySize() {
        if (context == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final int x, y;
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    if (wm == null) {
                        return;
                    }
                    // On Android 11 and later the current window bounds are used, which can be
                    // smaller than the physical display; older versions read the real metrics of
                    // the default display.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        WindowMetrics windowMetrics = wm.getCurrentWindowMetrics();
                        if (windowMetrics == null) {
                            return;
                        }
                        x = windowMetrics.getBounds().width();
                        y = windowMetrics.getBounds().height();
                    } else {
                        DisplayMetrics metrics = new DisplayMetrics();
                        Display display = wm.getDefaultDisplay();
                        if (display == null) {
                            return;
                        }
                        display.getRealMetrics(metrics);
                        x = metrics.widthPixels;
                        y = metrics.heightPixels;
                    }
                    // For a 1080 by 2400 window this stores 1080, and debug logging prints x as
                    // 1080 and y as 2400 whatever the orientation.
                    screenMinSide = Math.min(x, y);
                    if (debugEnabled) {
                        Log.e(getLogTag(), "Display size: x: " + screenMinSide +
                                " y: " + Math.max(x, y));
                    }
                } catch (final Exception e) {
                }
            }
        }).start();
    }

    /**
     * Starts a device-id fetch that is allowed to run until a short timer finishes; each id it
     * reports is sent to setSerial.
     */
    private void startSerialMonitor() {
        if (!serialEnabled) {
            return;
        }
        DrmDeviceIdFetcher.DeviceIdListener callback = new DrmDeviceIdFetcher.DeviceIdListener() {
            @Override
            public void onDeviceId(String id) {
                runJs("setSerial('" + id + "')");
            }
        };
        serialMonitor= new DrmDeviceIdFetcher();
        // stops the fetcher once the timer finishes
        CallbackCountDownTimer.TimerCallback timerCallback =new CallbackCountDownTimer.TimerCallback() {
            @Override
            public void onTick2() {

            }

            @Override
            public void onFinish2() {
                if (serialMonitor == null) {
                    return;
                }
                serialMonitor.stop();
                serialMonitor = null;
            }
        };
        // The timer is built with 1000 and 1000 and, when it finishes, stops the fetcher and
        // clears the field so onFinish2 does nothing on a second call.
        new CallbackCountDownTimer(1000, 1000,timerCallback).start();

        if (serialMonitor == null) {
            return;
        }
        serialMonitor.start(callback);
    }

    /**
     * Clears monitors and the reset timer at once, then posts the WebView destroy and the final
     * field clearing to the main looper, because WebView calls belong on its thread; if context is
     * already null the post is skipped and instance stays set.
     */
    public static void releaseResources() {
        if (instance == null) {
            return;
        }
        if (instance.debugEnabled) {
            Log.d(LOG_TAG, "Releasing resources");
        }
        // A timer that is not running is left assigned, only a running one is cancelled and
        // cleared.
        if (instance.resetTimer != null && instance.resetTimer.isRunning()) {
            instance.resetTimer.cancel();
            instance.resetTimer = null;
        }
        locationTracker = null;
        instance.cellularMonitor = null;
        instance.wifiMonitor = null;

        if (instance.context == null) {
            return;
        }
        Handler mainHandler = new Handler(instance.context.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (instance == null) {
                    return;
                }
                if (instance.webView != null) {
                    instance.webView.destroy();
                    instance.webView = null;
                }
                instance.context = null;
                instance.initCompleteListener = null;
                instance.editText = null;
                instance.editTexts = null;
                instance.bonjourDiscovery = null;
                instance.serialMonitor = null;
                instance = null;
            }
        });
    }

    private void reportAdbEnabled () {
        if (context == null) {
            return;
        }
        try {
            // The default 0 is sent when the setting is absent; a failing read sends nothing.
            int mobileResult = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.ADB_ENABLED, 0);
            runJs("setADBenabled('" + mobileResult + "')");
        } catch (Exception e) {
            //permission not found
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private String computeBluetoothHash() {
        if (!hostNameEnabled) {
            return "";
        }
        if (context == null) {
            return "";
        }
        try {
            String btName = "";
            // From Android 12L the adapter name needs BLUETOOTH_CONNECT, so without it nothing is
            // read; earlier versions read the bluetooth_name secure setting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                if (ContextCompat.checkSelfPermission(
                        context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
                BluetoothManager btManager = this.context.getSystemService(BluetoothManager.class);
                BluetoothAdapter bluetoothAdapter = btManager != null ? btManager.getAdapter() :
                        null;
                if (bluetoothAdapter != null) {
                    btName = bluetoothAdapter.getName();
                }
            } else {
                btName = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
            }
            if (btName == null || btName.isEmpty()) {
                return "";
            }

            byte[] btNameBytes = btName.getBytes(StandardCharsets.UTF_8);
            String btNameHex = DeviceUtils.toHex(btNameBytes);

            // The low four bits choose between 1 and 16 copies; a name whose last byte is 0x42
            // gives 66 and 15 = 2, so the hex form is concatenated three times before hashing.
            int lastByte = btNameBytes[btNameBytes.length - 1];
            int factor = lastByte & 15;

            StringBuilder concatenated = new StringBuilder();
            // The loop runs factor + 1 times because of <=, so factor 0 still yields one copy.
            for (int i = 0; i <= factor; i++) {
                concatenated.append(btNameHex);
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hashBytes = digest.digest(concatenated.toString().getBytes("UTF-8"));

            return DeviceUtils.toHex(hashBytes);
        } catch (Exception e) {
            //permission not found
        }
        return "";
    }

    /**
     * Android 11 and later read the installing package from InstallSourceInfo; older versions use
     * the deprecated installer lookup, and a null installer sends nothing.
     */
    private void reportInstallerPackage() {
        if (context == null) {
            return;
        }
        try {
            String installerPackage;
            String appPackageName = context.getApplicationContext().getPackageName();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installerPackage = this.context.getPackageManager().
                        getInstallSourceInfo(appPackageName).getInstallingPackageName();
            } else {
                installerPackage =
                        this.context.getPackageManager().getInstallerPackageName(appPackageName);
            }
            if (installerPackage == null) {
                return;
            }
            runJs("setStorePackageId('" + installerPackage + "')");
        } catch (Exception e) {
            //permission not found
        }
    }

    /**
     * Only a null signature result is skipped; an empty string from a package with no signatures
     * is still sent.
     */
    private void reportAssemblySignature(){
        if (context == null) {
            return;
        }
        String signature = getSigningHash();
        if (signature == null) {
            return;
        }
        runJs("setAssemblySignature('" + signature + "')");
    }

    static String getLogTag() {
        return LOG_TAG;
    }

    @Nullable
    public static String getVersion() {
        if (instance == null) {
            return  null;
        }
        return instance.version;
    }

    /**
     * Strips the first and last character, the JSON quotes, so a raw value of "abc" in quotes
     * becomes abc; a null token clears the cache.
     */
    private void updateToken() {
        if (sessionToken == null) {
            cachedToken = null;
        } else {
            cachedToken = sessionToken.substring(1, sessionToken.length() - 1);
        }
    }

    /**
     * Joins the fixed SDK version and the page version with a pipe; before the page reports a
     * version this gives 15.12 followed by a bare pipe.
     */
    public static String getVersionString() {
        String androidSdkVersion = "15.12";
        String jsLabApiVersion = getVersion();
        if (jsLabApiVersion == null) {
            jsLabApiVersion = "";
        }
        return androidSdkVersion + "|" + jsLabApiVersion;
    }

    /**
     * Prefers the live instance's token with its quotes removed and falls back to the cached copy
     * once the instance is gone; callJs, handleLocation and the page retry timer treat null as not
     * ready.
     */
    @Nullable
    public static String getToken2() {
        if (instance != null) {
            if (null == instance.sessionToken) {
                return null;
            }
            return instance.sessionToken.substring(1, instance.sessionToken.length() - 1);
        } else {
            return cachedToken;
        }
    }

    private void reportVirtualState() {
        if (context == null) {
            return;
        }
        boolean isVirtual = new VirtualEnvironmentDetector(context)
                .setFeatureEnabled(true)
                .isVirtual();

        runJs("setVirtual(" + (isVirtual ? "1" : "0") + ")");
    }

    /**
     * Joins the hashCode of each signing certificate with pipes, so two signatures with hash codes
     * 12 and -5 give 12|-5; returns null on failure or a null array and an empty string for an
     * empty one.
     */
    private String getSigningHash() {
        if (context == null) {
            return null;
        }
        Signature[] signatures = null;
        try {
            // On Android 9 and later the signing certificate history is read instead of the
            // deprecated signatures field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        this.context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = packageInfo.signingInfo.getSigningCertificateHistory();

            } else {
                //noinspection deprecation
                signatures = context.getPackageManager().getPackageInfo(
                        this.context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }

            if (signatures == null) {
                return null;
            }
            if (signatures.length == 0) {
                return "";
            }
            if (signatures.length == 1) {
                return String.valueOf(signatures[0].hashCode());
            }
            StringBuilder builder = new StringBuilder();
            builder.append(signatures[0].hashCode());
            for (int i = 1; i < signatures.length; i++) {
                builder.append("|");
                builder.append(signatures[i].hashCode());
            }
            return builder.toString();
        } catch  (Exception e) {
            return null;
        }
    }

    /**
     * Starts a five-minute timer; on finish or cancel it detaches clipboard listeners from the
     * current instance, and on finish it also calls stop on Android 6 and later, ending the
     * session.
     */
    private void startResetTimer() {
            //cancel previous timer
            if (instance != null
                    && instance.resetTimer != null && instance.resetTimer.isRunning()) {
                instance.resetTimer.cancel();
            }
            this.resetTimer = new HandlerCountDownTimer(TimeUnit.MINUTES.
                    toMillis(5)) {
                @Override
                public void onCancel() {
                    if (instance != null) {
                        if (instance.editText != null) {
                            instance.editText.setInternalOnCopyCutPasteListener(null);
                        }
                        if (instance.editTexts != null) {
                            for(JuicyEditText et:instance.editTexts) {
                                et.setInternalOnCopyCutPasteListener(null);
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    if (instance != null) {
                        if (instance.editText != null) {
                            instance.editText.setInternalOnCopyCutPasteListener(null);
                        }
                        if (instance.editTexts != null) {
                            for (JuicyEditText et : instance.editTexts) {
                                et.setInternalOnCopyCutPasteListener(null);
                            }
                        }
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Juicyscore.stop();
                    }
                }
            }.start();
    }

    /**
     * Replaces the static tracker; its callbacks route to whatever instance is current, so updates
     * after a rebuild reach the new object.
     */
    private void startLocationUpdates () {
        if (context == null || !locationEnabled) {
            return;
        }
        locationTracker = new LocationHelper(context,
                fallbackEnabled, new LocationHelper.Callback() {
            @Override
            public void onStatus(String status)
            {
                if (debugEnabled) {
                    Log.e(getLogTag(), status);
                }
            }

            // A found location is passed with source true, which keeps the tracker running.
            @Override
            public void onLocationFound(final Location location) {
                if (instance != null) {
                    instance.handleLocation(location, true);
                }
            }

            // A changed location is passed with source false, which makes handleLocation stop the
            // tracker after storing it.
            @Override
            public void onLocationChanged(final Location location) {
                if (instance != null) {
                    instance.handleLocation(location, false);
                }
            }
        });
        locationTracker.start();
    }

    /**
     * Enables JavaScript, DOM storage and file access, registers the bridge under the name
     * android, then loads pageUrl, which the WebViewClient serves from local HTML; on any
     * exception webView stays null and every later script is dropped.
     */
    private void initWebView() {
        if (context == null && jsInterface == null) {
            return;
        }
        try {
            webView = new WebView(context);
            webView.setWebViewClient(new ScoreWebViewClient(this));
            webView.setWebChromeClient(new ScoreWebChromeClient(this));
            WebSettings settings = webView.getSettings();
            webView.addJavascriptInterface(jsInterface, "android");
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowContentAccess(true);
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
            if (debugEnabled) {
                Log.d(LOG_TAG, "Initiating webView, loading html");
            }
            webView.loadUrl(pageUrl);
        } catch (Exception e) {
            if (debugEnabled) {
                Log.e(LOG_TAG, "initView", e);
            }
        }
    }


    /**
     * Forwards each signal change as mobile availability and level; stop() ends it with
     * stopListening.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void startCellularMonitor () {
        if (context == null) {
            return;
        }
        cellularMonitor = new SignalStrengthMonitor(context);
        cellularMonitor.startMonitoring(new SignalStrengthMonitor.SignalCallback() {
            @Override
            public void onSignalChanged(boolean mobileAvailable, int signalLevel) {
                runJs("setConnectivityCellular(" + mobileAvailable + "," + signalLevel + ")");
            }
        });
    }

    /**
     * Rounds an uptime in seconds up to a fixed bucket: 300 gives 500, 501 gives 1000, 12000 gives
     * 15000, and anything above 25000, or negative, gives 50000.
     */
    private int bucketSeconds(int sec) {
        if (sec >= 0 && sec <= 500)       return 500;
        if (sec > 500 && sec <= 1000)     return 1000;
        if (sec > 1000 && sec <= 5000)    return 5000;
        if (sec > 5000 && sec <= 10000)   return 10000;
        if (sec > 10000 && sec <= 15000)  return 15000;
        if (sec > 15000 && sec <= 25000)  return 25000;
        else                             return 50000;
    }

    /**
     * Each callback rebuilds a WifiSignal, sends whether Wi-Fi is on, and sends 0 percent when no
     * WifiInfo is available.
     */
    private void startWifiMonitor () {
        if (context == null) {
            return;
        }
        wifiMonitor = new WifiInfoMonitor(context);
        wifiMonitor.startMonitoring(new WifiInfoMonitor.WifiInfoCallback() {

            @Override
            public void onWifiInfo(WifiInfo wifiInfo) {
                if (context == null) {
                    return;
                }
                WifiSignal wifiSignal = new WifiSignal(context);
                int percentSignal = wifiInfo == null ? 0 : wifiSignal.getSignalPercent(wifiInfo);
                runJs("setConnectivityWifi(" + wifiSignal.isWifiOn() + ", " +
                        percentSignal + ")");
            }
        });

    }

    private void reportActiveCalls() {
        if (context == null) {
            return;
        }
        // A null result sends nothing; an empty one is still sent.
        String info = talvitix.juicyscore.networkstatistic.CallInfoProvider.getCallStatusJson(context);
        if (info == null) {
            return;
        }
        runJs("setActiveCalls('" + info +"')");
    }

    /**
     * With internal false a juicyscore_mb.html file in the app files directory wins if it exists
     * and opens, otherwise the bundled asset of the same name is used; internal true always uses
     * the asset. The IOException for a released context makes the interceptor fall back to normal
     * loading.
     */
    private InputStream openHtmlStream(boolean internal) throws IOException {
        if (context == null) {
            throw new IOException("Resources released");
        }
        if (!internal) {
            File file = new File(context.getFilesDir(), "juicyscore_mb.html");
            if (file.exists()) {
                if (debugEnabled) {
                    Log.e(LOG_TAG, "getHtmlSteam, file found");
                }
                try {
                    return new FileInputStream(file);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "getHtmlSteam", e);
                }
            }
            if (debugEnabled) {
                Log.e(LOG_TAG, "getHtmlSteam, file not found, using internal");
            }
        }
        return context.getResources().getAssets().open("juicyscore_mb.html");
    }

    private void reportBattery() {
        if (context == null) {
            return;
        }
        final BatteryHelper.BatteryState st = BatteryHelper.readBatteryState(context);
        // A null state sends nothing; otherwise charging is sent as 1 or 0 with the level.
        if (st == null) { return; }
        runJs("setBattery(" + (st.charging ? "1" : "0") + ", " + st.level + ")");
    }

    public static void notifyContextMenu() {
        callJsNoArgs("setContextMenu");
    }

    private void reportBatteryCurrentAverage() {
        if (context == null) {
            return;
        }
        final BatteryHelper batteryHelper = new BatteryHelper();
        // An empty description sends nothing.
        final String averageDescription = batteryHelper.getCapacity(context);
        if (averageDescription.isEmpty()) {
            return;
        }
        runJs("setBatteryCurrentAverage('" + averageDescription + "')");
    }

    public static void notifyLeavePage() {
        callJsNoArgs("setLeavePage");
    }

    /**
     * Polls the battery current on each tick of a timer built with 15000 and 1000; stop() cancels
     * it through batteryPoller.
     */
    private void startBatteryCurrentPolling() {
        final BatteryHelper batteryHelper = new BatteryHelper();
        final CallbackCountDownTimer.TimerCallback timerCallback =new CallbackCountDownTimer.TimerCallback() {
            @Override
            public void onTick2() {
                if (context == null) {
                    return;
                }
                final String currentDescription = batteryHelper.getCurrentDescription(context);
                if (currentDescription.isEmpty()) {
                    return;
                }
                runJs("setBatteryCurrentNow('" + currentDescription + "')");
            }

            @Override
            public void onFinish2() {

            }
        };
        batteryPoller = new CallbackCountDownTimer(15000, 1000, timerCallback);
        batteryPoller.start();

    }


    /**
     * Stores the fix, works out whether it is mocked, and queues setLoc and setFakeGeo together so
     * they run in one main-thread post; data is dropped while there is no session token.
     */
    private void handleLocation(final Location location, boolean source) {
        try {
            if (context == null) {
                return;
            }
            if (debugEnabled) {
                Log.e(LOG_TAG, "LOCATION_DEBUG Called onLocationChanged " + location);
            }
            if (location != null) {
                if (!source && locationTracker != null) {
                    locationTracker.stop();
                }
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                accuracy = location.getAccuracy();

                // The two branches cover every SDK level, so mockLocation is never null at the
                // next check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    //noinspection deprecation
                    mockLocation = location.isFromMockProvider();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    mockLocation = location.isMock();
                }
                // When the fix is not flagged as mock, the presence of any installed mock-location
                // app counts as mocked; a null app list makes the status unknown.
                if (!mockLocation && context != null) {
                    List<String> mockLocationApps =
                            MockLocationAppDetector.getMockLocationApps(context);
                    mockLocation = (mockLocationApps == null) ? null : mockLocationApps.size() > 0;
                }
                String locFake = mockLocation == null ? "" : mockLocation ? "1" : "0";
                if (getToken2() == null) {
                    if (debugEnabled) {
                        Log.e(LOG_TAG, "LOCATION_DEBUG getToken() == null, ignoring data");
                    }
                    return;
                }
                // Locale.US keeps a dot as decimal separator; latitude 10.1234, longitude 20.5678
                // and accuracy 15.9 give window.setLoc('10.12', '20.57', '15').
                List<String> scripts = new ArrayList<>();
                //Lat Long Accuracy of calculated user’s location
                final String locationRequest =
                        String.format(Locale.US, "window.setLoc('%.2f', '%.2f', '%d');",
                                latitude, longitude, (int) accuracy);
                if (debugEnabled) {
                    Log.e(LOG_TAG, "LOCATION_DEBUG sending " + locationRequest);
                }
                scripts.add(locationRequest);
                scripts.add("window.setFakeGeo(" + locFake + ");");
                evaluateScripts(scripts);
            }
        } catch (Exception e) {
            if (debugEnabled) {
                Log.e(LOG_TAG, "onLocationChanged", e);
            }
        }
    }

    /**
     * Only logs; the pause is not passed to the page.
     */
    public static void notifyPause() {
        if (instance == null) {
            return;
        }
        if (instance.debugEnabled) {
            Log.d(LOG_TAG, "onPause called");
        }
    }

    /**
     * Joins the parameters with commas into a raw JavaScript call, so fn with 3 and 4 becomes
     * fn(3, 4); it calls the WebView directly instead of posting, so callers must already be on
     * the WebView's thread, and nothing is sent before a session token exists.
     */
    private static void callJs(String fnName, Iterable<String> params) {
        if (instance == null || instance.webView == null) {
            return;
        }

        final String strParams = params == null ? "" : TextUtils.join(", ", params);
        if (getToken2() == null) {
            return;
        }
        try {
            instance.webView.evaluateJavascript(fnName + "(" + strParams + ")", null);
            if (instance.debugEnabled) {
                Log.d(LOG_TAG, "calling js: " + fnName
                        + (!strParams.equals("") ? ", params: " + strParams : ""));
            }
        } catch (Exception e) {
            //object disposed
        }
    }

    /**
     * Passes permission request results; starts location updates once a location permission is granted.
     */
    public static void onPermissionsResult(@NonNull String[] permissions, int[] grantResults) {
        // The two arrays are read as parallel, so a permission's index in permissions selects its
        // result; coarse is checked before fine and either one granted starts location updates.
        try {
            if (instance == null) {
                return;
            }
            if (!instance.locationEnabled) {
                return;
            }
            if (grantResults.length <= 0) {
                return;
            }
            if (permissions.length <= 0) {
                return;
            }

            // With permissions fine then coarse and results granted then denied, coarse at index 1
            // fails and fine at index 0 starts updates; a result array shorter than the index
            // throws and ends in the catch.
            List<String> permissionList = Arrays.asList(permissions);
            List<Integer> results = new ArrayList<>();
            for (int grantResult : grantResults) {
                results.add(grantResult);
            }
            int indexCoarse = permissionList.indexOf(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (indexCoarse != -1) {
                int result = results.get(indexCoarse);
                // check the permissions result
                if (result == PackageManager.PERMISSION_GRANTED) {
                    if (instance == null) {
                        return;
                    }
                    instance.startLocationUpdates();
                    return;
                }
            }

            int indexFine = permissionList.indexOf(Manifest.permission.ACCESS_FINE_LOCATION);
            if (indexFine != -1) {
                if (results.get(indexFine) == PackageManager.PERMISSION_GRANTED) {
                    if (instance == null) {
                        return;
                    }
                    instance.startLocationUpdates();
                    return;
                }
            }
        } catch (Exception e) {
            // Logs when debugging, or always when no instance exists.
            if (instance == null || instance.debugEnabled) {
                Log.e(LOG_TAG, "onRequestPermissionsResult", e);
            }
        }
    }

    private void reportRechargeCount() {
        // Cycle count is read only on Android 14 and later, and -1 from the helper sends nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return;
        }
        if (context == null) {
            return;
        }
        final BatteryHelper batteryHelper = new BatteryHelper();
        int cycle = batteryHelper.getCycleCount(context);
        if (cycle == -1) { return; }
        runJs("setBatteryRechargeCount('" + cycle + "')");
    }

    /**
     * Wraps the script in a function receiving window as w, so a script may use return; return
     * w.getSessionId(); becomes (function(w){return w.getSessionId();})(window); and the
     * JSON-encoded result goes to valueCallback.
     */
    private void runScriptWithCallback(final String script, final String callback,
                                       final ValueCallback<String> valueCallback) {
        if (context == null) {
            return;
        }
        Handler mainHandler =
                new Handler(context.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (webView == null) {
                        return;
                    }
                    String combined = String.format("(function(w){%s})(window);",
                            script);
                    webView.evaluateJavascript(combined, valueCallback);
                    if (debugEnabled) {
                        Log.d(getLogTag(), "calling js: " + combined);
                    }
                } catch (Exception e) {
                    //death context
                }
            }
        });
    }

    public static void notifySingleClick() {
        callJsNoArgs("setSingleClick");
    }

    /**
     * Runs all scripts in list order inside a single post, so they reach the page in sequence with
     * nothing interleaved.
     */
    private void evaluateScripts(final List<String> scripts) {
        if (context == null) {
            return;
        }
        Handler mainHandler =
                new Handler(context.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (webView == null) {
                        return;
                    }
                    for (String script : scripts) {
                        webView.evaluateJavascript(script, null);
                        if (debugEnabled) {
                            Log.d(getLogTag(), "calling js: " + script);
                        }
                    }
                } catch (Exception e) {
                    //object disposed
                }
            }
        });
    }

    /**
     * Sends the boot moment in epoch seconds, rounded down to a whole hour; a boot at 7205 s gives
     * 7205 - 5 = 7200.
     */
    private void reportBootTime() {
        if (instance == null) {
            return;
        }
        if (!instance.bootTimeEnabled) {
            return;
        }
        long t = System.currentTimeMillis();
        double sinceBoot = (t - SystemClock.elapsedRealtime()) / 1000.0;
        int rounded = ((int) sinceBoot) - ((int) (sinceBoot % 3600.0));
        runJs("setBootTime(" + rounded + ")");
    }

    /**
     * Bonjour discovery starts only on Android 7 and later; each JSON result is sent as it
     * arrives.
     */
    private void startBonjour() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            return;
        }
        if (context == null) {
            return;
        }
        ServiceDiscoveryManager.DiscoveryCallback discoveryCallback
                = new ServiceDiscoveryManager.DiscoveryCallback() {
            @Override
            public void onResult(String json) {
                runJs("setBonjourInfo('" + json + "')");
            }
        };
        bonjourDiscovery = new ServiceDiscoveryManager(context, discoveryCallback);
        bonjourDiscovery.start2();
    }

    private void reportSpace() {
        if (instance == null) {
            return;
        }
        if (!instance.spaceEnabled) {
            return;
        }
        // Storage sizes are truncated to whole gigabytes, so 63.9 is sent as 63.
        int total = (int)DeviceUtils.getTotalStorageGb();
        int free = (int) DeviceUtils.getFreeStorageGb();
        runJs("getAllSpace('" + total + "')");
        runJs("getFreeSpace('" + free + "')");
    }

    private void reportBootCount() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        if (context == null) {
            return;
        }
        // A missing setting reads as 0, which sends nothing.
        int boots = Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.BOOT_COUNT, 0);
        if (boots == 0) { return; }
        runJs("setBootCount(" + boots+ ")");
    }

    private void reportUptime() {
        if (instance == null) {
            return;
        }
        if (!instance.uptimeEnabled) {
            return;
        }
        // uptimeMillis excludes deep sleep; 12,345,678 ms becomes 12345 s and is sent as the 15000
        // bucket.
        int rawSec = (int)(SystemClock.uptimeMillis() / 1000L);
        int bucket = bucketSeconds(rawSec);
        runJs("setUptime(" + bucket +")");
    }

    private void reportBluetoothConnectivity() {
        if (context == null) {
            return;
        }
        final BluetoothStateReader.BluetoothState st = BluetoothStateReader.getBluetoothState(context);
        // A null state sends nothing; otherwise true or false.
        if (st == null) { return; }
        runJs("setConnectivityBluetooth(" + (st.enabled ? "true" : "false") + ")");
    }

    private void reportFoldersList() {
        if (!foldersEnabled) {
            return;
        }
        try {
            FolderLister lister = new FolderLister();
            // Any exception while listing folders sends nothing.
            runJs("setFoldersList('" + lister.getFolders() + "')");
        } catch (Exception e) {
            //external storage state error
        }
    }

    private void reportDevMode() {
        if (context == null) {
            return;
        }
        try {
            // Reads the host app's debuggable flag, not the device option; reportDevModeEnabled
            // reads the device setting.
            boolean isDebug = (context.getApplicationInfo().flags
                    & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            int devActive = isDebug ? 1 : 0;
            runJs("setDevModeActive('" + devActive + "')");
        } catch (Exception e) {
        }
    }

    private void reportDevModeEnabled () {
        if (context == null) {
            return;
        }
        try {
            // The default 0 is sent when the setting is absent.
            int mobileResult = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
            runJs("setDevModeEnabled('" + mobileResult + "')");
        } catch (Exception e) {
            //can not get status
        }
    }

    /**
     * Static entry for the host app; like the other notify methods it goes through callJs and is
     * dropped before a session token exists.
     */
    public static void notifyButtonDispersion(int x, int y) {
        final List<String> params = Arrays.asList(new String[]{
                String.valueOf(x), String.valueOf(y)
        });
        callJs("setButtonDispersion", params);
    }

    public static void notifyDoubleClick() {
        callJsNoArgs("setDoubleClick");
    }

    public static void notifyReadTime(long readTime) {
        callJs("setReadTime", Collections.singletonList(String.valueOf(readTime)));
    }

    private void reportDeviceId() {
        if (!deviceIdEnabled) {
            return;
        }
        if (context == null) {
            return;
        }
        // ANDROID_ID is hashed by DeviceUtils.hashSignature before sending; a null or empty value
        // sends nothing.
        try {
            String androidId =
                    Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (androidId == null) { return; }
            if (androidId.isEmpty()) { return; }

            // getBytes uses the platform default charset here, not an explicit one.
            byte[] bytes = androidId.getBytes();
            runJs("setDeviceId('" + DeviceUtils.hashSignature(bytes) + "')");
        } catch (Exception e) {
            //android_id is not available
        }
    }

    /**
     * Sends a clipboard event only while an instance with a WebView exists and the five-minute
     * timer runs, so events after the timer ends or is cancelled are dropped.
     */
    private void callJsFunction(final String functionName) {
        if (instance == null || instance.webView == null || instance.resetTimer == null) {
            return;
        }
        if (!instance.resetTimer.isRunning()) {
            return;
        }
        if (context == null) {
            return;
        }
        Handler mainHandler = new Handler(context.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.evaluateJavascript(String.format("%s()", functionName), null);
                    if (debugEnabled) {
                        Log.d(getLogTag(), "calling js: " + functionName);
                    }
                } catch (Exception e) {
                    //webView terminated
                }
            }
        });
    }

    /**
     * Creates the tilt listener, which sends pitch, roll and yaw to setGyroscopeAngles; stop()
     * ends it on Android 7 and later.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void startGyroscope() {
        if (context == null) {
            return;
        }
        TiltSensorListener.AngleCallback callback = new TiltSensorListener.AngleCallback() {
            @Override
            public void onAngles(double pitch, double roll, double yaw) {
                runJs("setGyroscopeAngles(" + pitch + "," + roll + "," + yaw + ")");
            }

            @Override
            public void onError(String msg) {
                if (debugEnabled) {
                    Log.d(getLogTag(), msg);
                }
            }
        };
        gyroscopeMonitor = new TiltSensorListener(context, callback);
    }

    /**
     * Sends cumulative byte counters: mobile receive and transmit to one call, non-mobile receive
     * and transmit to another.
     */
    private void reportDataStatistics() {
        long mobileRx = TrafficStatsReader.getMobileRxBytes();
        long mobileTx = TrafficStatsReader.getMobileTxBytes();
        long wifiRx = TrafficStatsReader.getNonMobileRxBytes();
        long wifiTx = TrafficStatsReader.getNonMobileTxBytes();
        runJs("setMobileStatistic(" + String.valueOf(mobileRx) + "," +
                String.valueOf(mobileTx) + ")");
        runJs("setWifiStatistic(" + String.valueOf(wifiRx) + "," +
                String.valueOf(wifiTx) + ")");
    }

    /**
     * Runs only on Android 7 and later and when the root check flag is on; results are dropped
     * once the instance or context is gone.
     */
    private void startPackageStatistics() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            return;
        }
        if (!rootCheckEnabled) {
            return;
        }
        InstalledAppsFilter.FilterCallback callback = new InstalledAppsFilter.FilterCallback() {
            @Override
            public void onSuccess(final String json) {
                if (instance == null) {
                    return;
                }
                if (context == null) {
                    return;
                }
                runJs("setPackageIdStatistic('" + json + "')");

            }
            @Override
            public void onError(final String error) {
                if (instance == null) {
                    return;
                }
                if (instance.debugEnabled) {
                    Log.d(getLogTag(), error);
                }

            }
        };
        InstalledAppsFilter filter = new InstalledAppsFilter();
        if (context == null) {
            return;
        }
        filter.run(context, callback);
    }

    /**
     * Null params join to an empty string, so the call becomes fnName().
     */
    private static void callJsNoArgs(String fnName) {
        callJs(fnName, null);
    }

    /**
     * Sends 0 when any installer source matches a store package and 1 otherwise, including when
     * the lookup throws.
     */
    private void reportNonOfApp() {
        if (context == null) {
            return;
        }
        boolean appComesFromStore = false;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                String installerPackageName = context.getPackageManager().
                        getInstallerPackageName(context.getPackageName());
                for (String pkgName : DeviceUtils.STORE_PACKAGES) {
                    if (pkgName.equals(installerPackageName)) {
                        appComesFromStore = true;
                        break;
                    }
                }
            } else {
                // On Android 11 and later the installing, originating and initiating packages are
                // each checked, and any match counts as coming from a store.
                if (DeviceUtils.isStorePackage(context.getPackageManager().getInstallSourceInfo(
                                context.getPackageName()).getInstallingPackageName()) ||
                        DeviceUtils.isStorePackage(context.getPackageManager().getInstallSourceInfo(
                                context.getPackageName()).getOriginatingPackageName()) ||
                        DeviceUtils.isStorePackage(context.getPackageManager().getInstallSourceInfo(
                                context.getPackageName()).getInitiatingPackageName())){
                    appComesFromStore = true;
                }
            }

        } catch (Exception e) {

        }
        runJs("setNonOfApp(" + (appComesFromStore ? "0" : "1") + ")");
    }

    /**
     * Page log messages are printed only when the debug URL flag is on, not the general debug
     * flag.
     */
    @Override
    public void onLog(String msg) {
        if (debugUrlEnabled) {
            Log.e(LOG_TAG, "JSMessage: " + msg);
        }
    }

    /**
     * Refreshes cachedToken from the current sessionToken, then notifies the init listener on the
     * main thread; onInitComplete can also fire from the getSessionId callback in onInit.
     */
    @Override
    public void onDataReceived(final String data) {
        updateToken();
        if (context == null) {
            return;
        }
        Handler mainHandler =
                new Handler(context.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (initCompleteListener != null) {
                    initCompleteListener.onInitComplete();
                }
            }
        });
    }



    /**
     * Only the event name reaches the page; the copied text is logged when debugging and never
     * sent.
     */
    public void notifyCopy(String text) {
        callJsFunction("detectCopy");
        if (debugEnabled) {
            Log.d(LOG_TAG, "copy: " + text);
        }
    }


    /**
     * Options without a setter here keep their defaults when copied into the new instance.
     */
    public static class Builder {
        private boolean debugEnabled;
        private boolean collectEnabled = false;
        private boolean reuseInstance;
        private boolean debugUrl = false;
        private boolean locationEnabled = true;
        private boolean fallbackEnabled = false;
        private boolean serialEnabled = true;
        private boolean deviceIdEnabled = true;
        private boolean hostNameEnabled = false;
        private boolean foldersEnabled = true;
        private boolean spaceEnabled = true;
        private boolean uptimeEnabled = true;
        private boolean includeDns = false;
        private boolean bootTimeEnabled = true;
        private Boolean rootCheckEnabledOverride = null;
        private JuicyEditText editText;
        private List<JuicyEditText> editTexts;
        private String apiKey = null;
        private JuicyscoreOnSecurityErrorListener securityErrorListener;
        private JuicyscoreInitCompleteInterface initCompleteListener;
        private String regionalCode = null;
        private final Context context;

        /**
         * Context is assigned before the check, but the constructor still throws
         * NullPointerException for null, so no Builder holds a null context.
         */
        private Builder(@NonNull Context context) {
            this.context = context;
            if (context == null) {
                throw new NullPointerException("Context is null");
            }
        }

        static public Builder create(@NonNull Context context) {
            return new Builder(context);
        }

        public Juicyscore.Builder setFoldersEnabled(boolean foldersEnabled) {
            this.foldersEnabled = foldersEnabled;
            return this;
        }

        public Builder setLocationEnabled(boolean enabled) {
            this.locationEnabled = enabled;
            return this;
        }

        public Builder setDebug(boolean enabled) {
            this.debugEnabled = enabled;
            return this;
        }

        /**
         * Destroys the old WebView, clears the cached token and constructs a new instance, whose
         * constructor creates a WebView; reuseInstance is reset to false after each call.
         */
        public void build() {
            if (!reuseInstance) {
                if (instance != null && instance.webView != null) {
                    instance.webView.destroy();
                    instance.webView = null;
                }
                cachedToken = null;
                instance = new Juicyscore(this);
            } else if (instance != null) {
                instance.context = context;
            }
            reuseInstance = false;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setInitCompleteListener(JuicyscoreInitCompleteInterface listener) {
            initCompleteListener = listener;
            return this;
        }
    }

    /**
     * Only the event name reaches the page; the cut text is logged when debugging.
     */
    public void notifyCut(String text) {
        callJsFunction("detectCut");
        if (debugEnabled) {
            Log.d(LOG_TAG, "cut: " + text);
        }
    }

    /**
     * Only the event name reaches the page; the pasted text is logged when debugging.
     */
    public void notifyPaste(String text) {
        callJsFunction("detectPaste");
        if (debugEnabled) {
            Log.d(LOG_TAG, "paste: " + text);
        }
    }

    /**
     * Called by the page bridge; an init error recorded by the bridge marks a page error and
     * starts nothing. Otherwise main-thread work and a background thread of one-shot reports start
     * together, with no fixed order between them.
     */
    @Override
    public void onInit() {
        if (debugEnabled) {
            Log.e(LOG_TAG, "onJavaScriptCallback called");
        }
        if (jsInterface != null && jsInterface.getInitError() != null) {
            if (debugEnabled) {
                Log.e(LOG_TAG, "onJavaScriptCallback error: " + jsInterface.getInitError());
            }
            hasPageError = true;
            return;
        }
        if (context == null) {
            if (debugEnabled) {
                Log.e(LOG_TAG, "onJavaScriptCallback, mContext is null");
            }
            return;
        }
        Handler mainHandler =
                new Handler(context.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runScriptWithCallback("return w.jslabApi.getVersion();", "onVersion",
                            new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // evaluateJavascript returns the string null for an undefined result,
                            // so both forms leave version unchanged.
                            if (value == null || value.equals("null")) {
                                return;
                            }
                            version = value;

                        }
                    });
                    runScriptWithCallback("return w.getSessionId();", "onData", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (debugEnabled) {
                                Log.e(getLogTag(), "getSessionId onReceiveValue: " + value);
                            }
                            if (value == null || value.equals("null")) {
                                return;
                            }
                            // The raw quoted value is kept; updateToken strips the quotes for the
                            // cache, and from here on callJs and location reports are allowed.
                            sessionToken = value;
                            updateToken();
                            if (initCompleteListener != null) {
                                initCompleteListener.onInitComplete();
                            }
                        }
                    });

                    // The traffic callback can fire off the main thread, so each report is posted
                    // to this handler before touching the WebView.
                    final Handler handler = new Handler(context.getMainLooper());

                    trafficPoller.start(new TxTrafficStatsCallback() {
                        @Override
                        public void onTraffic() {
                        handler.post(new Runnable() {
                        @Override
                        public void run() {
                        long mobileTx = TrafficStatsReader.getMobileTxBytes();
                        long wifiTx = TrafficStatsReader.getNonMobileTxBytes();
                        // Sends the time in epoch seconds, then non-mobile and mobile transmit
                        // byte counters, to setTxNetworkStatistic through the current instance's
                        // WebView.
                        long timestamp = System.currentTimeMillis() / 1000L;
                        if(instance != null && instance.webView != null) {
                        String combined = "(function(w){return w.setTxNetworkStatistic("
                        + String.valueOf(timestamp)
                        + "," + String.valueOf(wifiTx) + "," +
                        String.valueOf(mobileTx) + ");})(window);";
                        instance.webView.evaluateJavascript(combined, null);
                        }
                        }
                        });

                        }

                    });

                    startSerialMonitor();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        startCellularMonitor();
                    }

                    startBatteryCurrentPolling();
                    // Queued as one batch: getSavedDataId, the application name, and startCollect
                    // only when collecting is enabled.
                    final ArrayList<String> list = new ArrayList<>();
                    list.add("window.getSavedDataId(1)");
                    if (context != null) {
                        list.add("setApplicationName('"
                                + context.getApplicationContext().getPackageName() + "')");
                    }
                    if (collectEnabled) {
                        list.add("window.startCollect('e6')");
                    }
                    evaluateScripts(list);
                } catch (Exception e) {
                    if (debugEnabled) {
                        Log.e(getLogTag(), "JSCallback processing", e);
                    }
                }
            }
        });
        // Reads system services and settings off the main thread; each report posts its own
        // script, so calls reach the page roughly in this order.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    startGyroscope();
                }
                startWifiMonitor();
                startLocationUpdates();
                reportBootCount();
                reportDisplayStates ();
                reportBatteryCurrentAverage();
                reportInstallerPackage();
                reportRootState();
                reportVirtualState();
                reportDeviceId();
                reportHostName();
                reportNonOfApp ();
                reportSdkVersion();
                reportDataStatistics ();
                reportNetworkInfo();
                reportActiveCalls();
                reportBluetoothConnectivity();
                reportBattery ();
                reportAdbEnabled();
                reportDevModeEnabled();
                reportDevMode();
                reportRechargeCount();
                reportAssemblySignature ();
                startBonjour();
                reportSpace();
                reportUptime();
                reportBootTime();
                reportFoldersList();
                startPackageStatistics();
                reportRootedDeviceInfo();
            }
        });
        th.start();
    }

    /**
     * Marks a page error on any console ERROR and, when debugging, maps console levels to log
     * priorities, so WARNING logs at Log.WARN and TIP or LOG at Log.INFO.
     */
    private class ScoreWebChromeClient extends WebChromeClient{

        private final Juicyscore sj;

        private ScoreWebChromeClient(Juicyscore sj) {
            Handler mainHandler =
                    new Handler(Looper.getMainLooper());
            this.sj = sj;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            if (message.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                sj.hasPageError = true;
            }
            if (sj.debugEnabled) {
                int priority;
                switch (message.messageLevel()) {
                    case DEBUG:
                        priority = Log.DEBUG;
                        break;
                    case TIP:
                    case LOG:
                        priority = Log.INFO;
                        break;
                    case WARNING:
                        priority = Log.WARN;
                        break;
                    case ERROR:
                    default:
                        priority = Log.ERROR;
                        break;
                }
                Log.println(priority, getLogTag(),
                        "ConsoleMessage: " + message.message());
            }
            return super.onConsoleMessage(message);
        }

    }

    /**
     * Serves the scoring page from local HTML, reloads it while no session token arrives, records
     * load errors, and blocks requests to hosts outside DeviceUtils.ALL_HOSTS.
     */
    private class ScoreWebViewClient extends WebViewClient {

        private Handler handler = new Handler(Looper.getMainLooper());

        private final Juicyscore sj;

        private ScoreWebViewClient(Juicyscore sj) {
            this.sj = sj;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (sj.debugEnabled) {
                Log.d(getLogTag(), "onPageFinished: " + url);
            }
            // Only the main or internal page gets the script that binds the android bridge
            // callback into setCommunication, so page messages come back as JSON strings.
            if (pageUrl.equals(url) || "https://score.jcsc.online/internal_mb.html".equals(url)) {
                sj.runJs("{let cc = android.callback.bind(android); setCommunication(function(a){cc(JSON.stringify(a));});}");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (sj.debugEnabled) {
                Log.d(getLogTag(), "onPageStarted " + url);
            }
            Runnable ajaxOnWaitingSwitchTimeout = new Runnable() {
                @Override
                public void run() {
                    if (getToken2() != null) {
                        Log.e("----> onPageStarted ", "getToken() != null");
                        return;
                    }
                    Log.e("----> onPageStarted ", "getToken() == null");
                    if (sj.webView != null) {
                        if (debugEnabled) {
                            Log.d(getLogTag(), "onPageStarted timeout, loading html");
                        }
                        sj.webView.loadUrl(pageUrl);

                    }
                }
            };
            // The first start schedules a token check after 10 s, a reload from that check
            // schedules one after 30 s, and from the third start on the count still grows but
            // nothing is scheduled.
            if (pageUrl.equals(url) || "https://score.jcsc.online/internal_mb.html".equals(url)) {
                if (sj.retryCount < retryDelaysSeconds.length) {
                    handler.postDelayed(ajaxOnWaitingSwitchTimeout,
                            retryDelaysSeconds[sj.retryCount] * 1000);
                }
                sj.retryCount += 1;
            }

        }



        /**
         * Older error callback for the main frame; both overloads set hasPageError.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            if (sj.debugEnabled) {
                Log.e(getLogTag(), "onReceivedError: " + failingUrl + " " + errorCode + " " +
                        description);
            }
            sj.hasPageError = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError (WebView view, WebResourceRequest request,
                                     WebResourceError error) {
            if (sj.debugEnabled) {
                Log.e(getLogTag(), "onReceivedError " + request.getUrl());
            }
            sj.hasPageError = true;
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            if (sj.debugEnabled) {
                Log.e(getLogTag(), "onReceivedHttpError " + request.getUrl());
            }
            sj.hasPageError = true;
            super.onReceivedHttpError(view, request, errorResponse);
        }

        /**
         * The default implementation cancels the load, so a page with a certificate error is not
         * shown.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            if (sj.debugEnabled) {
                Log.e(getLogTag(), "onReceivedSslError toString: " + error.toString());
            }
            sj.hasPageError = true;
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * Runs on a WebView worker thread, which is why the reload is posted to the main looper;
         * the main URL is served from openHtmlStream(false) and the internal URL from the bundled
         * asset, so neither is fetched over the network when a stream opens.
         */
        @Nullable
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
            if (debugEnabled) {
                Log.d(getLogTag(), "shouldInterceptRequest  " +
                        request.getUrl().toString());
            }
            try {
                if (pageUrl.equals(request.getUrl().toString())) {
                    return new WebResourceResponse("text/html", "UTF-8", sj.openHtmlStream(false));
                } else if ("https://score.jcsc.online/internal_mb.html".equals(request.getUrl().toString())) {
                    return new WebResourceResponse("text/html", "UTF-8", sj.openHtmlStream(true));
                } else {
                    String host = request.getUrl().getHost();
                    boolean urlIsTrusted = false;
                    for (String trustedHost : DeviceUtils.ALL_HOSTS) {
                        // A host passes when it equals a listed host or is a subdomain of it, so
                        // a.b.c passes for b.c but xb.c does not.
                        if (host.equals(trustedHost) || host.endsWith("." + trustedHost)) {
                            urlIsTrusted = true;
                            break;
                        }
                    }
                    // An untrusted request gets an empty HTML body, the WebView is switched to the
                    // internal page, and the listener receives the blocked URL.
                    if (!urlIsTrusted) {
                        //secondary url
                        if (context != null) {
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (sj.webView != null) {
                                        sj.webView.loadUrl("https://score.jcsc.online/internal_mb.html");
                                    }
                                }
                            });
                        }
                        securityErrorListener.onSecurityError(request.getUrl().toString());
                        InputStream responseData = new ByteArrayInputStream(new byte[]{});

                        return new WebResourceResponse("text/html", "UTF-8", responseData);
                    }
                }
            } catch (IOException e) {
                Log.e(getLogTag(), "shouldInterceptRequest", e);
            }
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Older overload taking a URL string; same routing and host check, with a null check
         * before the security listener.
         */
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (debugEnabled) {
                Log.d(getLogTag(), "shouldInterceptRequest2 " + url);
            }

            try {
                if (pageUrl.equals(url)) {
                    return new WebResourceResponse("text/html", "UTF-8", sj.openHtmlStream(false));
                }
                if ("https://score.jcsc.online/internal_mb.html".equals(url)) {
                    return new WebResourceResponse("text/html", "UTF-8", sj.openHtmlStream(true));
                } else {
                    String host = Uri.parse(url).getHost();
                    boolean urlIsTrusted = false;
                    for (String trustedHost : DeviceUtils.ALL_HOSTS) {
                        if (host.equals(trustedHost) || host.endsWith("." + trustedHost)) {
                            urlIsTrusted = true;
                            break;
                        }
                    }
                    if (!urlIsTrusted) {
                        //secondary url
                        if (context != null) {
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (sj.webView != null) {
                                        sj.webView.loadUrl("https://score.jcsc.online/internal_mb.html");
                                    }
                                }
                            });
                        }
                        if (securityErrorListener != null) {
                            securityErrorListener.onSecurityError(url);
                        }
                        InputStream responseData = new ByteArrayInputStream(new byte[]{});
                        return new WebResourceResponse("text/html", "UTF-8", responseData);
                    }
                }
            } catch (IOException e) {
                Log.e(getLogTag(), "shouldInterceptRequest", e);
            }
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Forwards clipboard events from an edit text to the instance captured at construction, even
     * if instance later points elsewhere.
     */
    private static class CopyCutPasteBridge implements JuicyEditText.ClipboardListener {

        private final Juicyscore sj;

        private CopyCutPasteBridge(Juicyscore sj) {
            this.sj = sj;
        }

        @Override
        public void onPaste(String text) {
            sj.notifyPaste(text);
        }

        @Override
        public void onCut(String text) {
            sj.notifyCut(text);
        }

        @Override
        public void onCopy(String text) {
            sj.notifyCopy(text);
        }
    }

    /**
     * Stops the traffic poller first, even with no instance, then asks the page to stop, ends each
     * monitor and releases everything.
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void stop() {
        trafficPoller.stop();
        if (instance == null) {
            return;
        }
        if (instance.webView != null) {
            // runJs posts this before releaseResources posts the destroy, so on the main looper
            // the page stop runs first.
            instance.runJs("(function(w){return w.jslabApi.stop();})(window);");
        }
        if (instance.batteryPoller != null) { instance.batteryPoller.cancel(); }

        if (instance.wifiMonitor != null) { instance.wifiMonitor.unregisterCallback(); }

        if (locationTracker != null) { locationTracker.stop(); }

        if (instance.cellularMonitor != null) { instance.cellularMonitor.stopListening(); }

        // Gyroscope and Bonjour are stopped only on Android 7 and later, the same levels at which
        // they are started.
        if (instance.gyroscopeMonitor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            instance.gyroscopeMonitor.stopListening();
        }
        if (instance.bonjourDiscovery != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            instance.bonjourDiscovery.stop();
        }
        releaseResources();
    }

    /**
     * Sends one flag per display, 1 when its state is 2, the value of Display.STATE_ON; two
     * displays, the first on and the second off, give 1|0.
     */
    private void reportDisplayStates () {
        if (context == null) {
            return;
        }
        DisplayManager displayManager =
                (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager == null) {
            return;
        }
        Display[] displays = displayManager.getDisplays();
        List<String> states = new ArrayList<>();
        for (Display display : displays) {
            states.add(display.getState() == 2 ? "1" : "0");
        }
        if (states.isEmpty()) { return; }
        runJs("setDisplayStates('" + TextUtils.join("|", states) + "')");
    }

    /**
     * An empty hash means disabled or unavailable, so nothing is sent.
     */
    private void reportHostName() {
        String result = computeBluetoothHash();
        if (result == null) {
            return;
        }
        if (result.isEmpty()) {
            return;
        }
        runJs("setHostName('" + result + "')");
    }

    /**
     * Posts the script to the main looper and checks webView only when the post runs, so a WebView
     * destroyed in between is skipped.
     */
    private void runJs(final String script) {
        if (context == null) {
            return;
        }
        Handler mainHandler = new Handler(context.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (webView == null) {
                        return;
                    }
                    webView.evaluateJavascript(script, null);
                    if (debugEnabled) {
                        Log.d(getLogTag(), "calling js: " + script);
                    }
                } catch (Exception e) {
                    //webView terminated
                }
            }
        });
    }

    /**
     * Both the adjusted and raw scroll distances go to the page in that order.
     */
    public static void notifyScrollDistance(long px, long rawPx) {
        final List<String> params = Arrays.asList(new String[]{
                String.valueOf(px), String.valueOf(rawPx)
        });
        callJs("setScrollDistance", params);
    }
}
