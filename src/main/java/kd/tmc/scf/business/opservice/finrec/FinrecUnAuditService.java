/*
 * Un-audits receipt bills by deleting the cashier receipt bills generated from them. process first
 * gathers the ids of downstream cas_recbill bills for each receipt bill through TmcBotpHelper. It
 * then deletes all of them with one delete operation.
 */
package kd.tmc.scf.business.opservice.finrec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;
import kd.tmc.fbp.common.util.EmptyUtil;

/**
 * 收款单反审核，删除下游出纳收款单
 *
 */
public class FinrecUnAuditService extends AbstractTmcBizOppService {

    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("bizstatus");
        selector.add("confirmationor");
        selector.add("confirmationdate");
        selector.add("confirmationorg");
        return selector;
    }

    public void process(DynamicObject[] dataEntities) throws KDException {
        // The bill count is only an initial capacity. One receipt bill may contribute several
        // target ids or none.
        List<Object> recBillIds = new ArrayList<>(dataEntities.length);
        for (DynamicObject finrec : dataEntities) {
            Long[] targetIds = TmcBotpHelper.getTargetBillIds(finrec.getDataEntityType().getName(),
                    finrec.getPkValue(), "cas_recbill");
            if (EmptyUtil.isNoEmpty(targetIds)) {
                recBillIds.addAll(Arrays.asList(targetIds));
            }
        }

        // When no receipt bill has a downstream cashier receipt bill, no delete operation is run
        // at all.
        if (EmptyUtil.isNoEmpty(recBillIds)) {
            TmcOperateServiceHelper.execOperate("delete", "cas_recbill",
                    recBillIds.toArray(), OperateOption.create(), true);
        }
    }

}
