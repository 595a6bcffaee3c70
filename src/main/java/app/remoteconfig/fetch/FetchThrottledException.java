/*
 * A failure that also records a retry-after value; the one-argument constructor supplies a default
 * message and delegates to the two-argument one.
 */
package app.remoteconfig.fetch;

/** Thrown when a fetch was throttled. */
public class FetchThrottledException extends FetchException {

  private final long retryAfterMillis;

  public FetchThrottledException(long retryAfterMillis) {
    this("Fetch was throttled.", retryAfterMillis);
  }

  public FetchThrottledException(String message, long retryAfterMillis) {
    super(message);
    this.retryAfterMillis = retryAfterMillis;
  }


}
