/*
 * Allows modifying financing applications only in the saved state, judging the batch as a whole.
 */
package kd.tmc.scf.business.validate.debtsapply;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;

public class DebtsApplyBillUpdateValidator extends AbstractTmcBizOppValidator {

	@Override
	public List<String> getSelector() {
		List<String> selector = super.getSelector();
		selector.add("billstatus");
		return selector;
	}

	@Override
	public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
		// If any bill in the batch is saved, the whole batch passes, and only when none is saved
		// does each bill get an error. For example, a saved bill plus an audited bill both pass,
		// while two audited bills both fail.
		boolean isPassValid = false;
		for (ExtendedDataEntity extendedDataEntity : dataEntity) {
			DynamicObject info = extendedDataEntity.getDataEntity();
			String billstatus = info.getString("billstatus");
			if (BillStatusEnum.SAVE.getValue().equals(billstatus)) {
				isPassValid = true;
				break;
			}
		}
		if (!isPassValid) {
			for (ExtendedDataEntity entity : dataEntity) {
				DynamicObject info = entity.getDataEntity();
				String billstatus = info.getString("billstatus");
				// In this branch every bill is non-saved, so each one gets the message.
				if (!BillStatusEnum.SAVE.getValue().equals(billstatus)) {
					addErrorMessage(entity, ResManager.loadKDString("只能修改暂存状态的数据。",  "DebtsApplyBillUpdateValidator_0", "tmc-scf-business", new Object[0]));
				}
			}
		}
	}

}
