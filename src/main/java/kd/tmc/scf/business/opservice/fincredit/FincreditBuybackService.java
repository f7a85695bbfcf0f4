/*
 * Buys back receivable factoring bills. Each bill's business status becomes BUYBACK, and when a
 * credit limit is linked, CreditLimitServiceHelper.cancelCreditLimit is called for it. The
 * pushcaspay operation then runs on the whole batch, and the bills are saved only after it
 * returns.
 */
package kd.tmc.scf.business.opservice.fincredit;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

/**
 * 应收保理单-回购
 */
public class FincreditBuybackService extends AbstractTmcBizOppService {

    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("bizstatus");//业务状态
        selector.add("confirmationor");//确认人
        selector.add("confirmationdate");//确认日期
        selector.add("confirmationorg");//确认人员所属组织
        selector.add("creditlimit");//授信额度
        return selector;
    }


    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject fincredit : dataEntities) {
            fincredit.set("bizstatus", ScfBizStatusEnum.BUYBACK.getValue());
            // 释放授信额度
            if (EmptyUtil.isNoEmpty(fincredit.getDynamicObject("creditlimit"))) {
                CreditLimitServiceHelper.cancelCreditLimit(fincredit, null, false);
            }
        }
        try {
            TmcOperateServiceHelper.execOperate("pushcaspay", "scf_fincreditbill", dataEntities, OperateOption.create(), true);
        } catch (Exception e) {
            // Any failure of the push is rethrown as a KDBizException whose localized message has
            // the cause's message filled into its placeholder. Because this happens before save,
            // the status change is not saved by this method.
            throw new KDBizException(String.format(ResManager.loadKDString("生成付款单失败:%1$s", "FincreditBuybackService_0", "tmc-scf-business", new Object[0]), e.getMessage()));
        }
        SaveServiceHelper.save(dataEntities);
    }
}
