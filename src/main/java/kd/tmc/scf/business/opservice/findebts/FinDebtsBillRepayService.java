/*
 * Starts repayment of payable bills. It runs the push2repay operation on them to push repay bills,
 * then moves their referenced application bills and the bills themselves to repaying business
 * status and writes them with update. Status changes are made only after the push call returns, so
 * a push that throws leaves the status untouched. handlerException deletes any repay bill linked
 * to these payable bills through findebtsbillf7.
 */
package kd.tmc.scf.business.opservice.findebts;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;
import kd.tmc.scf.common.helper.BusinessHelper;

/**
 * 应付帐款-还款
 *
 */
public class FinDebtsBillRepayService extends AbstractTmcBizOppService {
	private static final Log LOGGER = LogFactory.getLog(FinDebtsBillRepayService.class);
	
	@Override
	public List<String> getSelector() {
		List<String> selector = super.getSelector();
		selector.add("billno");
		selector.add("tradechannel");
		selector.add("bizstatus");
		selector.add("billstatus");
		selector.add("scfapplybillf7");
		selector.add("confirmer");
		selector.add("confirmtime");
		selector.add("confirmorg");
		return selector;
	}
	
	@Override
	public void process(DynamicObject[] infos) throws KDException {
		LOGGER.info(ResManager.loadKDString("下推还款单开始-->", "FinDebtsBillRepayService_0", "tmc-scf-business", new Object[0]));
		// 下推还款单
		TmcOperateServiceHelper.execOperate("push2repay", "scf_findebtsbill"
				, infos, OperateOption.create(),true);			

		LOGGER.info(ResManager.loadKDString("下推还款单结束-->", "FinDebtsBillRepayService_1", "tmc-scf-business", new Object[0]));
		// 更新来源申请单
		BusinessHelper.updateApplyBillStatus(infos, ScfBizStatusEnum.REPAYING.getValue());
		// bizstatus is changed in memory here and written by the update below; the application
		// bills are updated by BusinessHelper with the same value.
		for(DynamicObject info:infos) {
			info.set("bizstatus", ScfBizStatusEnum.REPAYING.getValue());
		}
		
		// 保存修改当前应付帐款单
		SaveServiceHelper.update(infos);
	}
	
	@Override
	public void handlerException(DynamicObject[] infos) throws KDException{
		// Uses the payable bills' primary keys to find repay bills linked through findebtsbillf7
		// and deletes them, so repay bills pushed for this batch do not remain.
		Object[] finDebtsIds = Arrays.stream(infos).map(DataEntityBase::getPkValue).toArray();
		
		DeleteServiceHelper.delete("scf_finrepaybill", new QFilter("findebtsbillf7", "in", finDebtsIds).toArray());
	}
}
