// Stand-in for Google Play services (common.api), which does not exist here. connect() succeeds on
// the main thread's next turn (onConnected); the location updates requested through the client are
// Android LocationManager listeners, removed on disconnect().
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * Never called by this stub; the real client calls it when its connection to Google Play
         * services is lost.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final Map<Object, LocationListener> locationListeners = new HashMap<>();
    private boolean connected, connecting;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
    }

    public void connect() {
        if (connected || connecting)
            return;
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!connecting)
                return;
            connecting = false;
            connected = true;
            for (ConnectionCallbacks c : callbacks)
                c.onConnected(null);
        });
    }

    public void disconnect() {
        connecting = connected = false;
        for (LocationListener l : locationListeners.values())
            getLocationManager().removeUpdates(l);
        locationListeners.clear();
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /** For the location stand-in. */
    public LocationManager getLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** For the location stand-in: the Android listener kept for a caller's listener. */
    public Map<Object, LocationListener> getLocationListeners() {
        return locationListeners;
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /**
         * The API is only stored and nothing reads it; the real Builder uses the added APIs to
         * decide what the client connects to.
         */
        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
