// Stand-in internals for LitePal (not obtainable here): maps a model class to its SQLite table (name = simple class name lowercased, auto "id", one column per own field).
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.exceptions.LitePalSupportException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class ModelTable {

    private static SQLiteDatabase sCreatedIn;
    private static final Set<Class<?>> sCreated = new HashSet<Class<?>>();

    private ModelTable() {
    }

    /** The database, with the model's table created if it is not there yet. */
    public static synchronized SQLiteDatabase open(Class<?> model) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (db != sCreatedIn) {
            sCreatedIn = db;
            sCreated.clear();
        }
        if (sCreated.add(model)) {
            StringBuilder sql = new StringBuilder("create table if not exists ").append(table(model))
                    .append("(id integer primary key autoincrement");
            for (Field f : columns(model)) {
                sql.append(',').append(f.getName()).append(' ').append(type(f));
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    public static String table(Class<?> model) {
        return model.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /** Rows of the cursor as model objects (fields filled by column name, id set). */
    public static <T> List<T> read(Cursor c, Class<T> model) {
        List<T> list = new ArrayList<T>();
        List<Field> fields = columns(model);
        try {
            Constructor<T> constructor = model.getDeclaredConstructor();
            constructor.setAccessible(true);
            int idCol = c.getColumnIndex("id");
            while (c.moveToNext()) {
                T o = constructor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) continue;
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(o, c.getString(i));
                    else if (t == int.class) f.setInt(o, c.getInt(i));
                    else if (t == long.class) f.setLong(o, c.getLong(i));
                    else if (t == double.class) f.setDouble(o, c.getDouble(i));
                    else if (t == boolean.class) f.setBoolean(o, c.getInt(i) != 0);
                }
                if (idCol >= 0) {
                    if (o instanceof LitePalSupport) ((LitePalSupport) o).assignId(c.getLong(idCol));
                    else setIdField(o, c.getLong(idCol));
                }
                list.add(o);
            }
        } catch (ReflectiveOperationException e) {
            throw new LitePalSupportException("cannot build " + model.getName(), e);
        }
        return list;
    }

    static ContentValues values(Object o) {
        ContentValues v = new ContentValues();
        try {
            for (Field f : columns(o.getClass())) {
                Object value = f.get(o);
                if (value == null) v.putNull(f.getName());
                else if (value instanceof String) v.put(f.getName(), (String) value);
                else if (value instanceof Integer) v.put(f.getName(), (Integer) value);
                else if (value instanceof Long) v.put(f.getName(), (Long) value);
                else if (value instanceof Double) v.put(f.getName(), (Double) value);
                else if (value instanceof Boolean) v.put(f.getName(), ((Boolean) value) ? 1 : 0);
            }
        } catch (IllegalAccessException e) {
            throw new LitePalSupportException("cannot read " + o.getClass().getName(), e);
        }
        return v;
    }

    /** Copies the row id into the model's own int/long "id" field, if it has one. */
    static void setIdField(Object o, long id) {
        try {
            Field f = o.getClass().getDeclaredField("id");
            f.setAccessible(true);
            if (f.getType() == int.class) f.setInt(o, (int) id);
            else if (f.getType() == long.class) f.setLong(o, id);
        } catch (NoSuchFieldException e) {
            // 没有id字段的模型只在基类里记行号
        } catch (IllegalAccessException e) {
            throw new LitePalSupportException("cannot set id of " + o.getClass().getName(), e);
        }
    }

    /** The model's own non-static String/int/long/double/boolean fields, except "id". */
    private static List<Field> columns(Class<?> model) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : model.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                    || "id".equalsIgnoreCase(f.getName()) || type(f) == null) {
                continue;
            }
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }

    /**
     * Only String, int, long, double and boolean fields become columns in this stub, and fields of
     * any other type are silently skipped, unlike LitePal, which also stores types such as float,
     * short and java.util.Date.
     */
    private static String type(Field f) {
        Class<?> t = f.getType();
        if (t == String.class) return "text";
        if (t == int.class || t == long.class || t == boolean.class) return "integer";
        if (t == double.class) return "real";
        return null;
    }
}
