// Stand-in for LitePal (not served by any registry): base class of the mapped model classes, with
// the save, update, find and delete calls the app makes, over the database of
// org.litepal.tablemanager.Connector. Conditions are LitePal-style: the first string is the SQL
// condition with ? marks ("status = ?"), the others its values, passed as selection args.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.tablemanager.Connector;
import org.litepal.tablemanager.Tables;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {

    // Row id once saved or read, 0 before.
    private long baseObjId;

    // Fields that the next update writes although they hold their default value.
    private final List<String> fieldsToSetToDefault = new ArrayList<String>();

    // Inserts this object as a new row (or rewrites its row if it was saved before) and sets its
    // id field; false when the database refuses.
    public boolean save() {
        try {
            String table = Tables.tableName(getClass());
            ContentValues values = toValues(this, false);
            if (baseObjId > 0) {
                Connector.getDatabase().update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)});
                return true;
            }
            long id = Connector.getDatabase().insert(table, null, values);
            if (id == -1) {
                return false;
            }
            setRowId(this, id);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // As in LitePal, only fields that differ from their default (non-null, non-zero, true) are
    // written to row id; returns the number of rows changed.
    public int update(long id) {
        ContentValues values;
        try {
            values = toValues(this, true);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (values.size() == 0) {
            return 0;
        }
        return Connector.getDatabase().update(Tables.tableName(getClass()), values, "id = ?",
                new String[]{String.valueOf(id)});
    }

    // Makes update write this field at its default value (0, false), which it skips otherwise.
    public void setToDefault(String fieldName) {
        fieldsToSetToDefault.add(fieldName);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> rows = query(modelClass, new String[]{"id = ?", String.valueOf(id)}, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    public static ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.conditions = conditions;
        return query;
    }

    public static ClusterQuery order(String column) {
        ClusterQuery query = new ClusterQuery();
        query.orderBy = column;
        return query;
    }

    public static int delete(Class<?> modelClass, long id) {
        return Connector.getDatabase().delete(Tables.tableName(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Connector.getDatabase().delete(Tables.tableName(modelClass), selection(conditions), selectionArgs(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return Connector.getDatabase().update(Tables.tableName(modelClass), values, selection(conditions),
                selectionArgs(conditions));
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy) {
        List<T> rows = new ArrayList<>();
        Cursor cursor = Connector.getDatabase().query(Tables.tableName(modelClass), null, selection(conditions),
                selectionArgs(conditions), null, null, orderBy);
        try {
            List<Field> columns = Tables.columns(modelClass);
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                for (Field field : columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(row, read(cursor, index, field.getType()));
                    }
                }
                setRowId((DataSupport) row, cursor.getLong(cursor.getColumnIndex("id")));
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static String selection(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] selectionArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static void setRowId(DataSupport row, long id) throws IllegalAccessException {
        row.baseObjId = id;
        Field idField = Tables.idField(row.getClass());
        if (idField != null) {
            idField.set(row, idField.getType() == int.class || idField.getType() == Integer.class ? (Object) (int) id : (Object) id);
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }

    // The mapped fields as column values; changedOnly leaves out those at their default value.
    private static ContentValues toValues(DataSupport model, boolean changedOnly) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : Tables.columns(model.getClass())) {
            Object value = field.get(model);
            String name = field.getName();
            if (value == null || (changedOnly && field.getType().isPrimitive() && !model.fieldsToSetToDefault.contains(name)
                    && (Boolean.FALSE.equals(value) || (value instanceof Number && ((Number) value).doubleValue() == 0)))) {
                continue;
            }
            if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Integer || value instanceof Short) {
                values.put(name, ((Number) value).intValue());
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else {
                values.put(name, ((Number) value).doubleValue());
            }
        }
        return values;
    }
}
