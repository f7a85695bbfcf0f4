/*
 * Rejects cancellation of a supply chain financing bill unless its bill status is audited and its
 * business status is confirmed. getSelector supplies the four fields that validate reads. validate
 * checks each entity on its own and attaches a message to any bill that fails.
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
 * 供应链融资单注销校验器
 * <p>
 * 注销操作前的业务校验：
 * <ul>
 *   <li>校验单据状态必须为"已审核"</li>
 *   <li>校验业务状态必须为"已确权"</li>
 * </ul>
 * 只有已审核且已确权的单据才能进行注销操作。
 * </p>
 *
 */
public class FincreditCancelValidator extends AbstractTmcBizOppValidator {

    /**
     * 获取需要查询的字段
     *
     * @return 字段列表，包括单据ID、编号、单据状态、业务状态
     */
    @Override
    public List<String> getSelector() {
        // Starts from the parent's list so the base class's own fields remain selected. billno is
        // needed only for the error text.
        List<String> selector = super.getSelector();
        selector.add("id");
        selector.add("billno");
        selector.add("billstatus");
        selector.add("bizstatus");
        return selector;
    }

    /**
     * 执行注销前的业务校验
     *
     * @param dataEntities 待注销的供应链融资单数据实体数组
     */
    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject finance = dataEntity.getDataEntity();
            String billno = finance.getString("billno");
            String billStatus = finance.getString("billstatus");
            String bizStatus = finance.getString("bizstatus");
            // Either mismatch alone fails the check. An audited bill still in progress and a
            // confirmed bill that is not audited both get the same single message.
            if (!billStatus.equals(BillStatusEnum.AUDIT.getValue())
                    || !bizStatus.equals(ScfBizStatusEnum.CONFIRMED.getValue())) {
                addErrorMessage(dataEntity, String.format(ResManager.loadKDString("编号%s的供应链融资单的单据状态不为“已审核”或业务状态不为“已确权”，不允许注销。", "FincreditCancelValidator_0", "tmc-scf-business", new Object[0]), billno));
            }
        }
    }
}
