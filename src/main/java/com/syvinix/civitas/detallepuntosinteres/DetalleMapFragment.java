package com.syvinix.civitas.detallepuntosinteres;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.a_2;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.syvinix.civitasconstanti.R;
import com.syvinix.constanti.App;

import m3.c_2;
import m3.d_2;

import o3.b_2;

import model.PointOfInterest;

public class DetalleMapFragment extends Fragment implements d_2 {

	private c_2 googleMap;
	private SupportMapFragment mapFragment;
	private DetallePuntosInteres activity;
    private PointOfInterest puntoInteres;

	/**
	 * The point is kept only in this field; b() draws nothing when it is null.
	 */
	public static DetalleMapFragment newInstance(PointOfInterest interes) {
        DetalleMapFragment customMapFragment = new DetalleMapFragment();
        customMapFragment.puntoInteres = interes;
        return customMapFragment;
    }

	private void showPuntoOnMap() {
		final LatLng pos = new LatLng(puntoInteres.getLatitude(), puntoInteres.getLongitude());

		googleMap
				.a(new o3.d_2()
						.J(pos)
						.L(puntoInteres.getName())
						.K(puntoInteres.getAddress())
						.F(b_2
								.a(R.drawable.ic_map_geo)))
				.e();

		googleMap.j(new c_2.c_3() {
			@Override
			public void a() {
				// Moves the camera to pos at zoom level 16 from the callback registered here.
				googleMap.b(m3.b_2.c(pos, 16));
			}
		});

	}


	@Override
	public void b(c_2 googleMap) {
		this.googleMap = googleMap;

		// Below API 23 location permission is granted at install, so it is enabled directly. From
		// 23 on, it is enabled only if ACCESS_FINE_LOCATION was granted at runtime.
		if (Build.VERSION.SDK_INT < 23) {
			googleMap.g(true);
		}
		else {
			if (a_2.a(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
				this.googleMap.g(true);
		}


		this.googleMap.l(new c_2.e_2() {
			@Override
			public boolean a(o3.c_2 marker) {
				marker.e();
				return false;
			}
		});

		this.googleMap.h(new c_2.a_2() {
			@Override
			public void a(o3.c_2 marker) {
				// Opens an external viewer with the point as destination, e.g. daddr=40.4,-3.7.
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
	public View y0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_map_detalle_puntos_interes, container, false);

		// The host activity must be DetallePuntosInteres, or this cast throws ClassCastException.
		activity = (DetallePuntosInteres )q();
		App app = (App) activity.getApplication();

		// The map fragment is found by R.id.map_list and registered with this fragment as its map
		// callback.
		mapFragment = (SupportMapFragment) w().i0(R.id.map_list);
		mapFragment.S1(this);
		
		return view;
	}
}
