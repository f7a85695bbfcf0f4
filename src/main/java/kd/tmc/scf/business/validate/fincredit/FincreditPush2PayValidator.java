/*
 * Allows a payment bill to be pushed down only from a bill that is audited, in the bought-back
 * business status and of the applicant-recourse finance nature. getSelector adds the fields that
 * validate compares, including financenature.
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

public class FincreditPush2PayValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        // The inherited selector list is extended, not replaced, so fields the base validator
        // needs stay loaded.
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
            // Each of the three equality tests must pass. A bought-back bill of another finance
            // nature, for example, gets one message with its bill number.
            if (!billStatus.equals(BillStatusEnum.AUDIT.getValue())
                    || !bizStatus.equals(ScfBizStatusEnum.BUYBACK.getValue()) || !financeProperty.equals(FinanceNatureEnum.APPLYRECOURSE.getValue())) {
                addErrorMessage(dataEntity, String.format(ResManager.loadKDString("编号%s的供应链融资单的单据状态不为“已审核”或业务状态不为“已回购”或融资性质不为“申请方追索权”，不允许下推付款单。", "FincreditPush2PayValidator_0", "tmc-scf-business", new Object[0]), billno));
            }
        }
    }
}
