/*
 * Holds two fetch settings that are fixed once built. A Builder collects and validates values, and
 * build copies them into a new immutable instance, so later builder changes do not reach instances
 * already built.
 */
package app.remoteconfig.fetch;

public class ConfigSettings {

  private final long fetchTimeout;

  private final long minimumFetchInterval;

  public long getFetchTimeout() {
    return fetchTimeout;
  }


  public long getMinimumFetchInterval() {
    return minimumFetchInterval;
  }


  private ConfigSettings(Builder builder) {
    this.fetchTimeout = builder.fetchTimeout;
    this.minimumFetchInterval = builder.minimumFetchInterval;
  }


  public static class Builder {

    /**
     * The builder has no setter for this field, so every instance built here gets 60.
     */
    private long fetchTimeout = 60;
    private long minimumFetchInterval = com.google.firebase.remoteconfig.internal.j_2.j;



    /**
     * Construct a ConfigSettings object with the specified values.
     */
    public ConfigSettings build() {
      return new ConfigSettings(this);
    }


    /**
     * Sets minimum interval between consecutive fetches.
     */
    public Builder setMinimumFetchInterval(long minimumFetchInterval) {
      // Zero passes, so only negative values are rejected; the setter returns the builder for
      // chaining.
      if (minimumFetchInterval < 0) {
        throw new IllegalArgumentException(
            "Minimum interval between fetches has to "
                + "be a non-negative number. "
                + minimumFetchInterval
                + " is an invalid argument");
      }
      this.minimumFetchInterval = minimumFetchInterval;
      return this;
    }
  }
}
