// Stand-in for LitePal's FluentQuery (LitePal is not obtainable here): where(...).order(...).find(Class) over SQLite.
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.ModelTable;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {

    private final String[] conditions;
    private String orderBy;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        Cursor c = ModelTable.open(modelClass).query(ModelTable.table(modelClass), null,
                where(conditions), args(conditions), null, null, orderBy);
        try {
            return ModelTable.read(c, modelClass);
        } finally {
            c.close();
        }
    }

    /** conditions[0] is the where clause with ? marks, the rest are its values. */
    static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
