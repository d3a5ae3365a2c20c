// Stand-in for Google Play services (location), which does not exist here: hands on to Android's
// LocationManager, over the providers that are enabled.
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {
    FusedLocationProviderApi() {
    }

    /**
     * Asking again with the same listener updates its request. The passive provider is left out:
     * it would hand on the other providers' fixes a second time.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager manager = client.getLocationManager();
        android.location.LocationListener updates = client.getLocationListeners().get(listener);
        if (updates == null) {
            updates = listener::onLocationChanged;
            client.getLocationListeners().put(listener, updates);
        }
        for (String provider : manager.getProviders(true))
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider))
                manager.requestLocationUpdates(provider, request.getInterval(), 0, updates, Looper.getMainLooper());
    }

    /** The newest last known location of the enabled providers, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = client.getLocationManager();
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime()))
                last = location;
        }
        return last;
    }
}
