/*
 * Guards un-auditing of a financing receipt bill with two independent checks. The bill must be
 * audited, and any downstream receipt bill (cas_recbill) found through the conversion links must
 * still be in saved status. Both checks run for every entity, so one bill can collect two errors.
 */
package kd.tmc.scf.business.validate.finrec;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @description 融资收款单反审核校验器
 */
public class FinrecUnAuditValidator extends AbstractTmcBizOppValidator {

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
            if (!billStatus.equals(BillStatusEnum.AUDIT.getValue())) {
                this.addErrorMessage(dataEntity, String.format(ResManager.loadKDString("编号%s的供应链融资单的单据状态不为“已审核”，不允许反审核。", "FinrecUnAuditValidator_0", "tmc-scf-business", new Object[0]), billno));
            }
            // Looks up the target bill by this bill's entity name and primary key. An empty result
            // means nothing was pushed down, and the second check is skipped.
            DynamicObject recBill = TmcBotpHelper.getTargetBill(finrec.getDataEntityType().getName(), finrec.getPkValue(), "cas_recbill");
            if(EmptyUtil.isNoEmpty(recBill)){
                // A downstream bill in any status other than saved blocks un-auditing until that
                // bill is sent back. A saved downstream bill does not block it.
                if (!recBill.getString("billstatus").equals(BillStatusEnum.SAVE.getValue())) {
                    this.addErrorMessage(dataEntity, String.format(ResManager.loadKDString("编号%s的供应链融资收款单已存在下游收款单据，请先操作下游单据打回后，再做反审核。", "FinrecUnAuditValidator_1", "tmc-scf-business", new Object[0]), billno));
                }
            }
        }
    }
}
