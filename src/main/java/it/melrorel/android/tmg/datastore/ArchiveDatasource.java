/*
 * Saves, removes and lists archived News in SQLite through SQLLiteDatabaseHelper. createNews and
 * cursorToNews map a News to and from one row by the positions in allColumns, so both must change
 * along with that array. deleteNews removes rows by news id, clearArchive empties the table, and
 * getAllNews reads every row back in query order.
 */
package it.melrorel.android.tmg.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import it.melrorel.android.tmg.model.News;

import java.util.ArrayList;
import java.util.Date;

/**
 * Access to the archive table. open() must run before the other calls, because database stays
 * null until then. Dates are stored as their milliseconds in text.
 */
public class ArchiveDatasource {

    private SQLiteDatabase database;
    private SQLLiteDatabaseHelper dbHelper;
    /**
     * The order matters: cursorToNews reads by these positions.
     */
    private String[] allColumns = {
            SQLLiteDatabaseHelper.TABLE_ARCHIVED_COLUMN_ID,
            SQLLiteDatabaseHelper.TABLE_ARCHIVED_COLUMN_NEWS_ID,
            SQLLiteDatabaseHelper.TABLE_ARCHIVED_COLUMN_TITLE,
            SQLLiteDatabaseHelper.TABLE_ARCHIVED_COLUMN_DESCRIPTION,
            SQLLiteDatabaseHelper.TABLE_ARCHIVED_COLUMN_LINK,
            SQLLiteDatabaseHelper.TABLE_ARCHIVED_COLUMN_DATE,
            SQLLiteDatabaseHelper.TABLE_ARCHIVED_COLUMN_TYPE};

    public ArchiveDatasource(Context context) {
        dbHelper = new SQLLiteDatabaseHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Column 0 is left out, so SQLite assigns the row id. This method does not check for an
     * existing row with the same news id.
     */
    public void createNews(News _n) {
        ContentValues values = new ContentValues();
        values.put(allColumns[1], _n.getId());
        values.put(allColumns[2], _n.getTitle());
        values.put(allColumns[3], _n.getDescription());
        values.put(allColumns[4], _n.getUrl());
        // A Date of 1500 ms is stored as the text "1500".
        values.put(allColumns[5], String.valueOf(_n.getDate().getTime()));
        values.put(allColumns[6], _n.getType());
        database.insert(SQLLiteDatabaseHelper.TABLE_ARCHIVED, null, values);
    }

    public void deleteNews(News _n) {
        // Matches the news id, not the row id, so every row for that news is removed.
        database.delete(SQLLiteDatabaseHelper.TABLE_ARCHIVED, allColumns[1] + " = ?",
                new String[]{_n.getId()});
    }

    public void clearArchive() {
        database.delete(SQLLiteDatabaseHelper.TABLE_ARCHIVED, null, null);
    }

    public ArrayList<News> getAllNews() {
        ArrayList<News> news = new ArrayList<News>();
        Cursor cursor = database.query(SQLLiteDatabaseHelper.TABLE_ARCHIVED,
                allColumns, null, null, null, null, null);
        // On an empty table, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            news.add(cursorToNews(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return news;
    }

    private News cursorToNews(Cursor cursor) {
        // Arguments follow the News constructor, hence the link (column 4) comes before the
        // description (column 3). The row id in column 0 is not read.
        return new News(cursor.getString(1),
                cursor.getString(2),
                cursor.getString(4),
                cursor.getString(3),
                new Date(Long.parseLong(cursor.getString(5))),
                cursor.getInt(6));
    }
}
