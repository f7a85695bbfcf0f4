/*
 * Validates cancelling confirmation on financing debt bills, checking each entity in a fixed order
 * so that it gets at most one error. The online trade channel is rejected first. Otherwise the
 * bill must be audited, and only an audited bill has its business status checked for confirmed.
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

/**
 * @Description: 供应链融资单取消确权
 * 
 */
public class FinDebtsBillCancelConfirmValidator extends AbstractTmcBizOppValidator {

	/**
	 * tradechannel is loaded here because validate checks it before the status fields.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<String> getSelector() {
		List<String> selector = super.getSelector();
		selector.add("billno");
		selector.add("tradechannel");
		selector.add("bizstatus");
		selector.add("billstatus");
		return selector;
	}
	
	@Override
	public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
		for(ExtendedDataEntity extendedDataEntity:dataEntity) {
			DynamicObject info = extendedDataEntity.getDataEntity();
			String tradeChannel = info.getString("tradechannel");
			// Only the online value is rejected here; any other channel value, including an empty
			// one, falls through to the status checks.
			if(TradeChannelEnum.ONLINE.getValue().equals(tradeChannel)) {
				addErrorMessage(extendedDataEntity, ResManager.loadKDString("该供应链融资单的交易渠道为“银企互联”,不允许操作取消确权", "FinDebtsBillCancelConfirmValidator_0", "tmc-scf-business", new Object[0]));
			}else {
				String billStatus = info.getString("billstatus");
				// Because the checks are nested, a bill that is neither audited nor confirmed
				// reports only the audit message.
				if(!BillStatusEnum.AUDIT.getValue().equals(billStatus)) {
					addErrorMessage(extendedDataEntity, ResManager.loadKDString("该供应链融资单的单据状态不为“已审核”，不允许操作取消确权。", "FinDebtsBillCancelConfirmValidator_1", "tmc-scf-business", new Object[0]));
				}else {
					String bizStatus = info.getString("bizstatus");
					if(!ScfBizStatusEnum.CONFIRMED.getValue().equals(bizStatus)) {
						addErrorMessage(extendedDataEntity, ResManager.loadKDString("该供应链融资单的业务状态不为“已确权”，不允许操作取消确权。", "FinDebtsBillCancelConfirmValidator_2", "tmc-scf-business", new Object[0]));
					}
				}
			}
		}
	}

}
