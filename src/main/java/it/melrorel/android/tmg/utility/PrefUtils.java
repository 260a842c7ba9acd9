/*
 * Typed accessors over the app's default SharedPreferences: welcome state, crash-log data,
 * notification switches, the push registration id, the last-seen special content and the font-size
 * multiplier, plus a network check. Most writers use commit(), which writes synchronously, while
 * setNotificationsEnabled uses apply(), which writes in the background. The special-content pair
 * works with DatabaseHelper.getLastSpecial: marking stores the newest special's date, and the
 * check compares against that stored value. sSpecialDialogDisplayed lives only in memory, so it
 * starts false again each time the process starts.
 */
package it.melrorel.android.tmg.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.datastore.DatabaseHelper;
import it.melrorel.android.tmg.model.News;

import static it.melrorel.android.tmg.utility.LogCat.LOGD;

public class PrefUtils {

    public static final String PREF_WELCOME_DONE = "tmg_pref_welcome_done";

    /**
     * Holds epoch milliseconds, either a special's date or the moment it was marked when no
     * special existed.
     */
    public static final String PREF_LAST_SPECIAL = "tmg_pref_last_special";

    /**
     * The five FONT_SIZE codes run 1 (xsmall) to 5 (xlarge) and are the values getFontSize
     * accepts.
     */
    public static final int FONT_SIZE_LARGE = 4;

    public static final int FONT_SIZE_MEDIUM = 3;

    public static final int FONT_SIZE_SMALL = 2;

    public static final int FONT_SIZE_XLARGE = 5;

    public static final int FONT_SIZE_XSMALL = 1;

    /**
     * Stored as a string holding a float multiplier; see getFontSize.
     */
    public static final String PREF_FONT_SIZE = "application_font_size";

    public static final String PREF_GCM_ID = "notifications_gcm_id";

    /**
     * Missing means enabled: isNotificationEnabled defaults to true.
     */
    private static final String PREF_NOTIF_ENABLED = "notifications_new_message";

    private static final String PREF_RESUMED_FROM_CRASH = "resumed_from_crash";

    private static final String PREF_SPECIAL_NOTIF = "notifications_new_special";

    private static final String PREF_ERROR_LOG = "last_error_log";

    private static final String PREF_ERROR_ENABLED = "send_error_logs";

    /**
     * Epoch milliseconds of the last stored crash; 0 when none was ever saved.
     */
    private static final String PREF_ERROR_LOG_TIME = "last_error_time";

    /**
     * Static, so it is shared by every caller in the process and never written to disk.
     */
    private static boolean sSpecialDialogDisplayed = false;

    /**
     * Reads false until markWelcomeDone has run once.
     */
    public static boolean isWelcomeDone(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PREF_WELCOME_DONE, false);
    }

    public static void markWelcomeDone(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(PREF_WELCOME_DONE, true).commit();
    }

    /**
     * @return true if the resumed-from-crash flag is set.
     */
    public static boolean resumedFromCrash(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PREF_RESUMED_FROM_CRASH, false);
    }

    public static void setResumedFromCrash(Context context, boolean resumed) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(PREF_RESUMED_FROM_CRASH, resumed).commit();
    }

    /**
     * Returns the empty string when no crash log was stored.
     */
    public static String getLastCrashLog(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(PREF_ERROR_LOG, "");
    }

    public static void setLastCrashLog(Context context, String log) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(PREF_ERROR_LOG, log).commit();
    }

    public static long getLastCrashTime(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getLong(PREF_ERROR_LOG_TIME, 0L);
    }

    public static void setLastCrashTime(Context context, long time) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong(PREF_ERROR_LOG_TIME, time).commit();
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which is reported here
     * as no connection.
     */
    public static boolean hasConnection(Context context) {
        ConnectivityManager
                cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Verifica se l'ultimo contenuto Speciale e' gia' stato visto
     * @return true se non c'e' uno Speciale o se la sua data non e' successiva
     * alla data di lettura
     */
    public static boolean isSpecialContentVisited(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        long lastVisit = sp.getLong(PREF_LAST_SPECIAL, 0);
        News lastSpecial = DatabaseHelper.getLastSpecial();
        // With nothing stored lastVisit is 0, so any existing special is treated as unseen.
        // Example: a special dated 1000 and lastVisit 0 gives false; after
        // markSpecialContentVisited stores 1000, the result is true until a newer special appears.
        return lastSpecial == null || lastSpecial.getDate().getTime() <= lastVisit;
    }

    public static void markSpecialContentVisited(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        News lastSpecial = DatabaseHelper.getLastSpecial();
        if (lastSpecial != null) {
            LOGD("Last sppecial: ", lastSpecial.getDate().getTime() + "+ now is " + System.currentTimeMillis());
            // Stores the special's own date rather than now, so only a special dated later than
            // this one counts as new.
            sp.edit().putLong(PREF_LAST_SPECIAL, lastSpecial.getDate().getTime()).commit();
        } else {
            // With no special present, now is stored instead, so a special dated earlier than this
            // moment will already count as visited.
            sp.edit().putLong(PREF_LAST_SPECIAL, System.currentTimeMillis()).commit();
        }
    }

    public static boolean wasSpecialDialogDisplayed() {
        return sSpecialDialogDisplayed;
    }

    public static void setSpecialDialogDisplayed(boolean wasSpecialDialogDisplayed) {
        PrefUtils.sSpecialDialogDisplayed = wasSpecialDialogDisplayed;
    }

    /**
     * Off unless the user turned it on.
     */
    public static boolean isSpecialNotificationEnabled(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PREF_SPECIAL_NOTIF, false);
    }

    public static void setNotificationsEnabled(Context context, boolean enabled) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // apply() returns before the value reaches disk, unlike the commit() used by the other
        // setters.
        sp.edit().putBoolean(PREF_NOTIF_ENABLED, enabled).apply();
    }

    public static boolean isNotificationEnabled(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PREF_NOTIF_ENABLED, true);
    }

    public static boolean isVibraEnabled(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The key is written inline here, not through a constant.
        return sp.getBoolean("notifications_new_message_vibrate", false);
    }

    public static String getGcmId(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when no id has been saved.
        return sp.getString(PREF_GCM_ID, null);
    }

    public static void setGcmId(Context context, String id) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(PREF_GCM_ID, id).commit();
    }

    /**
     * Returns a size in dp, not pixels: the dimension for the code, divided by screen density,
     * times the stored multiplier. Example: the medium dimen resolves to 32px at density 2, which
     * is 16dp; with the multiplier "1.2" the result is 19.2.
     */
    public static float getFontSize(Context context, int font) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // The default "1.0f" parses, because Float.parseFloat accepts a trailing f; a stored value
        // that is not a number throws NumberFormatException.
        float sizeMultiply = Float.parseFloat(settings.getString(PrefUtils.PREF_FONT_SIZE, "1.0f"));
        int dimenId;
        switch (font) {
            case FONT_SIZE_XSMALL:
                dimenId = R.dimen.tmg_font_size_xsmall;
                break;
            case FONT_SIZE_SMALL:
                dimenId = R.dimen.tmg_font_size_small;
                break;
            case FONT_SIZE_LARGE:
                dimenId = R.dimen.tmg_font_size_large;
                break;
            case FONT_SIZE_XLARGE:
                dimenId = R.dimen.tmg_font_size_xlarge;
                break;
            // Unknown codes, including 0, fall back to the medium size.
            case FONT_SIZE_MEDIUM:
            default:
                dimenId = R.dimen.tmg_font_size_medium;
                break;
        }

        float dim = context.getResources().getDimension(dimenId);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float dp = dim / metrics.density;
        return dp * sizeMultiply;
    }

    /**
     * Off unless enabled in settings.
     */
    public static boolean isErrorReportEnabled(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(PREF_ERROR_ENABLED, false);
    }

}
