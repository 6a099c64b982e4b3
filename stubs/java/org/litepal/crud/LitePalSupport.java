// Stand-in for LitePal's LitePalSupport (LitePal is not obtainable here): a model saved as one row of its class's table.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class LitePalSupport {

    /** Row id once saved or loaded; 0 before. Not a column (only the model's own fields are). */
    private long baseObjId;

    /** Inserts the row (first save) or updates it (later saves). Returns false on a database error. */
    public boolean save() {
        try {
            SQLiteDatabase db = ModelTable.open(getClass());
            ContentValues values = ModelTable.values(this);
            String table = ModelTable.table(getClass());
            if (baseObjId > 0) {
                db.update(table, values, "id=?", new String[]{String.valueOf(baseObjId)});
            } else {
                assignId(db.insertOrThrow(table, null, values));
            }
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    void assignId(long id) {
        baseObjId = id;
        ModelTable.setIdField(this, id);
    }
}
