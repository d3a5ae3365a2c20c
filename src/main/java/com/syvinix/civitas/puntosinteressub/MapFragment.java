package com.syvinix.civitas.puntosinteressub;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.a_2;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.syvinix.civitas.detallepuntosinteres.DetallePuntosInteres;
import com.syvinix.civitasconstanti.R;
import com.syvinix.constanti.App;

import model.PointOfInterest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import m3.c_2;
import m3.d_2;

import o3.b_2;

public class MapFragment extends Fragment implements d_2 {

    private ListPuntosInteresSub activity;
    private SupportMapFragment mapFragment;
    private App app;

    private c_2 googleMap;
    private List<PointOfInterest> puntos;
    private HashMap<o3.c_2, Integer> markerPuntos;


    public static MapFragment newInstance() {
        return new MapFragment();

    }

    private void addMarkers() {


        // Rebuilt on every call, so only markers from the current list map back to a point id.
        this.markerPuntos = new HashMap<o3.c_2, Integer>();
        LatLngBounds.a_2 builder = new LatLngBounds.a_2();

        // The last known position is included in the bounds, so the camera also shows where the
        // user was.
        if (this.app.getLastLatLng() != null) {
            builder.b(this.app.getLastLatLng());
        }


        for (int i = 0; i < puntos.size(); i++) {
            PointOfInterest punto = puntos.get(i);
            LatLng latLng = new LatLng(punto.getLatitude(), punto.getLongitude());

            builder.b(latLng);

            o3.c_2 marker = googleMap.a(new o3.d_2()
                    .J(latLng)
                    .L(punto.getName())
                    .K(punto.getAddress())
                    .F(b_2
                            .a(R.drawable.ic_map_geo)));

            this.markerPuntos.put(marker, punto.getId());
        }

        // Camera fitting waits for this callback so the bounds are applied after the map's layout
        // is ready; 100 is the padding around them.
        googleMap.j(new c_2.c_3() {
            @Override
            public void a() {
                // Skips fitting the camera when the list is empty, even if the last known position
                // was added to the bounds.
                if (puntos.size() != 0)
                    googleMap.b(m3.b_2.b(builder.a(), 100));
            }
        });




    }

    /**
     * Points that arrive before the map is ready are kept and drawn once the map callback runs.
     */
    public void updatePuntos(List<PointOfInterest> puntos) {
        this.puntos = puntos;
        if (this.googleMap != null) {
            // Existing markers are cleared first so repeated updates do not stack duplicates.
            this.googleMap.c();
            addMarkers();
        }
    }

    @Override
    public void b(c_2 googleMap) {
        this.googleMap = googleMap;

        // From API 23 permissions are granted at runtime, so the location layer is enabled only
        // when fine location is already granted; below that the install-time grant is enough.
        if (Build.VERSION.SDK_INT >= 23 ) {
            // En Android 6+ solo se activa si el permiso ya está concedido
            if ( a_2.a(this.activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
                this.googleMap.g(true);
            }
        } else {
            this.googleMap.g(true);
        }

        this.googleMap.l(new c_2.e_2() {
            @Override
            public boolean a(o3.c_2 marker) {
                marker.e();
                // Returning false leaves the map's default marker-click handling in place.
                return false;
            }
        });

        this.googleMap.h(new c_2.a_2() {
            @Override
            public void a(o3.c_2 marker) {
                Intent intent = new Intent(activity, DetallePuntosInteres.class);
                // A marker absent from the map yields a null id in the extra.
                intent.putExtra("idPuntoInteresSub", (Serializable) markerPuntos.get(marker));
                activity.startActivity(intent);
            }
        });

        // Covers points delivered before the map was ready.
        if (puntos != null)
            addMarkers();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_map_puntos_interes, container, false);

        // The host must be a ListPuntosInteresSub, or this cast fails.
        this.activity = (ListPuntosInteresSub) q();
        this.app = (App) activity.getApplication();

        this.mapFragment = (SupportMapFragment) w().i0(R.id.map_list);
        this.mapFragment.S1(this);

        return v;
    }
}
