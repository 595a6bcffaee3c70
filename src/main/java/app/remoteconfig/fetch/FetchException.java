package app.remoteconfig.fetch;

/** Base exception for remote config failures. */
public class FetchException extends i5.j_2 {

    public FetchException(String message) {
        super(message);
    }

    /**
     * Keeps the cause so the underlying failure shows in the stack trace.
     */
    public FetchException(String message, Throwable cause) {

        super(message, cause);
    }
}
