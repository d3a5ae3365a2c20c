/*
 * Lets the user pick a point on a Google map and hands its coordinates back to the calling
 * activity. onCreate takes the starting point from the intent extras "LAT" and "LON", or from the
 * app's last known position, and then asks the map fragment for the map. When the map arrives,
 * onMapReady centres the camera on that point and drops a marker there. Each later click or long
 * click replaces the marker, moves the camera and starts a reverse geocode that fills the marker's
 * info window. Choosing save returns the selected point as "LAT" and "LON" extras with RESULT_OK.
 */
package com.syvinix.civitas.nuevaIncidencia;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syvinix.civitasconstanti.R;
import com.syvinix.constanti.App;

import app.util.Geocoder;

public class NuevaIncidenciaMapa extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * defaultLocation is where the camera first opened, and moveMarkerTo compares against it to
     * skip a needless animation; selectedLatLng is the point that returnResult sends back.
     */
    private LatLng defaultLocation, selectedLatLng;
    private GoogleMap map;
    private Marker marker;
    private MapClickListener clickListener;
    private App app;

    /**
     * Runs once the map fragment has built the map, so map stays null until this callback has run.
     */
    OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            map = googleMap;

            // The my-location layer is turned on only when fine location is granted, or on
            // releases before 23, where permissions are granted at install time.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(NuevaIncidenciaMapa.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                map.setMyLocationEnabled(true);

            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            clickListener = new MapClickListener();
            map.setOnMapClickListener(clickListener);
            map.setOnMapLongClickListener(clickListener);
            map.setOnMarkerDragListener(clickListener);

            // This must be set before moveMarkerTo is called below, because moveMarkerTo compares
            // every point against defaultLocation.
            defaultLocation = getInitialLocation();
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(defaultLocation) // Sets the center of the map to location user
                    .tilt(45)                   // Sets the tilt of the camera to 45 degrees
                    .zoom(17)                   // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            // moveCamera jumps there without animation, so moveMarkerTo then sees the same point
            // as defaultLocation and skips its own animation.
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            moveMarkerTo(defaultLocation);
        }
    };

    /**
     * A tap and a long press are treated alike: both make the touched point the new selection, as
     * does the point where the marker is dropped after a drag.
     */
    private class MapClickListener implements GoogleMap.OnMapLongClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerDragListener {

        @Override
        public void onMapLongClick(LatLng latLng) {
            setSelectedLocation(latLng);
        }

        @Override
        public void onMapClick(LatLng latLng) {
            setSelectedLocation(latLng);
        }

        @Override
        public void onMarkerDragStart(Marker marker) { }

        @Override
        public void onMarkerDrag(Marker marker) { }

        @Override
        public void onMarkerDragEnd(Marker marker) {
            setSelectedLocation(marker.getPosition());
        }
    }

    private void setMapType(int mapType) {
        // The map is null until mapReadyCallback has run
        if (map != null) map.setMapType(mapType);
    }

    private void returnResult() {
        Intent resultIntent = new Intent();
        // selectedLatLng is seeded with the initial location in onCreate, so saving without
        // touching the map returns the starting point; if it is null, the result intent carries no
        // coordinates.
        if(selectedLatLng != null) {
            resultIntent.putExtra("LAT", selectedLatLng.latitude);
            resultIntent.putExtra("LON", selectedLatLng.longitude);
        }

        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private LatLng getInitialLocation() {
        // Bundle.getDouble gives 0.0 for a missing key, so extras that lack "LAT" or "LON" put
        // that coordinate at 0.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            double lat = bundle.getDouble("LAT");
            double lon = bundle.getDouble("LON");
            return new LatLng(lat, lon);
        }

        // With no extras at all, the app-wide last position is used; NuevaIncidenciaVoluminos
        // always passes both extras when it opens this screen.
        return app.getLastLatLng();
    }

    private Toolbar setupToolbar() {

        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.txt_title_geo);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }

        return toolbar;
    }

    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.nueva_incidencia_mapa);
        // The map arrives later through mapReadyCallback, and retaining the fragment keeps it
        // across configuration changes.
        mapFragment.getMapAsync(mapReadyCallback);
        mapFragment.setRetainInstance(true);
    }

    private void setSelectedLocation(LatLng location) {
        selectedLatLng = location;
        moveMarkerTo(location);
    }

    private void requestAddress(final Marker _marker) {
        Geocoder.Builder builder = new Geocoder.Builder();
        builder.setLatLng(_marker.getPosition());
        builder.setListener(new Geocoder.GeocodeListener() {
            @Override
            public void onGeocoded(Geocoder.GeocodedAddress address) {
                _marker.setTitle(address.getFullAddress());
                _marker.setSnippet(address.getPostalAddress());
                _marker.showInfoWindow();
            }
        });
        builder.build();
    }

    private void moveMarkerTo(LatLng loc) {
        // clear removes every overlay, including the previous marker, so only one marker is ever
        // shown.
        map.clear();

        // Skips the animation for the starting point, which onMapReady has already framed with
        // moveCamera; any other point animates to the same view with tilt 45 and zoom 17.
        if(!defaultLocation.equals(loc)) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(loc) // Sets the center of the map to location user
                    .tilt(45)                   // Sets the tilt of the camera to 45 degrees
                    .zoom(17)                   // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

        String title = getResources().getString(R.string.title_marker);
        MarkerOptions options = new MarkerOptions().draggable(true).position(loc).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_geo));

        marker = map.addMarker(options);
        // The geocode result arrives later, overwrites the marker's title and snippet, and then
        // opens its info window.
        requestAddress(marker);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nova_incidencia_mapa);
        app = (App)getApplication();
        toolbar = setupToolbar();
        // Seeds the selection so that saving straight away returns the starting point.
        selectedLatLng = getInitialLocation();

        initMap();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nueva_geo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case R.id.menu_map_normal:
                setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case R.id.menu_map_satelite:
                setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case R.id.menu_map_hybrid:
                setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case R.id.menu_save_geo:
                returnResult();
                break;
            case android.R.id.home:
                finish();
                break;
        }

        // Items handled above still return the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }
}
