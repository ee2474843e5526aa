/*
 * Finds a table's primary key columns by parsing its CREATE statement from sqlite_master, and
 * caches them by table name in a shared map. getPrimaryKeyToContentValues uses that list to cut a
 * full row of ContentValues down to its key columns and their values.
 */
package com.nordenix.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordenix.log.Logger;

import java.util.HashMap;
import java.util.Set;

/**
 * table主键工具类
 */
public class TablePrimaryKeyUtil {

	/**
	 * Keyed by table name only, so same-named tables in different databases share one entry.
	 */
	public static HashMap<String, String[]> tablePrimaryKeyMap = new HashMap<String, String[]>();



	/**
	 * 根据table name，从SQLiteDatabase中获取此table设定的主键
	 * 
	 * @param db
	 * @param table
	 * @return primary key of table
	 */
	public static String[] getPrimaryKey(SQLiteDatabase db, String table) {
		String[] result_pks = tablePrimaryKeyMap.get(table);
		if (result_pks == null) {
			String schema = "";
			Cursor cr = db.rawQuery("select sql from sqlite_master where type=? and name=?", new String[] { "table", table });
			if (cr.moveToNext()) {
				schema = cr.getString(0);
				cr.close();
				// Takes the text between the first '(' and the last ')' and splits it on ", " or
				// on the word CONSTRAINT, giving one piece per column or constraint.
				String pks = schema.substring(schema.indexOf('(') + 1, schema.lastIndexOf(')'));
				String[] columns = pks.split(", |CONSTRAINT");
				for (String col : columns) {
					col = col.trim();
					if (col.contains("PRIMARY KEY")) {
						// Inline form takes the first word without backticks, so `_id` INTEGER
						// PRIMARY KEY gives _id. Otherwise it takes the names in the first
						// parentheses, so PK_D PRIMARY KEY(id,path) gives id and path. A later
						// match replaces an earlier one.
						if (col.startsWith("`") || col.indexOf('(') < 0) {// 这种形式: "+col._ID + " INTEGER
													// PRIMARY KEY "
							String[] cols = col.trim().split(" ");
							String pk = cols[0].replace("`", "");
							result_pks = new String[] { pk };
						} else {// 这种形式 , PRIMARY KEY(col) , 或者 " +
								// CONSTRAINT PK_DEVICE_PATH PRIMARY KEY(id)"
							result_pks = col.substring(col.indexOf('(') + 1, col.indexOf(')')).split(",");
						}
					}
				}
				// A schema with no PRIMARY KEY stores null here, so the next call parses the
				// schema again.
				tablePrimaryKeyMap.put(table, result_pks);
			} else {
				Logger.e("cannot find the schema of table " + table);
				cr.close();
				// An unknown table is not cached and yields an empty array.
				return new String[] {};
			}
		}
		return result_pks;
	}

	/**
	 * 根据数据库table及包含所有字段值的ContentValues val，取得其中主键字段的值
	 * 
	 * @param db
	 * @param table
	 * @param val
	 * @return primary key and key Value
	 */
	public static ContentValues getPrimaryKeyToContentValues(SQLiteDatabase db, String table, ContentValues val) {
		String[] pk = getPrimaryKey(db, table);
		HashMap<String, Boolean> pks = new HashMap<String, Boolean>();
		for (String p : pk != null ? pk : new String[] {}) {
			pks.put(p, true);
		}
		Set<String> keys = val.keySet();

		ContentValues primaryKeyColumn = new ContentValues();
		for (String key : keys) {
			Object obj = val.get(key);
			// Copies only key columns that have a non-null value, and picks the put overload from
			// the value's class name; other types are logged and left out.
			if (pks.get(key) == null || obj == null) {
				continue;
			}
			String type = obj.getClass().getName();
			if (type.endsWith("String")) {
				primaryKeyColumn.put(key, obj.toString());
			} else if (type.endsWith("int") || type.endsWith("Integer")) {
				primaryKeyColumn.put(key, (Integer) obj);
			} else if (type.endsWith("long") || type.endsWith("Long")) {
				primaryKeyColumn.put(key, (Long) obj);
			} else if (type.endsWith("double") || type.endsWith("Double")) {
				primaryKeyColumn.put(key, (Double) obj);
			} else if (type.endsWith("float") || type.endsWith("Float")) {
				primaryKeyColumn.put(key, (Float) obj);
			} else {
				Logger.e("TableInsert类型转换异常");
			}
		}
		return primaryKeyColumn;
	}

}
