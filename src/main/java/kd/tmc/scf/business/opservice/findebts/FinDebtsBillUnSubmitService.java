/*
 * Reverses the submission of financing debt confirmation bills. For each bill, process clears the
 * submitter and the submit time. If the bill references a credit limit or an organization credit
 * limit, process also asks CreditLimitServiceHelper to cancel that bill's limit usage. getSelector
 * makes sure both limit references are loaded along with the fields being cleared.
 */
package kd.tmc.scf.business.opservice.findebts;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.CreditLimitServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 融资债务确认单-撤销提交
 */
public class FinDebtsBillUnSubmitService extends AbstractTmcBizOppService {

    @Override
    public List<String> getSelector() {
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

    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject info : dataEntities) {
            info.set("submiter", null);
            info.set("submittime", null);
            // 存在信用额度或组织额度时，释放额度占用
            DynamicObject creditLimitInfo = info.getDynamicObject("creditlimit");
            DynamicObject orgCreditLimitInfo = info.getDynamicObject("orgcreditlimit");
            // Either limit reference alone triggers the cancel call. A bill with neither reference
            // is skipped, and its credit limits stay untouched.
            if(EmptyUtil.isNoEmpty(creditLimitInfo) || EmptyUtil.isNoEmpty(orgCreditLimitInfo)){
                CreditLimitServiceHelper.cancelCreditLimit(info,null,false);

            }
        }
    }
}
