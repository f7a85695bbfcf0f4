/*
 * Lets a financing repayment bill go on toward payment only when its billstatus equals the audited
 * value. Every other bill gets an error. getSelector adds the bill number, status, apply-pay flag,
 * financing type and paying account, and validate reads billstatus from these.
 */
package kd.tmc.scf.business.validate.finrepay;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;

public class FinRepayBillPush2PayStatusValidator extends AbstractTmcBizOppValidator {
    private static Log logger = LogFactory.getLog(FinRepayBillPush2PayStatusValidator.class);

    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("billno");
        selector.add("billstatus");
        selector.add("genapplypaybill");
        selector.add("fintype");
        selector.add("applypayacct");
        return selector;
    }

    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        for (ExtendedDataEntity extendedDataEntity : dataEntity) {
            DynamicObject info = extendedDataEntity.getDataEntity();
            String billStatus = info.getString("billstatus");
            // equals is called on the enum value, so a null billstatus just fails the check
            // instead of throwing. For example, a submitted bill fails.
            if (!BillStatusEnum.AUDIT.getValue().equals(billStatus)) {
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("已审核的供应链融资还款处理才能进行此操作", "FinRepayBillPush2PayValidator_0", "tmc-scf-business", new Object[0]));
            }
        }

    }
}
