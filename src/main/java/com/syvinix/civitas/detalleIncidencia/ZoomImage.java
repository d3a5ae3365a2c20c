/*
 * Shows one image of an incident in a zoomable view. onCreate looks the incident up in the
 * application's repository by the "idIncidencia" extra, binds the view, and then loadImage picks
 * the image whose index comes from the "IMGnum" extra.
 */
package com.syvinix.civitas.detalleIncidencia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.syvinix.civitas.utils.ZoomableImageView;
import com.syvinix.civitasconstanti.R;
import com.syvinix.constanti.App;

import model.ServiceRequest;

import app.display.ImageLoader;

import data.IncidenciaLoader;

public class ZoomImage extends Activity {

	private IncidenciaLoader dataManager;
	private App app;
	private ImageLoader imageLoader;
	private ZoomableImageView imageView;
	private ServiceRequest incidencia;
	
	/** Obtenemos el ID de la incidencia desde el intent **/
	public int getIncidenciaId() {
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			return b.getInt("idIncidencia");
		}
		else {
			return 0;	
		}		
	}
	/**
	 * Defaults to 0 when the intent has no extras or no "IMGnum" key, so image 0 is shown.
	 */
	public int getImageNum() {
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			return b.getInt("IMGnum");
		}
		else {
			return 0;	
		}		
	}
	/**
	 * Prefers the incident's in-memory bitmap for that index; only when it is null does
	 * ImageLoader load the image from its URL into the view.
	 */
	public void loadImage() {
		Bitmap bitmap = incidencia.getBitmap(getImageNum());
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else
			imageLoader.displayImage(incidencia.getImageUrl(getImageNum()), imageView);
	}
	public void bindViews() {
		imageView = findViewById(R.id.img_detalle_incidencia_zoom);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoom_image);

		app = (App )getApplication();
		dataManager = app.getRepository();
        int incidenciaId = getIncidenciaId();
        incidencia = dataManager.getIncidencia(incidenciaId);
		imageLoader = ImageLoader.getInstance();
		
		// bindViews must run before loadImage, which writes into imageView.
		bindViews();
		loadImage();
	}		
}
