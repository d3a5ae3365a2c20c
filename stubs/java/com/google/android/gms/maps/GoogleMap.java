// Stand-in for Google Play services (maps), which does not exist here. The map keeps its markers,
// camera, type and listeners. Screen points and coordinates are related through the camera: the
// view's centre is the camera target and one pixel spans 360 / (256 dp * 2^zoom) degrees. A tap on
// the map's view (see SupportMapFragment) hits an open info window, else a marker, else the map.
// No gesture here drags a marker: a marker drag listener is only kept.
package com.google.android.gms.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;
    static final int TILE = 256;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMarkerDragListener markerDragListener;
    private View view;

    GoogleMap() {
    }

    /**
     * Only stores the type; nothing draws map tiles here.
     */
    public void setMapType(int type) {
        mapType = type;
    }

    /**
     * Only stores the flag: no location layer appears and no permission is checked, where the Maps
     * SDK throws SecurityException without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    /** Called once the map's view has a size (at once, posted, if it has one already). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (view != null && view.getWidth() > 0)
            new Handler(Looper.getMainLooper()).post(this::loaded);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    /**
     * With no view the move runs with size 0 and density 1, where the Maps SDK throws for a bounds
     * move made before layout.
     */
    public void moveCamera(CameraUpdate update) {
        camera = update.move.apply(camera, width(), height(), density());
    }

    /** Ends where moveCamera does, without the animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    void setView(View view) {
        this.view = view;
    }

    void loaded() {
        OnMapLoadedCallback callback = mapLoadedCallback;
        mapLoadedCallback = null;
        if (callback != null)
            callback.onMapLoaded();
    }

    void tap(float x, float y) {
        float d = density();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            PointF p = toScreen(m.getPosition());
            // The info window: a box above the marker's icon
            if (m.isInfoWindowShown() && Math.abs(x - p.x) <= 80 * d && p.y - y >= 40 * d && p.y - y <= 104 * d) {
                if (infoWindowClickListener != null)
                    infoWindowClickListener.onInfoWindowClick(m);
                return;
            }
        }
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            PointF p = toScreen(m.getPosition());
            // A fixed 24 dp circle stands for the icon whatever its size, and the camera does not
            // move to the clicked marker as it does by default in the Maps SDK.
            if (Math.hypot(x - p.x, y - p.y) <= 24 * d) {
                // Unless the listener consumes the click, the marker opens its info window
                if (markerClickListener == null || !markerClickListener.onMarkerClick(m))
                    m.showInfoWindow();
                return;
            }
        }
        for (Marker m : markers)
            m.hideInfoWindow();
        if (mapClickListener != null)
            mapClickListener.onMapClick(toLatLng(x, y));
    }

    void longPress(float x, float y) {
        if (mapLongClickListener != null)
            mapLongClickListener.onMapLongClick(toLatLng(x, y));
    }

    private double degreesPerPixel() {
        return 360 / (TILE * density() * Math.pow(2, camera.zoom));
    }

    /**
     * Latitude scales linearly here, not by the Mercator projection of the Maps SDK, so points
     * drift from their real places away from the equator.
     */
    private LatLng toLatLng(float x, float y) {
        double k = degreesPerPixel();
        return new LatLng(camera.target.latitude - (y - height() / 2f) * k, camera.target.longitude + (x - width() / 2f) * k);
    }

    private PointF toScreen(LatLng point) {
        double k = degreesPerPixel();
        return new PointF((float) (width() / 2f + (point.longitude - camera.target.longitude) / k),
                (float) (height() / 2f - (point.latitude - camera.target.latitude) / k));
    }

    private int width() {
        return view == null ? 0 : view.getWidth();
    }

    private int height() {
        return view == null ? 0 : view.getHeight();
    }

    private float density() {
        return view == null ? 1 : view.getResources().getDisplayMetrics().density;
    }
}
