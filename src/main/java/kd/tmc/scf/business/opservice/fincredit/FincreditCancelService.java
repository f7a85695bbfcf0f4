/*
 * Cancels receivable factoring bills by setting the business status to CANCEL, handing the
 * financed amount back through returnCreditLimit when a credit limit is linked, and saving the
 * batch. getSelector adds amount because that return call reads it.
 */
package kd.tmc.scf.business.opservice.fincredit;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

//应收保理单取消操作服务
public class FincreditCancelService extends AbstractTmcBizOppService {
    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("bizstatus");//业务状态
        selector.add("confirmationor");//确认人
        selector.add("confirmationdate");//确认日期
        selector.add("confirmationorg");//确认人员所属组织
        selector.add("creditlimit");//授信额度
        selector.add("amount");//融资金额
        return selector;
    }

    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject fincredit : dataEntities) {
            fincredit.set("bizstatus", ScfBizStatusEnum.CANCEL.getValue());
            // 释放授信额度
            if (EmptyUtil.isNoEmpty(fincredit.getDynamicObject("creditlimit"))) {
                // The bill serves as both arguments, along with its amount and primary key. The
                // key is cast to Long, so a bill whose key is another type fails here.
                CreditLimitServiceHelper.returnCreditLimit(fincredit, fincredit, false, fincredit.getBigDecimal("amount"), (Long) fincredit.getPkValue());
            }

        }
        SaveServiceHelper.save(dataEntities);
    }

}
