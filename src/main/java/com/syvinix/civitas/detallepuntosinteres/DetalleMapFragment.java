/*
 * Shows one point of interest on a map inside a child SupportMapFragment. newInstance stores the
 * point in the arguments, and onCreateView reads it back, keeps the host activity and requests the
 * map. When onMapReady fires, it enables the my-location layer where allowed, sets marker and
 * info-window listeners, and adds the point's marker. The camera zooms to the point once the map
 * has loaded. Tapping the info window opens a maps link with the point as destination.
 */
package com.syvinix.civitas.detallepuntosinteres;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syvinix.civitasconstanti.R;

import model.PointOfInterest;

public class DetalleMapFragment extends Fragment implements OnMapReadyCallback {

	private GoogleMap googleMap;
	private SupportMapFragment mapFragment;
	private DetallePuntosInteres activity;
    private PointOfInterest puntoInteres;

	/**
	 * The point is kept in the arguments, so a fragment the system recreates still has it;
	 * onCreateView reads it back into the field.
	 */
	public static DetalleMapFragment newInstance(PointOfInterest interes) {
        DetalleMapFragment customMapFragment = new DetalleMapFragment();
        Bundle args = new Bundle();
        args.putSerializable("puntoInteres", interes);
        customMapFragment.setArguments(args);
        return customMapFragment;
    }

	private void showPuntoOnMap() {
		// Final so the map-loaded callback below can capture it.
		final LatLng pos = new LatLng(puntoInteres.getLatitude(), puntoInteres.getLongitude());

		// Adds the marker with the point's name as title and its address as snippet, and opens its
		// info window at once.
		googleMap
				.addMarker(new MarkerOptions()
						.position(pos)
						.title(puntoInteres.getName())
						.snippet(puntoInteres.getAddress())
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_map_geo)))
				.showInfoWindow();

		// Waits until the map has finished loading before animating to zoom 16 on the point.
		googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, 16));
			}
		});

	}


	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;

		// Before Android M location permission is granted at install time, so no runtime check is
		// made; from M on the layer is turned on only if fine location is granted and stays off
		// otherwise.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			googleMap.setMyLocationEnabled(true);
		}
		else {
			if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				this.googleMap.setMyLocationEnabled(true);
		}


		this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				marker.showInfoWindow();
				// Returning false lets the map also apply its default marker-click behavior after
				// the info window is opened.
				return false;
			}
		});

		this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				// daddr carries the point's coordinates as destination, e.g. 40.4 and -3.7 give
				// daddr=40.4,-3.7; the system chooses the app that handles the link.
				Intent i = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?daddr=" + puntoInteres.getLatitude() + "," + puntoInteres.getLongitude()));
				activity.startActivity(i);
			}
		});

		if (puntoInteres != null) {
			showPuntoOnMap();
		}		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_map_detalle_puntos_interes, container, false);
		// Reads the point saved by newInstance, so the fragment has to be created through it for
		// getArguments to be set.
		puntoInteres = (PointOfInterest) getArguments().getSerializable("puntoInteres");

		// The cast requires the host activity to be DetallePuntosInteres.
		activity = (DetallePuntosInteres )getActivity();

		// The map is a child fragment declared in this fragment's layout, so it is found through
		// the child fragment manager.
		mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_list);
		mapFragment.getMapAsync(this);
		
		return view;
	}
}
