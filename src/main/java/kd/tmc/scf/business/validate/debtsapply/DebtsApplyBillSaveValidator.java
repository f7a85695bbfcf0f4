/*
 * Checks on save that a financing application has positive financing, invoice and contract amounts
 * and an end date after its start date, adding one error for each failing rule.
 */
package kd.tmc.scf.business.validate.debtsapply;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;

public class DebtsApplyBillSaveValidator extends AbstractTmcBizOppValidator {

	@Override
	public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
		for (ExtendedDataEntity extendedDataEntity : dataEntity) {
			DynamicObject info = extendedDataEntity.getDataEntity();
			BigDecimal amount = (BigDecimal) info.get("amount");
			// Zero and negative amounts are rejected.
			if (amount.compareTo(BigDecimal.ZERO) <= 0) {
				addErrorMessage(extendedDataEntity, ResManager.loadKDString("融资金额必须大于0", "DebtsApplyBillSaveValidator_4", "tmc-scf-business", new Object[0]));
				// The first failing amount ends the checks for this bill. So a bill gets at most
				// one amount error, and the date rule runs only when all three amounts are
				// positive.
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
			// Equal timestamps fail too: a start and end at the same instant are rejected, while
			// an end one millisecond later passes.
			if (startDate.getTime() >= endDate.getTime()) {
				addErrorMessage(extendedDataEntity, ResManager.loadKDString("到期日必须大于开始日", "DebtsApplyBillSaveValidator_7", "tmc-scf-business", new Object[0]));
			}
		}
	}
}
