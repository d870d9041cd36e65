/*
 * Opens the local SQLite database that holds the history table of saved pages, each row an id, a
 * display name and a link.
 */
package ru.solvelio.egaisqr2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "alcoscanner.db";
    private static final int DB_VERSION = 1;

    public MyDBHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DB_NAME, factory, DB_VERSION);
        // Opening the database here runs onCreate on first use, so the table exists before any
        // caller queries it.
        Log.d("My_Log", "" + this.getReadableDatabase().getVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table history (id INTEGER PRIMARY KEY, name TEXT, link TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS history");
    }
}
