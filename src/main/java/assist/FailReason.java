package assist;

/**
 * Why an image could not be loaded.
 */
public class FailReason {

    public enum FailType {
        /** Bad URL, unreachable host, HTTP error or a disk cache fault. */
        IO_ERROR,
        /** The data is not an image BitmapFactory can decode. */
        DECODING_ERROR
    }

    private final FailType type;
    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}
