/*
 * Stamps each debts application bill being submitted with the current user as submitter and the
 * current time as submit time. getSelector adds both fields so they are loaded before process
 * writes them.
 */
package kd.tmc.scf.business.opservice.debtsapply;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.util.DateUtils;

public class DebtsApplyBillSubmitService extends AbstractTmcBizOppService {

    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("submiter");
        selector.add("submittime");
        return selector;
    }

    public void process(DynamicObject[] dynamicObjects) throws KDException {
        for (DynamicObject info : dynamicObjects) {
            info.set("submiter", RequestContext.get().getCurrUserId());
            info.set("submittime", DateUtils.getCurrentTime());
        }
    }
}
