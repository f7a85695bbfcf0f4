// Stand-in for the host platform (kd.bos): creating and loading records of the in-memory store.
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    /** A new record holding its form's defaults, the lines entity.field = value of defaults.properties. */
    public static DynamicObject newDynamicObject(String entity) {
        DynamicObject bill = new DynamicObject(new MainEntityType(entity));
        MemoryStore.metadata("defaults.properties").forEach((key, value) -> {
            if (key.toString().startsWith(entity + ".")) {
                bill.set(key.toString().substring(entity.length() + 1), value);
            }
        });
        return bill;
    }

    /** Fields "id,billstatus"; null loads every field. */
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return MemoryStore.load(entity, fields, filters).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(Object pk, String entity, String fields) {
        return loadSingle(entity, fields, new QFilter("id", "=", pk).toArray());
    }

    public static DynamicObject loadSingle(String entity, String fields, QFilter[] filters) {
        List<DynamicObject> bills = MemoryStore.load(entity, fields, filters);
        return bills.isEmpty() ? null : bills.get(0);
    }
}
