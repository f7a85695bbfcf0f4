/*
 * Rejects un-audit of a supply chain financing bill unless it is audited and still in progress. It
 * also rejects the bill whenever BusinessHelper.checkTargetBills, given the bill's entity name and
 * id, returns non-blank text. The two checks are independent and both run for every entity, so one
 * bill can receive two messages. getSelector provides id and billno for these steps.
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
import kd.tmc.scf.common.helper.BusinessHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 供应链融资单反审核校验器
 * <p>
 * 反审核操作前的业务校验：
 * <ul>
 *   <li>校验单据状态必须为"已审核"</li>
 *   <li>校验业务状态必须为"办理中"</li>
 * </ul>
 * 只有已审核且办理中状态的单据才能进行反审核操作。
 * </p>
 *
 */
public class FincreditUnAuditValidator extends AbstractTmcBizOppValidator {

    /**
     * 获取需要查询的字段
     *
     * @return 字段列表，包括单据ID、编号、单据状态、业务状态
     */
    @Override
    public List<String> getSelector() {
        // The parent's list is reused so its fields remain selected. id is added because the
        // target-bill check needs it.
        List<String> selector = super.getSelector();
        selector.add("id");
        selector.add("billno");
        selector.add("billstatus");
        selector.add("bizstatus");
        return selector;
    }

    /**
     * 执行反审核前的业务校验
     *
     * @param dataEntities 待反审核的供应链融资单数据实体数组
     */
    public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject finance = dataEntity.getDataEntity();
            String billno = finance.getString("billno");
            String billStatus = finance.getString("billstatus");
            String bizStatus = finance.getString("bizstatus");
            // A bill that has moved on to confirmed or any other business status fails here, even
            // though it is audited.
            if (!billStatus.equals(BillStatusEnum.AUDIT.getValue())
                    || !bizStatus.equals(ScfBizStatusEnum.DOING.getValue())) {
                addErrorMessage(dataEntity, String.format(ResManager.loadKDString(
                        "编号%s的供应链融资单的单据状态不为“已审核”或业务状态不为“办理中”，不允许反审核。", "FincreditUnSubmitValidator_2",
                        "tmc-scf-business", new Object[0]), billno));
            }
            // This check runs whatever the status result, and its returned text is attached
            // unchanged as the error message.
            String checkTargetBillsMsg = BusinessHelper.checkTargetBills(finance.getDataEntityType().getName(), finance.getLong("id"));
            if (StringUtils.isNotBlank(checkTargetBillsMsg)) {
                addErrorMessage(dataEntity, checkTargetBillsMsg);
            }
        }
    }
}
