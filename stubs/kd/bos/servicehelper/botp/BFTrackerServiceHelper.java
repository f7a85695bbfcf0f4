// Stand-in for the host platform (kd.bos): the bills pushed from a bill, by target entity.
package kd.bos.servicehelper.botp;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import kd.bos.servicehelper.MemoryStore;

public class BFTrackerServiceHelper {

    public static Map<String, HashSet<Long>> findTargetBills(String entity, Long[] ids) {
        return MemoryStore.targets(entity, Arrays.asList(ids));
    }
}
