// Stand-in for LitePal (org.litepal, not obtainable here): a small ORM over Android SQLite ("litepal.db", no litepal.xml needed), one table per model class.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.ModelTable;
import org.litepal.exceptions.LitePalSupportException;

import java.util.Collection;

public class LitePal {

    private static final String DB_NAME = "litepal.db";
    private static Context sContext;
    private static SQLiteDatabase sDb;

    /** Called from Application.onCreate; a new application context reopens the database. */
    public static synchronized void initialize(Context context) {
        if (sDb != null) {
            sDb.close();
            sDb = null;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sDb == null || !sDb.isOpen()) {
            if (sContext == null) {
                throw new LitePalSupportException("LitePal.initialize(context) has not been called");
            }
            sDb = sContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return sDb;
    }

    public static int count(Class<?> modelClass) {
        Cursor c = ModelTable.open(modelClass).rawQuery("select count(*) from " + ModelTable.table(modelClass), null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Deletes the rows matching conditions (clause, values...), or all rows; returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return ModelTable.open(modelClass).delete(ModelTable.table(modelClass),
                FluentQuery.where(conditions), FluentQuery.args(conditions));
    }

    /** Saves all in one transaction: either every row is written or none. */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        for (T model : collection) {
            ModelTable.open(model.getClass()); // tables are made outside the transaction
        }
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (T model : collection) {
                if (!model.save()) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }
}
