// Stand-in for the treasury base library (kd.tmc.fbp): the base of an operation's service plug-in.
package kd.tmc.fbp.business.opservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;

public abstract class AbstractTmcBizOppService {

    private OperateOption option = OperateOption.create();

    /** The fields the operation loads for this service. */
    public List<String> getSelector() {
        return new ArrayList<>();
    }

    public abstract void process(DynamicObject[] dataEntities) throws KDException;

    /** Called by the operation when process throws. */
    public void handlerException(DynamicObject[] dataEntities) throws KDException {
    }

    public Map<String, String> getOperationVariable() {
        return option.getVariables();
    }

    public void setOption(OperateOption option) {
        this.option = option;
    }
}
