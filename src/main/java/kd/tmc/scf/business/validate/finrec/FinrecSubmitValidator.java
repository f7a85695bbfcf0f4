/*
 * Stops an operation on a financing receipt bill when its fincreditbillf7 link to a credit
 * financing bill is empty. getSelector adds that field so that validate can read it.
 */
package kd.tmc.scf.business.validate.finrec;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @description 提交校验器
 */
public class FinrecSubmitValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("id");
        selector.add("fincreditbillf7");
        return selector;
    }

    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject fincredit = dataEntity.getDataEntity().getDynamicObject("fincreditbillf7");
            // Only whether the link is present is tested here. Each unlinked entity gets its own
            // error, and the rest of the batch is still checked.
            if (EmptyUtil.isEmpty(fincredit)) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("关联选择了供应链债权融资单后，才允许操作", "FinrecSubmitValidator_1", "tmc-scf-business", new Object[0]));
            }
        }
    }
}
