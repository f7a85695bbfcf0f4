/*
 * Sends payable bills back. Each payment application bill they reference is reset to saved bill
 * status and applying business status, stamped with the current user, time and back reason, and
 * saved. The payable bills themselves are then deleted. Application bills are written before the
 * payable bills are deleted, and a bill with no application reference is deleted with no
 * write-back.
 */
package kd.tmc.scf.business.opservice.findebts;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

/**
 * 应付帐款-退回
 *
 */
public class FinDebtsBillBackService extends AbstractTmcBizOppService {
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
		Map<String, String> operationVariable = this.getOperationVariable();
		// Map.get returns null when the operation was run without a backreason variable, so the
		// stored reason is then null.
		String backReason = operationVariable.get("backreason");
		// 申请单Id数组
		Object[] applyIds = Arrays.stream(infos).filter(o -> EmptyUtil
				.isNoEmpty(o.getDynamicObject("scfapplybillf7"))).map(o -> o.getDynamicObject("scfapplybillf7").getLong("id")).toArray();
		
		if (EmptyUtil.isNoEmpty(applyIds)){
			/**
			 * 加载应付帐款对应的支付申请单的如下字段
			 */
			DynamicObject[] applybills = TmcDataServiceHelper.load("scf_debtsapplybill","billstatus,backer,backtime,backreason,bizstatus"
					,new QFilter[] { new QFilter("id", "in", applyIds) });
			
			for(DynamicObject applybill:applybills) {
				/**
				 * 更新申请单的如下字段状态
				 */
				applybill.set("billstatus", BillStatusEnum.SAVE.getValue());
				// The backer comes from the current request context, so every application bill in
				// one call gets the same user.
				applybill.set("backer", RequestContext.get().getCurrUserId());
				applybill.set("backtime", DateUtils.getCurrentTime());
				applybill.set("backreason", backReason);
				applybill.set("bizstatus", ScfBizStatusEnum.APPLYING.getValue());
			}
			
			SaveServiceHelper.save(applybills);
		}
		
		// Keys come from every bill in infos, including those without an application reference, so
		// all of them are deleted.
		Object[] debtsIds = Arrays.stream(infos).map(DataEntityBase::getPkValue).toArray();
		// 删除应付帐款单
		DeleteServiceHelper.delete("scf_findebtsbill", new QFilter[] { new QFilter("id", "in", debtsIds) });
	}
}
