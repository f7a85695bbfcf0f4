/*
 * Writes payment bill events back to repayment bills through the locked payment amount,
 * orglockpayamt. Save and submit set it to the payment bill amount. Delete, chargeback and
 * regeneration reset it to zero through doDeleteExecute. Other events only run checkPayBill. The
 * remaining methods supply the base AbstractPayBillWriteBackService with the repay bill, its
 * currency id and its payable amount.
 */
package kd.tmc.scf.business.opservice.finrepay;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.service.paywriteback.AbstractPayBillWriteBackService;
import kd.tmc.fbp.service.paywriteback.PayBillWriteBackParam;

/**
 * <p>融资还款单-付款单回写服务</p>
 */
public class FinRepayBillPayBillWriteBackService extends AbstractPayBillWriteBackService {

    private static Log logger = LogFactory.getLog(FinRepayBillPayBillWriteBackService.class);

    /**
     * 付款单-保存事件回写
     */
    protected void doSaveExecute(PayBillWriteBackParam param, DynamicObject finrepayBill) {
        // 回写融资还款单预占资金
        PayBillWriteBackParam.PayBillInfo payBillInfo = param.getPayBill();
        // Each save overwrites the locked amount with the current payment bill amount, so repeated
        // saves never add up.
        finrepayBill.set("orglockpayamt", payBillInfo.getAmount());
        // 业务库流程实体更新
        DBTxBizUpdate(finrepayBill);
    }

    /**
     * 付款单-提交事件回写
     */
    protected void doSubmitExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        // Submit reuses the save handling, so the locked amount is refreshed to the payment bill
        // amount again.
        doSaveExecute(param, sourceBill);
    }

    /**
     * 付款单-打回事件回写
     */
    protected void doChargebackExecute(PayBillWriteBackParam param, DynamicObject finrepayBill) {
        // Chargeback releases the lock the same way deletion does, setting it to zero.
        doDeleteExecute(param, finrepayBill);
    }

    /**
     * 付款单-其他事件回写
     */
    protected void doOtherExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        // 校验回写的付款单
        super.checkPayBill(param, sourceBill);
    }

    /**
     * 付款单-重新生单事件回写
     */
    protected void doRenoteExecute(PayBillWriteBackParam param, DynamicObject finrepayBill) {
        doDeleteExecute(param, finrepayBill);
    }

    /**
     * 付款单-删除事件回写
     */
    protected void doDeleteExecute(PayBillWriteBackParam param, DynamicObject finrepayBill) {
        finrepayBill.set("orglockpayamt", BigDecimal.ZERO);
        // 业务库流程实体更新
        DBTxBizUpdate(finrepayBill);
    }

    /**
     * 获取付款单来源单据对象
     */
    protected DynamicObject getSourceBill(PayBillWriteBackParam.PayBillInfo payBillInfo) {
        // Loads only the fields the write-back reads or sets, including orglockpayamt and
        // currency.
        return TmcDataServiceHelper.loadSingle(payBillInfo.getSourceBillId(), "scf_finrepaybill", "billno,amount,currency,bizdate,orglockpayamt");
    }

    /**
     * 获取付款单来源单据币种ID
     */
    protected Long getSourceBillCurrencyId(DynamicObject sourceBill) {
        return sourceBill.getDynamicObject("currency").getLong("id");
    }

    /**
     * 获取付款单来源单据待支付总金额
     */
    protected BigDecimal getSourceBillPayAmount(DynamicObject sourceBill) {
        // The repay bill's full amount is reported as the total still to be paid.
        return sourceBill.getBigDecimal("amount");
    }

}
