/*
 * Stand-in for LitePal's model base class (see org/litepal/LitePal.java): save inserts the row or
 * rewrites it once saved; update(id) writes only the fields that differ from Java's defaults, as
 * LitePal's does.
 */
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;
import org.litepal.Tables;

import java.lang.reflect.Field;

public class LitePalSupport {
    private long baseObjId;

    public boolean save() {
        try {
            ContentValues values = Tables.valuesOf(this, false);
            if (baseObjId > 0) {
                return LitePal.getDatabase().update(Tables.tableOf(getClass().getName()), values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
            }
            long id = LitePal.getDatabase().insert(Tables.tableOf(getClass().getName()), null, values);
            if (id < 0) return false;
            assignBaseObjId(id);
            Field f = Tables.idField(getClass());
            if (f != null) {
                if (f.getType() == long.class || f.getType() == Long.class) f.set(this, id);
                else f.set(this, (int) id);
            }
            return true;
        } catch (IllegalAccessException e) {
            // Here a reflection failure throws, while LitePal's save catches its errors and
            // returns false.
            throw new IllegalStateException(e);
        }
    }

    public int update(long id) {
        try {
            ContentValues values = Tables.valuesOf(this, true);
            if (values.size() == 0) return 0;
            return LitePal.getDatabase().update(Tables.tableOf(getClass().getName()), values, "id = ?", new String[]{String.valueOf(id)});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void assignBaseObjId(long id) {
        baseObjId = id;
    }
}
