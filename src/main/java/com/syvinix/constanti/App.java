/*
 * Application singleton that keeps the device's latest location, the chosen UI language and a few
 * display helpers for the rest of the app. onCreate builds and connects a Google Play services
 * client for the fused location provider, prepares a repeating location request and sets up the
 * shared image loader. Once the client is connected, and whenever refreshLocation is called, the
 * app subscribes to location updates and records each fix through updateLocation, which every
 * location path shares. The language and a stored value are kept through the PreferencesManager
 * singleton, which is initialised with this context on each access.
 */
package com.syvinix.constanti;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.syvinix.civitasconstanti.R;

import data.IncidenciaLoader;

import app.display.DisplayImageOptions;
import app.display.FadeInBitmapDisplayer;
import app.display.ImageLoader;
import app.display.ImageLoaderConfiguration;

import app.util.BitmapCache;
import util.LanguageSource;
import app.util.PreferencesManager;
import util.ValueStore;

import java.util.Locale;

public class App extends Application implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private GoogleApiClient googleApiClient;
    /**
     * Set together with lastLatLng, and only by updateLocation; both stay null until the first
     * non-null fix arrives, so callers may need getDefaultLocation as a fallback.
     */
    private Location lastLocation;
    private LatLng lastLatLng;
    private LocationRequest locationRequest;
    /**
     * Created on the first getRepository call and reused after that.
     */
    private IncidenciaLoader repository = null;
    private Location defaultLocation;


    /**
     * Maps each of -1 to 3 to its own label string; any other value, such as 4 or -2, falls
     * through to txt_estado_rechazada.
     */
    public static int getStatusStringRes(int status) {
        switch (status) {
            case -1:
                return R.string.txt_estado_borrada;
            case 0:
                return R.string.txt_estado_pendiente;
            case 1:
                return R.string.txt_estado_recibida;
            case 2:
                return R.string.txt_estado_proceso;
            case 3:
                return R.string.txt_estado_completa;

        }
        return R.string.txt_estado_rechazada;
    }


    @Override
    public void onConnected(Bundle bundle) {
        // Before Android M the permission is granted at install, so only newer versions need the
        // runtime check; without fine-location permission no updates are requested and the client
        // stays connected but idle.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED)) {
            FusedLocationProviderApi locationApi = LocationServices.FusedLocationApi;

            locationApi.requestLocationUpdates(googleApiClient, // API client
                    locationRequest, // Location request
                    this); // Location Listener
            // Seeds the position with the provider's cached fix so callers need not wait for the
            // first update; a null result is ignored by updateLocation.
            updateLocation(locationApi.getLastLocation(googleApiClient));
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d("DEBUG", "Error location");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("DEBUG", "Error location");
    }

    @Override
    public void onLocationChanged(Location location) {
        updateLocation(location);
    }

    /**
     * Registers this object as both connection and failure listener, so onConnected, onConnectionSuspended and onConnectionFailed above receive
     * the callbacks.
     */
    synchronized void buildGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());
        // Inicializamos la posición por defecto en Tarragona
        defaultLocation = new Location("");
        defaultLocation.setLatitude(41.1500);
        defaultLocation.setLongitude(1.2167);

        // Api cliente de google
        buildGoogleApiClient();
        // connect only starts the connection and reports back through the callbacks; the
        // locationRequest that onConnected uses is built just below.
        googleApiClient.connect();

        // Peticion de localizacion
        locationRequest = LocationRequest.create();
        // The fastest interval equals the normal one, so fixes are not delivered more often than
        // every 5 seconds, even when other apps request them faster.
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(100);
        // Default options for every image the shared loader shows: cached in memory and on disk, a
        // grey placeholder while loading, and a fade-in display.
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.color.background_grey)
                .displayer(new FadeInBitmapDisplayer(1000, false, true, false))
                .build();
        ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(displayOptions)
                .build();
        ImageLoader.getInstance().init(imageLoaderConfig);
        BitmapCache.checkPackageName(getPackageName());


    }

    public void saveLanguage(String language) {
        PreferencesManager manager = PreferencesManager.getInstance();
        manager.init(this);
        manager.setLanguage(language);
    }

    /**
     * Returns the stored language; on first use it takes the device language if it is ca or es and
     * otherwise falls back to es, storing the choice so later calls skip this step. Example: a
     * device set to en stores and returns es.
     */
    public String getLanguage() {
        PreferencesManager manager = PreferencesManager.getInstance();
        manager.init(this);
        String language = manager.getLanguage();
        if (language == null) {
            language = Locale.getDefault().getLanguage();
            if (language.equals("ca") || language.equals("es")) {
                manager.setLanguage(language);
            } else {
                language = "es";
                manager.setLanguage(language);
            }
        }

        return language;
    }

    /**
     * Replaces the locale in this application's resource configuration and applies it with the
     * current display metrics, so later string lookups through these resources use languageCode.
     */
    public void setLocale(final String languageCode) {
        final Resources resources = this.getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        final Configuration conf = resources.getConfiguration();
        conf.locale = new Locale(languageCode);
        resources.updateConfiguration(conf, dm);
    }

    /**
     * Converts dp to pixels using the density of the given context rather than this application's;
     * densityDpi 480 gives a factor of 3, so 16 dp becomes 48 px. getDensity returns the same
     * factor.
     */
    public float dpToPx(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    public float getDensity() {
        return getResources().getDisplayMetrics().densityDpi / 160f;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * On the very first call it sets the stored flag before generating a value; every later call
     * reads the value back, using the given context rather than this application.
     */
    public String getStoredValue(Context context) {
        PreferencesManager manager = PreferencesManager.getInstance();
        manager.init(this);
        String value;
        if (!manager.hasStoredValue()) {
            manager.markValueStored();
            value = ValueStore.generate(LanguageSource.get());
        } else {
            value = ValueStore.read(LanguageSource.get(), context);
        }

        return value;
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    /**
     * Null fixes are dropped, so the last known position survives a provider that has nothing to
     * report.
     */
    public void updateLocation(Location location) {
        if (location != null) {
            lastLocation = location;
            lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * Same permission rule as onConnected, tested the other way round; if the client is not
     * connected yet nothing happens, and onConnected will subscribe instead.
     */
    public void refreshLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (googleApiClient.isConnected()) {
            FusedLocationProviderApi locationApi = LocationServices.FusedLocationApi;
            locationApi.requestLocationUpdates(googleApiClient, // API client
                    locationRequest, // Location request
                    this); // Location Listener

            updateLocation(locationApi.getLastLocation(googleApiClient));
        }

    }

    public IncidenciaLoader getRepository() {
        if (repository == null)
            repository = new IncidenciaLoader(this);

        return repository;
    }

    /**
     * Only es gives ES; every other stored language, including ca, yields ca-ES.
     */
    public String getMapsLocale() {

        if (getLanguage().equals("es"))
            return "ES";
        else
            return "ca-ES";
    }

    public Location getDefaultLocation() {
        return defaultLocation;
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public LocationRequest getLocationRequest() {
        return locationRequest;
    }

    public LatLng getLastLatLng() {
        return lastLatLng;
    }
}
