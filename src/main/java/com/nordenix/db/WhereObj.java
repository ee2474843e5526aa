/*
 * Holds a SQL where clause and the values for its "?" placeholders, in placeholder order.
 */
package com.nordenix.db;

/**
 * A where clause with its "?" arguments.
 */
public class WhereObj {
    public String whereClause;
    public String[] whereArgs;

    public WhereObj() {
    }

    public WhereObj(String whereClause, String[] whereArgs) {
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
    }
}
