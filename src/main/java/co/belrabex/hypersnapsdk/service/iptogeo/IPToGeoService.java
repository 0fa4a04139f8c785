/*
 * Contract for a location lookup whose result, an IPAddress or a failure, is delivered through a
 * callback.
 */
package co.belrabex.hypersnapsdk.service.iptogeo;

import co.belrabex.hypersnapsdk.objects.IPAddress;

public interface IPToGeoService {

    void lookupLocation(IPToGeoCallback callback);

    interface IPToGeoCallback {
        void onSuccess(IPAddress ip);
        void onFailure();
    }

}
