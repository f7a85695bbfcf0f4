// Stand-in for the host platform (kd.bos): removes records from the in-memory store, with their links.
package kd.bos.servicehelper.operation;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MemoryStore;

public class DeleteServiceHelper {

    public static void delete(String entity, QFilter[] filters) {
        MemoryStore.delete(entity, MemoryStore.load(entity, "id", filters).stream().map(DataEntityBase::getPkValue).collect(Collectors.toList()));
    }

    public static void delete(MainEntityType type, Object[] pks) {
        MemoryStore.delete(type.getName(), Arrays.asList(pks));
    }
}
