/*
 * Checks a financing repayment bill on submit in a fixed order: the debt link first, then the
 * paying account when genapplypaybill is set, then bizdate. The checks form an if/else chain, so
 * each entity gets at most one error, for the first rule it breaks.
 */
package kd.tmc.scf.business.validate.finrepay;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.util.EmptyUtil;

public class FinRepayBillSubmitValidator extends AbstractTmcBizOppValidator {

    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("findebtsbillf7");
        selector.add("bizdate");
        selector.add("billno");
        selector.add("genapplypaybill");
        selector.add("applypayacct");
        return selector;
    }

    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        for (ExtendedDataEntity extendedDataEntity : dataEntity) {
            DynamicObject info = extendedDataEntity.getDataEntity();
            if (EmptyUtil.isEmpty(info.getDynamicObject("findebtsbillf7"))) {
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("该单据“供应链融资债务处理编号”不能为空", "FinRepayBillSubmitValidator_0", "tmc-scf-business", new Object[0]));
            } else {
                boolean genApplypayBill = info.getBoolean("genapplypaybill");
                // The paying account is required only while the apply-pay flag is true. A bill
                // with the flag off skips straight to the date check.
                if (genApplypayBill && EmptyUtil.isEmpty(info.getDynamicObject("applypayacct"))) {
                    this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("当生成申请公司付款单开启,“申请公司付款账户”不能为空", "FinRepayBillSaveValidator_1", "tmc-scf-business", new Object[0]));
                } else if (EmptyUtil.isEmpty(info.getDate("bizdate"))) {
                    this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("该单据“还款日期”不能为空", "FinRepayBillSubmitValidator_1", "tmc-scf-business", new Object[0]));
                }
            }
        }

    }
}
