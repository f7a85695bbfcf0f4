/*
 * Clears the submitter and submit time on each repayment bill whose submission is undone;
 * getSelector adds both fields so they are loaded before process sets them to null.
 */
package kd.tmc.scf.business.opservice.finrepay;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;

public class FinRepayBillUnSubmitService extends AbstractTmcBizOppService {

	@Override
	public List<String> getSelector() {
		List<String> selector = super.getSelector();
		selector.add("submiter");
		selector.add("submittime");
		return selector;
	}

	@Override
	public void process(DynamicObject[] dataEntities) throws KDException {
		for (DynamicObject info : dataEntities) {
			info.set("submiter", null);
			info.set("submittime", null);
		}
	}
	
}
