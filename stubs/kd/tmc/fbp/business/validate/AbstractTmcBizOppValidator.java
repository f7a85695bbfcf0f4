// Stand-in for the treasury base library (kd.tmc.fbp): the base of an operation's validator plug-in.
package kd.tmc.fbp.business.validate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;

public abstract class AbstractTmcBizOppValidator {

    private final Map<DynamicObject, List<String>> errors = new LinkedHashMap<>();

    /** The fields the operation loads for this validator. */
    public List<String> getSelector() {
        return new ArrayList<>();
    }

    public abstract void validate(ExtendedDataEntity[] dataEntities) throws KDBizException;

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        errors.computeIfAbsent(dataEntity.getDataEntity(), k -> new ArrayList<>()).add(message);
    }

    /** Each refused bill with its messages, as the operation reads them. */
    public Map<DynamicObject, List<String>> getErrors() {
        return errors;
    }
}
