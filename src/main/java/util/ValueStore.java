package util;

import android.content.Context;

import app.util.PreferencesManager;

import java.util.UUID;

/**
 * Genera un valor una vez y lo guarda en las preferencias bajo el nombre dado.
 */
public class ValueStore {

    /** Needs PreferencesManager initialised, as App.getStoredValue does before calling. */
    public static String generate(String name) {
        String value = UUID.randomUUID().toString();
        PreferencesManager.getInstance().setString(name, value);
        return value;
    }

    public static String read(String name, Context context) {
        PreferencesManager manager = PreferencesManager.getInstance();
        manager.init(context);
        return manager.getString(name);
    }
}
