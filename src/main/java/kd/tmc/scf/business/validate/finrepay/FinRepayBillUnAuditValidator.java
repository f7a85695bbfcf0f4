/*
 * Guards un-auditing of a financing repayment bill by checking its downstream bills through
 * BusinessHelper.checkTargetBills and reporting any message that call returns. The check is
 * skipped in one case only: the bill generates an apply-pay bill, its fintype is not ZIKAI, and
 * its applypayacct has the inner-account classification.
 */
package kd.tmc.scf.business.validate.finrepay;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.AcctClassifyEnum;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.FinTypeEnum;
import kd.tmc.scf.common.helper.BusinessHelper;

public class FinRepayBillUnAuditValidator extends AbstractTmcBizOppValidator {

    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("billno");
        selector.add("id");
        selector.add("bizstatus");
        selector.add("findebtsbillf7");
        selector.add("amount");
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
            boolean genApplyPaybill = info.getBoolean("genapplypaybill");
            String finType = info.getString("fintype");
            DynamicObject applyPayAcct = info.getDynamicObject("applypayacct");
            // The empty-string default makes a missing account count as not an inner account,
            // which forces the downstream check.
            String acctClassify = "";
            if (EmptyUtil.isNoEmpty(applyPayAcct)) {
                acctClassify = applyPayAcct.getString("acctclassify");
            }

            // Example: with genapplypaybill true, fintype not ZIKAI and the account classified as
            // an inner account, all three terms are false and the check is skipped. Changing any
            // one of them runs the check.
            if (!genApplyPaybill || FinTypeEnum.ZIKAI.getValue().equals(finType) || !AcctClassifyEnum.INNER_ACCOUNT.getValue().equals(acctClassify)) {
                // A non-empty returned string is used directly as the error text. An empty string
                // adds no error.
                String checkTargetBillsMsg = BusinessHelper.checkTargetBills(info.getDataEntityType().getName(), info.getLong("id"), true);
                if (EmptyUtil.isNoEmpty(checkTargetBillsMsg)) {
                    this.addErrorMessage(extendedDataEntity, checkTargetBillsMsg);
                }
            }
        }

    }
}
