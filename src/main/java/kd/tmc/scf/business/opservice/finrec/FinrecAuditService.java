/*
 * Audits receipt bills and generates cashier receipt bills from them. process marks every bill as
 * audited in memory, then runs the push2casrec operation on the whole batch of scf_finrecbill
 * entities in a single call.
 */
package kd.tmc.scf.business.opservice.finrec;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcOperateServiceHelper;

/**
 * 收款单审核，生成出纳收款单
 *
 */
public class FinrecAuditService extends AbstractTmcBizOppService {

    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("billstatus");
        return selector;
    }

    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject finrec : dataEntities) {
            finrec.set("billstatus", BillStatusEnum.AUDIT.getValue());
        }
        // Any failure during the push is wrapped in a KDBizException that carries the original
        // message, and that exception propagates out of process.
        try {
            TmcOperateServiceHelper.execOperate("push2casrec", "scf_finrecbill",
                    dataEntities, OperateOption.create(), true);
        } catch (Exception e) {
            throw new KDBizException(String.format(ResManager.loadKDString("生成出纳收款单失败:%1$s", "FinrecAuditService_0", "tmc-scf-business", new Object[0]), e.getMessage()));
        }
    }

}
