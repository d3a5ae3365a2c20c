/*
 * Puts points of interest on a Google map as markers, frames the camera around them, and opens a
 * detail screen when a marker's info window is tapped. Markers need two inputs that can arrive in
 * either order: the map, from onMapReady after getMapAsync, and the list, from updatePuntos.
 * Whichever arrives second calls addMarkers. markerPuntos links each marker to its point's id for
 * the info-window click. The fragment casts its host to ListPuntosInteresSub, so it only works
 * inside that activity.
 */
package com.syvinix.civitas.puntosinteressub;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syvinix.civitas.detallepuntosinteres.DetallePuntosInteres;
import com.syvinix.civitasconstanti.R;
import com.syvinix.constanti.App;

import model.PointOfInterest;

import java.util.HashMap;
import java.util.List;

public class MapFragment extends Fragment implements OnMapReadyCallback {

    private ListPuntosInteresSub activity;
    private SupportMapFragment mapFragment;
    private App app;

    private GoogleMap googleMap;
    private List<PointOfInterest> puntos;
    /**
     * Marker to point id. It is rebuilt on every addMarkers call, so ids from earlier lists don't
     * remain.
     */
    private HashMap<Marker, Integer> markerPuntos;


    public static MapFragment newInstance() {
        return new MapFragment();

    }

    /**
     * Needs googleMap and puntos both non-null. The bounds start with the app's last known
     * location when there is one, so the camera frames the user together with the points. For
     * example, the user plus two points gives bounds covering three positions.
     */
    private void addMarkers() {


        this.markerPuntos = new HashMap<Marker, Integer>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if (this.app.getLastLatLng() != null) {
            builder.include(this.app.getLastLatLng());
        }


        for (int i = 0; i < puntos.size(); i++) {
            PointOfInterest punto = puntos.get(i);
            LatLng latLng = new LatLng(punto.getLatitude(), punto.getLongitude());

            builder.include(latLng);

            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(punto.getName())
                    .snippet(punto.getAddress())
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_map_geo)));

            this.markerPuntos.put(marker, punto.getId());
        }

        // The camera move waits until the map has loaded, because bounds with padding need the
        // map's size. The 100 is the padding in pixels around the bounds. With an empty list the
        // camera is not moved, even if a user location was included.
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if (puntos.size() != 0)
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
            }
        });




    }

    /**
     * The list is always stored. If the map isn't ready yet, onMapReady draws it later. Otherwise
     * clear removes the previous markers before they are rebuilt.
     */
    public void updatePuntos(List<PointOfInterest> puntos) {
        this.puntos = puntos;
        if (this.googleMap != null) {
            this.googleMap.clear();
            addMarkers();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // Below API 23 location permission is granted at install, so the my-location layer is
        // turned on without a check.
        if (Build.VERSION.SDK_INT >= 23 ) {
            // En Android 6+ solo se activa si el permiso ya está concedido
            if ( ContextCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
                this.googleMap.setMyLocationEnabled(true);
            }
        } else {
            this.googleMap.setMyLocationEnabled(true);
        }

        // Returning false keeps the map's default handling as well, which moves the camera to the
        // marker.
        this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                return false;
            }
        });

        this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Intent intent = new Intent(activity, DetallePuntosInteres.class);
                // The id comes from markerPuntos, which holds only markers made by the latest
                // addMarkers call.
                intent.putExtra("idPuntoInteresSub", markerPuntos.get(marker));
                activity.startActivity(intent);
            }
        });

        if (puntos != null)
            addMarkers();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_map_puntos_interes, container, false);

        this.activity = (ListPuntosInteresSub) getActivity();
        this.app = (App) activity.getApplication();

        // The map is a child fragment inside the inflated layout. getMapAsync calls onMapReady
        // later, after this method has returned.
        this.mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_list);
        this.mapFragment.getMapAsync(this);

        return v;
    }
}
