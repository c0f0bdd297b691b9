// Stand-in for LitePal's org.litepal.crud.LitePalSupport (org.litepal.guolindev:core), which is
// not served. Only save() and update(long); the entity's own long id field is the row id.
package org.litepal.crud;

import android.database.SQLException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Base class of the persisted beans. Each subclass gets a table named after it whose columns are
 * its fields (see {@link Tables}).
 */
public class LitePalSupport {

    /**
     * Writes every field. A bean whose id is 0 is inserted and gets the new row's id; a bean with
     * an id updates that row, or is inserted under that id if the row is gone. Returns false when
     * the database refuses the write.
     */
    public boolean save() {
        try {
            long id = Tables.id(this);
            List<Field> fields = Tables.columns(getClass());
            if (id > 0 && Tables.update(this, fields, id) > 0) {
                return true;
            }
            long rowId = Tables.insert(this, fields, id > 0);
            if (rowId == -1) {
                return false;
            }
            Tables.setId(this, rowId);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Writes to the row with this id only the fields whose value differs from that of a bean made
     * with the no-arg constructor, and returns the number of rows changed. This bean's own id is
     * neither used nor changed.
     */
    public int update(long id) {
        Object fresh = Tables.newInstance(getClass());
        List<Field> changed = new ArrayList<>();
        for (Field field : Tables.columns(getClass())) {
            if (!field.getName().equals("id") && !Objects.equals(Tables.get(field, this), Tables.get(field, fresh))) {
                changed.add(field);
            }
        }
        return changed.isEmpty() ? 0 : Tables.update(this, changed, id);
    }
}
