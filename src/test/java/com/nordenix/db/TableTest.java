/*
 * Checks TableUpdate and TablePrimaryKeyUtil against real tables created in the shared cache
 * database. dump reads the result back as id, name and n of every row of t, concatenated and
 * joined by commas.
 */
package com.nordenix.db;

import static com.nordenix.db.TablePrimaryKeyUtil.*;
import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.nordenix.db.cache.CacheDB;
import com.nordenix.stub.*;
import org.junit.*;
import org.junit.runner.*;

@RunWith(StubRunner.class)
public class TableTest {
    public static class Row { public String name = "对象"; public Integer n = 7; public static int skip; }

    static SQLiteDatabase db(String create) {
        SQLiteDatabase db = CacheDB.getInstance().getWritableDatabase();
        db.execSQL(create);
        return db;
    }

    /** Every TableUpdate form changes the rows its where names. */
    @Test
    public void updateForms() {
        SQLiteDatabase db = db("CREATE TABLE t (id INTEGER, name TEXT, n INTEGER)");
        TableUpdate u = new TableUpdate(db, "t");
        u.update("INSERT INTO t VALUES (?,?,0)", new Object[]{1, "a"});
        u.updateBySql("INSERT INTO t VALUES (2,'b',0)");
        // With no where set, updating from a Row changes nothing and returns false.
        assertFalse(u.update(new Row()));
        ContentValues cv = new ContentValues();
        cv.put("n", 5);
        // A where with no placeholder fails here, while the ? form with an argument succeeds; a
        // where that matches no row (id 3) also returns false.
        assertFalse(u.update(cv, "id=1", null));
        assertTrue(u.update(cv, "id=?", new String[]{"1"}));
        assertFalse(u.update(cv, "id=?", new String[]{"3"}));
        u.setWhere("id=?", "2");
        assertTrue(u.update(new Row()));
        // Row 1 got n=5 from the ContentValues and row 2 got name and n from Row, giving 1a5,2对象7.
        assertEquals("1a5,2对象7", dump(db));
        cv.put("n", 9);
        // update(cv) reuses the stored where id=? with 2, so only row 2 becomes 9.
        assertTrue(u.update(cv));
        cv.put("n", 3);
        u.setWhere("n=5");
        // The lambda supplies the values; where n=5 matches row 1 alone, which becomes n=3.
        assertTrue(u.update(() -> cv));
        assertEquals("1a3,2对象9", dump(db));
    }

    /** Primary keys (column, unquoted and PRIMARY KEY(..) forms, unknown table, none), key values. */
    @Test
    public void primaryKeys() {
        SQLiteDatabase db = db("CREATE TABLE p (a TEXT, b INTEGER, c TEXT, PRIMARY KEY(a,b))");
        // The cache table's key reads as ID. PRIMARY KEY(a,b) yields both columns in order, and an
        // unknown table yields an empty array.
        assertArrayEquals(new String[]{"ID"}, getPrimaryKey(db, CacheDB.TB_CACHE));
        assertArrayEquals(new String[]{"a", "b"}, getPrimaryKey(db, "p"));
        assertEquals(0, getPrimaryKey(db, "nope").length);
        ContentValues row = new ContentValues();
        row.put("a", "x");
        row.put("b", 2L);
        row.put("c", "y");
        // Only key columns are copied, so c is dropped.
        assertEquals("a=x b=2", getPrimaryKeyToContentValues(db, "p", row).toString());
        assertArrayEquals(new String[]{"id"}, getPrimaryKey(db("CREATE TABLE q (id TEXT PRIMARY KEY, n TEXT)"), "q"));
        assertEquals(0, getPrimaryKeyToContentValues(db("CREATE TABLE r (a TEXT)"), "r", row).size());
    }

    static String dump(SQLiteDatabase db) { return DatabaseUtils.stringForQuery(db, "SELECT group_concat(id||name||n) FROM t", null); }
}
