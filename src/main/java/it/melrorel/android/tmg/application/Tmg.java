/*
 * Installs a process-wide uncaught-exception handler when the application starts. The handler
 * stores the crash's stack-trace text in preferences, sets the resumed-from-crash flag and kills
 * the process. On the next start, onCreate sees that flag and opens CrashActivity. errorToString
 * builds the stored text from the throwable and its chain of causes.
 */
package it.melrorel.android.tmg.application;

import android.app.Application;
import android.content.Intent;

import it.melrorel.android.tmg.ui.CrashActivity;
import it.melrorel.android.tmg.utility.LogCat;
import it.melrorel.android.tmg.utility.PrefUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Tmg extends Application {

    private static final String LOG_TAG = LogCat.makeLogTag("TmgApplication");
    private static String lastError = "";

    @Override
    public void onCreate() {
        super.onCreate();

        LogCat.LOGD(LOG_TAG, "Created");

        Thread.UncaughtExceptionHandler defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handleUncaughtException(t, e);
            }

        });

        // The flag is kept in preferences, so it outlives the killed process and is read again
        // here on the next launch.
        if (PrefUtils.resumedFromCrash(this)) {
            Intent crashIntent = new Intent(this,  CrashActivity.class);
            crashIntent.setAction("it.melrorel.android.tmg.CRASH");
            // NEW_TASK is needed because an Application context, not an Activity, starts this
            // activity; the flags are separate bits, so adding them gives the same value as OR-ing
            // them.
            crashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    + Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(crashIntent);
        }
    }

    public void handleUncaughtException(Thread t, Throwable e){
        // The crash is recorded only if no crash is already pending and at least 5000 ms have
        // passed since the stored last-crash time. For example, with a stored time of 1000 and a
        // current time of 4000, 6000 > 4000, so the process just exits without writing anything.
        if (!PrefUtils.resumedFromCrash(this) &&
                PrefUtils.getLastCrashTime(this) + 5000 <= System.currentTimeMillis()) {
            LogCat.LOGD(LOG_TAG, "Exception handler triggered " + e.hashCode() + " Thread: " + t.getId());
            lastError = errorToString(e);
            LogCat.LOGD(LOG_TAG, lastError);
            PrefUtils.setResumedFromCrash(this, true);
            PrefUtils.setLastCrashLog(this, lastError);
            // Killing the process ends the app before System.exit runs; the exit call is a
            // fallback.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } else {
            System.exit(1);
        }
    }

    private String errorToString(Throwable ex) {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        ex.printStackTrace(printWriter);

        String stacktrace = "";
        stacktrace += result.toString();
        stacktrace += "\n";
        stacktrace += "Cause : \n";
        stacktrace += "======= \n";

        Throwable cause = ex.getCause();
        // Go down to the root cause
        while (cause != null) {
            // Empties the shared buffer so each cause's trace is appended on its own, without the
            // text already copied.
            result.getBuffer().setLength(0);
            cause.printStackTrace(printWriter);
            stacktrace += result.toString();
            cause = cause.getCause();
        }

        printWriter.close();

        return stacktrace;
    }
}
