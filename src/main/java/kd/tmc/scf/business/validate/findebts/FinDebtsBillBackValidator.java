/*
 * Allows the send-back operation only for financing bills that are still in the saved state and
 * carry an apply bill reference, meaning they were pushed down from an apply bill. Each entity is
 * checked on its own, and each one that fails gets an error.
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
 * @Description: 供应链融资单打回操作校验器
 * 
 */
public class FinDebtsBillBackValidator extends AbstractTmcBizOppValidator {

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
		for(ExtendedDataEntity extendedDataEntity:dataEntity) {
			DynamicObject info = extendedDataEntity.getDataEntity();
			String billStatus = info.getString("billstatus");
			DynamicObject applyBillF7 = info.getDynamicObject("scfapplybillf7");
			// A bill fails if either part is missing. Examples are a saved bill entered by hand
			// with no apply bill, or an audited bill pushed down from an apply bill.
			if(!BillStatusEnum.SAVE.getValue().equals(billStatus)||EmptyUtil.isEmpty(applyBillF7)) {
				addErrorMessage(extendedDataEntity, ResManager.loadKDString("该供应链融资单不满足单据状态为“暂存状态”且由“供应链融资申请单”下推生成,不允许操作打回", "FinDebtsBillBackValidator_0", "tmc-scf-business", new Object[0]));
			}
		}
	}

}
