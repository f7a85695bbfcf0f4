/*
 * Guards the confirm operation: each bill must be audited and in progress, and must pass
 * BusinessHelper.checkTargetBills, which is queried with the bill's entity name and id. The status
 * test and the target-bill test run one after the other with no early exit, so a single bill can
 * receive two messages. getSelector adds id because validate passes it to the target-bill lookup.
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
 * 供应链融资单确权校验器
 * <p>
 * 确权操作前的业务校验：
 * <ul>
 *   <li>校验单据状态必须为"已审核"</li>
 *   <li>校验业务状态必须为"办理中"</li>
 *   <li>校验是否存在下游目标单据</li>
 * </ul>
 * 只有已审核且办理中状态的单据才能进行确权操作。
 * </p>
 *
 */
public class FincreditConfirmValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        // Adds to the inherited selector list. id is required by the checkTargetBills call below.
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
            // Confirmation is allowed only from the in-progress business status. A bill that is
            // already confirmed, or in any other status, fails.
            if (!billStatus.equals(BillStatusEnum.AUDIT.getValue())
                    || !bizStatus.equals(ScfBizStatusEnum.DOING.getValue())) {
                addErrorMessage(dataEntity, String.format(ResManager.loadKDString("编号%s的供应链融资单的单据状态不为“已审核”或业务状态不为“办理中”，不允许确权。", "FincreditConfirmValidator_0", "tmc-scf-business", new Object[0]), billno));
            }
            // A non-blank return is treated as the error text itself and attached unchanged. A
            // blank or null result means the check passed.
            String checkTargetBillsMsg = BusinessHelper.checkTargetBills(finance.getDataEntityType().getName(), finance.getLong("id"));
            if (StringUtils.isNotBlank(checkTargetBillsMsg)) {
                addErrorMessage(dataEntity, checkTargetBillsMsg);
            }
        }
    }
}
