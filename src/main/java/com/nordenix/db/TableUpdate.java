/*
 * Runs updates on one table of a given SQLiteDatabase, either from ContentValues with a where
 * clause or as raw SQL. The one-argument update overloads take the clause and its arguments from
 * the inherited getWhere and pass them to the three-argument form.
 */
package com.nordenix.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.nordenix.log.Logger;

public class TableUpdate extends BaseTable {

    private String tableName = "";
    private SQLiteDatabase db = null;

    public TableUpdate(SQLiteDatabase db, String tableName) {
        this.tableName = tableName;
        this.db = db;
    }

    /**
     * Returns false without touching the database if any argument is null, so a clause with no
     * placeholders still needs an empty args array. Otherwise it returns true when at least one
     * row changed.
     */
    public boolean update(ContentValues values, String whereClause, String[] whereArgs) {
        if (values == null) {
            return false;
        }
        if (whereClause == null) {
            return false;
        }
        if (whereArgs == null) {
            return false;
        }
		return db.update(tableName, values, whereClause, whereArgs) > 0;
    }

    /**
     * SQL errors are not caught here and reach the caller.
     */
    public void update(String sql, Object[] bindArgs) {
        Logger.info("========update==========1=================" + tableName);
        db.execSQL(sql, bindArgs);
        Logger.info("========update==========2=================" + tableName);
    }

    public void updateBySql(String sql) {
        Logger.info("========update==========1=================" + sql);
        db.execSQL(sql);
        Logger.info("========update==========2=================");
    }

    /**
     * Any exception from DBTools conversion or from the update is printed and reported as false.
     */
    public boolean update(Object object) {
        try {
            ContentValues cv = DBTools.getContentValues(object);
            WhereObj whereObj = getWhere();
            return update(cv, whereObj.whereClause, whereObj.whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean update(ContentValues values) {
        WhereObj whereObj = getWhere();
        return update(values, whereObj.whereClause, whereObj.whereArgs);
    }

    /**
     * The object builds its own ContentValues, so DBTools is not involved.
     */
    public boolean update(ITableInsert object) {
        return update(object.toContentValues());
    }

    public interface ITableInsert {
        public ContentValues toContentValues();
    }
}
