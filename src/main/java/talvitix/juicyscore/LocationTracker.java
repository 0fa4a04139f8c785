/*
 * Delivers device location to a LocationSink. requestLocation checks the coarse-location
 * permission and first tries the last known fix from the best enabled provider matching
 * medium-accuracy criteria. When that fix exists, it goes to onLocationFound and continuous
 * updates are started. Otherwise a single update is requested. Every update passes through the
 * shared listener to onLocationChanged, and stop removes that listener.
 */
package talvitix.juicyscore;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

class LocationTracker implements LocationController {

	private String logTag = "JuicyLocationManager";
	/**
	 * Logging is guarded by this flag, which nothing in the class sets to true.
	 */
	private boolean debug = false;
	private LocationSink callback;
	private Context context;
	private LocationManager locationManager;
	private final LocationListener listener = new LocationListener() {
		@Override public void onLocationChanged(Location location) {
			if (debug) Log.e(logTag, "LOCATION lat: " + location.getLatitude() + " lon: " + location.getLongitude());
			// Updates arriving while the callback is null are dropped.
			if (callback!=null && location!=null)
				callback.onLocationChanged(location);
		}
		@Override public void onProviderDisabled(String provider) {}
		@Override public void onProviderEnabled(String provider) {}
		@Override public void onStatusChanged(String provider, int status, Bundle extras) {}
	};
	
	public LocationTracker(Context ctx, LocationSink callback)
	{
		this.context = ctx;
		this.callback = callback;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	private boolean tryLastKnownLocation(Criteria c)
	{
		try
		{
			// The true argument restricts the choice to enabled providers, and null means none of
			// them fits.
			String provider = locationManager.getBestProvider(c, true);
			if (provider==null) return false;
			
			LocationProvider locProvider = locationManager.getProvider(provider);
			if (locProvider==null) return false;
			
			Location location = locationManager.getLastKnownLocation(locProvider.getName());
			if (location==null) return false;
			
			if (debug) Log.e(logTag, "Last is NOT null");
			// With no callback the method reports failure, and requestLocation then falls back to
			// a single update.
			if (callback==null) return false;
			if (debug) Log.e(logTag, "locationCallback is NOT null");
			
			callback.onLocationFound(location);
			// Zero minimum time and distance request every update the provider produces until stop
			// is called.
			locationManager.requestLocationUpdates(locProvider.getName(), 0, 0, listener);
			
			return true;
		}
		catch (Exception e) { return false; }
	}
	
	private Criteria buildCriteria()
	{
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setPowerRequirement(Criteria.POWER_HIGH);
		
		return criteria;
	}

	@Override public void stop() {
		if (locationManager==null) return;
		if (debug) Log.e(logTag, "stopLocationUpdates");
		
		try {
			// Removing the shared listener ends both the continuous and the single-update
			// requests.
			locationManager.removeUpdates(listener);
		} catch (Exception e) {}
	}
	@Override public void requestLocation() {
		if (locationManager==null) return;
		// Only coarse-location permission is checked before location calls.
		if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION")
				!= PackageManager.PERMISSION_GRANTED) {
			if (debug) Log.e(logTag, "Permission not permitted!");
			return;
		}
		Criteria c = buildCriteria();
		boolean found = tryLastKnownLocation(c);
		if (found) return;
		try
		{
			// The null looper delivers the callback on the calling thread's looper.
			locationManager.requestSingleUpdate(c, listener, null);
		}
		catch (Exception e) {}
	}
}
