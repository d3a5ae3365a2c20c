package com.syvinix.civitas.calendario;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.syvinix.civitasconstanti.R;
import com.syvinix.constanti.App;

import app.calendar.CalendarEvent;
import app.display.ImageLoader;
import app.util.Geocoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import data.IncidenciaLoader;

/**
 * Detail screen for one calendar event. The layout, with or without a header image, is chosen from
 * the event's image URL, and the event's position is shown on a map.
 */
public class EventoDetalle extends AppCompatActivity implements OnMapReadyCallback {
    private Toolbar toolbar;
    private App app;
    private IncidenciaLoader repository;
    private CalendarEvent evento;

    public GoogleMap map;

    // Crea el toolbar para la activity
    private Toolbar setupToolbar() {
        // El Toolbar només s'ha d'instanciar 1 cop
        if (toolbar == null) {
            // Instanciem el toolbar
            toolbar = findViewById(R.id.toolbar);

            // Title del Toolbar
            toolbar.setTitle(getString(R.string.txt_evento_title));

            // Substutim el Toolbar del Layout com a la ActionBar de la App
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                // Visualitza el botó home i com a up
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
        return toolbar;
    }

    // Crea el CollapsingToolbar per a la activity
    private Toolbar setupCollapsingToolbar() {
        // The null check makes this a one-time setup, the same as setupToolbar. With the
        // collapsing layout, the title is set on the CollapsingToolbarLayout instead of on the
        // Toolbar.
        if (toolbar == null) {
            // Instanciem el toolbar
            toolbar = findViewById(R.id.toolbar);

            // Substutim el Toolbar del Layout com a la ActionBar de la App
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            CollapsingToolbarLayout ctoolBar = findViewById(R.id.collapsing_toolbar);
            ctoolBar.setTitle(getString(R.string.txt_evento_title));
            // A transparent expanded title leaves the header image uncovered. The title only shows
            // once the bar is collapsed.
            ctoolBar.setExpandedTitleColor(getResources().getColor(R.color.transparent));
        }

        return toolbar;
    }

    /**
     * Fills in the marker's title and snippet from a reverse-geocoded address of its position. The
     * info window only opens after the address arrives.
     */
    private void setupMapInfoWindow(final Marker marker) {
        Geocoder.Builder builder = new Geocoder.Builder();
        builder.setLatLng(marker.getPosition());
        builder.setListener(new Geocoder.GeocodeListener() {
            @Override
            public void onGeocoded(Geocoder.GeocodedAddress address) {
                marker.setTitle(address.getFullAddress());
                marker.setSnippet(address.getPostalAddress());
                marker.showInfoWindow();
            }
        });
        builder.build();
    }

    /**
     * Needs evento to be set, so it is only called from onCreate when an event was found.
     */
    private void bindEventoData() {
        // Modifier de los colores de los iconos
        ((ImageView) findViewById(R.id.ic_clock_detalle_evento)).setColorFilter(
                getResources().getColor(R.color.ic_detalle_evento));
        ((ImageView) findViewById(R.id.ic_place_detalle_evento)).setColorFilter(
                getResources().getColor(R.color.ic_detalle_evento));
        ((ImageView) findViewById(R.id.ic_desc_detalle_evento)).setColorFilter(
                getResources().getColor(R.color.ic_detalle_evento));

        // Titulo del evento
        TextView evento_titulo = findViewById(R.id.txt_titulo_detalle_evento);
        evento_titulo.setText(evento.getTitle());
        // parseColor throws IllegalArgumentException if the event colour is not a valid colour
        // string.
        evento_titulo.setBackgroundColor(Color.parseColor(evento.getColor()));

        // Fecha del evento
        SimpleDateFormat sdfData = new SimpleDateFormat("EEEE, dd MMMM 'de' yyyy",
                new Locale(app.getLanguage(), app.getMapsLocale()));
        // The event timestamps are in seconds, and Date takes milliseconds. The 1000L makes the
        // multiply happen in long, so a large int value cannot overflow.
        String sFecha_evento = sdfData.format(new Date(evento.getStartTimestamp()*1000L));

        // Horario del evento
        SimpleDateFormat sdfHora = new SimpleDateFormat("kk:mm",
                new Locale(app.getLanguage(), app.getMapsLocale()));
        // "kk" is the hour from 1 to 24, so midnight shows as 24:00, not 00:00.
        String sHora_inicio = sdfHora.format(new Date(evento.getStartTimestamp()*1000L));
        String sHora_fin = sdfHora.format(new Date(evento.getEndTimestamp()*1000L));

        // Con formateamos toda la info del evento
        TextView evento_data = findViewById(R.id.txt_data_detalle_evento);
        // The result looks like "<date>\n10:00 - 12:30". Start and end share one line under the
        // date.
        evento_data.setText(sFecha_evento+"\n"+sHora_inicio+" - "+sHora_fin);

        TextView evento_lloc = findViewById(R.id.txt_lloc_detalle_evento);
        evento_lloc.setText(evento.getLocation());

        TextView evento_descripcio = findViewById(R.id.txt_descripcio_detalle_evento);
        evento_descripcio.setText(evento.getDescription());

        // Mapa con el posicionamiento del evento
        setupMap();
    }

    public void setupMap() {
        SupportMapFragment mapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map_detalle_evento);
        // Keeps the map fragment instance across configuration changes.
        mapFragment.setRetainInstance(true);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // The blue my-location layer is only enabled once the fine-location permission is granted;
        // below API 23 it is granted at install.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }

        // Deshabilitar los iconos por defecto de Google Maps
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.getUiSettings().setMapToolbarEnabled(false);

        // Situamos el punto donde queremos enfocar el mapa
        final double latitude = evento.getLatitude();
        final double longitude = evento.getLongitude();
        LatLng latLng = new LatLng(latitude, longitude);

        // Movemos el punto al centro de la pantalla
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .tilt(45)
                .zoom(17)
                .build();
        // moveCamera jumps straight to the event with no animation. It uses tilt 45 and zoom 17,
        // which is street level.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // Creamos el marker, situamos su posicion y le damos un icono
        MarkerOptions markerOption = new MarkerOptions()
                .draggable(false)
                .position(new LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_geo));

        // Anadimos la info a la marca
        final Marker marker = map.addMarker(markerOption);
        // The marker's title is filled in later by the geocoder callback, not here.
        setupMapInfoWindow(marker);

        // InfoWindowClickListener: Lanzamos aplicacion de mapas
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Opens directions to the event's coordinates, which the listener reads from the
                // event. The URI is handled by any app that accepts the maps URL.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr="+latitude + "," + longitude));
                startActivity(intent);
            }
        });
    }


    // ONCREATE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (App) getApplication();
        repository = app.getRepository();

        // 0 is the "no ID passed" sentinel, so an event whose real ID is 0 cannot be opened.
        int idEvento = getIntent().getIntExtra("ID", 0);

        // With no ID, evento stays null. bindEventoData and the map are skipped, so only the empty
        // layout and a toast are shown.
        if(idEvento != 0) {
            evento = repository.getEventoById(idEvento);

            // Controlamos si el evento tiene imagen
            if(evento.getImageUrl().isEmpty()) {
                // Evento sin imagen
                setContentView(R.layout.evento_detalle_no_image);
                // setupToolbar and setupCollapsingToolbar each search the layout just set, so
                // setContentView must run first.
                toolbar = setupToolbar();
            } else {
                // Evento con imagen
                setContentView(R.layout.evento_detalle);
                toolbar = setupCollapsingToolbar();
                final ImageView imageView = findViewById(R.id.img_detalle_evento);
                ImageLoader.getInstance().displayImage(evento.getImageUrl(), imageView);
            }

            // Cargamos el resto de datos segun el tipo de vista
            bindEventoData();
        } else {
            // Forzamos el layout sin imagen
            setContentView(R.layout.evento_detalle_no_image);
            // Como se a generado un error controlado ponemos un mensage al usuario
            Toast.makeText(this,"Error, no s'ha trobat l'event en bdd", Toast.LENGTH_SHORT).show();
        }
    }

    // Control de la pulsacion de los eventos del toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
