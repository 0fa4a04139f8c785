/*
 * Searches the local network for five mDNS service types. Each time a service is found, it reports
 * every service seen so far. start2 gets NsdManager and registers a separate Listener for each
 * type, and stop unregisters the listeners that started. All listeners share the found set, so
 * each report includes services of every type. The set is locked while a listener adds to it and
 * copies it.
 */
package talvitix.juicyscore;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Bonjour (mDNS) discovery through Android's NsdManager: browses a few common service types and,
 * on each service found, reports all found so far as a JSON array of "name|type".
 */
class ServiceDiscoveryManager {

    interface DiscoveryCallback {
        void onResult(String json);
    }

    private static final String[] SERVICE_TYPES = {"_http._tcp.", "_ipp._tcp.", "_airplay._tcp.",
            "_googlecast._tcp.", "_raop._tcp."};

    private final Context context;
    private final DiscoveryCallback callback;
    /**
     * Insertion-ordered, so the array keeps the order in which services were first seen. A service
     * found again adds no duplicate.
     */
    private final Set<String> found = new LinkedHashSet<>();
    /**
     * Holds only listeners whose discoverServices call did not throw, so stop never stops
     * discovery that never started.
     */
    private final List<NsdManager.DiscoveryListener> listeners = new ArrayList<>();
    private NsdManager nsdManager;

    ServiceDiscoveryManager(Context context, DiscoveryCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    void start2() {
        // If the service is unavailable, start2 does nothing and stop has no listeners to stop.
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        if (nsdManager == null) return;
        for (String type : SERVICE_TYPES) {
            // Each type needs its own listener instance, because NsdManager rejects a listener
            // that is already registered.
            NsdManager.DiscoveryListener listener = new Listener();
            try {
                nsdManager.discoverServices(type, NsdManager.PROTOCOL_DNS_SD, listener);
                listeners.add(listener);
            } catch (RuntimeException e) {
                // discovery unavailable on this device
            }
        }
    }

    void stop() {
        for (NsdManager.DiscoveryListener listener : listeners) {
            try {
                nsdManager.stopServiceDiscovery(listener);
            } catch (RuntimeException e) {
                // already stopped
            }
        }
        // Emptied so a later start2 and stop pair does not stop listeners twice.
        listeners.clear();
    }

    private class Listener implements NsdManager.DiscoveryListener {
        @Override
        public void onServiceFound(NsdServiceInfo info) {
            String json;
            synchronized (found) {
                // The array is built inside the lock so it matches the set at that moment. The
                // callback then runs outside the lock. onServiceLost does nothing, so a lost
                // service stays in every later report.
                found.add(info.getServiceName() + "|" + info.getServiceType());
                json = new JSONArray(found).toString().replace("'", "");
            }
            if (callback != null) callback.onResult(json);
        }

        @Override
        public void onServiceLost(NsdServiceInfo info) {
        }

        @Override
        public void onDiscoveryStarted(String serviceType) {
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
        }

        @Override
        public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        }

        @Override
        public void onStopDiscoveryFailed(String serviceType, int errorCode) {
        }
    }
}
