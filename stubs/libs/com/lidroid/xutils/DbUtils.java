/*
 * Stand-in for the xUtils database library's DbUtils: keeps plain beans in the app's SQLite
 * database. Each bean class gets a table named after the class, created on first use, with one
 * column per declared non-static field of a supported type (int, long, double, float, boolean,
 * their wrappers, String). Values always reach SQLite as parameters.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    /**
     * A fixed file name; the library's default store is named xUtils.db, and a DaoConfig can
     * choose another.
     */
    private static final String DB_NAME = "jiatinggou.db";

    private static DbUtils instance;

    private final Context app;
    private final SQLiteDatabase db;
    private final Set<String> createdTables = new HashSet<String>();

    private DbUtils(Context app, SQLiteDatabase db) {
        this.app = app;
        this.db = db;
    }

    /** The app's one open store: each screen asks for it again. */
    public static synchronized DbUtils create(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new DbUtils(app, app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
        }
        return instance;
    }

    /** Inserts the bean as a new row. */
    public void save(Object entity) throws DbException {
        try {
            createTableIfNeeded(entity.getClass());
            db.insertOrThrow(tableName(entity.getClass()), null, toValues(entity));
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * Saves each bean, replacing the row that has the same key: the field "id", or else the first
     * declared field whose name ends in "Id". A bean without such a field is inserted.
     */
    public void saveOrUpdateAll(List<?> entities) throws DbException {
        // This stub replaces a row by deleting it and inserting the bean again. It takes as key a
        // field named id, or else the first field whose name ends in Id. The library takes an @Id
        // field or a field named id or _id, and updates an existing row in place.
        try {
            db.beginTransaction();
            try {
                for (Object entity : entities) {
                    createTableIfNeeded(entity.getClass());
                    String table = tableName(entity.getClass());
                    Field key = keyField(entity.getClass());
                    if (key != null && key.get(entity) != null) {
                        db.delete(table, "\"" + key.getName() + "\" = ?", new String[]{toArg(key.get(entity))});
                    }
                    db.insertOrThrow(table, null, toValues(entity));
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Every stored row of the class; an empty list when there is none. */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        // The table is created first, so a class never stored gives an empty list here. The
        // library returns null when the table does not exist.
        try {
            createTableIfNeeded(entityType);
            Cursor cursor = db.query(tableName(entityType), null, null, null, null, null, null);
            try {
                List<T> list = new ArrayList<T>();
                while (cursor.moveToNext()) {
                    list.add(fromCursor(entityType, cursor));
                }
                return list;
            } finally {
                cursor.close();
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** The first row that matches the selector, or null. */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        try {
            Class<T> entityType = (Class<T>) selector.getEntityType();
            createTableIfNeeded(entityType);
            WhereBuilder where = selector.getWhereBuilder();
            Cursor cursor = db.query(tableName(entityType), null, where.getWhereSql(), where.getWhereArgs(),
                    null, null, null, "1");
            try {
                if (cursor.moveToFirst()) {
                    return fromCursor(entityType, cursor);
                }
                return null;
            } finally {
                cursor.close();
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            createTableIfNeeded(entityType);
            db.delete(tableName(entityType), null, null);
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        try {
            createTableIfNeeded(entityType);
            db.delete(tableName(entityType), whereBuilder.getWhereSql(), whereBuilder.getWhereArgs());
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void createTableIfNeeded(Class<?> entityType) throws DbException {
        String table = tableName(entityType);
        if (createdTables.contains(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
        List<Field> fields = columns(entityType);
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append('"').append(fields.get(i).getName()).append("\" ").append(sqlType(fields.get(i).getType()));
        }
        sql.append(")");
        try {
            db.execSQL(sql.toString());
        } catch (Exception e) {
            throw new DbException(e);
        }
        createdTables.add(table);
    }

    private static String tableName(Class<?> entityType) {
        // The stub uses the simple class name. Without a @Table annotation, the library uses the
        // full class name with its dots replaced by underscores.
        return entityType.getSimpleName();
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> list = new ArrayList<Field>();
        for (Field field : entityType.getDeclaredFields()) {
            // Fields of any other type are skipped without notice here. The library also stores
            // types such as Date and byte[].
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || sqlType(field.getType()) == null) {
                continue;
            }
            field.setAccessible(true);
            list.add(field);
        }
        return list;
    }

    private static Field keyField(Class<?> entityType) {
        List<Field> fields = columns(entityType);
        for (Field field : fields) {
            if (field.getName().equals("id")) {
                return field;
            }
        }
        for (Field field : fields) {
            if (field.getName().endsWith("Id")) {
                return field;
            }
        }
        return null;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        return null;
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }

    private static ContentValues toValues(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            String name = field.getName();
            Object value = field.get(entity);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else if (value instanceof Float) {
                values.put(name, (Float) value);
            } else if (value instanceof Boolean) {
                values.put(name, ((Boolean) value) ? 1 : 0);
            } else {
                values.put(name, (String) value);
            }
        }
        return values;
    }

    private static <T> T fromCursor(Class<T> entityType, Cursor cursor) throws Exception {
        Constructor<T> constructor = entityType.getDeclaredConstructor();
        constructor.setAccessible(true);
        T entity = constructor.newInstance();
        for (Field field : columns(entityType)) {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> type = field.getType();
            if (type == int.class || type == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (type == double.class || type == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else if (type == float.class || type == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(entity, cursor.getInt(index) != 0);
            } else {
                field.set(entity, cursor.getString(index));
            }
        }
        return entity;
    }
}
