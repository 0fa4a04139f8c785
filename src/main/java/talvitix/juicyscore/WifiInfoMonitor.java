/*
 * Delivers the current Wi-Fi connection details to a WifiInfoCallback. startMonitoring first
 * checks that the active network uses Wi-Fi transport with internet capability; if it does not,
 * null is reported immediately on the caller's thread. Otherwise a new thread either registers a
 * one-shot NetworkCallback (API 31 and later) or reads WifiManager.getConnectionInfo. Both paths
 * report nothing unless ACCESS_WIFI_STATE is granted, and a null context makes startMonitoring
 * return without reporting.
 */
package talvitix.juicyscore;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.TransportInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

public class WifiInfoMonitor
{
    private Context context;
    private ConnectivityManager connectivityManager;
    private WifiInfoCallback callback;
    private ConnectivityManager.NetworkCallback networkCallback;

    interface WifiInfoCallback
    {
        void onWifiInfo(WifiInfo wifiInfo);
    }

    public WifiInfoMonitor(Context context) {
        this.context = context;
    }

    private boolean hasWifiTransport(Context context) {
        if(context == null)
            return false;
        // Below API 24 the check always fails, so startMonitoring reports null on those versions.
        if (Build.VERSION.SDK_INT < 24)
            return false;

        try
        {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null)
                return false;

            Network network = manager.getActiveNetwork();
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if(capabilities == null)
                return false;
            // Both conditions are needed, so a Wi-Fi network without internet capability, or a
            // cellular one, gives false.
            return (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)&&capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
        }
        catch (Exception e)
        {
            return false;
        }
    }

    @RequiresApi
    private void registerCallback()
    {
        if(context == null)
            return;
        // Without ACCESS_WIFI_STATE no callback is registered, and nothing is reported on this
        // path.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED)
        {
            if(connectivityManager != null && networkCallback != null)
            {
                // Listed transport types are alternatives, so either Wi-Fi or VPN networks match.
                // Removing NOT_VPN lets VPN networks, which lack that capability, pass the
                // request's default filter.
                NetworkRequest request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                        .build();

                connectivityManager.registerNetworkCallback(request,networkCallback);
            }
        }

    }

    @RequiresApi
    private void initNetworkCallback()
    {
        if(context == null)
            return;
        connectivityManager = context.getSystemService(ConnectivityManager.class);
        // FLAG_INCLUDE_LOCATION_INFO asks the system to keep location-sensitive WifiInfo fields in
        // the capabilities it delivers, instead of redacting them.
        networkCallback = new ConnectivityManager.NetworkCallback(ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO)
        {
            @Override
            public void onBlockedStatusChanged(@NonNull Network network, boolean blocked) {
                // A network becoming blocked is reported as null, so the callback also receives
                // null on this path.
                if(blocked && callback != null)
                    callback.onWifiInfo(null);
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                try{
                    TransportInfo info = networkCapabilities.getTransportInfo();
                    if(info instanceof WifiInfo)
                    {
                        WifiInfo wifiInfo = (WifiInfo) info;
                        if(callback != null)
                            callback.onWifiInfo(wifiInfo);
                        // Unregistering after the first WifiInfo makes delivery one-shot;
                        // capability changes that carry other transport info leave the callback
                        // registered.
                        unregisterCallback();
                    }
                }catch (Exception ignore) {}

            }

        };
        // Registration comes last because registerCallback does nothing until connectivityManager
        // and networkCallback are both set.
        registerCallback();
    }

    private void readConnectionInfo()
    {
        try
        {
            if(context == null)
                return;
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED)
            {
                // WifiManager is fetched through the application context rather than the stored
                // one; any exception on this path is swallowed, so the callback then gets nothing.
                WifiManager wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                if(callback !=null)
                    callback.onWifiInfo(info);
            }
        }
        catch (Exception ignore){}
    }

    @SuppressWarnings("unused")
    @RequiresApi
    public void unregisterCallback()
    {
        // Both fields are only set by initNetworkCallback, so this does nothing before it has run.
        // Exceptions from the system, such as unregistering a callback a second time, are ignored.
        if( connectivityManager != null && networkCallback != null )
        {
            try{ connectivityManager.unregisterNetworkCallback(networkCallback); }
            catch (Exception ignore){}
        }
    }

    public void startMonitoring(WifiInfoCallback callback)
    {
        this.callback = callback;

        if(context == null)
            return;

        // The synchronous transport check decides whether null is reported at once or a background
        // read is started.
        boolean hasTransport = hasWifiTransport(context);
        if(!hasTransport)
        {
            this.callback.onWifiInfo(null);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                // The callback path relies on FLAG_INCLUDE_LOCATION_INFO, which exists from API
                // 31. Older versions, or a null callback, fall back to getConnectionInfo.
                if(Build.VERSION.SDK_INT >= 31 && WifiInfoMonitor.this.callback != null)
                {
                    initNetworkCallback();
                }else
                {
                    readConnectionInfo();
                }

            }
        }).start();
    }
}
