/*
 * On submit, stamps each payable bill with the current user as submitter and the current time, and
 * occupies financing credit for bills that carry a credit limit or an org credit limit.
 */
package kd.tmc.scf.business.opservice.findebts;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 应付帐款-提交回写
 *
 */
public class FinDebtsBillSubmitService extends AbstractTmcBizOppService {
	
	@Override
	public List<String> getSelector() {
		// Org, company, currency, amount and funder bank are loaded alongside both limits onto
		// each bill passed to the credit-limit helper.
		List<String> selector = super.getSelector();
		selector.add("billno");
		selector.add("submiter");
		selector.add("submittime");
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
	public void process(DynamicObject[] dataEntities) throws KDException{
		
		for(DynamicObject info:dataEntities) {
			info.set("submiter", RequestContext.get().getCurrUserId());
			info.set("submittime", DateUtils.getCurrentTime());
			
			// 判断是否需要回写融资额度的占用
			DynamicObject creditLimitInfo = info.getDynamicObject("creditlimit");
			DynamicObject orgCreditLimitInfo = info.getDynamicObject("orgcreditlimit");
			// Either limit is enough; a bill with neither is only stamped.
			if(EmptyUtil.isNoEmpty(creditLimitInfo) || EmptyUtil.isNoEmpty(orgCreditLimitInfo)) {
				// 占用融资额度
				CreditLimitServiceHelper.confirmCreditLimit(info, null, false);
			}
		}
		
	}

}
