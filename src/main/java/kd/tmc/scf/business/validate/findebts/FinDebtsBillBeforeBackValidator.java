/*
 * Pre-check for the send-back operation. It uses the same rule as the send-back validator, the
 * saved state plus an apply bill reference, but applies it to the batch as a whole. A first pass
 * looks for any one entity that qualifies. Only if none does, a second pass adds an error to each
 * entity that fails the rule.
 */
package kd.tmc.scf.business.validate.findebts;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * @Description: 供应链融资单前置打回校验器
 * 
 */
public class FinDebtsBillBeforeBackValidator extends AbstractTmcBizOppValidator {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<String> getSelector() {
		List<String> selector = super.getSelector();
		selector.add("billno");
		selector.add("bizstatus");
		selector.add("billstatus");
		selector.add("scfapplybillf7");
		return selector;
	}
	
	@Override
	public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
		// Becomes true once at least one entity qualifies. After that, no entity in the batch gets
		// an error, even entities that fail the rule.
		boolean isPassValid = false;
		for(ExtendedDataEntity extendedDataEntity:dataEntity) {
			DynamicObject info = extendedDataEntity.getDataEntity();
			String billStatus = info.getString("billstatus");
			DynamicObject applyBillF7 = info.getDynamicObject("scfapplybillf7");
			if(BillStatusEnum.SAVE.getValue().equals(billStatus)&&EmptyUtil.isNoEmpty(applyBillF7)) {
				isPassValid = true;
				break;
			}
		}
		if(!isPassValid) {
			for(ExtendedDataEntity extendedDataEntity:dataEntity) {
				DynamicObject info = extendedDataEntity.getDataEntity();
				String billStatus = info.getString("billstatus");
				DynamicObject applyBillF7 = info.getDynamicObject("scfapplybillf7");
				// The second pass runs only when no entity qualified, so this condition holds for
				// every entity reached here and each one gets the message.
				if(!BillStatusEnum.SAVE.getValue().equals(billStatus)||EmptyUtil.isEmpty(applyBillF7)) {
					addErrorMessage(extendedDataEntity, ResManager.loadKDString("该供应链融资单不满足单据状态为“暂存状态”且由“供应链融资申请单”下推生成,不允许操作打回", "FinDebtsBillBeforeBackValidator_0", "tmc-scf-business", new Object[0]));
				}
			}
		}
	}

}
