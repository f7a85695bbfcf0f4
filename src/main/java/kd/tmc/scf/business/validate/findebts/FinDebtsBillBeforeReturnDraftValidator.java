/*
 * Pre-check for the return-draft operation on financing debt bills. An entity qualifies when it is
 * audited, confirmed and on the offline trade channel. The first pass stops at the first entity
 * that qualifies. If one is found, the whole batch passes with no errors; otherwise a second pass
 * reports each failing condition for each entity.
 */
package kd.tmc.scf.business.validate.findebts;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;
import kd.tmc.scf.common.enums.TradeChannelEnum;

public class FinDebtsBillBeforeReturnDraftValidator extends AbstractTmcBizOppValidator {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<String> getSelector() {
		List<String> selector = super.getSelector();
		selector.add("billno");
		selector.add("bizstatus");
		selector.add("billstatus");
		selector.add("tradechannel");
		return selector;

	}

	@Override
	public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
		// Becomes true as soon as one entity in the batch meets all three conditions.
		boolean isPassValid = false;
		for(ExtendedDataEntity extendedDataEntity:dataEntity) {
			DynamicObject info = extendedDataEntity.getDataEntity();
			String tradeChannel = info.getString("tradechannel");
			String bizStatus = info.getString("bizstatus");
			String billStatus = info.getString("billstatus");
			if(BillStatusEnum.AUDIT.getValue().equals(billStatus)&&ScfBizStatusEnum.CONFIRMED.getValue().equals(bizStatus)&&TradeChannelEnum.OFFLINE.getValue().equals(tradeChannel)) {
				isPassValid = true;
				break;
			}
		}
		if(!isPassValid) {
			for(ExtendedDataEntity extendedDataEntity:dataEntity) {
				DynamicObject info = extendedDataEntity.getDataEntity();
				String tradeChannel = info.getString("tradechannel");
				String bizStatus = info.getString("bizstatus");
				String billStatus = info.getString("billstatus");
				// Status and channel are checked separately, so an entity can get two messages.
				// For example, an audited, confirmed bill on a non-offline channel gets only the
				// channel message, while a saved bill on a non-offline channel gets both.
				if(!BillStatusEnum.AUDIT.getValue().equals(billStatus)||!ScfBizStatusEnum.CONFIRMED.getValue().equals(bizStatus)) {
					addErrorMessage(extendedDataEntity, ResManager.loadKDString("只有单据状态为“已审核”且业务状态为“已确权”才可以退票", "FinDebtsBillBeforeReturnDraftValidator_0", "tmc-scf-business", new Object[0]));
				}
				if(!TradeChannelEnum.OFFLINE.getValue().equals(tradeChannel)) {
					addErrorMessage(extendedDataEntity, ResManager.loadKDString("当交易渠道=银企直连,不允许直接操作退票", "FinDebtsBillBeforeReturnDraftValidator_1", "tmc-scf-business", new Object[0]));	
				}
			}
		}
	}

}
