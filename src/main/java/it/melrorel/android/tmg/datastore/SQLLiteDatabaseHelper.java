/*
 * Defines the single SQLite file that holds both the archive and error_logs tables. Its
 * column-name constants are shared with the datasources. onCreate builds both tables when the file
 * is first made, and onUpgrade drops and rebuilds them. Both tables use _id as an autoincrement
 * key, and every other column is text except the archive type.
 */
package it.melrorel.android.tmg.datastore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import it.melrorel.android.tmg.utility.LogCat;

public class SQLLiteDatabaseHelper extends SQLiteOpenHelper {

    public static final String TABLE_ARCHIVED = "archive"; // table archive
    public static final String TABLE_ARCHIVED_COLUMN_ID = "_id"; // local
    // table
    // ID
    // for
    // archived
    // items
    public static final String TABLE_ARCHIVED_COLUMN_NEWS_ID = "guid"; // news
    // ID
    // for
    // archived
    // items
    public static final String TABLE_ARCHIVED_COLUMN_DATE = "date";
    public static final String TABLE_ARCHIVED_COLUMN_DESCRIPTION = "description";
    public static final String TABLE_ARCHIVED_COLUMN_TYPE = "type";
    public static final String TABLE_ARCHIVED_COLUMN_LINK = "link";
    public static final String TABLE_ARCHIVED_COLUMN_TITLE = "title";
    /**
     * An archive row has an autoincrement local key, the news guid, title, description, link and
     * date as text, and type as an integer; guid is not declared unique.
     */
    private static final String TABLE_ARCHIVED_DATABASE_CREATE = "create table "
            + TABLE_ARCHIVED
            + "( "
            + TABLE_ARCHIVED_COLUMN_ID
            + " integer primary key autoincrement, "
            + TABLE_ARCHIVED_COLUMN_NEWS_ID
            + " text, "
            + TABLE_ARCHIVED_COLUMN_TITLE
            + " text, "
            + TABLE_ARCHIVED_COLUMN_DESCRIPTION
            + " text, "
            + TABLE_ARCHIVED_COLUMN_LINK
            + " text, "
            + TABLE_ARCHIVED_COLUMN_DATE
            + " text, "
            + TABLE_ARCHIVED_COLUMN_TYPE
            + " INTEGER "
            + ");";

    public static final String TABLE_ERROR_LOG = "error_logs"; // table error logs
    public static final String TABLE_ERROR_LOG_COLUMN_LOCAL_ID = "_id"; // local table ID for error log entries
    public static final String TABLE_ERROR_LOG_COLUMN_APPNAME = "appname";
    public static final String TABLE_ERROR_LOG_COLUMN_APPVERSION = "appversion";
    public static final String TABLE_ERROR_LOG_COLUMN_DEVICENAME = "devicename";
    public static final String TABLE_ERROR_LOG_COLUMN_DEVICEMODEL = "devicemodel";
    public static final String TABLE_ERROR_LOG_COLUMN_DEVICETYPE = "devicetype";
    public static final String TABLE_ERROR_LOG_COLUMN_ERROR_MESSAGE = "errormessage";
    /**
     * Error-log rows have an autoincrement _id plus six text columns, in the same order that
     * ErrorLogDatasource's allColumns uses.
     */
    private static final String TABLE_ERROR_LOG_DATABASE_CREATE = "create table "
            + TABLE_ERROR_LOG
            + "( "
            + TABLE_ERROR_LOG_COLUMN_LOCAL_ID
            + " integer primary key autoincrement, "
            + TABLE_ERROR_LOG_COLUMN_APPNAME
            + " text, "
            + TABLE_ERROR_LOG_COLUMN_APPVERSION
            + " text, "
            + TABLE_ERROR_LOG_COLUMN_DEVICENAME
            + " text, "
            + TABLE_ERROR_LOG_COLUMN_DEVICEMODEL
            + " text, "
            + TABLE_ERROR_LOG_COLUMN_DEVICETYPE
            + " text, "
            + TABLE_ERROR_LOG_COLUMN_ERROR_MESSAGE
            + " text "
            + ");";

    private static final String DATABASE_NAME = "melrorel.db";
    /**
     * Raising this makes the platform call onUpgrade on existing installs, which here erases all
     * archived items and logs.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Opening is deferred: the file is created or upgraded on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public SQLLiteDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file is new, so both tables must be created here; later versions
     * rebuild them only through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_ARCHIVED_DATABASE_CREATE);
        database.execSQL(TABLE_ERROR_LOG_DATABASE_CREATE);
    }

    /**
     * Drops both tables without migrating any rows, then recreates them through onCreate, so every
     * stored entry is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogCat.LOGD(SQLLiteDatabaseHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion
                        + ", which will destroy all old data");
        // Drop previous versions of all tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ARCHIVED);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ERROR_LOG);
        onCreate(db);
    }

}
