/*
 * On submit of receivable factoring bills, calls CreditLimitServiceHelper.confirmCreditLimit for
 * each bill that has a credit limit linked. Bills without one are left unchanged.
 */
package kd.tmc.scf.business.opservice.fincredit;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/*提交服务类*/
public class FincreditSubmitService extends AbstractTmcBizOppService {

    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("bizstatus");//业务状态
        selector.add("confirmationor");//确认人
        selector.add("confirmationdate");//确认日期
        selector.add("confirmationorg");//确认人员所属组织
        selector.add("creditlimit");// 授信额度
        return selector;
    }

    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject fincredit : dataEntities) {
            // 确认授信额度
            if (EmptyUtil.isNoEmpty(fincredit.getDynamicObject("creditlimit"))) {
                // process sets no fields and calls no save helper; its only effect is this confirm
                // call, made with the bill, a null second argument and false.
                CreditLimitServiceHelper.confirmCreditLimit(fincredit, null, false);
            }
        }
    }
}
