/*
 * Validates cancelling a draft return on financing debt bills. The channel check and the status
 * check are independent, so one entity can receive both messages. Unlike the return-draft
 * pre-check, each entity is judged by itself, with no batch-wide pass.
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

public class FinDebtsBillCancelReturnDraftValidator extends AbstractTmcBizOppValidator {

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
		for(ExtendedDataEntity extendedDataEntity:dataEntity) {
			DynamicObject info = extendedDataEntity.getDataEntity();
			String tradeChannel = info.getString("tradechannel");
			// Any channel value other than offline, including an empty one, is rejected.
			if(!TradeChannelEnum.OFFLINE.getValue().equals(tradeChannel)) {
				addErrorMessage(extendedDataEntity, ResManager.loadKDString("该单据交易渠道为银企直连,不允许直接操作取消退票", "FinDebtsBillCancelReturnDraftValidator_0", "tmc-scf-business", new Object[0]));
			}
			String bizStatus = info.getString("bizstatus");
			String billStatus = info.getString("billstatus");
			// The bill must be audited and in the refunded business status. For example, an
			// audited bill still in the confirmed status fails this check.
			if(!BillStatusEnum.AUDIT.getValue().equals(billStatus)||!ScfBizStatusEnum.REFUNDED.getValue().equals(bizStatus)) {
				addErrorMessage(extendedDataEntity, ResManager.loadKDString("只有单据状态为“已审核”且业务状态为“已退票”才可以操作取消退票", "FinDebtsBillCancelReturnDraftValidator_1", "tmc-scf-business", new Object[0]));
			}
		}
	}
}
