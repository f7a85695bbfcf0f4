/*
 * Repeats the save-time amount and date checks when a financing application is submitted and adds
 * a payee check, collecting the errors on the extended entities.
 */
package kd.tmc.scf.business.validate.debtsapply;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.OppUnitTypeEnum;
import kd.tmc.fbp.common.util.EmptyUtil;

public class DebtsApplyBillSubmitValidator extends AbstractTmcBizOppValidator {

	/**
	 * Lists every field that validate reads so they are loaded with the bill. Both recer and
	 * recerf7 are needed because which one applies depends on recertype.
	 */
	@Override
	public List<String> getSelector() {
		List<String> selector = super.getSelector();
		selector.add("amount");
		selector.add("draftamount");
		selector.add("contractamount");
		selector.add("startdate");
		selector.add("enddate");
		selector.add("recertype");
		selector.add("recer");
		selector.add("recerf7");
		
		return selector;
	}

	@Override
	public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
		for (ExtendedDataEntity extendedDataEntity : dataEntity) {
			DynamicObject info = extendedDataEntity.getDataEntity();
			BigDecimal amount = (BigDecimal) info.get("amount");
			// Zero and negative values fail.
			if (amount.compareTo(BigDecimal.ZERO) <= 0) {
				addErrorMessage(extendedDataEntity, ResManager.loadKDString("融资金额必须大于0", "DebtsApplyBillSaveValidator_4", "tmc-scf-business", new Object[0]));
				// As on save, the first non-positive amount skips the remaining checks, including
				// the payee check.
				continue;
			}
			BigDecimal draftAmount = (BigDecimal) info.get("draftamount");
			if (draftAmount.compareTo(BigDecimal.ZERO) <= 0) {
				addErrorMessage(extendedDataEntity, ResManager.loadKDString("发票金额必须大于0", "DebtsApplyBillSaveValidator_5", "tmc-scf-business", new Object[0]));
				continue;
			}
			BigDecimal contractAmount = (BigDecimal) info.get("contractamount");
			if (contractAmount.compareTo(BigDecimal.ZERO) <= 0) {
				addErrorMessage(extendedDataEntity, ResManager.loadKDString("合同金额必须大于0", "DebtsApplyBillSaveValidator_6", "tmc-scf-business", new Object[0]));
				continue;
			}
			Date startDate = (Date) info.get("startdate");
			Date endDate = (Date) info.get("enddate");
			// An invalid date range does not skip ahead, so a bill can report both the date error
			// and a missing payee.
			if (startDate.getTime() >= endDate.getTime()) {
				addErrorMessage(extendedDataEntity, ResManager.loadKDString("到期日必须大于开始日", "DebtsApplyBillSaveValidator_7", "tmc-scf-business", new Object[0]));
			}
			
			String recerType = info.getString("recertype");
			// A payee of type OTHER must have the recer value filled. Any other type, including a
			// blank recertype, must have the recerf7 reference filled.
			boolean isOther = OppUnitTypeEnum.OTHER.getValue().equals(recerType);
			if (((isOther) && (EmptyUtil.isEmpty(info.get("recer"))) ) ||
						(!isOther && (EmptyUtil.isEmpty(info.get("recerf7"))) )) {
				addErrorMessage(extendedDataEntity, ResManager.loadKDString("收款人不能为空", "FinDebtsBillSubmitValidator_3","tmc-scf-business", new Object[0]));
			}
		}
	}
}
