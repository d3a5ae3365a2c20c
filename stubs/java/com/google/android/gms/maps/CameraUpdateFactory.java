// Stand-in for Google Play services (maps), which does not exist here: makes camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((camera, w, h, d) -> position);
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate((camera, w, h, d) -> new CameraPosition.Builder().target(target).zoom(zoom).tilt(camera.tilt).build());
    }

    /** Centres the bounds and takes the highest zoom (at most 21) that fits them inside the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((camera, w, h, d) -> {
            LatLng sw = bounds.southwest, ne = bounds.northeast;
            double fitW = Math.max(1, w - 2 * padding) * 360 / (GoogleMap.TILE * d * (ne.longitude - sw.longitude));
            double fitH = Math.max(1, h - 2 * padding) * 360 / (GoogleMap.TILE * d * (ne.latitude - sw.latitude));
            float zoom = (float) Math.min(21, Math.log(Math.min(fitW, fitH)) / Math.log(2));
            LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            return new CameraPosition.Builder().target(centre).zoom(zoom).tilt(camera.tilt).build();
        });
    }
}
