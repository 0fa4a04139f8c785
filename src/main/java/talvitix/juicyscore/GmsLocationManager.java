package talvitix.juicyscore;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

/**
 * The Play Services location provider: the last known fix first, then updates from the fused
 * provider until stop(). Needs a location permission; without it nothing is requested.
 */
class GmsLocationManager implements LocationController {

    private final Context context;
    private final LocationSink sink;
    private final FusedLocationProviderClient client;
    private final LocationCallback updates = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            Location location = result.getLastLocation();
            if (location != null) sink.onLocationChanged(location);
        }
    };

    GmsLocationManager(Context context, LocationSink sink) {
        this.context = context;
        this.sink = sink;
        this.client = LocationServices.getFusedLocationProviderClient(context);
    }

    @Override
    public void requestLocation() {
        if (!JuicyPermissionsUtils.hasAnyPermissionGranted(context,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        try {
            client.getLastLocation().addOnSuccessListener(location -> {
                if (location != null) sink.onLocationFound(location);
            });
            LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 10000).build();
            client.requestLocationUpdates(request, updates, Looper.getMainLooper());
        } catch (SecurityException e) {
            // permission withdrawn meanwhile
        }
    }

    @Override
    public void stop() {
        client.removeLocationUpdates(updates);
    }
}
