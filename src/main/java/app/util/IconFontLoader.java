/*
 * Creates the icon typefaces from asset font files on the first request and serves them by index
 * after that.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Clase para proveer de fuentes para los iconos;
 */
public class IconFontLoader {

    private static String fontFiles[] = {
            "fonts/fontawesome-webfont.ttf",
    };

    private static Typeface[] typefaces = new Typeface[fontFiles.length];

    private static boolean loaded = false;

    public static Typeface getTypeface(Context context, int index) {
        if(!loaded) {
            loadTypefaces(context);
        }
        // index must be a position in fontFiles; with the single entry listed only 0 is valid, and
        // any other value throws ArrayIndexOutOfBoundsException.
        return typefaces[index];
    }

    private static void loadTypefaces(Context context) {
        for (int i = 0; i < typefaces.length; i++)
            typefaces[i] = Typeface.createFromAsset(context.getAssets(), fontFiles[i]);

        loaded = true;
    }
}
