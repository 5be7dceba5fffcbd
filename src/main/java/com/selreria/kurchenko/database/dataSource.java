/*
 * Wraps the history table for the rest of the app. open must be called before any other method,
 * because the database handle stays null until then. A place is recorded in two steps:
 * AddHistoryPosition inserts a row holding the coordinates, and AddHistoryAnswer later fills the
 * last row with its content. GetAllHistory reads everything back as string maps. The helper and
 * database handle are static, so every instance shares them and the most recent constructor's
 * helper replaces earlier ones.
 */
package com.selreria.kurchenko.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class dataSource {

    /**
     * The cursor indexes used below follow this order: 0 id, 1 img_link, 2 text, 3 title, 4 lat, 5
     * lon, which differs from the column order in the CREATE statement.
     */
    private static String[] allColumns = { DBHelper.COLUMN_ID,DBHelper.COLUMN_IMG_LINK,DBHelper.COLUMN_TEXT,DBHelper.COLUMN_TITLE,DBHelper.COLUMN_LAT,DBHelper.COLUMN_LON};
    private static SQLiteDatabase database;
    private  static DBHelper dbHelper;
    public dataSource(Context context) {
        dbHelper = new DBHelper(context);
    }
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {

        dbHelper.close();
        // After close, the shared handle cannot be used until open is called again. The other
        // methods catch the resulting exception and only log it.
        database.close();
    }


    // Inserts a new history row holding only the coordinates
    public void AddHistoryPosition(String lat, String lon){
        try {
            ContentValues values = new ContentValues();
            values.put(DBHelper.COLUMN_LAT, lat);
            values.put(DBHelper.COLUMN_LON, lon);
            // insert returns the new id, or -1 on failure, and other errors are swallowed by the
            // catch, so callers cannot tell whether the row was written.
            long insertId = database.insert(DBHelper.History, null,
                    values);
            Cursor cursor = database.query(DBHelper.History,
                    allColumns, DBHelper.COLUMN_ID + " = " + insertId, null,
                    null, null, null);
            cursor.moveToFirst();
            cursor.close();
        }
        catch(Exception e){
            Log.d("TAG", "Exeption db history3 add"+ e);
        }
    }

    // Fills in text, title and image of the most recently added row
    public void AddHistoryAnswer(String data, String title, String img){
        try {
        ContentValues values = new ContentValues();
        values.put(DBHelper.COLUMN_IMG_LINK, img);
        values.put(DBHelper.COLUMN_TEXT, data);
        values.put(DBHelper.COLUMN_TITLE, title);
        // The row updated is whichever comes last in this unordered query, so AddHistoryPosition is
        // expected to run first to pair coordinates and content in one row. On an empty table
        // getString throws, the catch logs it and nothing is updated.
        Cursor res = database.query(DBHelper.History, allColumns, null, null, null, null, null);
        res.moveToLast();

        database.update(DBHelper.History, values, DBHelper.COLUMN_ID + " = " +
                res.getString(0), null);

        res.close();
    }
        catch(Exception e){
            Log.d("TAG", "Exeption db history1 add"+ e);
    }
    }



    /**
     * Returns an empty list for an empty table and null if anything throws, so callers must handle
     * both. Rows come in whatever order SQLite returns them, since no ORDER BY is given.
     */
    public List<HashMap<String, String>> GetAllHistory(){
        try
        {
        Cursor cursor = database.query(DBHelper.History,
                allColumns, null, null,
                null, null, null);
        List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        HashMap<String,String> row;
        int i =0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
                row = new HashMap<String, String>();
                row.put("img", cursor.getString(1));
                row.put("title", cursor.getString(2));
                row.put("text", cursor.getString(3));
                row.put("lat", cursor.getString(4));
                row.put("lon", cursor.getString(5));
                // Inserting at index i is the same as appending, because i counts the rows added
                // so far.
                rows.add(i, row);
                i++;
                cursor.moveToNext();
            }
        Log.d("TAG","OUT GetAllHistory"+i+"  "+rows+cursor.getColumnCount()+cursor.getCount());
        cursor.close();
        Log.d("TAG","OUT GetAllHistory"+i+"  "+rows);
        return rows;
        }
        catch (Exception e){
            Log.d("TAG"," IN GeT all history "+ e);
            e.printStackTrace();
        }
        return null;
    }

}
