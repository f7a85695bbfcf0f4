// Stand-in for the host platform (kd.bos): flat query rows, where a reference field gives its pk.
package kd.bos.servicehelper;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject row : MemoryStore.load(entity, fields, filters)) {
            for (Map.Entry<String, Object> field : row.getValues().entrySet()) {
                if (field.getValue() instanceof DynamicObject) {
                    field.setValue(((DynamicObject) field.getValue()).getPkValue());
                }
            }
            rows.add(row);
        }
        return rows;
    }
}
