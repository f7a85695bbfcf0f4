// Stand-in for the treasury base library (kd.tmc.fbp): the base of a pay bill write-back service, which
// hands each operation of a pay bill to the bill it was pushed from.
package kd.tmc.fbp.service.paywriteback;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public abstract class AbstractPayBillWriteBackService {

    public void writeBack(PayBillWriteBackParam param) {
        DynamicObject sourceBill = getSourceBill(param.getPayBill());
        switch (param.getOpKey()) {
            case "save":
                doSaveValidateExecute(param, sourceBill);
                doSaveExecute(param, sourceBill);
                break;
            case "submit":
                doSubmitValidateExecute(param, sourceBill);
                doSubmitExecute(param, sourceBill);
                break;
            case "delete":
                doDeleteExecute(param, sourceBill);
                break;
            case "chargeback":
                doChargebackExecute(param, sourceBill);
                break;
            case "renote":
                doRenoteExecute(param, sourceBill);
                break;
            default:
                doOtherExecute(param, sourceBill);
                break;
        }
    }

    protected abstract DynamicObject getSourceBill(PayBillWriteBackParam.PayBillInfo payBillInfo);

    protected abstract Long getSourceBillCurrencyId(DynamicObject sourceBill);

    protected abstract BigDecimal getSourceBillPayAmount(DynamicObject sourceBill);

    /** The pay bill must be in the source bill's currency and pay no more than the source's amount. */
    protected void checkPayBill(PayBillWriteBackParam param, DynamicObject sourceBill) {
        PayBillWriteBackParam.PayBillInfo payBill = param.getPayBill();
        if (!getSourceBillCurrencyId(sourceBill).equals(payBill.getCurrencyId())) {
            throw new KDBizException(ResManager.loadKDString("付款单的币别与源单的币别不一致。", "AbstractPayBillWriteBackService_0", "tmc-fbp-business"));
        }
        if (payBill.getAmount().compareTo(getSourceBillPayAmount(sourceBill)) > 0) {
            throw new KDBizException(ResManager.loadKDString("付款单的金额不能大于源单的待付金额。", "AbstractPayBillWriteBackService_1", "tmc-fbp-business"));
        }
    }

    protected void doSaveValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        checkPayBill(param, sourceBill);
    }

    protected void doSaveExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
    }

    protected void doSubmitValidateExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        checkPayBill(param, sourceBill);
    }

    protected void doSubmitExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
    }

    protected void doDeleteExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
    }

    protected void doChargebackExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
    }

    protected void doRenoteExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
    }

    protected void doOtherExecute(PayBillWriteBackParam param, DynamicObject sourceBill) {
        checkPayBill(param, sourceBill);
    }

    /** Saves the source bill at once. */
    protected void DBTxBizUpdate(DynamicObject bill) {
        SaveServiceHelper.save(new DynamicObject[]{bill});
    }
}
