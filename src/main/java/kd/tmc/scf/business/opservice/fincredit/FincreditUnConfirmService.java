/*
 * Reverses confirmation of receivable factoring bills. Each bill returns to business status DOING
 * and bill status AUDIT, and the confirmer, date and organization fields are cleared. Any
 * downstream scf_finrecbill is unlinked and deleted, and the batch is saved after the loop.
 */
package kd.tmc.scf.business.opservice.fincredit;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tmc.fbp.business.opservice.AbstractTmcBizOppService;
import kd.tmc.fbp.common.enums.BillStatusEnum;
import kd.tmc.fbp.common.helper.TmcBotpHelper;
import kd.tmc.fbp.common.util.EmptyUtil;
import kd.tmc.scf.common.enums.ScfBizStatusEnum;

//反确认服务类
public class FincreditUnConfirmService extends AbstractTmcBizOppService {
    @Override
    public List<String> getSelector() {
        List<String> selector = super.getSelector();
        selector.add("bizstatus");//业务状态
        selector.add("billstatus");//单据状态
        selector.add("confirmationor");//确认人
        selector.add("confirmationdate");//确认日期
        selector.add("confirmationorg");//确认人员所属组织
        return selector;
    }

    public void process(DynamicObject[] dataEntities) throws KDException {
        for (DynamicObject fincredit : dataEntities) {
            // Bill status is set to AUDIT, not SAVE as in the unaudit service, so the bill stays
            // audited while its business status returns to DOING.
            fincredit.set("bizstatus", ScfBizStatusEnum.DOING.getValue());
            fincredit.set("billstatus", BillStatusEnum.AUDIT.getValue());

            fincredit.set("confirmationor", null);//确认人
            fincredit.set("confirmationdate", null);//确认日期
            fincredit.set("confirmationorg", null);//确认组织

            // Looks up the single scf_finrecbill linked to this bill by its entity name and key;
            // the lookup may return none.
            DynamicObject finrecBill = TmcBotpHelper.getTargetBill(fincredit.getDataEntityType().getName(), fincredit.getPkValue(), "scf_finrecbill");
            if (EmptyUtil.isNoEmpty(finrecBill)) {
                //反确认需要删除下游单据
                TmcBotpHelper.deleteRation("scf_finrecbill", (Long) fincredit.getPkValue(), (Long) finrecBill.getPkValue());
                // The link record has already been removed just above. The target bill is then
                // deleted by an id filter on its own entity type.
                DeleteServiceHelper.delete(finrecBill.getDataEntityType().getName(), new QFilter[]{
                        new QFilter("id", "in", finrecBill.getPkValue())
                });
            }

        }
        SaveServiceHelper.save(dataEntities);
    }
}
