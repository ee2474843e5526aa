package com.nordenix.db;

/**
 * Base of the table helpers: holds the where clause used by update(Object)/update(ContentValues).
 * Without setWhere the clause is null and such updates change nothing.
 */
public class BaseTable {
    private WhereObj whereObj = new WhereObj();

    public BaseTable() {
    }

    protected WhereObj getWhere() {
        return whereObj;
    }

    public BaseTable setWhere(String whereClause, String... whereArgs) {
        whereObj = new WhereObj(whereClause, whereArgs == null ? new String[0] : whereArgs);
        return this;
    }
}
