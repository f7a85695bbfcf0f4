/*
 * Checks each supply chain finance bill on save. The financing, invoice and contract amounts must
 * each be positive, the end date must come after the start date, and a payee must be filled in.
 * The checks run in that order, and the first failure ends that bill's checks with a single
 * message; the payee check comes last, so it needs no continue.
 */
package kd.tmc.scf.business.validate.findebts;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.OppUnitTypeEnum;
import kd.tmc.fbp.common.util.EmptyUtil;

public class FinDebtsBillSaveValidator extends AbstractTmcBizOppValidator {

	public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
		for (ExtendedDataEntity extendedDataEntity : dataEntity) {
			DynamicObject info = extendedDataEntity.getDataEntity();
			// 融资金额
			BigDecimal amount = (BigDecimal) info.get("amount");
			// Zero and negative values are rejected. A null amount throws a
			// NullPointerException instead of adding a message.
			if (amount.compareTo(BigDecimal.ZERO) <= 0) {
				addErrorMessage(extendedDataEntity,
						ResManager.loadKDString("融资金额必须大于0", "FinDebtsBillSaveValidator_0", "tmc-scf-business"));
				continue;
			}
			// 发票金额
			BigDecimal draftAmount = (BigDecimal) info.get("draftamount");
			if (draftAmount.compareTo(BigDecimal.ZERO) <= 0) {
				addErrorMessage(extendedDataEntity,
						ResManager.loadKDString("发票金额必须大于0", "FinDebtsBillSaveValidator_3", "tmc-scf-business"));
				continue;
			}
			// 合同金额
			BigDecimal contractAmount = (BigDecimal) info.get("contractamount");
			if (contractAmount.compareTo(BigDecimal.ZERO) <= 0) {
				addErrorMessage(extendedDataEntity,
						ResManager.loadKDString("合同金额必须大于0", "FinDebtsBillSaveValidator_4", "tmc-scf-business"));
				continue;
			}
			// 到期日必须大于开始日
			Date startDate = (Date) info.get("startdate");
			Date endDate = (Date) info.get("enddate");
			// Equal times fail too, since the test is greater-or-equal on milliseconds, so a bill
			// that starts and ends at the same instant is rejected.
			if (startDate.getTime() >= endDate.getTime()) {
				addErrorMessage(extendedDataEntity, ResManager.loadKDString("到期日必须大于开始日", "FinDebtsBillSaveValidator_1", "tmc-scf-business"));
				continue;
			}
			// 收款人和收款人类型
			String recerType = info.getString("recertype");
			// 其他
			boolean isOther = OppUnitTypeEnum.OTHER.getValue().equals(recerType);
			// && binds tighter than ||, so which payee field must be filled depends on the type:
			// recer when recertype is the OTHER value, and recerf7 otherwise, including when
			// recertype is null.
			if (isOther && EmptyUtil.isEmpty(info.get("recer")) || !isOther && EmptyUtil.isEmpty(info.get("recerf7"))) {
				addErrorMessage(extendedDataEntity, ResManager.loadKDString("收款人不能为空", "FinDebtsBillSaveValidator_2", "tmc-scf-business"));
			}
		}
	}

}
