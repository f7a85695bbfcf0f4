/*
 * Guards cancellation of a buyback. The bill must be audited and in the bought-back business
 * status, and any payment bill found as its downstream target must still be in the saved state.
 * TmcBotpHelper.getTargetBill is queried with the bill's entity name, its primary key and the
 * payment bill entity. Both checks run for every entity, so a bill can get two messages.
 */
package kd.tmc.scf.business.validate.fincredit;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

public class FincreditUnBuybackValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("id");
        selector.add("billno");
        selector.add("billstatus");
        selector.add("bizstatus");
        return selector;
    }

    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject finance = dataEntity.getDataEntity();
            String billno = finance.getString("billno");
            String billStatus = finance.getString("billstatus");
            String bizStatus = finance.getString("bizstatus");
            // Unlike the other messages, this one carries no bill number, so several failing bills
            // in one batch get identical text.
            if (!billStatus.equals(BillStatusEnum.AUDIT.getValue()) || !bizStatus.equals(ScfBizStatusEnum.BUYBACK.getValue())) {
                addErrorMessage(dataEntity, ResManager.loadKDString("只有单据状态为“已审核”状态且业务状态为“已回购”的数据才可以取消回购。",
                        "FincreditUnBuybackValidator_0", "tmc-scf-business", new Object[]{}));
            }
            DynamicObject payBill = TmcBotpHelper.getTargetBill(finance.getDataEntityType().getName(),
                    finance.getPkValue(), "cas_paybill");
            // The check passes when there is no payment bill or when the payment bill is saved. A
            // payment bill in any other status blocks the cancel.
            if (EmptyUtil.isNoEmpty(payBill) && !payBill.getString("billstatus").equals(BillStatusEnum.SAVE.getValue())) {
                addErrorMessage(dataEntity, String.format(ResManager.loadKDString("编号%s的供应链融资单已存在下游付款单据，请先操作下游单据打回后，再做取消回购。", "FincreditUnBuybackValidator_1", "tmc-scf-business", new Object[]{}), billno));
            }
        }
    }
}
