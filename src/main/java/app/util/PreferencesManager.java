/*
 * Keeps session data and user settings in one shared preferences file through a single instance.
 * Calling init with any Context must come first, and every getter and setter after that reads or
 * writes the file set there. String getters return null when nothing is stored, and boolean flags
 * return false. Every write is committed before the setter returns.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Datos de la sesion y ajustes del usuario, guardados en SharedPreferences.
 */
public class PreferencesManager {

    /**
     * Because there is a single shared instance, every caller sees the same preferences once any
     * caller has run init.
     */
    private static final PreferencesManager instance = new PreferencesManager();
    private SharedPreferences prefs;

    public static PreferencesManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Using the application context means the singleton never keeps an activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("civitas", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A key that was never stored reads as null. For example, getUserId stays null until
        // setUserId runs.
        return prefs.getString(key, null);
    }

    public void setString(String key, String value) {
        // commit writes synchronously and blocks until the file is written.
        prefs.edit().putString(key, value).commit();
    }

    private void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public boolean isRegistered() {
        return prefs.getBoolean("registered", false);
    }

    public void setRegistered(boolean registered) {
        setBoolean("registered", registered);
    }

    public String getToken() {
        return getString("token");
    }

    public void setToken(String token) {
        setString("token", token);
    }

    public boolean isTokenSent() {
        return prefs.getBoolean("tokenSent", false);
    }

    public void setTokenSent(boolean sent) {
        setBoolean("tokenSent", sent);
    }

    public String getLanguage() {
        return getString("language");
    }

    public void setLanguage(String language) {
        setString("language", language);
    }

    public boolean hasStoredValue() {
        return prefs.getBoolean("valueStored", false);
    }

    public void markValueStored() {
        setBoolean("valueStored", true);
    }

    public String getEmail() {
        return getString("email");
    }

    public void setEmail(String email) {
        setString("email", email);
    }

    public String getAlias() {
        return getString("alias");
    }

    public void setAlias(String alias) {
        setString("alias", alias);
    }

    public String getUserId() {
        // The user id is stored under the "incidenciaId" key, and a null value here is what the
        // list screen and the login guard treat as signed out.
        return getString("incidenciaId");
    }

    public void setUserId(String userId) {
        setString("incidenciaId", userId);
    }

    public String getSessionToken() {
        return getString("sessionToken");
    }

    public void setSessionToken(String token) {
        setString("sessionToken", token);
    }

    public int getVideoId() {
        // This reads 0 until increment has been called.
        return prefs.getInt("videoId", 0);
    }

    /**
     * Each call stores the current value plus one, so the first call on a fresh install stores 1.
     */
    public void increment() {
        prefs.edit().putInt("videoId", getVideoId() + 1).commit();
    }
}
