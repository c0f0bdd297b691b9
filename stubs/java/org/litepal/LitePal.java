// Stand-in for LitePal's org.litepal.LitePal (org.litepal.guolindev:core), which is not served.
// Only the calls the app makes; the rows live in one SQLite file, see crud/Tables.
package org.litepal;

import android.content.Context;

import org.litepal.crud.Tables;

import java.util.List;

public class LitePal {

    /**
     * Opens (or creates) the database in the given context's files; called again, it closes the
     * previous one first.
     */
    public static void initialize(Context context) {
        Tables.open(context);
    }

    /**
     * The rows of the class's table in id order; with ids, only the rows with those ids.
     */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        return Tables.query(modelClass, ids);
    }

    /**
     * The row with this id, or null when there is none.
     */
    public static <T> T find(Class<T> modelClass, long id) {
        List<T> rows = Tables.query(modelClass, id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Deletes the row with this id and returns the number of rows deleted.
     */
    public static int delete(Class<?> modelClass, long id) {
        return Tables.delete(modelClass, id);
    }
}
