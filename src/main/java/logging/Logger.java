package logging;

import android.util.Log;

/**
 * The app's debug log. The message is formatted only when arguments are given, so a plain
 * message may hold a '%'.
 */
public final class Logger {

    private static final String TAG = "TattooSimulator";

    private Logger() {
    }

    public static void log(String message, Object... args) {
        Log.d(TAG, args == null || args.length == 0 ? message : String.format(message, args));
    }
}
