/*
 * Turns an object's public fields into ContentValues for SQLite inserts and updates, one column
 * per field, each column named after its field.
 */
package com.nordenix.db;

import android.content.ContentValues;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class DBTools {

    /**
     * Public non-static, non-transient fields (inherited ones too) become columns of the same name.
     * Supported: String, numbers, Boolean, byte[]; a null value becomes NULL.
     */
    public static ContentValues getContentValues(Object object) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        // getFields returns only public fields, inherited ones included, so private and protected
        // fields never become columns.
        for (Field field : object.getClass().getFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                continue;
            }
            String name = field.getName();
            Object value = field.get(object);
            // Primitive fields arrive boxed, so an int field holding 5 matches the Integer branch
            // and is stored as the number 5.
            if (value == null) {
                cv.putNull(name);
            } else if (value instanceof String) {
                cv.put(name, (String) value);
            } else if (value instanceof Integer) {
                cv.put(name, (Integer) value);
            } else if (value instanceof Long) {
                cv.put(name, (Long) value);
            } else if (value instanceof Short) {
                cv.put(name, (Short) value);
            } else if (value instanceof Byte) {
                cv.put(name, (Byte) value);
            } else if (value instanceof Double) {
                cv.put(name, (Double) value);
            } else if (value instanceof Float) {
                cv.put(name, (Float) value);
            } else if (value instanceof Boolean) {
                cv.put(name, (Boolean) value);
            } else if (value instanceof byte[]) {
                cv.put(name, (byte[]) value);
            } else {
                // Any other type, such as a Character or an enum, is stored as its toString()
                // text; a Character 'x' becomes the string "x".
                cv.put(name, value.toString());
            }
        }
        return cv;
    }
}
