/*
 * Chooses and drives a location provider. start uses GmsLocationManager when Play services report
 * SUCCESS and forceFallback is false, and LocationTracker otherwise, then asks it for a location.
 * Both providers report through a LocationSink that forwards to the Callback and drops null
 * locations. A status string naming the choice is sent first, and stop only stops the provider
 * created by the latest start.
 */
package talvitix.juicyscore;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class LocationHelper  {

    private Context context;
    private boolean forceFallback;
    interface Callback {
        void onLocationFound(Location location);
        void onStatus(String string);
        void onLocationChanged(Location location);
    }
    private LocationController provider = null;
    private Callback callback;
    /**
     * With a null context nothing is stored, so later start and stop calls do nothing and no
     * callback ever fires.
     */
    LocationHelper(Context context, boolean forceFallback, Callback callback)
    {
        if(context==null)
            return;

        this.callback = callback;
        this.forceFallback = forceFallback;
        this.context = context;
    }


    /**
     * Null locations are dropped here and in notifyLocationChanged, so Callback methods only ever
     * see non-null locations.
     */
    private  void notifyLocation(Location location)
    {
        if(callback != null && location!=null)
            callback.onLocationFound(location);
    }
    private  void notifyStatus(String status)
    {
        if(callback != null)
            callback.onStatus(status);
    }

    private boolean isGooglePlayAvailable(Context context)
    {
        try
        {
            // NoClassDefFoundError means the Play Services classes are absent at runtime, and an
            // IllegalStateException that their manifest value can't be read; both count as unavailable.
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, 1) == ConnectionResult.SUCCESS;
        }
        catch (NoClassDefFoundError | IllegalStateException e)
        {
            return false;
        }
    }

    private void notifyLocationChanged(Location location)
    {
        if(callback != null && location!=null)
            callback.onLocationChanged(location);
    }
    private void startProvider()
    {
        if(context == null)
            return;

        // forceFallback skips the Play services check entirely, so LocationTracker is used even on
        // devices where the check would succeed.
        if(!forceFallback && isGooglePlayAvailable(context))
        {
            notifyStatus("Google PlayService available");
            provider = new GmsLocationManager(context, new LocationSink() {
                @Override
                public void onLocationFound(Location location) {
                    notifyLocation(location);
                }

                @Override
                public void onLocationChanged(Location location)
                {
                    notifyLocationChanged(location);
                }
            });
        }else
        {
            notifyStatus("Google PlayService NOT available");
            provider = new LocationTracker(context, new LocationSink() {
                @Override
                public void onLocationFound(Location location) {
                    notifyLocation(location);
                }

                @Override
                public void onLocationChanged(Location location)
                {
                    notifyLocationChanged(location);
                }
            });
        }
        // For this start, the status is sent before the provider is built or asked for a location.
        provider.requestLocation();
    }

    private void stopProvider() {
        if (provider != null)
            provider.stop();
    }
    void start() {startProvider();}
    void stop() {stopProvider();}
}
