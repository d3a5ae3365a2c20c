package util;

/**
 * Nombre con el que se guarda el valor de App.getStoredValue.
 */
public class LanguageSource {

    public static String get() {
        return "storedValue";
    }
}
