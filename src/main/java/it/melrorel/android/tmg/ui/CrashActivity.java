/*
 * Screen shown after a crash, offering to close the app or send the crash report stored in
 * preferences. Both buttons clear the resumed-from-crash flag. Sending hands the stored log to
 * ErrorReporter on a background AsyncTask and then calls finish. The overridden finish wipes the
 * stored log and crash time and then terminates the process, so leaving through finish ends the
 * app instead of returning to an earlier screen.
 */
package it.melrorel.android.tmg.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import it.melrorel.android.tmg.R;
import it.melrorel.android.tmg.service.errorReport.ErrorReporter;
import it.melrorel.android.tmg.utility.LogCat;
import it.melrorel.android.tmg.utility.PrefUtils;

import java.util.Locale;

public class CrashActivity extends AppCompatActivity {

    private static final String LOG_TAG = LogCat.makeLogTag("CrashActivity");

    private Button mClose;

    private Button mSendCrashReport;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once here and captured by the send listener, so the report sent is the one stored
        // when this screen was created.
        final String report = PrefUtils.getLastCrashLog(this);

        LogCat.LOGD("CrashActivity", "Created " + report);

        setContentView(R.layout.activity_crash);

        mClose = findViewById(R.id.ac_btn_close);
        mSendCrashReport = findViewById(R.id.ac_btn_send);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogCat.LOGD(LOG_TAG, "Close clicked ");
                PrefUtils.setResumedFromCrash(CrashActivity.this.getApplicationContext(), false);
                CrashActivity.this.finish();
            }
        });


        mSendCrashReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtils.setResumedFromCrash(getApplicationContext(), false);
                sendCrashReport(report);
            }
        });

        LogCat.LOGD(LOG_TAG, "Create finished");
    }

    /**
     * Returns at once; the task's onPostExecute calls finish, so the process ends only after the
     * ErrorReporter call has returned.
     */
    private void sendCrashReport(String report) {
        LogCat.LOGD(LOG_TAG, "Sending error");
        new SendErrorLog().execute(report);
    }

    protected void setDefaultLocaleAndLanguage() {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        Locale defaultLocale = new Locale("it");
        conf.locale = defaultLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Preferences are reset first because the process is killed right after, and nothing later in
     * this method can be relied on to run.
     */
    @Override
    public void finish() {
        LogCat.LOGD(LOG_TAG, "finishing");
        PrefUtils.setResumedFromCrash(getApplicationContext(), false);
        PrefUtils.setLastCrashLog(getApplicationContext(), "");
        PrefUtils.setLastCrashTime(getApplicationContext(), 0L);
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    private class SendErrorLog extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Only the first argument is used, which is the report string captured in onCreate.
            ErrorReporter.uncaughtException(CrashActivity.this, params[0]);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            finish();
        }
    }
}
