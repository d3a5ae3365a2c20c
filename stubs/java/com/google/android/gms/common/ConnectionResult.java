// Stand-in for Google Play services (common), which does not exist here. Only handed to
// GoogleApiClient.OnConnectionFailedListener; connecting never fails with this stand-in.
package com.google.android.gms.common;

public final class ConnectionResult {
    private ConnectionResult() {
    }
}
