/*
 * SQLite helper for cache.db, reached through one lazily created instance bound to the application
 * context. Creation and every upgrade run the same idempotent table setup, which also seeds the
 * row of the common config table.
 */
package com.nordenix.db.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordenix.Framework;
import com.nordenix.tvvideo.Global;

/**
 * cache.db: the CACHE key/value table and the one-row `common` config table (ignore_ver).
 */
public class CacheDB extends SQLiteOpenHelper {
    public static final String DB_NAME = "cache.db";
    public static final int DB_VERSION = 1;
    public static final String TB_CACHE = "CACHE";
    /**
     * ID of the single row of `common`, created with the table.
     */
    public static final int COMMON_ROW_ID = 1;

    private static CacheDB instance;

    private CacheDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized, so concurrent first calls build only one helper; it takes whatever context
     * Framework holds at that moment.
     */
    public static synchronized CacheDB getInstance() {
        if (instance == null) {
            instance = new CacheDB(Framework.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops nothing: the IF NOT EXISTS statements leave existing tables and their
        // rows untouched and add only missing tables.
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_CACHE + " (`ID` INTEGER PRIMARY KEY AUTOINCREMENT, `KEY` TEXT UNIQUE, `TYPE` TEXT, `VALUE` BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + Global.TB_COMMON_CONFIG + " (`ID` INTEGER PRIMARY KEY, `" + Global.COL_IGNORE_VER + "` INTEGER)");
        ContentValues cv = new ContentValues();
        cv.put("ID", COMMON_ROW_ID);
        cv.put(Global.COL_IGNORE_VER, 0);
        // CONFLICT_IGNORE keeps an existing row 1 as it is, so a repeated setup never resets a
        // stored ignore_ver back to 0.
        db.insertWithOnConflict(Global.TB_COMMON_CONFIG, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
