/*
 * Validates cancelling a repayment on financing debt bills. The checks run in order and stop at
 * the first failure. The bill must be audited, then in the repaying business status, and then any
 * downstream repayment bill that references it through findebtsbillf7 must still be in the saved
 * state. The downstream lookup queries the database once for each entity that passes the first two
 * checks.
 */
package kd.tmc.scf.business.validate.findebts;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

/**
 * @Description: 供应链融资单取消还款校验器
 * 
 */
public class FinDebtsBillCancelRepayValidator extends AbstractTmcBizOppValidator {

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
			String billStatus = info.getString("billstatus");
			// equals is called on the constant, so a missing billstatus compares as unequal and
			// reports the audit message instead of throwing.
			if(!BillStatusEnum.AUDIT.getValue().equals(billStatus)) {
				addErrorMessage(extendedDataEntity, ResManager.loadKDString("该供应链融资单的单据状态不为“已审核”，不允许操作取消还款。", "FinDebtsBillCancelRepayValidator_0", "tmc-scf-business", new Object[0]));
			}else {
				String bizStatus = info.getString("bizstatus");
				// Reached only for audited bills, so each entity gets at most one of the three
				// messages.
				if(!ScfBizStatusEnum.REPAYING.getValue().equals(bizStatus)) {
					addErrorMessage(extendedDataEntity, ResManager.loadKDString("该供应链融资单的业务状态不为“还款中”，不允许操作取消还款。", "FinDebtsBillCancelRepayValidator_1", "tmc-scf-business", new Object[0]));
				}else {
					//取消还款时校验是否存在下游供应链融资还款未提交的单据
					DynamicObjectCollection finRepayBill = QueryServiceHelper.query("scf_finrepaybill", "id,billstatus", new QFilter[] {new QFilter("findebtsbillf7","=",info.getPkValue())});
					if(EmptyUtil.isNoEmpty(finRepayBill)) {
						// Only the status of the first returned row is read. An empty result means
						// there is no downstream bill, so no error is added.
						String billstatus = finRepayBill.get(0).getString("billstatus");
						if(!BillStatusEnum.SAVE.getValue().equals(billstatus)) {
//							下游还款单不是暂存状态时不允许取消还款
							addErrorMessage(extendedDataEntity, ResManager.loadKDString("该供应链融资单已存在下游供应链融资还款单据,不是暂存状态，请先反向操作下游单据，再做取消还款", "FinDebtsBillCancelRepayValidator_2", "tmc-scf-business", new Object[0]));
						}
					}
				}
			}
		}	
	}
	

}
