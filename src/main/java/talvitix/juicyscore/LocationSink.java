package talvitix.juicyscore;

import android.location.Location;

/** Receives a provider's fixes: a first (cached or single) fix, then its updates. */
interface LocationSink {
    void onLocationFound(Location location);

    void onLocationChanged(Location location);
}
