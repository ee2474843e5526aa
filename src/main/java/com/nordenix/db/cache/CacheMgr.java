/*
 * Stores byte arrays in a CACHE table, keyed by a string KEY and tagged with a TYPE, with string
 * helpers that encode and decode UTF-8. Every method that touches the database shares one static
 * writable handle, which getDB opens from CacheDB on first use, so each of them calls getDB before
 * using the field.
 */
package com.nordenix.db.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordenix.log.Logger;

import java.io.UnsupportedEncodingException;

public class CacheMgr {
    private static SQLiteDatabase db = null;

    public static void cache(String key, String type, byte[] buff) {
        // Called for its side effect of filling the static db field.
        getDB();

        try {
            // The existence check and the update or insert that follows it commit together in this
            // one transaction.
            db.beginTransaction();
            //从数据库读
            Cursor cursor = db.rawQuery("SELECT * FROM CACHE where KEY = ?", new String[]{String.valueOf(key)});
            ContentValues cv = new ContentValues();
            if (cursor.moveToFirst()) {
                cursor.close();
                cv.put("KEY", key);
                cv.put("TYPE", type);
                cv.put("VALUE", buff);
                db.update("CACHE", cv, "KEY = ?", new String[]{key});
                db.setTransactionSuccessful();
            } else {
                cursor.close();
                cv.put("KEY", key);
                cv.put("TYPE", type);
                cv.put("VALUE", buff);
                long row = db.insert("CACHE", null, cv);
                // insert returns -1 when the row could not be written; the key is logged and the
                // transaction is still marked successful.
                if (row == -1) {
                    Logger.info("MMCache", "KEY: " + key);
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
        } finally {
            if (db != null) {
                // Commits when setTransactionSuccessful was reached; after a swallowed exception
                // the transaction is rolled back.
                db.endTransaction();
            }
        }
    }

    public static void delCache(String key) {
        getDB();
        db.delete("CACHE", "KEY = ?", new String[]{key});
    }

    public static void delCacheOfType(String type) {
        getDB();
        db.delete("CACHE", "TYPE = ?", new String[]{type});
    }

    public static byte[] getCache(String key) {
        getDB();
        byte[] blob = null;
        Cursor cursor = db.rawQuery("SELECT * FROM CACHE where KEY = ?", new String[]{String.valueOf(key)});
        // When no row matches, blob stays null; errors reading the column are logged and also give
        // null.
        if (cursor.moveToFirst()) {
            try {
                blob = cursor.getBlob(cursor.getColumnIndex("VALUE"));
            } catch (Exception e) {
                Logger.info(e);
            }
        }
        cursor.close();
        return blob;
    }

    public static void cacheString(String key, String value) {
        Logger.info("cacheString " + key + " value + \n" + value);
        try {
            cache(key, "string", value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void delStringCache(String key) {
        delCache(key);
    }

    public static String getStringCache(String key) {
        try {
            byte[] dataBuff = getCache(key);
            if (dataBuff != null) {
                return new String(dataBuff, "UTF-8");
            }
        } catch (Throwable tr) {
            Logger.info(tr);
        }
        // A missing key, a decoding error and a cached empty string all return an empty string, so
        // callers cannot tell them apart.
        return "";
    }

    public static void clear() {
        getDB();
        try {
            db.execSQL("DELETE FROM CACHE");
            // Resets the sqlite_sequence counter for CACHE after every row is deleted; an error in
            // either statement is only logged.
            db.execSQL("update sqlite_sequence set seq=0 where name='CACHE'");
        } catch (Exception e) {
            Logger.info(e);
        }
    }

    public static long getCacheSize() {
        return 0;
    }

    private static SQLiteDatabase getDB() {
        if (db != null) {
            return db;
        } else {
            db = CacheDB.getInstance().getWritableDatabase();
            return db;
        }
    }
}
