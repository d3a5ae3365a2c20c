/*
 * Shows one stored incident: its description, category, state, up to four photos or videos, and a
 * map marker at its position. It then starts an `IncidenciaLoadTask` to fetch the current state
 * and resolution notes. `onCreate` sets the layout and toolbar and runs `findViews` before
 * `bindIncidencia`, because binding writes into those views. When the loaded state is 3, the share
 * menu is enabled, and a one-time dialog appears if the incident's stage is still 0. The incident
 * is then saved back to the repository. Tapping a slot with a remote path plays a copied video;
 * tapping any other slot opens `ZoomImage`.
 */
package com.syvinix.civitas.detalleIncidencia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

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

import model.Label;
import model.ServiceRequest;

import data.IncidenciaLoader;
import dialog.NotifDialogFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DetalleIncidencia extends AppCompatActivity implements OnMapReadyCallback {

    // Menu bar
    private Toolbar toolbar;
    /**
     * Read by `onCreateOptionsMenu`. Only `onLoaded` sets it to true, and only for state 3, after
     * which `invalidateOptionsMenu` rebuilds the menu with the share item.
     */
    private boolean menuEnabled = false;

    private TextView descriptionText, categoryText, stateText,
            resolutionTitleText, resolutionText;
    /**
     * Keys run from 1 to 4, matching the slot index used by `incidencia.getBitmap(i)` and
     * `getRemoteImage(i)`.
     */
    private SparseArray<ImageView> imageViews;
    private SparseArray<ImageView> iconViews;
    private ProgressBar progressBar;

    private LinearLayout firstRow, secondRow;

    private App app;

    private ServiceRequest incidencia;

    private String videoPath;

    /**
     * Non-null while a load is running. `loadIncidencia` starts a task only when this is null, and
     * both listener callbacks reset it, so a later call can load again.
     */
    private IncidenciaLoadTask loadTask;

    private IncidenciaLoadTask.LoadListener loadListener;

    private IncidenciaLoader repository;

    /**
     * Copied from the incident in `initMap` and read back in `onMapReady` to centre the camera and
     * place the marker.
     */
    private double latitude;
    private double longitude;

    private LatLng location;
    public GoogleMap map;

    /**
     * `showError` maps `NO_EXIST` to its own message, and any other value to the no-internet
     * message.
     */
    public enum IncidentDetailStatus {
        NO_EXIST, // el servidor ha dado error 231 porque la incidencia no existe
        NO_INTERNET, // no se ha conseguido conectar al servidor o se ha cortado la conexión
        NONE
    };

    /**
     * Copies a file in chunks of 1444 bytes (2048 - 604). A missing source and any exception return
     * false. The streams are closed on every path.
     */
    public static boolean copyFile(String fromPath, String toPath) {
        try {
            File f = new File(fromPath);
            if (!f.exists()) {
                return false;
            }

            try (InputStream in = new FileInputStream(fromPath);
                    FileOutputStream out = new FileOutputStream(toPath)) {
                byte[] buf = new byte[2048-604];

                int len;

                // `read` returns -1 at end of file. Writing only `len` bytes handles a short final
                // chunk. Example: a 3000-byte file is read as 1444, 1444 and 112 bytes.
                while ((len = in.read(buf)) != -1) {

                    out.write(buf, 0, len);
                }
            }
        } catch(Exception ex) {
            return false;
        }
        return true;
    }

    // Crea el toolbar para la activity
    private Toolbar setupToolbar() {
        // El Toolbar només s'ha d'instanciar 1 cop
        if (toolbar == null) {
            // Instanciem el toolbar
            toolbar = findViewById(R.id.toolbar);

            // Title del Toolbar
            toolbar.setTitle(R.string.txt_title_detalle);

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


    /**
     * The body is empty. `showError` calls it after showing the toast.
     */
    private void onLoadFailed(IncidentDetailStatus errorCode) {
    }
    // Muestra un Toast con el error del load
    private void showError(IncidentDetailStatus errorCode) {
        int msgId;
        switch (errorCode) {
            case NO_EXIST:
                msgId = R.string.err_incidencia_no_existe_231;
                break;
            case NO_INTERNET:
            default:
                msgId = R.string.err_no_internet;
                break;
        }
        Toast.makeText(this, getString(msgId), Toast.LENGTH_SHORT).show();
        onLoadFailed(errorCode);
    }

    /**
     * Reverse-geocodes the marker position. When an address arrives, it replaces the marker's
     * title with the full address, sets the postal address as the snippet, and opens the info
     * window. Until then, the title set in `onMapReady` stays.
     */
    private void setupMarkerInfo(final Marker marker) {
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

    private void showResolution(String notes) {
        resolutionTitleText.setVisibility(View.VISIBLE);
        resolutionText.setVisibility(View.VISIBLE);
        resolutionText.setText(notes);
    }

    // Forzar la carga de la incidencia
    public void loadIncidencia() {
        // A new listener is built on every call, but it is attached only when a new task is
        // created below.
        loadListener = new IncidenciaLoadTask.LoadListener() {
            @Override
            public void onError(IncidentDetailStatus errorCode) {
                showError(errorCode);
                loadTask = null;
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoaded(int state, String message) {
                // A null or empty message hides both resolution views. Any other text is stored on
                // the incident so `saveIncidencia` persists it, then shown.
                if (message == null || message.isEmpty()) {
                    resolutionTitleText.setVisibility(View.GONE);
                    resolutionText.setVisibility(View.GONE);
                } else {
                    incidencia.setNotes(message);
                    showResolution(message);
                }

                incidencia.setState(state);
                // Stage is raised from 0 to 1 before `saveIncidencia`, so the saved record carries
                // stage 1. The non-cancelable dialog is then shown only while the stage is still
                // 0.
                if (incidencia.getState() == 3) {
                    menuEnabled = true;
                    if (incidencia.getStage() == 0) {
                        incidencia.setStage(1);
                        DialogFragment dialog = NotifDialogFragment.newInstance();
                        dialog.setCancelable(false);
                        dialog.show(getSupportFragmentManager(), "NotifDialog");
                    }
                }

                // update incidencia's status in the repository
                repository.saveIncidencia(incidencia);

                stateText.setText(App.getStatusStringRes(incidencia.getState()));
                progressBar.setVisibility(View.GONE);
                loadTask = null;
                //Hacer visible el menu
                invalidateOptionsMenu();
            }
        };

        if (loadTask == null) {
            loadTask = new IncidenciaLoadTask(this, incidencia.getId());
            loadTask.setListener(loadListener);
            loadTask.execute();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Centres on `location`, set in `initMap`, with a 45-degree tilt at zoom 17.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(location)
                .tilt(45)
                .zoom(17)
                .build();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // Titulo del marker
        String title = getResources().getString(R.string.title_marker);

        // Creamos el marker, situamos su posicion y le damos un icono
        MarkerOptions markerOption = new MarkerOptions()
                .draggable(false)
                .position(new LatLng(latitude, longitude))
                .title(title)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_geo));

        // Anadimos la info a la marca
        setupMarkerInfo(map.addMarker(markerOption));
    }

    public int getIncidenciaId() {
        Bundle extra = getIntent().getExtras();
        // Returns 0 when the intent has no extras, and `Bundle.getInt` also gives 0 when the key
        // is absent.
        return extra != null ? extra.getInt("idIncidencia"):0;
    }

    public Uri saveShareImage(ImageView imageView) {
        Uri bmpUri = null;
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) imageView.getDrawable();
            Bitmap bmp = bmpDrawable.getBitmap();
            try {
                // Writes to the app's cache, which FileProvider serves, with a millisecond-stamped
                // name, so repeated shares do not overwrite each other. Returns null if the
                // drawable is not a bitmap or the write fails.
                File file = new File(getCacheDir(), "share_image_"+System.currentTimeMillis()+".png");
                // Creates the cache directory if needed before the stream is opened.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality argument of 90 is ignored for this format.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
                // The content URI's authority is the package name plus ".fileprovider", the same
                // authority the video viewer uses.
                bmpUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return bmpUri;
    }

    public void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.detalle_incidencia_mapa);
        // Retaining the map fragment keeps it across configuration changes.
        mapFragment.setRetainInstance(true);
        mapFragment.getMapAsync(this);

        // Cargamos la posicion guardada de la incidencia
        latitude = incidencia.getLatitude();
        longitude = incidencia.getLongitude();
        location = new LatLng(latitude, longitude);
    }

    public void bindIncidencia() {
        // Appends the incident key to the current title. A second call would append it again.
        toolbar.setTitle(toolbar.getTitle().toString() + " " + incidencia.getKey());
        descriptionText.setText(incidencia.getDescription());
        stateText.setText(App.getStatusStringRes(incidencia.getState()));
        int catId = incidencia.getCategoryId();
        Label label = repository.getLabel(catId);
        categoryText.setText(label.localize(app.getLanguage()));

        // For each slot 1 to 4, a present bitmap is shown, and a play icon is added when the slot
        // also has a remote path. A missing bitmap hides the view: slot 1 hides the first row,
        // slots 2 and 3 hide the second row, and slot 4 hides no row. Example: with a bitmap only
        // in slot 1, slot 2 hides the second row, slot 3 hides it again, and slot 4 is skipped.
        for (int i = 1; i <= 4; i++) {
            Bitmap bitmap = incidencia.getBitmap(i);

            if (bitmap!= null) {
                imageViews.get(i).setImageBitmap(bitmap);

                if(incidencia.getRemoteImage(i) != null) {
                    iconViews.get(i).setImageResource(R.drawable.play);
                }
            } else {
                imageViews.get(i).setVisibility(View.INVISIBLE);
                LinearLayout row;
                if (i == 1) {
                    row = firstRow;
                } else if (i < 4) {
                    row = secondRow;
                } else {
                    continue;
                }
                row.setVisibility(View.GONE);
            }
        }
        // Each of these reads `incidencia`, which must already be loaded. `loadIncidencia` runs
        // last, so its result overwrites the state text bound above.
        initMap();
        setImageListeners();
        loadIncidencia();
    }

    /**
     * Must run before `bindIncidencia` and `setImageListeners`, which index these arrays by slot 1
     * to 4.
     */
    public void findViews() {
        progressBar = findViewById(R.id.progress_estado);
        descriptionText = findViewById(R.id.txt_descripcio);
        categoryText = findViewById(R.id.txt_categoria);
        stateText = findViewById(R.id.txt_estado);
        firstRow = findViewById(R.id.lay_first_row);
        secondRow = findViewById(R.id.lay_second_row);
        resolutionTitleText = findViewById(R.id.txt_resolucion_title);
        resolutionText = findViewById(R.id.txt_resolucion);

        imageViews = new SparseArray<>();
        imageViews.put(1, findViewById(R.id.addImage_00));
        imageViews.put(2, findViewById(R.id.addImage_01));
        imageViews.put(3, findViewById(R.id.addImage_02));
        imageViews.put(4, findViewById(R.id.addImage_03));
        iconViews = new SparseArray<>();
        iconViews.put(1, findViewById(R.id.addIcon_00));
        iconViews.put(2, findViewById(R.id.addIcon_01));
        iconViews.put(3, findViewById(R.id.addIcon_02));
        iconViews.put(4, findViewById(R.id.addIcon_03));
    }

    public void setImageListeners() {
        for (int i = 1; i <= 4; i++) {
            // Slots with a remote path get the video player; all others get zoom.
            // `ZoomClickListener` does nothing for a slot with no bitmap.
            if (incidencia.getRemoteImage(i) != null) {
                imageViews.get(i).setOnClickListener(new ImageClickListener(i));
            } else {
                imageViews.get(i).setOnClickListener(new ZoomClickListener(i));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar is set up before `bindIncidencia`, which reads its title.
        setContentView(R.layout.detalle_incidencia);

        // Configuramos el Toolbar
        toolbar = setupToolbar();

        app = (App) getApplication();

        // Fixed path in the app's cache where a remote video is copied before it plays. onRestart
        // deletes it.
        videoPath = getCacheDir().getAbsolutePath();
        videoPath = videoPath + "/" + "reproduce.mp4";

        repository = app.getRepository();

        findViews();

        // The id is 0 when the extra is missing.
        incidencia = repository.getIncidencia(getIncidenciaId());

        // Shows stored notes at once. The remote load may replace or hide them later.
        String message = incidencia.getNotes();
        if (message != null && !message.isEmpty()) {
            showResolution(message);
        }
        bindIncidencia();
    }

    // Crear el menu en la Toolbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true still displays a menu, but it stays empty until `menuEnabled` is set.
        if (menuEnabled) {
            getMenuInflater().inflate(R.menu.incidencia, menu);
        }
        return true;
    }

    // Control de la pulsacion de los eventos del toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        else if(item.getItemId() == R.id.menu_share) {
            // shares a generic image
            ImageView imageView = new ImageView(DetalleIncidencia.this);
            imageView.setImageResource(R.drawable.img_splash_logo);
            Uri bitmapUri = saveShareImage(imageView);

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT,  getString(R.string.txt_1_dialog) + "\n" + getString(R.string.txt_2_dialog));
            share.putExtra(Intent.EXTRA_STREAM, bitmapUri);
            share.setType("image/*");
            // Lets the app chosen in the chooser read the FileProvider URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, getResources().getString(R.string.txt_dialog_share)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Reproduce el video asociado a la imagen pulsada
    private class ImageClickListener implements View.OnClickListener {
        int imageIndex;
        public ImageClickListener(int imageIndex) {
            this.imageIndex = imageIndex;
        }
        @Override
        public void onClick(View view) {
            // The remote path is copied to the fixed `videoPath`, overwriting any earlier copy,
            // and the copy is what plays.
            String path = incidencia.getRemoteImage(imageIndex);
            if (path != null) {
                // A failed copy opens no viewer, so no stale or missing file is played.
                if (!copyFile(path, videoPath)) return;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(DetalleIncidencia.this, getPackageName() + ".fileprovider", new File(videoPath)), "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }
    }

    // Abre la imagen pulsada en ZoomImage
    private class ZoomClickListener implements View.OnClickListener {
        int imageIndex;
        public ZoomClickListener(int imageIndex) {
            this.imageIndex = imageIndex;
        }
        @Override
        public void onClick(View view) {
            if (incidencia.getBitmap(imageIndex) != null) {
                // Passes the incident id and slot number so `ZoomImage` can find the same bitmap.
                final Intent intent = new Intent(getBaseContext(), ZoomImage.class);
                intent.putExtra("idIncidencia", incidencia.getId());
                intent.putExtra("IMGnum", imageIndex);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Returning to this activity, for example from the video player, deletes the copied video
        // from the cache.
        File f = new File(videoPath);
        if (f.exists()) {
            Log.d("DEBUG", "Borro el video de memòria");
            f.delete();
        }
    }
}
