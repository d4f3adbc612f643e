/*
 * Part of the LitePal stand-in (see LitePal.java): how a model class maps to its table, and rows to
 * objects.
 */
package org.litepal;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class Tables {

    public static String tableOf(String className) {
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /** The stored fields of a model: every instance field but the id, from the class up. */
    public static List<Field> columns(Class<?> c) {
        List<Field> fields = new ArrayList<>();
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || "id".equalsIgnoreCase(f.getName()) || "baseObjId".equals(f.getName())) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    public static Field idField(Class<?> c) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if ("id".equalsIgnoreCase(f.getName()) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        // Any other type, such as Date, becomes TEXT, is written with toString and is never read
        // back by set, unlike LitePal, which stores a Date as a millisecond number and restores
        // it.
        return "TEXT";
    }

    /** Puts every row of the cursor into a new model object, matching columns to fields by name once. */
    public static <T> List<T> readAll(Cursor cursor, Class<T> modelClass) throws ReflectiveOperationException {
        Field[] fields = new Field[cursor.getColumnCount()];
        int idColumn = -1;
        Field id = idField(modelClass);
        List<Field> columns = columns(modelClass);
        for (int i = 0; i < fields.length; i++) {
            String column = cursor.getColumnName(i);
            if ("id".equalsIgnoreCase(column)) {
                idColumn = i;
                fields[i] = id;
                continue;
            }
            for (Field f : columns) {
                if (f.getName().equalsIgnoreCase(column)) {
                    fields[i] = f;
                    break;
                }
            }
        }
        List<T> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            T model = modelClass.newInstance();
            if (idColumn >= 0) ((LitePalSupport) model).assignBaseObjId(cursor.getLong(idColumn));
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] != null) set(fields[i], model, cursor, i);
            }
            list.add(model);
        }
        return list;
    }

    private static void set(Field f, Object model, Cursor c, int i) throws IllegalAccessException {
        if (c.isNull(i)) return;
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
        else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
        else if (t == short.class) f.set(model, c.getShort(i));
        else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
        else if (t == double.class || t == Double.class) f.set(model, c.getDouble(i));
        else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
        else if (t == String.class) f.set(model, c.getString(i));
    }

    /** Field values as columns; with skipDefaults, 0, false and null are left out as LitePal's update does. */
    public static ContentValues valuesOf(Object model, boolean skipDefaults) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : columns(model.getClass())) {
            Object v = f.get(model);
            if (skipDefaults && (v == null || (v instanceof Number && ((Number) v).doubleValue() == 0)
                    || Boolean.FALSE.equals(v))) continue;
            if (v == null) values.putNull(f.getName());
            else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
            else if (v instanceof Double || v instanceof Float) values.put(f.getName(), ((Number) v).doubleValue());
            else if (v instanceof Number) values.put(f.getName(), ((Number) v).longValue());
            else values.put(f.getName(), v.toString());
        }
        return values;
    }
}
