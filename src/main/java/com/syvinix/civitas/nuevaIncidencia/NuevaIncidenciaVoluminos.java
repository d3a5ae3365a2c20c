/*
 * Form for sending a pickup request for bulky items. It has a map preview, contact fields and a
 * privacy consent checkbox; it uploads a ServiceRequest and also stores it locally. onCreate
 * builds a fresh request and upload listener, binds the views and loads the map. When the map is
 * ready, a marker is placed at the last known or default position and reverse geocoded into the
 * request and the address field. Tapping the map opens NuevaIncidenciaMapa with request code 1040,
 * and the point it returns goes through updateLocation. Sending validates the request, requires
 * consent, and runs one VoluminosUploadTask at a time, whose listener shows the pickup day or an
 * error.
 */
package com.syvinix.civitas.nuevaIncidencia;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

import app.util.DateFormatter;
import app.util.Geocoder;
import app.util.PreferencesManager;

import model.ServiceRequest;

import data.IncidenciaLoader;

import java.util.Locale;

public class NuevaIncidenciaVoluminos extends AppCompatActivity {

    private EditText descriptionInput;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText emailInput;
    private EditText addressInput;
    private CheckBox privacyCheckBox;

    private ScrollView scrollView;

    private Marker marker;
    private GoogleMap map;
    private App app;
    private Location currentLocation;
    private SparseArray<Integer> imageMap;

    private LatLng selectedLatLng;

    private IncidenciaLoader storage;
    private PreferencesManager userSession;
    /**
     * Non-null while an upload is running; submitIncidencia ignores further sends until a listener
     * callback sets it back to null.
     */
    private VoluminosUploadTask sendTask;
    private ProgressDialog progressDialog;
    private VoluminosUploadTask.VoluminosUploadListener sendCallback;
    private Toolbar toolbar;

    /**
     * Static, so one request is shared by every instance of this screen; initUploadCallback
     * replaces it on each onCreate.
     */
    private static ServiceRequest currentIncidencia;
    public enum SaveError {
        NO_SAVE,
        NO_IMG_SAVE,
        NO_INTERNET,
        NONE
    }

    OnMapReadyCallback mapCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            map = googleMap;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(NuevaIncidenciaVoluminos.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                map.setMyLocationEnabled(true);

            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // currentLocation was set in onCreate, using the app's default location when there is
            // no last one.
            selectedLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(selectedLatLng) // Sets the center of the map to location user
                    .tilt(45)                   // Sets the tilt of the camera to 45 degrees
                    .zoom(17)                   // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            String title = getResources().getString(R.string.title_marker);
            MarkerOptions options = new MarkerOptions().draggable(true).position(selectedLatLng).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_geo));

            marker = map.addMarker(options);
            // Only a short tap is handled, and it opens the full-screen picker rather than moving
            // the marker here.
            map.setOnMapClickListener(new MapPickListener());

            // Writes the address and postal code into the request and fills the address field, so
            // initUploadCallback and bindViews must have run before the map is ready.
            fetchAddress(marker);
        }
    };

    private class MapPickListener implements GoogleMap.OnMapClickListener {

        @Override
        public void onMapClick(LatLng latLng) {
            openMapPicker();
        }
    }

    private Toolbar setupToolbar() {

        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(R.string.voluminos_title);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }

        return toolbar;
    }

    private void openMapPicker() {
        Intent intent = new Intent(this, NuevaIncidenciaMapa.class);

        // The marker's current position seeds the picker, so it reopens on the last chosen point.
        intent.putExtra("LAT", marker.getPosition().latitude);
        intent.putExtra("LON", marker.getPosition().longitude);

        // onActivityResult matches this same request code to accept the picked point.
        startActivityForResult(intent, 1040);
    }

    private void handleSaveError(SaveError error) {

    }

    private void initUploadCallback() {
        // Each call starts a fresh request and discards whatever the static field held.
        currentIncidencia = new ServiceRequest();

        sendCallback = new VoluminosUploadTask.VoluminosUploadListener() {
            @Override
            public void onSuccess(ServiceRequest incidencia) {
                // Clearing the task first lets a later submit start a new upload.
                sendTask = null;
                // Stores the uploaded request in the app repository before the screen closes.
                storage.saveIncidencia(incidencia);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                progressDialog.dismiss();

                try {
                    Locale deviceLocale = getResources().getConfiguration().locale;
                    String format = getString(R.string.voluminos_success_response_day_format);
                    // The pickup date comes from the request returned by the upload; it is
                    // formatted in the device locale with a pattern from resources and then placed
                    // into the success message.
                    String day = DateFormatter.format(deviceLocale, incidencia.getPickup(), format);

                    String mensaje = String.format(getString(R.string.voluminos_success_response), day);

                    new AlertDialog.Builder(NuevaIncidenciaVoluminos.this)
                            .setMessage(mensaje)
                            .setPositiveButton(getString(R.string.txt_dialog_accept), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .show();
                } catch (Exception ex) {
                    // Any failure while building or showing the message just closes the screen;
                    // the OK result has already been set.
                    finish();
                }
            }

            @Override
            public void onError(SaveError error) {
                // The task is cleared so the user can retry after the toast.
                sendTask = null;
                showSaveError(error);
                progressDialog.dismiss();
            }
        };
    }

    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.nueva_incidencia_mapa);
        mapFragment.getMapAsync(mapCallback);
        mapFragment.setRetainInstance(true);
    }

    private void initPrivacyCheckbox() {
        setupPrivacyCheckbox();
    }

    private void bindViews() {
        descriptionInput = findViewById(R.id.descriptiomIncidencia_EditText);

        nameInput = findViewById(R.id.nameVoluminos_EditText);
        phoneInput = findViewById(R.id.phoneVoluminos_EditText);
        emailInput = findViewById(R.id.emailIncidencia_EditText);
        addressInput = findViewById(R.id.addressIncidencia_EditText);

        scrollView = findViewById(R.id.scroll_incidencia);
        privacyCheckBox = findViewById(R.id.checkbox_rgpd);

        // Created empty here and attached to the request on submit.
        imageMap = new SparseArray<>();
    }

    private void showSaveError(SaveError error) {
        int messageId;
        switch (error) {
            case NO_SAVE:
                messageId = R.string.err_incidencia_no_save_211;
                break;
            case NO_IMG_SAVE:
                messageId = R.string.err_incidencia_img_no_save_212;
                break;
            case NO_INTERNET:
            // NO_INTERNET, NONE and any other value all share the no-internet message.
            default:
                messageId = R.string.err_no_internet;
        }

        String message = getString(messageId);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        handleSaveError(error);
    }

    private void fetchAddress(final Marker _marker) {
        Geocoder.Builder builder = new Geocoder.Builder();
        builder.setLatLng(_marker.getPosition());

        builder.setListener(new Geocoder.GeocodeListener() {
            @Override
            public void onGeocoded(Geocoder.GeocodedAddress address) {
                // The short address and postal code go into the request, while the marker shows
                // the full and postal forms of the address.
                currentIncidencia.setAddress(address.getShortAddress());
                currentIncidencia.setExtraInfo(address.getPostalCode());
                _marker.setTitle(address.getFullAddress());
                _marker.setSnippet(address.getPostalAddress());
                _marker.showInfoWindow();
                addressInput.setText(address.getShortAddress());
            }
        });

        builder.build();
    }

    private void setupPrivacyCheckbox() {
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking the box opens the explanation. Choosing the negative button
                // unchecks it, which fires this listener again with false and shows nothing.
                if (isChecked) {
                    new AlertDialog.Builder(NuevaIncidenciaVoluminos.this)
                            .setTitle(getString(R.string.checkbox_rgpd_title))
                            .setMessage(getString(R.string.checkbox_rgpd_text))
                            .setPositiveButton(getString(R.string.checkbox_rgpd_positive), null)
                            .setNegativeButton(getString(R.string.checkbox_rgpd_negative), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    privacyCheckBox.setChecked(false);
                                }
                            })
                            .show();
                }
            }
        });
    }

    private void updateLocation(LatLng loc) {
        // Stores the chosen point in the request; submitIncidencia falls back to currentLocation
        // only when the request reports no location.
        currentIncidencia.setLatLng(loc);
        marker.setPosition(loc);
        // Posted so the scroll runs after the current layout pass and brings the bottom of the
        // form into view.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(loc) // Sets the center of the map to location user
                .tilt(45)                   // Sets the tilt of the camera to 45 degrees
                .zoom(17)                   // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // The marker has already moved, so geocoding its position reads the new point.
        fetchAddress(marker);
    }

    public void submitIncidencia() {
        // Without a picked point, the device's last or default location is used.
        if(!currentIncidencia.hasLocation())
            currentIncidencia.setLocation(currentLocation);

        currentIncidencia.setDescription(descriptionInput.getText().toString());
        currentIncidencia.setContactName(nameInput.getText().toString());
        currentIncidencia.setContactPhone(phoneInput.getText().toString());
        currentIncidencia.setContactEmail(emailInput.getText().toString());

        // The request itself checks the contact fields and, when they are incomplete, supplies the
        // string resource that the toast shows.
        if (currentIncidencia.isReadyWithContact()) {
            if(privacyCheckBox.isChecked()) {
                // A second tap while a send is running does nothing.
                if (sendTask == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setTitle(R.string.txt_dialog_sending_title);
                    progressDialog.setMessage(getString(R.string.txt_dialog_sending_content));
                    // Not cancelable, so the screen stays blocked until a listener callback
                    // dismisses the dialog.
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    currentIncidencia.setImageStates(imageMap);
                    // The upload carries the stored incidencia id and session token from
                    // PreferencesManager.
                    sendTask = new VoluminosUploadTask(this, currentIncidencia, userSession.getUserId(), userSession.getSessionToken());
                    sendTask.setListener(sendCallback);
                    sendTask.execute();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.checkbox_rgpd_error), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(currentIncidencia.getErrorMessageRes()), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1040) {
            if (resultCode == RESULT_OK) {
                // The coordinates come from the extras that NuevaIncidenciaMapa sets in
                // returnResult.
                double lat = data.getExtras().getDouble("LAT");
                double lon = data.getExtras().getDouble("LON");
                LatLng loc = new LatLng(lat, lon);
                updateLocation(loc);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        storage = app.getRepository();
        userSession = PreferencesManager.getInstance();
        userSession.init(this);
        // Uses the app default when there is no last known location, so the map always has a
        // starting point.
        currentLocation = app.getLastLocation() == null ? app.getDefaultLocation() : app.getLastLocation();

        setContentView(R.layout.nova_incidencia_voluminos);

        RelativeLayout transparentLayer = findViewById(R.id.layout_pink);
        // The overlay covers the full screen height and fades to transparent over 350 ms.
        transparentLayer.setMinimumHeight(app.getScreenHeight());
        transparentLayer.animate().setDuration(350).alpha(0);

        toolbar = setupToolbar();
        // The order matters: the request and listener come first, then the views, then the map,
        // because the map callback writes into both the request and the address field.
        initUploadCallback();
        bindViews();
        initPrivacyCheckbox();
        initMap();

        // Shows the information dialog one second after creation, unless the screen is closing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) return;
                new AlertDialog.Builder(NuevaIncidenciaVoluminos.this)
                        .setTitle(getString(R.string.voluminos_msg_info_title))
                        .setMessage(getString(R.string.voluminos_msg_info_msg))
                        .setPositiveButton(getString(R.string.voluminos_msg_info_action), null)
                        .show();
            }
        }, 1000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detalle, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case R.id.menu_send:
                // The send menu item starts the whole validation and upload path.
                submitIncidencia();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
