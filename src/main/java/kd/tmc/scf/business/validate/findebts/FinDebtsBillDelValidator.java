/*
 * Blocks deletion of a supply chain finance bill that references an apply bill through
 * scfapplybillf7, adding an error to each such bill. Bills without that reference pass with no
 * message.
 */
package kd.tmc.scf.business.validate.findebts;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @description: 供应链融资-删除校验器
 */
public class FinDebtsBillDelValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("billno");
        //申请单
        selector.add("scfapplybillf7");
        return selector;
    }

    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        for (ExtendedDataEntity extendedDataEntity : dataEntity) {
            DynamicObject info = extendedDataEntity.getDataEntity();
            //判断申请单
            DynamicObject scfApplybillF7 = info.getDynamicObject("scfapplybillf7");
            // Only the presence of the reference is checked, not the apply bill's own fields, so
            // any linked bill is refused whatever state the apply bill is in.
            if(EmptyUtil.isNoEmpty(scfApplybillF7)){
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("该单据是由供应链融资申请单下推得到,不能直接删除",
                        "FinDebtsBillDelValidator_0", "tmc-scf-business"));
            }
        }
    }
}
