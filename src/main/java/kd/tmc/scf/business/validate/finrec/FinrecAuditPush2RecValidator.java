/*
 * Blocks pushing a financing receipt bill down to a receipt bill unless the bill is audited.
 * getSelector loads billstatus and the fields read here. validate checks each entity on its own
 * and adds an error formatted with its bill number, so the other entities in the batch are still
 * checked.
 */
package kd.tmc.scf.business.validate.finrec;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;

/**
 * @description 融资收款单下推收款单校验器
 */
public class FinrecAuditPush2RecValidator extends AbstractTmcBizOppValidator {


    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("id");
        selector.add("billno");
        selector.add("billstatus");
        selector.add("bizstatus");
        return selector;
    }

    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject finrec = dataEntity.getDataEntity();
            String billno = finrec.getString("billno");
            String billStatus = finrec.getString("billstatus");
            // The value is compared with the AUDIT enum value, so any other status, such as saved
            // or submitted, fails.
            if (!billStatus.equals(BillStatusEnum.AUDIT.getValue())) {
                this.addErrorMessage(dataEntity, String.format(ResManager.loadKDString("编号%s的供应链融资单的单据状态不为“已审核”，不允许下推收款单。", "FinrecAuditPush2RecValidator_0", "tmc-scf-business", new Object[0]), billno));
            }
        }
    }
}
