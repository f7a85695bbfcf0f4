/*
 * Keeps a receivable factoring bill in step with the payment bill written against it. Save and
 * submit copy the payment bill's number, id and amount onto the source bill. Delete, chargeback
 * and renote reset those fields, and each path writes through DBTxBizUpdate. Before a save or
 * submit, the source bill's finance nature is checked, and getSourceBill loads the fields that the
 * other hooks read.
 */
package kd.tmc.scf.business.opservice.fincredit;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.service.paywriteback.AbstractPayBillWriteBackService;
import kd.tmc.fbp.service.paywriteback.PayBillWriteBackParam;
import kd.tmc.scf.common.enums.FinanceNatureEnum;
import kd.tmc.scf.common.resource.ScfCommonResourceEnum;

public class FincreditBillPayBillWriteBackService extends AbstractPayBillWriteBackService {

    private static Log logger = LogFactory.getLog(FincreditBillPayBillWriteBackService.class);

    protected void doSaveExecute(PayBillWriteBackParam param, DynamicObject fincredit) {
        PayBillWriteBackParam.PayBillInfo payBillInfo = param.getPayBill();
        // 收款方单号, 付款单, 锁定付款金额
        fincredit.set("payeebillno", payBillInfo.getPayBillNo());
        fincredit.set("paybill", payBillInfo.getPayBillId());
        fincredit.set("lockpayamt", payBillInfo.getAmount());
        DBTxBizUpdate(fincredit);
    }

    /*提交之后 依然是锁定状态*/
    protected void doSubmitExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        // Submit reuses the save path, so the payment bill link and locked amount written at save
        // stay on the bill after submit.
        doSaveExecute(param, sourceBill);
    }

    /*付款单保存之前先校验融资性质*/
    @Override
    protected void doSaveValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        String financeProperty = sourceBill.getString("financenature");
        // Only the APPLYRECOURSE finance nature passes; any other value stops the payment bill
        // with a KDBizException before the parent's checks run.
        if (!financeProperty.equals(FinanceNatureEnum.APPLYRECOURSE.getValue())) {
            throw new KDBizException(ScfCommonResourceEnum.Push2PayValidator_0.loadKDString());
        }
        super.doSaveValidateExecute(param, sourceBill);
    }

    protected void doSubmitValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        // Submit validation runs the same finance nature check and parent checks as save.
        doSaveValidateExecute(param, sourceBill);
    }

    /*退票*/
    protected void doChargebackExecute(PayBillWriteBackParam param, DynamicObject fincredit) {
        // A chargeback is handled exactly as a delete: the payee bill number becomes empty, the
        // payment bill null and the locked amount zero.
        doDeleteExecute(param, fincredit);
    }

    /*重新填单*/
    protected void doRenoteExecute(PayBillWriteBackParam param, DynamicObject fincredit) {
        doDeleteExecute(param, fincredit);
    }

    /*删除*/
    protected void doDeleteExecute(PayBillWriteBackParam param, DynamicObject fincredit) {
        // 收款方单号, 付款单, 锁定付款金额
        fincredit.set("payeebillno", "");
        fincredit.set("paybill", null);
        fincredit.set("lockpayamt", BigDecimal.ZERO);
        // 更新到数据库
        DBTxBizUpdate(fincredit);
    }

    /*获取源单*/
    protected DynamicObject getSourceBill(PayBillWriteBackParam.PayBillInfo payBillInfo) {
        // The field list must include financenature and currency, because the validation and
        // currency hooks read them from the bill returned here.
        return TmcDataServiceHelper.loadSingle(payBillInfo.getSourceBillId(), "scf_fincreditbill",
                "billno,amount,currency,bizdate,payeebillno,paybill,lockpayamt,financenature");
    }

    /*获取源单币别*/
    protected Long getSourceBillCurrencyId(DynamicObject sourceBill) {
        return sourceBill.getDynamicObject("currency").getLong("id");
    }

    /*获取源单金额*/
    protected BigDecimal getSourceBillPayAmount(DynamicObject sourceBill) {
        return sourceBill.getBigDecimal("amount");
    }
}
