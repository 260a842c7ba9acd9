package it.melrorel.android.tmg.service.errorReport;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;

import it.melrorel.android.tmg.BuildConfig;
import it.melrorel.android.tmg.datastore.ErrorLogDatasource;
import it.melrorel.android.tmg.model.ErrorLog;
import it.melrorel.android.tmg.service.Server;

/**
 * Stores a crash report and sends every stored one to the server. The table is cleaned only once
 * the server took them, so a report that could not be sent goes with the next one.
 */
public class ErrorReporter {

    public static void uncaughtException(Context context, String report) {
        ErrorLogDatasource datasource = new ErrorLogDatasource(context);
        datasource.open();
        datasource.createErrorLog(new ErrorLog(null, BuildConfig.APPLICATION_ID,
                BuildConfig.VERSION_NAME, Build.DEVICE, Build.MODEL, Build.TYPE, report));
        if (Server.post("errorlog", new Gson().toJson(datasource.getAllErrors())))
            datasource.cleanDatabase();
        datasource.close();
    }
}
