/*
 * Reverses submission of debts application bills by setting each bill's submitter and submit time
 * back to null. getSelector adds both fields so they are loaded for process to clear.
 */
package kd.tmc.scf.business.opservice.debtsapply;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;

public class DebtsApplyBillUnSubmitService extends AbstractTmcBizOppService {

    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("submiter");
        selector.add("submittime");
        return selector;
    }

    public void process(DynamicObject[] dynamicObjects) throws KDException {
        for (DynamicObject info : dynamicObjects) {
            info.set("submiter", null);
            info.set("submittime", null);
        }
    }
}
