/*
 * Reverses submission of receivable factoring bills. cancelCreditLimit is called for each bill
 * with a credit limit linked, and the commitor and commitdate fields are set to null. getSelector
 * adds those two fields along with bizstatus, billstatus and creditlimit.
 */
package kd.tmc.scf.business.opservice.fincredit;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

public class FincreditUnSubmitService extends AbstractTmcBizOppService {

    /*  反提交
     *  1. 释放授信额度
     *  2. 清空提交人、提交日期
     * */

    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("bizstatus");//业务状态
        selector.add("billstatus");//单据状态
        selector.add("creditlimit");// 授信额度

        selector.add("commitor");   // 提交人
        selector.add("commitdate");    //提交日期
        return selector;
    }

    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject fincredit : dataEntities) {
            // 释放授信额度
            if (EmptyUtil.isNoEmpty(fincredit.getDynamicObject("creditlimit"))) {
                // This call runs before the fields are cleared, and only when creditlimit holds a
                // reference; bills without one just have their commit fields emptied.
                CreditLimitServiceHelper.cancelCreditLimit(fincredit, null, false);
            }
            fincredit.set("commitor", null);   // 提交人
            fincredit.set("commitdate", null);    //提交日期

        }
    }
}
