/*
 * Reverses the audit of receivable factoring bills. Each bill's business status goes back to DOING
 * and its bill status to SAVE, and cancelCreditLimit is called for any bill with a credit limit
 * linked. getSelector adds billstatus and creditlimit so process can read and write them.
 */
package kd.tmc.scf.business.opservice.fincredit;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

//反审核操作服务
public class FincreditUnAuditService extends AbstractTmcBizOppService {

    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("bizstatus");//业务状态
        selector.add("billstatus");//单据状态
        selector.add("confirmationor");//确认人
        selector.add("confirmationdate");//确认日期
        selector.add("confirmationorg");//确认人员所属组织
        selector.add("creditlimit");//占用授信额度
        return selector;
    }

    public void process(DynamicObject[] dataEntities) throws KDException {

        for (DynamicObject fincredit : dataEntities) {
            fincredit.set("bizstatus", ScfBizStatusEnum.DOING.getValue());
            fincredit.set("billstatus", BillStatusEnum.SAVE.getValue());
            // 释放授信额度
            if (EmptyUtil.isNoEmpty(fincredit.getDynamicObject("creditlimit"))) {
                // This is the same call the buyback service makes, with the bill, a null second
                // argument and false.
                CreditLimitServiceHelper.cancelCreditLimit(fincredit, null, false);
            }
        }
    }
}
