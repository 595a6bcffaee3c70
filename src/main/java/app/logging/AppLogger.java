/*
 * Static wrappers around android.util.Log that write only when logging is enabled and the
 * configured level isAtLeast the message's level. Both settings are volatile so writes from one
 * thread are seen by logging calls on others; enabled starts false and level starts at VERBOSE.
 */
package app.logging;

import android.util.Log;

import log.LogLevel;

public class AppLogger {

  private static volatile boolean enabled;

  private static volatile LogLevel level = LogLevel.VERBOSE;

  public static void debug(String tag, String message) {
    if (isLoggable(LogLevel.DEBUG)) {
      Log.d(tag, message);
    }
  }

  public static void error(String tag, String message) {
    if (isLoggable(LogLevel.ERROR)) {
      Log.e(tag, message);
    }
  }

  public static void errorWithCause(String tag, String message, Throwable e) {
    if (isLoggable(LogLevel.ERROR)) {
      Log.e(tag, message, e);
    }
  }

  /**
   * The enabled check comes first, so the level is not consulted while logging is off.
   */
  static boolean isLoggable(LogLevel level) {
    if (!isEnabled()) {
      return false;
    }
    return AppLogger.level.isAtLeast(level);
  }

  public static boolean isEnabled() {
    return enabled;
  }

  public static void warning(String tag, String message) {
    if (isLoggable(LogLevel.WARNING)) {
      Log.w(tag, message);
    }
  }
}
