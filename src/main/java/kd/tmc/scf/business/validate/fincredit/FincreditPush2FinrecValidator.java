/*
 * Checks bills before a downstream supply chain financing receipt is registered from them. Each
 * bill must be audited and confirmed, and BusinessHelper.checkTargetBills, called with the entity
 * name and id, must return blank text. Both checks run for every entity, so a bill can collect two
 * messages.
 */
package kd.tmc.scf.business.validate.fincredit;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;
import kd.tmc.scf.common.helper.BusinessHelper;

import org.apache.commons.lang3.StringUtils;

public class FincreditPush2FinrecValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        // Keeps the parent's fields and adds id for the target-bill lookup and billno for the
        // message.
        List<String> selector = super.getSelector();
        selector.add("id");
        selector.add("billno");
        selector.add("billstatus");
        selector.add("bizstatus");
        return selector;
    }

    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject finance = dataEntity.getDataEntity();
            String billno = finance.getString("billno");
            String billStatus = finance.getString("billstatus");
            String bizStatus = finance.getString("bizstatus");
            // Only the confirmed business status qualifies. An audited bill that is still in
            // progress is rejected here.
            if (!billStatus.equals(BillStatusEnum.AUDIT.getValue())
                    || !bizStatus.equals(ScfBizStatusEnum.CONFIRMED.getValue())) {
                addErrorMessage(dataEntity, String.format(ResManager.loadKDString("编号%s的供应链融资单的单据状态不为“已审核”或业务状态不为“已确权”，不允许登记供应链融资收款。","FincreditPush2FinrecValidator_0", "tmc-scf-business", new Object[]{}), billno));
            }
            // Any non-blank text from the helper becomes an error message as it is, whatever the
            // status result above.
            String checkTargetBillsMsg = BusinessHelper.checkTargetBills(finance.getDataEntityType().getName(), finance.getLong("id"));
            if (StringUtils.isNotBlank(checkTargetBillsMsg)) {
                addErrorMessage(dataEntity, checkTargetBillsMsg);
            }
        }
    }
}
