/*
 * Rejects a financing receipt bill when another receipt bill in scf_finrecbill already references
 * the same linked credit bill, so each credit bill is picked by only one receipt. getSelector adds
 * the two fields that validate reads. validate builds a filter that excludes the bill's own id,
 * and it queries only when the fincreditbillf7 link is set.
 */
package kd.tmc.scf.business.validate.finrec;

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

public class FinCreditBillOnWayValidator extends AbstractTmcBizOppValidator {

    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("fincreditbillf7");
        selector.add("id");
        return selector;
    }

    public void validate(ExtendedDataEntity[] dataEntity) throws KDBizException {
        for (ExtendedDataEntity extendedDataEntity : dataEntity) {
            DynamicObject info = extendedDataEntity.getDataEntity();
            // Excluding the current id keeps a bill that is saved again from matching its own
            // stored row.
            QFilter qFilter = new QFilter("id", "!=", info.getPkValue());
            if (EmptyUtil.isNoEmpty(info.getDynamicObject("fincreditbillf7"))) {
                qFilter.and("fincreditbillf7", "=", info.getDynamicObject("fincreditbillf7").getPkValue());
                //再去融资收款表里找是否存在
                DynamicObjectCollection existsFinrec = QueryServiceHelper.query("scf_finrecbill", "id,billstatus", qFilter.toArray());
                // Any match adds an error, whatever its billstatus. A bill with no link passes
                // without a query.
                if (EmptyUtil.isNoEmpty(existsFinrec)) {
                    this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("该债权融资业务处理已进行过选单，请勿重复选择。", "FinCreditBillOnWayValidator_0", "tmc-scf-business", new Object[0]));
                }
            }
        }
    }
}
