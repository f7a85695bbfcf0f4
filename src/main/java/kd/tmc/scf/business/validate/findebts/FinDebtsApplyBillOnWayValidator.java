/*
 * Rejects a financing debt bill when another bill of the same entity already references the same
 * apply bill, so that each apply bill is chosen only once. validate runs one query for each entity
 * that has an apply bill reference. Entities without a reference pass unchecked.
 */
package kd.tmc.scf.business.validate.findebts;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.tmc.fbp.business.validate.AbstractTmcBizOppValidator;
import kd.tmc.fbp.common.util.EmptyUtil;

public class FinDebtsApplyBillOnWayValidator extends AbstractTmcBizOppValidator {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
    public List<String> getSelector() {
		List<String> selector = super.getSelector();
		selector.add("scfapplybillf7");
		selector.add("id");
		return selector;
    }

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
		for(ExtendedDataEntity extendedDataEntity:dataEntity) {
			DynamicObject info = extendedDataEntity.getDataEntity();
			// Excluding the entity's own primary key stops a bill that is saved again from
			// matching itself.
			QFilter qFilter = new QFilter("id", "!=", info.getPkValue());
			if(EmptyUtil.isNoEmpty(info.getDynamicObject("scfapplybillf7"))) {
				qFilter.and("scfapplybillf7", "=", info.getDynamicObject("scfapplybillf7").getPkValue());
				DynamicObjectCollection existsfindebts = QueryServiceHelper.query("scf_findebtsbill", "id,billstatus", qFilter.toArray());
				// Any matching row counts, whatever its status, even though billstatus is
				// selected.
				if(EmptyUtil.isNoEmpty(existsfindebts))
					addErrorMessage(extendedDataEntity,ResManager.loadKDString("该申请业务处理已进行过选单，请勿重复选择。", "FinDebtsApplyBillOnWayValidator_0", "tmc-scf-business", new Object[0]));
			}
		}
	}

}
