// Stand-in for the treasury base library (kd.tmc.fbp): runs an operation through the host's runner.
package kd.tmc.fbp.common.helper;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class TmcOperateServiceHelper {

    /** Bills are the given DynamicObjects, or pks to load. */
    public static OperationResult execOperate(String opKey, String entity, Object[] billsOrPks, OperateOption option) {
        return execOperate(opKey, entity, billsOrPks, option, false);
    }

    public static OperationResult execOperate(String opKey, String entity, Object[] billsOrPks, OperateOption option, boolean throwOnFailure) {
        OperationResult result = OperationServiceHelper.executeOperate(opKey, entity, billsOrPks, option);
        if (throwOnFailure && !result.isSuccess()) {
            throw new KDBizException(result.getMessage());
        }
        return result;
    }
}
