package it.melrorel.android.tmg.utility;

import android.util.Log;

/**
 * Debug logging through android.util.Log, with the app's tag prefix.
 */
public class LogCat {

    private static final String LOG_PREFIX = "tmg_";

    public static String makeLogTag(String str) {
        return LOG_PREFIX + str;
    }

    public static void LOGD(String tag, String message) {
        Log.d(tag, message);
    }
}
