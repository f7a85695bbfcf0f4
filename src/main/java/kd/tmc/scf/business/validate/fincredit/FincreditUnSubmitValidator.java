/*
 * Blocks cancelling the confirmation of a supply chain financing bill unless the bill is audited
 * and in the confirmed business status, and unless any downstream financing receipt bill is still
 * only saved. The selector adds the fields that validate reads. validate then checks each entity
 * in turn and records problems through addErrorMessage instead of throwing.
 */
package kd.tmc.scf.business.validate.fincredit;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

public class FincreditUnSubmitValidator extends AbstractTmcBizOppValidator {
	/**
	 * Adds the number and both status fields to the base field list so that validate can read them
	 * from each loaded entity.
	 */
	@Override
	public List<String> getSelector(){
		List<String> selector = super.getSelector();
		selector.add("id");
		selector.add("billno");
		selector.add("billstatus");
		selector.add("bizstatus");
		return selector;
	}

	@Override
	public void validate(ExtendedDataEntity[] dataEntities) throws KDBizException {
		for(ExtendedDataEntity dataEntity:dataEntities) {
			DynamicObject finance = dataEntity.getDataEntity();
			String billno = finance.getString("billno");
			String billStatus = finance.getString("billstatus");
			String bizStatus = finance.getString("bizstatus");
			// Either condition failing is enough: an audited bill in another business status and a
			// confirmed bill not yet audited both get the same message, which includes the bill
			// number.
			if(!billStatus.equals(BillStatusEnum.AUDIT.getValue())||!bizStatus.equals(ScfBizStatusEnum.CONFIRMED.getValue())) {
				addErrorMessage(dataEntity,String.format(ResManager.loadKDString("编号%s的供应链融资单的单据状态不为“已审核”或业务状态不为“已确权”，不允许取消确权。", "FincreditUnSubmitValidator_0", "tmc-scf-business", new Object[0]), billno));
			}
			//校验是否存在下游供应链融资收款单
			DynamicObject finrecBill = TmcBotpHelper.getTargetBill(finance.getDataEntityType().getName(), finance.getPkValue(), "scf_finrecbill");
			//存在下游供应链融资收款单且不为暂存状态
			if(EmptyUtil.isNoEmpty(finrecBill)&&!finrecBill.getString("billstatus").equals(BillStatusEnum.SAVE.getValue()))
				addErrorMessage(dataEntity,String.format(ResManager.loadKDString("编号%s的供应链融资单已存在下游供应链融资收款单据，请先操作下游单据后，再做取消确权。", "FincreditUnSubmitValidator_1", "tmc-scf-business", new Object[0]), billno));
		}
	}

}
