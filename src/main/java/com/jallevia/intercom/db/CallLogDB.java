/*
 * Opens the SQLite database file named call_log and creates its single call_log table on first
 * use. The column order of DATABASE_CREATE matters, because reads that fetch all columns pick
 * fields by index in exactly this order. Any version change drops the table and recreates it
 * empty, so stored history is lost on upgrade.
 */
package com.jallevia.intercom.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CallLogDB extends SQLiteOpenHelper {
    public static final String ID              = "_id";
    public static final String TABLE           = "call_log";
    public static final String PHONE_NUMBER    = "phone_number";
    public static final String LOG_TYPE        = "log_type";
    public static final String TIMESTAMP       = "timestamp";
    public static final String DURATION        = "duration";
    public static final String PHONE_ITEM_ID   = "phone_item_id";
    public static final String PHONE_NAME      = "phone_name";
    public static final String DATABASE        = TABLE;
    /**
     * _id is AUTOINCREMENT, so SQLite does not reuse ids of deleted rows and they stay unique for
     * equality checks.
     */
    public static final String DATABASE_CREATE = "CREATE TABLE " + TABLE + " (" +
            ID          + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            PHONE_NUMBER  + " TEXT NOT NULL, " +
            LOG_TYPE    + " INTEGER, " +
            TIMESTAMP   + " INTEGER NOT NULL, " +
            DURATION    + " INTEGER NOT NULL, " +
            PHONE_NAME  + " TEXT, " +
            PHONE_ITEM_ID  + " INTEGER);";

    private static final int DATABASE_VERSION = 1;

    public CallLogDB(Context context) {
        super(context, DATABASE, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(database);
    }
}
