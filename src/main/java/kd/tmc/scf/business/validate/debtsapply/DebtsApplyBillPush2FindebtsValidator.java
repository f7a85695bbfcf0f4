/*
 * Blocks pushing a financing application bill down to a financing debt bill unless the application
 * is audited and has no downstream bill yet.
 */
package kd.tmc.scf.business.validate.debtsapply;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.scf.common.helper.BusinessHelper;

import org.apache.commons.lang3.StringUtils;

public class DebtsApplyBillPush2FindebtsValidator extends AbstractTmcBizOppValidator {

	@Override
	public List<String> getSelector() {
		List<String> selector = super.getSelector();
		selector.add("billstatus");
		selector.add("bizstatus");
		return selector;
	}

	@Override
	public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
		for (ExtendedDataEntity extendedDataEntity : dataEntity) {
			DynamicObject info = extendedDataEntity.getDataEntity();
			String billStatus = info.getString("billstatus");
			
			// Both checks run for every bill, so one bill can collect both error messages.
			if (!BillStatusEnum.AUDIT.getValue().equals(billStatus)) {
				addErrorMessage(extendedDataEntity, ResManager.loadKDString("该供应链融资申请单的单据状态不为“已审核”，不允许操作下推供应链融资债务业务处理。", "DebtsApplyBillPush2FindebtsValidator_0", "tmc-scf-business", new Object[0]));
			}
			
			// BusinessHelper returns a non-blank message when downstream bills already exist for
			// this entity type and id. Only that non-blank result is used; the error shown is the
			// fixed text below.
			String checkTargetBillsMsg = BusinessHelper.checkTargetBills(info.getDataEntityType().getName(), info.getLong("id"));
			if(StringUtils.isNotBlank(checkTargetBillsMsg)) {
				addErrorMessage(extendedDataEntity, ResManager.loadKDString("该供应链融资申请单已存在下游供应链融资债务业务处理，不允许重复生成。", "DebtsApplyBillPush2FindebtsValidator_1", "tmc-scf-business", new Object[0]));
			}
		}
	}
}
