/*
 * Opens or creates the SQLite database named by DATABASE_NAME through SQLiteOpenHelper. On first
 * creation it builds one city table with an integer id and text columns for name, coordinates and
 * two further values.
 */
package com.quamenex.liveweather;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

public class DataSqlite extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "city_weather";
    private static final String TABLE_NAME_1 = "city";
    private static final String TABLE_NAME_2 = "hour";
    private static final String TABLE_NAME_3 = "day";
    private static final int DATABASE_VERSION = 1;

    public DataSqlite(@Nullable Context context) {
        // A null cursor factory means default cursors. The helper compares DATABASE_VERSION with
        // the stored version to choose between onCreate and onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file does not exist yet. Column names, including latutide,
        // must be spelled exactly like this in any query that reads them.
        sqLiteDatabase.execSQL("CREATE TABLE city(id INTEGER PRIMARY KEY,name VARCHAR(100)," +
                "latutide VARCHAR(100),longitude VARCHAR(100),filename VARCHAR(100),define VARCHAR(100) )");
    }

    /**
     * While the version stays at 1 this is not called; raising DATABASE_VERSION makes the helper
     * call it with the old and new numbers.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldversion, int newversion) {
    }
}
