/*
 * Defines the single SQLite table that stores history entries, and lets SQLiteOpenHelper create it
 * the first time the database is opened. Every column except the autoincrement id is TEXT, so
 * latitude and longitude are stored as strings. Other classes build their queries from the public
 * column constants.
 */
package com.selreria.kurchenko.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    public static final String History = "history";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_IMG_LINK = "img_link";
    public static final String COLUMN_TEXT = "text";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_LAT = "lat";
    public static final String COLUMN_LON = "lon";
    private static final String DATABASE_NAME = "history.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * The CREATE statement is built from the constants, so renaming a constant changes the schema.
     * Because DATABASE_VERSION stays at 1, existing installs only reach onUpgrade if the version
     * is raised.
     */
    private static final String DATABASE_CREATE = "create table "
            + History + "(" + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_IMG_LINK+" TEXT,"
            + COLUMN_TITLE+" TEXT,"
            + COLUMN_TEXT+" TEXT,"
            + COLUMN_LAT+" TEXT,"
            + COLUMN_LON+" TEXT);";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DBHelper.class.getName(),
                "\u00ce\u00c1\u00cd\u00ce\u00c2\u00cb\u00c5\u00cd\u00c8\u00c5 \u00c1\u00c0\u00c7\u00db \u00d1 \u00c2\u00c5\u00d0\u00d1\u00c8\u00c8 "
                        + oldVersion + " \u00ca " + newVersion
                        + ", \u00dd\u00d2\u00ce \u00d3\u00c4\u00c0\u00cb\u00c8\u00d2 \u00c2\u00d1\u00c5 \u00c4\u00c0\u00cd\u00cd\u00db\u00c5");
        // Any version change drops the table and rebuilds it empty, which loses every stored row.
        // The table name here is a literal and must stay equal to History.
        db.execSQL("DROP TABLE IF EXISTS history");
        onCreate(db);
    }
}
