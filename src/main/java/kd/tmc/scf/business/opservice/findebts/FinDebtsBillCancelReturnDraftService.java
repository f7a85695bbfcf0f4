/*
 * Undoes a returned draft. Each payable bill goes back to confirmed status with its return draft
 * date and reason cleared, and occupies financing credit again when it carries a credit limit or
 * an org credit limit. After the payable bills are saved, the referenced payment application bills
 * are loaded with the same three fields, reset in the same way and saved.
 */
package kd.tmc.scf.business.opservice.findebts;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.helper.TmcDataServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

/**
 * 应付帐款-撤销退票回写
 *
 */
public class FinDebtsBillCancelReturnDraftService  extends AbstractTmcBizOppService{
	
	@Override
	public List<String> getSelector() {
		// Besides the status fields, this loads both limits, org, company, currency, amount and
		// funder bank onto each bill, since the bill is passed whole to the credit-limit helper.
		List<String> selector = super.getSelector();
		selector.add("billno");
		selector.add("bizstatus");
		selector.add("returndraftdate");
		selector.add("returndraftreason");
		selector.add("scfapplybillf7");
		selector.add("org");
		selector.add("company");
		selector.add("orgcreditlimit");
		selector.add("creditlimit");
		selector.add("currency");
		selector.add("amount");
		selector.add("funderbank");
		return selector;
	}
	
	@Override
	public void process(DynamicObject[] infos) throws KDException {
		for(DynamicObject info:infos) {
			/**
			 *  更新单据的如下字段状态：已确认
			 */
			info.set("bizstatus",ScfBizStatusEnum.CONFIRMED.getValue());
			info.set("returndraftdate",null);
			info.set("returndraftreason",null);
			
			// 判断是否需要回写融资额度的占用
			DynamicObject creditLimitInfo = info.getDynamicObject("creditlimit");
			DynamicObject orgCreditLimitInfo = info.getDynamicObject("orgcreditlimit");
			// Either limit alone is enough; a bill with neither skips the credit call but still
			// has its status and return draft fields reset.
			if(EmptyUtil.isNoEmpty(creditLimitInfo) || EmptyUtil.isNoEmpty(orgCreditLimitInfo)){
				// 占用融资额度
				CreditLimitServiceHelper.confirmCreditLimit(info, null, false);
			}
		}
		
		SaveServiceHelper.save(infos);
		
		// 申请单Id数组
		Object[] applyIds = Arrays.stream(infos).filter(o -> EmptyUtil
				.isNoEmpty(o.getDynamicObject("scfapplybillf7")))
				.map(o -> o.getDynamicObject("scfapplybillf7").getLong("id")).toArray();
		// The loop and save above run before this check, so payable bills are reset and saved even
		// when none references an application.
		if (EmptyUtil.isNoEmpty(applyIds)){
			// 待更新的申请单
			/**
			 * 加载应付帐款对应的支付申请单的如下字段
			 */
			DynamicObject[] applybills = TmcDataServiceHelper.load("scf_debtsapplybill","bizstatus,returndraftdate,returndraftreason"
					,new QFilter[] { new QFilter("id", "in", applyIds) });
			
			for(DynamicObject applybill:applybills) {
				/**
				 *  更新申请单据的如下字段状态：已确认
				 */
				applybill.set("bizstatus",ScfBizStatusEnum.CONFIRMED.getValue());
				applybill.set("returndraftdate",null);
				applybill.set("returndraftreason",null);
			}
			
			SaveServiceHelper.save(applybills);
		}
	}

}
