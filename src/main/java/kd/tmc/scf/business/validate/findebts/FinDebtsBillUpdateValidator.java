/*
 * Allows the modify action on a batch only when at least one bill has the SAVE bill status; if any
 * bill does, the whole batch passes without messages. Otherwise every bill gets the error, since
 * none of them is saved.
 */
package kd.tmc.scf.business.validate.findebts;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;

public class FinDebtsBillUpdateValidator extends AbstractTmcBizOppValidator {

    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("billstatus");
        return selector;
    }

    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        boolean isPassValid = false;
		// 只要有一条暂存状态的数据即通过校验
		for (ExtendedDataEntity extendedDataEntity : dataEntity) {

			DynamicObject info = extendedDataEntity.getDataEntity();

			String billstatus = info.getString("billstatus");
			// One saved bill is enough, so a batch of one saved bill and one audited bill passes
			// with no message for either.
			if (BillStatusEnum.SAVE.getValue().equals(billstatus)) {
				isPassValid = true;
				break;
			}
        }
		if(!isPassValid){
			// An empty batch adds nothing, because this loop then has no bills to mark.
			for (ExtendedDataEntity entity : dataEntity) {
				DynamicObject info = entity.getDataEntity();
				// 1、校验单据状态，必须是暂存
				String billstatus = info.getString("billstatus");
				if (!BillStatusEnum.SAVE.getValue().equals(billstatus)) {
					addErrorMessage(entity,
							ResManager.loadKDString("只能修改暂存状态的数据。", "FinDebtsBillUpdateValidator_0",
									"tmc-scf-business"));
				}
			}
		}
	}
}
