/*
 * Immutable value of an OS release string, an OS code name and a rooted flag, served through the
 * SessionData.OsInfo getters. The constructor rejects null strings, so equals and hashCode can
 * dereference both fields without checks.
 */
package app.device.os;

final class OsData extends SessionData.OsInfo {
  /**
   * osRelease is checked first, so when both strings are null the exception message names
   * osRelease.
   */
  OsData(String osRelease, String osCodeName, boolean isRooted) {
    if (osRelease != null) {
      this.osRelease = osRelease;
      if (osCodeName != null) {
        this.osCodeName = osCodeName;
        this.rooted = isRooted;
        return;
      }
      throw new NullPointerException("Null osCodeName");
    }
    throw new NullPointerException("Null osRelease");
  }

  private final boolean rooted;

  @Override
  public boolean isRooted() {
    return this.rooted;
  }

  private final String osCodeName;

  @Override
  public String getOsCodeName() {
    return this.osCodeName;
  }

  private final String osRelease;

  @Override
  public String getOsRelease() {
    return this.osRelease;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any OsInfo implementation with the same three values is equal, not only another OsData.
    if (o instanceof SessionData.OsInfo) {
      SessionData.OsInfo that = (SessionData.OsInfo) o;
      return (this.osRelease.equals(that.getOsRelease()))
           && (this.osCodeName.equals(that.getOsCodeName()))
           && (this.rooted == that.isRooted());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and XOR-ing its hash; the flag adds 1231
    // or 1237, the values Boolean.hashCode uses.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.osRelease.hashCode();
    h$ *= 1000003;
    h$ ^= this.osCodeName.hashCode();
    h$ *= 1000003;
    h$ ^= this.rooted ? 1231 : 1237;
    return h$;
  }

  @Override
  public String toString() {
    return "OsData{"
         + "osRelease=" + osRelease + ", "
         + "osCodeName=" + osCodeName + ", "
         + "isRooted=" + rooted
         + "}";
  }
}
