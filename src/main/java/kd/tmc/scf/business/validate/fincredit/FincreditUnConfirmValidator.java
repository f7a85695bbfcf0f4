/*
 * Guards undoing confirmation. The bill must be audited and confirmed, and any supply chain
 * financing receipt bill found downstream through TmcBotpHelper.getTargetBill must be absent or
 * still saved. Both checks run for each entity with no early exit, so a bill can collect two
 * messages. The downstream lookup uses the bill's entity name and primary key value.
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

/**
 * 供应链融资单取消确权校验器
 * <p>
 * 取消确权操作前的业务校验：
 * <ul>
 *   <li>校验单据状态必须为"已审核"</li>
 *   <li>校验业务状态必须为"已确权"</li>
 *   <li>校验是否存在下游供应链融资收款单（如存在非暂存状态的则不允许取消确权）</li>
 * </ul>
 * 只有已审核且已确权且下游收款单不存在或为暂存状态的单据才能进行取消确权操作。
 * </p>
 *
 */
public class FincreditUnConfirmValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        // Reuses the parent's list so the base validator's fields remain selected.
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
            // Only the confirmed business status may be reverted. Any other business status, such
            // as in progress or bought back, fails.
            if (!billStatus.equals(BillStatusEnum.AUDIT.getValue())
                    || !bizStatus.equals(ScfBizStatusEnum.CONFIRMED.getValue())) {
                addErrorMessage(dataEntity, String.format(ResManager.loadKDString("编号%s的供应链融资单的单据状态不为“已审核”或业务状态不为“已确权”，不允许取消确权。", "FincreditUnConfirmValidator_0", "tmc-scf-business", new Object[0]), billno));
            }
            DynamicObject finrecBill = TmcBotpHelper.getTargetBill(finance.getDataEntityType().getName(),
                    finance.getPkValue(), "scf_finrecbill");
            // With no receipt bill, or with a saved one, the check passes. A receipt bill in any
            // other status adds the message, regardless of the status result above.
            if (EmptyUtil.isNoEmpty(finrecBill) && !finrecBill.getString("billstatus").equals(BillStatusEnum.SAVE.getValue())) {
                addErrorMessage(dataEntity, String.format(ResManager.loadKDString("编号%s的供应链融资单已存在下游供应链融资收款单据，请先操作下游单据后，再做取消确权。", "FincreditUnConfirmValidator_1", "tmc-scf-business", new Object[0]), billno));
            }
        }
    }
}
