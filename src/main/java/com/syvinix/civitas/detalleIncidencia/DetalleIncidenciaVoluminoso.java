/*
 * Shows one incident: onCreate looks it up in the application's repository by the "idIncidencia"
 * extra and binds its pickup date, contact details and description to text views. bindData then
 * appends the incident key to the toolbar title and calls initMap. initMap requests the map
 * asynchronously and stores the coordinates that onMapReady later uses for the camera and a
 * marker. A reverse geocode then replaces the marker's title and snippet with the address. A share
 * menu item writes the splash logo to a cache PNG and offers it, with a text message, through a
 * chooser.
 */
package com.syvinix.civitas.detalleIncidencia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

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
import app.util.DateFormatter;

import model.ServiceRequest;

import data.IncidenciaLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Ventana de detalles de la incidencia
 * 
 */
public class DetalleIncidenciaVoluminoso extends AppCompatActivity implements OnMapReadyCallback {

	private IncidenciaLoader dataManager;
	private App app;

    /**
     * position, latitude and longitude are filled by initMap from the loaded incident and read
     * only by onMapReady.
     */
    private LatLng position;
    private double latitude;
    private double longitude;
    private boolean menuEnabled = false;

    public GoogleMap map;

	private Toolbar toolbar;
	private ServiceRequest incidencia;

    private TextView dateView;
    private TextView fullNameView;
    private TextView phoneView;
    private TextView emailView;
    private TextView descriptionView;

	/**
	 * Configures the toolbar only on the first call; later calls return the stored one, so the
	 * title and the up button are set once.
	 */
	private Toolbar initToolbar() {
		if (toolbar == null) {
			toolbar = findViewById(R.id.toolbar);
			toolbar.setTitle(R.string.txt_title_detalle);
			setSupportActionBar(toolbar);

			if (getSupportActionBar() != null) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setDisplayShowHomeEnabled(true);
			}
		}
		return toolbar;
	}
    /**
     * Builds a Geocoder for the marker's position whose listener sets the marker's title to the
     * full address and its snippet to the postal address, replacing the fixed title from
     * onMapReady, and then opens the info window.
     */
    private void setupMarkerInfo(final Marker marker) {
        Geocoder.Builder builder = new Geocoder.Builder();
        builder.setLatLng(marker.getPosition());
        builder.setListener(new Geocoder.GeocodeListener() {
            @Override
            public void onGeocoded(Geocoder.GeocodedAddress geocodedAddress) {
                marker.setTitle(geocodedAddress.getFullAddress());
                marker.setSnippet(geocodedAddress.getPostalAddress());
                marker.showInfoWindow();
            }
        });
        builder.build();
    }
	/** Obtenemos el ID de la incidencia desde el intent **/
	public int getIncidenciaId() {
		// Returns 0 when the intent carries no extras; Bundle.getInt also yields 0 when the key is
		// absent.
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			return b.getInt("idIncidencia");
		}
		else {
			return 0;	
		}		
	}

    /**
	 * Permite salvar una imagen ImageView como archivo tipo Uri
	 * El url se utiliza para compartir la imagen
	 * @param imageView ImageView
	 * @return Uri
	 */
	public Uri saveImageForShare(ImageView imageView){
		// Stays null when the drawable is not a BitmapDrawable or when writing fails, so callers
		// can receive a null Uri.
		Uri localUri = null;
		if(imageView.getDrawable() instanceof BitmapDrawable) 
		{
			BitmapDrawable bmpForShare = ((BitmapDrawable) imageView.getDrawable());
			Bitmap    bmp = bmpForShare.getBitmap();
	
			try{
			    // The timestamp in the name makes each share write a new file in the app's cache,
			    // which FileProvider serves, instead of overwriting the last one.
			    File file =  new File(getCacheDir(), "share_image_" + System.currentTimeMillis() + ".png");
	
			             // Creates the cache folder if needed, so opening the output stream
			             // does not fail on a missing directory.
			             file.getParentFile().mkdirs();
	
			    FileOutputStream out = new FileOutputStream(file);
			    // PNG is lossless, so Bitmap.compress ignores the quality value 90 for this
			    // format.
			    bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
			    out.close();
			    // The authority is the package name plus ".fileprovider", which must match a
			    // FileProvider declared in the manifest for getUriForFile to return a content URI.
			    localUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
	
			    }
			catch(IOException e){
			    e.printStackTrace();
			    }
		}
		return localUri;
	}

    /**
     * Inicializamos el mapa
     */
    public void initMap() {
        // onMapReady() reads position, latitude and longitude, so these must come from the loaded
        // incidencia before that callback runs.
        SupportMapFragment mapfrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.detalle_incidencia_mapa);
        // Keeps the map fragment instance across configuration changes.
        mapfrag.setRetainInstance(true);
        // The callback is delivered on the main thread, so it cannot run before the coordinate
        // assignments below finish, even though they come after this call.
        mapfrag.getMapAsync(this);
        latitude = incidencia.getLatitude();
        longitude = incidencia.getLongitude();
        position = new LatLng(latitude, longitude);
    }

	/**
	 * Enlaza los parametros con las vistas
	 */
    public void bindData() {
        // Appends the key to the title set in initToolbar, e.g. a title "T" and key 42 give "T
        // 42".
        toolbar.setTitle(toolbar.getTitle().toString() + " " + incidencia.getKey());

        Locale locale = getResources().getConfiguration().locale;
        dateView.setText(DateFormatter.format(locale, incidencia.getPickup(), "dd/MM/yyyy"));
        fullNameView.setText(incidencia.getContactName());
        phoneView.setText(incidencia.getContactPhone());
        emailView.setText(incidencia.getContactEmail());
        descriptionView.setText(incidencia.getDescription());
        // Runs last because initMap reads the incident's coordinates, which are only available
        // once incidencia is loaded.
        initMap();
    }

    /**
     * Obtiene las vistas del layout
     */
    public void bindViews() {
        dateView = findViewById(R.id.txt_data);
        fullNameView = findViewById(R.id.txt_full_name);
        phoneView = findViewById(R.id.txt_phone);
        emailView = findViewById(R.id.txt_email);
        descriptionView = findViewById(R.id.txt_descr_residuo);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detalle_incidencia_voluminos);

		toolbar = initToolbar();

		app = (App )getApplication();
		dataManager = app.getRepository();
        int id = getIncidenciaId();
        // The id must resolve to an incident: bindData and initMap dereference it without a null
        // check.
        incidencia = dataManager.getIncidencia(id);

        // bindViews must come before bindData, which writes into the views it looks up.
        bindViews();
		bindData();
	}

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Centers the camera on the incident at zoom 17 with a 45-degree tilt, without animation.
        CameraPosition cp = new CameraPosition.Builder().target(position).tilt(45).zoom(17).build();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cp));

        String title = getResources().getString(R.string.title_marker);
        MarkerOptions op = new MarkerOptions()
                .draggable(false)
                .position(new LatLng(latitude, longitude))
                .title(title)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_geo));

        // setupMarkerInfo receives the marker returned by this call.
        Marker marker = map.addMarker(op);
        setupMarkerInfo(marker);
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu, and with it the share item handled below, is inflated only while menuEnabled
		// is true.
		if (menuEnabled)
			getMenuInflater().inflate(R.menu.incidencia, menu);
		return true;
	}

	/**
	 * Ateneo el evento de click para cada uno de los botones del menú
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
				
		// Home / Up Button
		if (item.getItemId() == android.R.id.home) {
			// Up closes this activity, returning to whatever started it.
			finish();
			return true;
		}




		if (item.getItemId() == R.id.menu_share) {	
			// A throwaway ImageView turns the logo resource into a drawable, so saveImageForShare
			// can extract its bitmap when it is a BitmapDrawable.
			ImageView ivToShare = new ImageView(this);
			ivToShare.setImageResource(R.drawable.img_splash_logo);
			Uri uriPhoto = saveImageForShare(ivToShare);
			 			
			Intent i = new Intent();
			i.setAction(Intent.ACTION_SEND);
			
			String msg = getString(R.string.txt_1_dialog) + "\n" + getString(R.string.txt_2_dialog);
									
			i.putExtra(Intent.EXTRA_TEXT, msg);
			i.putExtra(Intent.EXTRA_STREAM, uriPhoto);
			i.setType("image/*");
	        // Lets the app picked in the chooser read the FileProvider content URI passed as
	        // EXTRA_STREAM.
	        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(i, getResources().getString(R.string.txt_dialog_share)));				
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

}
