// Part of the stand-in for LitePal (org.litepal.guolindev:core), which is not served; the real
// library has no such class. It holds the one SQLite database and maps beans to rows.
package org.litepal.crud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each bean class has a table named after the class. Its columns are the class's non-static,
 * non-transient fields (down to LitePalSupport) of a primitive, boxed or String type; other
 * fields are not stored. The long field "id" is the primary key. A table is created on first use
 * and gains a column for each field added since. Booleans are stored as 0/1, and a NULL column
 * leaves the field as the no-arg constructor set it. Values always go in as bound parameters;
 * table and column names come from the classes.
 */
public final class Tables {

    private static SQLiteDatabase db;
    private static final Set<Class<?>> ready = new HashSet<>();

    private Tables() {
    }

    public static synchronized void open(Context context) {
        if (db != null) {
            db.close();
        }
        ready.clear();
        db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
    }

    /**
     * The rows of the class's table in id order, only those with the given ids if there are any.
     */
    public static <T> List<T> query(Class<T> type, long... ids) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(type.getSimpleName()));
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            sql.append(i == 0 ? " WHERE id IN (?" : ", ?");
            args[i] = String.valueOf(ids[i]);
        }
        sql.append(ids.length == 0 ? "" : ")").append(" ORDER BY id");
        List<Field> fields = columns(type);
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = database(type).rawQuery(sql.toString(), args)) {
            while (cursor.moveToNext()) {
                T row = newInstance(type);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        set(field, row, read(cursor, index, field.getType()));
                    }
                }
                rows.add(row);
            }
        }
        return rows;
    }

    public static int delete(Class<?> type, long id) {
        SQLiteStatement statement = database(type).compileStatement(
                "DELETE FROM " + quote(type.getSimpleName()) + " WHERE id = ?");
        statement.bindLong(1, id);
        return statement.executeUpdateDelete();
    }

    /**
     * Inserts the given fields of the bean, its id too when withId is set, and returns the new
     * row id or -1.
     */
    static long insert(Object bean, List<Field> fields, boolean withId) {
        List<Field> written = new ArrayList<>();
        for (Field field : fields) {
            if (withId || !field.getName().equals("id")) {
                written.add(field);
            }
        }
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Field field : written) {
            names.append(names.length() == 0 ? "" : ", ").append(quote(field.getName()));
            marks.append(marks.length() == 0 ? "?" : ", ?");
        }
        String sql = written.isEmpty()
                ? "INSERT INTO " + quote(bean.getClass().getSimpleName()) + " DEFAULT VALUES"
                : "INSERT INTO " + quote(bean.getClass().getSimpleName()) + " (" + names + ") VALUES (" + marks + ")";
        SQLiteStatement statement = database(bean.getClass()).compileStatement(sql);
        bind(statement, bean, written);
        return statement.executeInsert();
    }

    /**
     * Writes the given fields of the bean (never its id) to the row with this id and returns the
     * number of rows changed.
     */
    static int update(Object bean, List<Field> fields, long id) {
        List<Field> written = new ArrayList<>();
        StringBuilder sets = new StringBuilder();
        for (Field field : fields) {
            if (!field.getName().equals("id")) {
                written.add(field);
                sets.append(sets.length() == 0 ? "" : ", ").append(quote(field.getName())).append(" = ?");
            }
        }
        if (written.isEmpty()) {
            return 0;
        }
        SQLiteStatement statement = database(bean.getClass()).compileStatement(
                "UPDATE " + quote(bean.getClass().getSimpleName()) + " SET " + sets + " WHERE id = ?");
        bind(statement, bean, written);
        statement.bindLong(written.size() + 1, id);
        return statement.executeUpdateDelete();
    }

    /**
     * The stored fields of the class, the id field included.
     */
    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static long id(Object bean) {
        try {
            return idField(bean.getClass()).getLong(bean);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void setId(Object bean, long id) {
        try {
            idField(bean.getClass()).setLong(bean, id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " needs a no-arg constructor", e);
        }
    }

    static Object get(Field field, Object bean) {
        try {
            return field.get(bean);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object bean, Object value) {
        try {
            field.set(bean, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The database, with the class's table created or brought up to its fields.
     */
    private static synchronized SQLiteDatabase database(Class<?> type) {
        if (db == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        if (!ready.contains(type)) {
            String table = quote(type.getSimpleName());
            List<Field> fields = columns(type);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields) {
                if (!field.getName().equals("id")) {
                    sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
                }
            }
            db.execSQL(sql.append(')').toString());
            Set<String> existing = new HashSet<>();
            try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                }
            }
            for (Field field : fields) {
                if (!existing.contains(field.getName())) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + quote(field.getName()) + ' ' + sqlType(field.getType()));
                }
            }
            ready.add(type);
        }
        return db;
    }

    private static Field idField(Class<?> type) {
        for (Field field : columns(type)) {
            if (field.getName().equals("id") && field.getType() == long.class) {
                return field;
            }
        }
        throw new IllegalStateException(type.getName() + " has no long id field");
    }

    private static void bind(SQLiteStatement statement, Object bean, List<Field> fields) {
        for (int i = 0; i < fields.size(); i++) {
            Object value = get(fields.get(i), bean);
            if (value == null) {
                statement.bindNull(i + 1);
            } else if (value instanceof Boolean) {
                statement.bindLong(i + 1, (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                statement.bindDouble(i + 1, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                statement.bindLong(i + 1, ((Number) value).longValue());
            } else {
                statement.bindString(i + 1, value.toString());
            }
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getLong(index) != 0;
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type.isPrimitive() && type != char.class && type != void.class
                || type == Boolean.class || type == Long.class || type == Integer.class
                || type == Short.class || type == Byte.class) {
            return "INTEGER";
        }
        return null;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }
}
