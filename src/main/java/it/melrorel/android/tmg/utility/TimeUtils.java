package it.melrorel.android.tmg.utility;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;

/**
 * Date texts in the device's language, through android.text.format.DateUtils.
 */
public class TimeUtils {

    /**
     * Day and abbreviated month, with the year only when it is not the current one.
     */
    public static String formatShortDate(Context context, Date date) {
        return DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * Relative to today in days, such as "Today", "Yesterday" or "3 days ago", and the date
     * itself beyond a week.
     */
    public static String formatHumanFriendlyShortDate(Context context, long timestamp) {
        return DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(),
                DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL).toString();
    }
}
