/*
 * Allows reversing the audit of a supply chain finance bill only while its business status is
 * REGISTERING. Every other bill, including one with a null status, gets an error message. The bill
 * status itself is not checked here.
 */
package kd.tmc.scf.business.validate.findebts;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

/**
 * @description: 供应链融资-反审核校验器
 */
public class FinDebtsBillUnAuditValidator extends AbstractTmcBizOppValidator {

	@Override
	public List<String> getSelector() {
		List<String> selector = super.getSelector();
		// Adds the business status field, the only field validate reads, to the base class's list.
		selector.add("billno");
		// 业务状态
		selector.add("bizstatus");
		return selector;
	}

	public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
		for (ExtendedDataEntity extendedDataEntity : dataEntity) {
			DynamicObject info = extendedDataEntity.getDataEntity();
			String bizStatus = info.getString("bizstatus");
			// 校验业务状态，必须为“登记中”
			if (!ScfBizStatusEnum.REGISTERING.getValue().equals(bizStatus)) {
				addErrorMessage(extendedDataEntity,
						ResManager.loadKDString("该供应链融资单的业务状态不为“登记中”，不允许操作反审核。", "FinDebtsBillUnAuditValidator_0",
								"tmc-scf-business"));
			}
		}
	}

}
