/*
 * Records a returned draft on payable bills. Each bill gets the return draft date and reason from
 * the operation variables and refunded business status, and releases its financing credit when it
 * carries a credit limit or an org credit limit. After the payable bills are saved, the payment
 * application bills they reference are loaded with the same three fields, given the same values
 * and saved.
 */
package kd.tmc.scf.business.opservice.findebts;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

/**
 * 应付帐款-退票回写
 *
 */
public class FinDebtsBillReturnDraftService extends AbstractTmcBizOppService {
	
	@Override
	public List<String> getSelector() {
		List<String> selector = super.getSelector();
		selector.add("billno");
		selector.add("bizstatus");
		selector.add("returndraftdate");
		selector.add("returndraftreason");
		selector.add("scfapplybillf7");
		selector.add("org");
		selector.add("creditlimit");
		selector.add("company");
		selector.add("orgcreditlimit");
		selector.add("currency");
		selector.add("amount");
		selector.add("funderbank");
		return selector;
	}
	
	@Override
	public void process(DynamicObject[] infos) throws KDException{
		Map<String, String> operationVariable = this.getOperationVariable();
		String returnDraftDateStr = operationVariable.get("returndraftdate");
		// Defaults to the current date; a returndraftdate variable, when passed, replaces it and
		// must match the pattern yyyy-MM-dd HH:mm:ss.
		Date returnDraftDate = DateUtils.getCurrentDate();
		if(EmptyUtil.isNoEmpty(returnDraftDateStr)) {
			returnDraftDate = DateUtils.stringToDate(returnDraftDateStr, "yyyy-MM-dd HH:mm:ss");
		}
		// When the operation has no returndraftreason variable, the reason is null on every bill.
		String returnDraftReason = operationVariable.get("returndraftreason");
		for(DynamicObject info:infos) {
			/**
			 *  更新单据的如下字段状态：已退票
			 */
			info.set("returndraftdate", returnDraftDate);
			info.set("returndraftreason", returnDraftReason);
			info.set("bizstatus", ScfBizStatusEnum.REFUNDED.getValue());
			
			// 判断是否需要回写融资额度的释放
			DynamicObject creditLimitInfo = info.getDynamicObject("creditlimit");
			DynamicObject orgCreditLimitInfo = info.getDynamicObject("orgcreditlimit");
			// Either limit alone triggers the release; a bill with neither gets only the status,
			// date and reason.
			if(EmptyUtil.isNoEmpty(creditLimitInfo) || EmptyUtil.isNoEmpty(orgCreditLimitInfo)){
				// 释放融资额度
				CreditLimitServiceHelper.cancelCreditLimit(info, null, false);
			}
		}
		SaveServiceHelper.save(infos);
		
		// 申请单Id数组
		Object[] applyIds = Arrays.stream(infos).filter(o -> EmptyUtil
				.isNoEmpty(o.getDynamicObject("scfapplybillf7"))).map(o -> o.getDynamicObject("scfapplybillf7").getLong("id")).toArray();
		
		if (EmptyUtil.isNoEmpty(applyIds)){
			// 待更新的申请单
			
			/**
			 * 加载应付帐款对应的支付申请单的如下字段
			 */
			DynamicObject[] applybills = TmcDataServiceHelper.load("scf_debtsapplybill","bizstatus,returndraftdate,returndraftreason"
					,new QFilter[] { new QFilter("id", "in", applyIds) });
			
			// Application bills receive exactly the date and reason written to the payable bills,
			// so both sides hold the same values.
			for(DynamicObject applybill:applybills) {
				/**
				 *  更新申请单据的如下字段状态：已退票
				 */
				applybill.set("bizstatus",ScfBizStatusEnum.REFUNDED.getValue());
				applybill.set("returndraftreason", returnDraftReason);
				applybill.set("returndraftdate", returnDraftDate);
			}
			
			SaveServiceHelper.save(applybills);
		}
	}

}
