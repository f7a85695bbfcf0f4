// Stand-in for the treasury base library (kd.tmc.fbp): the bills pushed from a bill, through the host's links.
package kd.tmc.fbp.common.helper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryStore;

public class TmcBotpHelper {

    /** The first bill of the target entity pushed from the source, with every field, or null. */
    public static DynamicObject getTargetBill(String sourceEntity, Object sourcePk, String targetEntity) {
        Long[] ids = getTargetBillIds(sourceEntity, sourcePk, targetEntity);
        return ids.length == 0 ? null : BusinessDataServiceHelper.loadSingle(ids[0], targetEntity, null);
    }

    public static Long[] getTargetBillIds(String sourceEntity, Object sourcePk, String targetEntity) {
        return MemoryStore.targets(sourceEntity, Collections.singletonList(sourcePk))
                .getOrDefault(targetEntity, new HashSet<>()).toArray(new Long[0]);
    }

    /** Drops the links from the source bill to those target bills. */
    public static void deleteRation(String targetEntity, Long sourceId, Long... targetIds) {
        MemoryStore.unlink(targetEntity, sourceId, Arrays.asList(targetIds));
    }
}
