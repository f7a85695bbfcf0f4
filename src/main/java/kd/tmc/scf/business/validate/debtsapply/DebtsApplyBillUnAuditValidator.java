/*
 * Refuses to unaudit a financing application when a downstream financing debt bill that points
 * back to it is no longer in the saved state.
 */
package kd.tmc.scf.business.validate.debtsapply;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * <p>说明：若已存在非暂存状态的下游供应链融资债务单据，不允许反审核</p>
 */
public class DebtsApplyBillUnAuditValidator extends AbstractTmcBizOppValidator {
	
	@Override
	public List<String> getSelector() {
		List<String> selector = super.getSelector();
		selector.add("id");
		selector.add("billstatus");
		return selector;
	}

	@Override
	public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
		for (ExtendedDataEntity extendedDataEntity : dataEntity) {
			DynamicObject info = extendedDataEntity.getDataEntity();
			Long id = info.getLong("id");
			String billno = info.getString("billno");
			// Downstream debt bills are found by their scfapplybillf7 reference to this
			// application's id, and only one loaded bill is checked.
			QFilter qf = new QFilter("scfapplybillf7", "=", id);
			DynamicObject bill = BusinessDataServiceHelper.loadSingle("scf_findebtsbill", "id,billstatus", qf.toArray());
			// If there is no downstream bill, or it is still only saved, the unaudit can proceed.
			// The error message includes the application's bill number.
			if(EmptyUtil.isNoEmpty(bill)) {
				if(!BillStatusEnum.SAVE.getValue().equals(bill.getString("billstatus"))) {
					addErrorMessage(extendedDataEntity,String.format(ResManager.loadKDString("编号%1$s的供应链融资申请单已存在下游供应链融资单据，请先操作下游单据打回后，再做反审核。", "DebtsApplyBillUnAuditValidator_0", "tmc-scf-business", new Object[0]), billno));
				}
			}
		}
	}
}
