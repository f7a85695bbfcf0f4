/*
 * Undoes a repayment. The payable bills and their referenced application bills return to confirmed
 * business status. The repay bills linked to the payable bills through findebtsbillf7 are removed
 * by running the delete operation on them. The payable bills' new status is set in memory before
 * the delete but written with update only afterwards, so it is stored only if the delete call
 * returns without throwing.
 */
package kd.tmc.scf.business.opservice.findebts;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;
import kd.tmc.scf.common.helper.BusinessHelper;

/**
 * 应付帐款-撤销还款回写
 *
 */
public class FinDebtsBillCancelRepayService extends AbstractTmcBizOppService {

	@Override
	public List<String> getSelector() {
		List<String> selector = super.getSelector();
		selector.add("billno");
		selector.add("bizstatus");
		selector.add("scfapplybillf7");
		return selector;
	}

	@Override
	public void process(DynamicObject[] infos) throws KDException {
		// 1、更新来源申请单及单据状态：已确认
		BusinessHelper.updateApplyBillStatus(infos, ScfBizStatusEnum.CONFIRMED.getValue());
		for (DynamicObject info : infos) {
			info.set("bizstatus", ScfBizStatusEnum.CONFIRMED.getValue());
		}
		Object[] finDebtsIds = Arrays.stream(infos).map(DataEntityBase::getPkValue).toArray();
		// 2、删除应付帐款还款单
		DynamicObjectCollection finRepayBill = QueryServiceHelper.query("scf_finrepaybill", "id",
				new QFilter[] { new QFilter("findebtsbillf7", "in", finDebtsIds) });
		// The delete operation runs only when linked repay bills exist; payable bills without any
		// repay bill are still updated below.
		if (EmptyUtil.isNoEmpty(finRepayBill)) {
			Object[] repayIds = finRepayBill.stream().map(d -> d.get("id")).toArray();
			TmcOperateServiceHelper.execOperate("delete", "scf_finrepaybill", repayIds, OperateOption.create());
		}
		// 3、保存修改后的单据
		SaveServiceHelper.update(infos);

	}
}
