/*
 * Blocks the buyback operation for any supply chain financing bill that is not audited, not
 * confirmed, or not of the applicant-recourse finance nature. getSelector lists the fields that
 * validate then reads from each bill's data entity.
 */
package kd.tmc.scf.business.validate.fincredit;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.scf.common.enums.FinanceNatureEnum;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

public class FincreditBuybackValidator  extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        // Extends the parent's field list instead of replacing it, so fields the base validator
        // needs stay loaded. financenature is added because validate compares it.
        List<String> selector = super.getSelector();
        selector.add("id");
        selector.add("billno");
        selector.add("billstatus");
        selector.add("bizstatus");
        selector.add("financenature");
        return selector;
    }

    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject finance = dataEntity.getDataEntity();
            String billno = finance.getString("billno");
            String billStatus = finance.getString("billstatus");
            String bizStatus = finance.getString("bizstatus");
            String financeProperty = finance.getString("financenature");
            // All three conditions must hold. Failing any one adds a single message naming the
            // bill number, for example an audited, confirmed bill of another finance nature.
            if (!billStatus.equals(BillStatusEnum.AUDIT.getValue()) || !bizStatus.equals(ScfBizStatusEnum.CONFIRMED.getValue())
            || !financeProperty.equals(FinanceNatureEnum.APPLYRECOURSE.getValue())) {
                addErrorMessage(dataEntity, String.format(ResManager.loadKDString("单据编号[%s]只有业务状态为已确权且融资性质为“申请方追索”时才允许回购。", "FincreditBuybackValidator_0", "tmc-scf-business", new Object[0]), billno));
            }
        }
    }
}
