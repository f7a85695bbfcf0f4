/*
 * Reverses a buyback of receivable factoring bills. Each bill goes back to the CONFIRMED business
 * status, confirmCreditLimit is called again where a credit limit is linked, and the downstream
 * cas_paybill of each bill is found through its link records. Pay bills still in SAVE status are
 * deleted in one delete operation, and then the batch is saved.
 */
package kd.tmc.scf.business.opservice.fincredit;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

/**
 * 应收保理单-反回购
 */
public class FincreditUnBuybackService extends AbstractTmcBizOppService {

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
        // Holds the pay bill keys to delete; each bill adds at most one.
        List<Object> payBillIds = new ArrayList<>(dataEntities.length);//付款单集合，用于删除付款单
        for (DynamicObject fincredit : dataEntities) {
            fincredit.set("bizstatus", ScfBizStatusEnum.CONFIRMED.getValue());
            // 占用授信额度
            if (EmptyUtil.isNoEmpty(fincredit.getDynamicObject("creditlimit"))) {
                CreditLimitServiceHelper.confirmCreditLimit(fincredit, null, false);
            }
            // 删除暂存状态的下游付款单
            DynamicObject payBill = TmcBotpHelper.getTargetBill(fincredit.getDataEntityType().getName(), fincredit.getPkValue(), "cas_paybill");
            // For example, three bills whose pay bills are saved, saved and audited add two keys,
            // and a bill with no linked pay bill adds none.
            if (EmptyUtil.isNoEmpty(payBill) && payBill.getString("billstatus").equals(BillStatusEnum.SAVE.getValue())) {
                payBillIds.add(payBill.getPkValue());
            }

        }
        // The delete runs once for all collected keys and is skipped when none qualify.
        if (EmptyUtil.isNoEmpty(payBillIds)) {
            TmcOperateServiceHelper.execOperate("delete", "cas_paybill", payBillIds.toArray(), OperateOption.create(), true);
        }
        SaveServiceHelper.save(dataEntities);
    }
}
