/*
 * Rejects a financing repayment bill when another repayment bill in scf_finrepaybill already
 * references the same debt bill, so each debt bill is selected by only one repayment. getSelector
 * adds the two fields that validate reads. validate excludes the bill's own id from the filter and
 * queries only when the findebtsbillf7 link is set.
 */
package kd.tmc.scf.business.validate.finrepay;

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

public class FinDebtsBillOnWayValidator extends AbstractTmcBizOppValidator {

    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("findebtsbillf7");
        selector.add("id");
        return selector;
    }

    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        for (ExtendedDataEntity extendedDataEntity : dataEntity) {
            DynamicObject info = extendedDataEntity.getDataEntity();
            // Excluding the current id stops a bill that is saved again from counting itself as a
            // duplicate.
            QFilter qFilter = new QFilter("id", "!=", info.getPkValue());
            if (EmptyUtil.isNoEmpty(info.getDynamicObject("findebtsbillf7"))) {
                qFilter.and("findebtsbillf7", "=", info.getDynamicObject("findebtsbillf7").getPkValue());
                //再去融资还款表里找是否存在
                DynamicObjectCollection existsFinrepay = QueryServiceHelper.query("scf_finrepaybill", "id,billstatus", qFilter.toArray());
                // Any match adds an error, whatever its billstatus. A bill with no debt link
                // passes without a query.
                if (EmptyUtil.isNoEmpty(existsFinrepay)) {
                    this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("该债务业务处理已进行过选单，请勿重复选择。", "FinDebtsBillOnWayValidator_0", "tmc-scf-business", new Object[0]));
                }
            }
        }
    }
}
