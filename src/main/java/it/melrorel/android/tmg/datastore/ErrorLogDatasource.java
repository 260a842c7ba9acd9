/*
 * Wraps the error_logs table. open() takes a writable database from SQLLiteDatabaseHelper;
 * createErrorLog, getAllErrors and cleanDatabase then run against it, and close() releases the
 * helper. Rows become ErrorLog objects through cursorToLog, which depends on the column order
 * fixed in allColumns.
 */
package it.melrorel.android.tmg.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import it.melrorel.android.tmg.model.ErrorLog;

import java.util.ArrayList;
import java.util.List;

public class ErrorLogDatasource {

    // Database fields
    private SQLiteDatabase database;
    private SQLLiteDatabaseHelper dbHelper;
    /**
     * Index 0 is the row id and indices 1 to 6 are the value columns; createErrorLog and
     * cursorToLog address the columns by these positions.
     */
    private String[] allColumns = {
            SQLLiteDatabaseHelper.TABLE_ERROR_LOG_COLUMN_LOCAL_ID,
            SQLLiteDatabaseHelper.TABLE_ERROR_LOG_COLUMN_APPNAME,
            SQLLiteDatabaseHelper.TABLE_ERROR_LOG_COLUMN_APPVERSION,
            SQLLiteDatabaseHelper.TABLE_ERROR_LOG_COLUMN_DEVICENAME,
            SQLLiteDatabaseHelper.TABLE_ERROR_LOG_COLUMN_DEVICEMODEL,
            SQLLiteDatabaseHelper.TABLE_ERROR_LOG_COLUMN_DEVICETYPE,
            SQLLiteDatabaseHelper.TABLE_ERROR_LOG_COLUMN_ERROR_MESSAGE};


    public ErrorLogDatasource(Context context) {
        dbHelper = new SQLLiteDatabaseHelper(context);
    }

    /**
     * Must run before any other data method, because database stays null until then.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Inserts the six value columns and lets SQLite assign _id, then reads the new row back by
     * that id. The returned ErrorLog carries the stored values but a null id.
     */
    public ErrorLog createErrorLog(ErrorLog _n)
    {
        ContentValues values = new ContentValues();
        values.put(allColumns[1], _n.getAppname());
        values.put(allColumns[2], _n.getAppversion());
        values.put(allColumns[3], _n.getDevicename());
        values.put(allColumns[4], _n.getDevicemodel());
        values.put(allColumns[5], _n.getDevicetype());
        values.put(allColumns[6], _n.getErrormessage());
        long insertId = database.insert(SQLLiteDatabaseHelper.TABLE_ERROR_LOG, null,
                values);
        Cursor cursor = database.query(SQLLiteDatabaseHelper.TABLE_ERROR_LOG,
                allColumns, allColumns[0] + " = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        ErrorLog newLog = cursorToLog(cursor);
        cursor.close();
        return newLog;
    }

    public void cleanDatabase()
    {
        // A null where clause deletes every row in the table.
        database.delete(SQLLiteDatabaseHelper.TABLE_ERROR_LOG, null, null);
    }

    /**
     * Walks the cursor from the first row to after-last; an empty table gives an empty list.
     */
    public List<ErrorLog> getAllErrors() {
        List<ErrorLog> errors = new ArrayList<ErrorLog>();
        Cursor cursor = database.query(SQLLiteDatabaseHelper.TABLE_ERROR_LOG,
                allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ErrorLog error = cursorToLog(cursor);
            errors.add(error);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return errors;
    }

    /**
     * Reads the current row by position and skips index 0, so the id is passed as null.
     */
    private ErrorLog cursorToLog(Cursor cursor) {
        return new ErrorLog(null,
                cursor.getString(1),
                cursor.getString(2),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getString(5),
                cursor.getString(6)
                );
    }

}
