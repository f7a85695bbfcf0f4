// Stand-in for the host platform (kd.bos): writes records into the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MemoryStore;

public class SaveServiceHelper {

    public static void save(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            MemoryStore.save(bill);
        }
    }

    public static void update(DynamicObject[] bills) {
        save(bills);
    }
}
