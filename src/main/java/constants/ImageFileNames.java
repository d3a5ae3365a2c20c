package constants;

/**
 * Names shared by the screens: the image files saved to the gallery and the email extra.
 */
public final class ImageFileNames {
    public static final String prefix = "civitas";
    public static final String extension = ".jpg";
    public static final String EXTRA_EMAIL = "EXTRA_EMAIL";
}
