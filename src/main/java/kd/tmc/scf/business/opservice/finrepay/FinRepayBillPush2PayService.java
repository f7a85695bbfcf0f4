/*
 * Generates payment bills from repayment bills. process first pushes all bills to payment bills
 * through BusinessHelper.push2Paybill with orgpush2pay. Only after that succeeds does it create
 * inner settlement payment bills for qualifying bills, one by one. A failure in the first push
 * stops the whole operation before any inner bill is created.
 */
package kd.tmc.scf.business.opservice.finrepay;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.enums.AcctClassifyEnum;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.FinTypeEnum;
import kd.tmc.scf.common.helper.BusinessHelper;

/**
 * <p>还款单 - 生成付款单服务</p>
 */
public class FinRepayBillPush2PayService extends AbstractTmcBizOppService {
    private static final Log LOGGER = LogFactory.getLog(FinRepayBillPush2PayService.class);
    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("bizstatus");
        selector.add("findebtsbillf7");
        selector.add("amount");
        selector.add("billno");
        selector.add("billstatus");
        selector.add("genapplypaybill");
        selector.add("fintype");
        selector.add("applypayacct");
        selector.add("bankcheckflag");
        return selector;
    }

    public void process(DynamicObject[] dataEntities) throws KDException {
        try {
            BusinessHelper.push2Paybill("orgpush2pay", "scf_finrepaybill", dataEntities);
        } catch (Exception e) {
            // The error is logged and then rethrown as a KDBizException carrying the original
            // message.
            LOGGER.error(e);
            throw new KDBizException(String.format(ResManager.loadKDString("生成付款单失败:%1$s",
                    "FincreditBuybackService_0", "tmc-scf-business", new Object[0]), e.getMessage()));
        }
        for (DynamicObject info : dataEntities) {
            String finType = info.getString("fintype");
            DynamicObject applyPayAcct = info.getDynamicObject("applypayacct");
            // A bill without a payment account keeps an empty account classification.
            String acctClassify = "";
            if(EmptyUtil.isNoEmpty(applyPayAcct)){
                acctClassify = applyPayAcct.getString("acctclassify");
            }
            // An inner payment bill is pushed only when both conditions hold: the financing type
            // differs from ZIKAI, and the payment account is classified as an inner account.
            if(!FinTypeEnum.ZIKAI.getValue().equals(finType) && AcctClassifyEnum.INNER_ACCOUNT.getValue().equals(acctClassify)){
                push2InnerPayBill(info);
            }
        }
    }

    /**
     * 生成内部户付款单
     */
    private void push2InnerPayBill(DynamicObject info) {
        // Passes the bill and its own entity type name to BusinessHelper.pushInnerSettlePayBill.
        BusinessHelper.pushInnerSettlePayBill(info, info.getDataEntityType().getName(), true);
    }
}
