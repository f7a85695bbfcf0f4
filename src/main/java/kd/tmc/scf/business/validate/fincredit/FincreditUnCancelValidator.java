/*
 * Allows cancellation to be undone only for a bill that is audited and in the cancelled business
 * status. getSelector supplies the fields that validate reads, and each entity is checked on its
 * own with one message per failure.
 */
package kd.tmc.scf.business.validate.fincredit;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

/**
 * 供应链融资单取消注销校验器
 * <p>
 * 取消注销操作前的业务校验：
 * <ul>
 *   <li>校验单据状态必须为"已审核"</li>
 *   <li>校验业务状态必须为"已注销"</li>
 * </ul>
 * 只有已审核且已注销状态的单据才能进行取消注销操作。
 * </p>
 *
 */
public class FincreditUnCancelValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        // Extends the parent's field list so its own fields stay selected. billno is needed only
        // to format the message.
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
            // A confirmed bill that was never cancelled fails here, and so does a cancelled one
            // whose bill status is not audited.
            if (!billStatus.equals(BillStatusEnum.AUDIT.getValue())
                    || !bizStatus.equals(ScfBizStatusEnum.CANCEL.getValue())) {
                addErrorMessage(dataEntity, String.format(ResManager.loadKDString("编号%s的供应链融资单的单据状态不为“已审核”或业务状态不为“已注销”，不允许取消注销。", "FincreditUnCancelValidator_0", "tmc-scf-business", new Object[0]), billno));
            }
        }
    }
}
