/*
 * Submits repayment bills by stamping each one with the current user as submitter and the current
 * time as submit time. getSelector loads these two fields.
 */
package kd.tmc.scf.business.opservice.finrepay;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.util.DateUtils;

/**
 * <p>还款单 - 提交服务</p>
 */
public class FinRepayBillSubmitService extends AbstractTmcBizOppService {
    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("submiter");
        selector.add("submittime");
        return selector;
    }

    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject info : dataEntities) {
            // Every bill in the batch gets the user read from the request context.
            info.set("submiter", RequestContext.get().getCurrUserId());
            info.set("submittime", DateUtils.getCurrentTime());
        }
    }
}
